package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.webkit.WebView;

import com.telvirio.ui.dialog.BKPaltformWebDialog;
import com.telvirio.ui.dialog.WebDialog;

import net.norvilor.Md5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.TreeMap;

import start.Host;

/**
 * The float button opens the user centre with the signed URL; the page's bridge binds
 * Google and Facebook, opens links in the browser or a web dialog, and closes the centre. The device
 * turns; a later Google login still logs in once, and its float button is on the new screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCentreJobTest {

    @Test
    public void floatButtonOpensTheSignedUserCentreAndItsBridgeWorks() throws Exception {
        Host host = Host.launch();
        host.loginAsVisitor();
        host.click("dia_notice_back");
        host.click("float_iv_logo");
        Dialog centre = host.dialog();
        assertTrue(centre instanceof BKPaltformWebDialog);
        // The backdrop is the dimmed black of its colour resource.
        assertEquals(Color.BLACK, ((ColorDrawable) centre.getWindow().getDecorView().getBackground()).getColor() | Color.BLACK);
        String url = shadowOf((WebView) host.find("act_web_webv")).getLastLoadedUrl();
        Map<String, String> query = new TreeMap<>();
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) query.put(pair.split("=", 2)[0], pair.split("=", 2)[1]);
        assertTrue(url.startsWith("http://127.0.0.1:" + System.getProperty("backend.port") + "/page/user?"));
        assertTrue(host.printed().contains("\"openId\":\"" + query.get("uid") + "\""));
        String sign = query.remove("sign");
        assertEquals(Md5Utils.md5(String.join("", query.values()) + "local-app-key"), sign);

        host.newToasts();
        host.js("toBindAccount", "1");
        host.result();
        host.js("toBindAccount", "2");
        assertEquals("[google account bound, facebook account bound]", host.newToasts().toString());
        assertEquals("window.clientToH5.reloadInfo()", shadowOf((WebView) host.find("act_web_webv")).getLastEvaluatedJavascript());
        host.js("toBrowser", "http://127.0.0.1/page/service", "1");
        Intent browser = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/page/service", browser.getDataString());
        host.js("toBrowser", "http://127.0.0.1/page/service", "0");
        assertTrue(host.dialog() instanceof WebDialog);
        host.back();
        host.js("closePopup");
        assertFalse(centre.isShowing());

        host.rotate();
        host.call("logout");
        host.call("login");
        host.click("act_quick_other");
        host.click("act_login_google");
        host.result();
        assertTrue(host.await(() -> host.lines("SSSdkProxy.OnLoginSuc").size() == 2));
        assertEquals(1, host.lines("/api/Accounts/Login logintype=3 thirdparty=google").size());
        assertEquals(openId(host.lines("SSSdkProxy.OnLoginSuc").get(0)), openId(host.lines("SSSdkProxy.OnLoginSuc").get(1)));
        assertTrue(host.lines("OnForceRelogin").isEmpty());
        host.click("dia_notice_back");
        assertSame(host.activity, host.find("float_iv_logo").getContext());
    }

    private static String openId(String line) {
        return line.replaceAll(".*\"openId\":\"(\\w+)\".*", "$1");
    }
}
