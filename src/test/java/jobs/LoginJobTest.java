/*
 * Registers an account directly on the backend, then logs in through the login dialog's views
 * three times: with no password, with a wrong one and with the right one. After each try it checks
 * what was sent, toasted or printed. The system property set first makes the backend report a
 * version newer than the app's, so the update dialog follows the notices.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvirio.ui.dialog.BKNoticelDialog;
import com.telvirio.ui.dialog.BKUpdatelDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import start.Host;

/**
 * Account login from the login dialog. An empty password sends nothing, a wrong one is
 * refused; the right one reaches the game, then the welcome banner, the float button, the notices
 * and (the server knowing a newer version) the update dialog follow.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Test
    public void accountLoginReachesTheGameAndShowsWhatFollows() throws Exception {
        System.setProperty("backend.latest.pkversion", "999999");
        Host host = Host.launch();
        // The uid from registration is the value that OnLoginSuc must carry as openId.
        String uid = new JSONObject(Host.backend("/api/Accounts/Register",
                "{\"reg_type\":\"1\",\"uname\":\"ann@example.com\",\"password\":\"secret1\"}")).getJSONObject("data").getString("uid");
        host.call("login");
        host.type("act_login_email", "ann@example.com");
        host.click("act_login_login");
        // With the password field empty, the login path never appears in the printed output, so
        // nothing was sent.
        assertFalse(host.printed().contains("/api/Accounts/Login"));

        host.type("act_login_pwd", "wrong11");
        host.click("act_login_login");
        // A wrong password gives one toast, the login root stays shown and the game hears no
        // OnLoginSuc.
        assertEquals("[wrong password]", host.newToasts().toString());
        assertTrue(host.find("act_login_root").isShown());
        assertFalse(host.printed().contains("OnLoginSuc"));

        host.type("act_login_pwd", "secret1");
        host.click("act_login_login");
        String line = host.awaitLine("SSSdkProxy.OnLoginSuc");
        JSONObject login = new JSONObject(line.substring(line.indexOf('{')));
        assertTrue(login.getBoolean("isSuc"));
        assertEquals(uid, login.getString("openId"));
        assertFalse(login.getString("serverSign").isEmpty());
        // No message under any log tag may contain the password.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("secret1")));
        assertTrue(((TextView) host.find("view_top_username")).getText().toString().contains("ann@example.com"));
        assertEquals(View.VISIBLE, host.find("float_iv_logo").getVisibility());
        assertTrue(host.await(() -> host.dialog() instanceof BKNoticelDialog));
        View divider = ((ViewGroup) host.find("dia_notice_rg_root")).getChildAt(1);
        // The background of the root's second child must be exactly this ARGB colour, with an
        // alpha of FF.
        assertEquals(0xFFE1DFDF, ((ColorDrawable) divider.getBackground()).getColor());
        host.click("dia_notice_back");
        // Closing the notices is what brings up the update dialog, because of the 999999 version
        // set at the start.
        assertTrue(host.await(() -> host.dialog() instanceof BKUpdatelDialog));
    }
}
