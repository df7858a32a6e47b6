package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.telvirio.plugin.manager.HistoryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.Map;

import start.Host;

/**
 * From the login dialog, register with the mailed code, register without one, and play as
 * a guest; each logs in (OnLoginSuc) and joins the login history. The user agreement opens from it.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {

    @Test
    public void registerWithCodeWithoutAndAsVisitorEachLogIn() {
        Host host = Host.launch();
        host.call("login");
        host.click("act_login_register");
        // The user agreement: an image of the page that fails leaves the page; the page failing shows the error.
        host.click("dia_reg_agree");
        WebView page = (WebView) host.find("dia_protocol_webv");
        shadowOf(page).getWebViewClient().onReceivedError(page, failed(false), NOT_FOUND);
        assertEquals(View.VISIBLE, page.getVisibility());
        shadowOf(page).getWebViewClient().onReceivedError(page, failed(true), NOT_FOUND);
        assertEquals(View.VISIBLE, host.find("dia_protocol_error").getVisibility());
        host.click("dia_protocol_back");
        host.type("dia_reg_account", "coded@example.com");
        host.click("dia_reg_send_code");
        assertFalse(host.mailedCode().isEmpty());
        host.type("dia_reg_code", host.mailedCode());
        register(host);
        assertTrue(host.lines("Register reg_type=2 uname=coded@example.com").get(0).contains("-> 200"));
        assertTrue(host.awaitLine("SSSdkProxy.OnLoginSuc").contains("\"isSuc\":true"));
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("secret1")));

        loginDialogAgain(host);
        host.click("act_login_register");
        host.type("dia_reg_account", "plain@example.com");
        register(host);
        assertTrue(host.lines("Register reg_type=1 uname=plain@example.com").get(0).contains("-> 200"));
        assertTrue(host.await(() -> host.lines("SSSdkProxy.OnLoginSuc").size() == 2));

        loginDialogAgain(host);
        host.click("act_login_visitor");
        host.click("dia_visitor_enter");
        assertTrue(host.printed().contains("/api/Accounts/Register reg_type=0"));
        assertTrue(host.await(() -> host.lines("SSSdkProxy.OnLoginSuc").size() == 3));
        assertEquals(3, HistoryManager.getInstance().getAll().size());
    }

    /** The WebView's report of a load that failed: the page itself, or one of its images. */
    private static WebResourceRequest failed(boolean page) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(page ? "http://127.0.0.1/page/agree" : "http://127.0.0.1/img/gone.png"); }
            public boolean isForMainFrame() { return page; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static final WebResourceError NOT_FOUND = new WebResourceError() {
        public int getErrorCode() { return -2; }
        public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
    };

    private static void register(Host host) {
        host.type("dia_reg_pwd", "secret1");
        host.type("dia_reg_pwd_again", "secret1");
        host.click("dia_reg_register");
    }

    /** Closes the notices, logs out, and goes from the quick-login dialog to the login dialog. */
    private static void loginDialogAgain(Host host) {
        host.click("dia_notice_back");
        host.call("logout");
        host.call("login");
        host.click("act_quick_other");
    }
}
