/*
 * Registers an account straight on the test backend with Host.backend, opens login through the
 * game's login call, and drives the forgot-password screen by view names. It reads the code from
 * Host.mailedCode and first submits a different six-digit code. It checks that the backend log
 * shows a 400 and that the dialog stays. The right code must then give a 200 and return to the
 * login screen, where the new password logs in.
 */
package jobs;

import static org.junit.Assert.assertTrue;

import com.telvirio.ui.dialog.BKForgetPwdDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Host;

/** Forgot password: a mailed code, a wrong code refused, the right one resets, the new password logs in. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordJobTest {

    @Test
    public void resetWithTheMailedCodeThenLogInWithTheNewPassword() throws Exception {
        Host host = Host.launch();
        Host.backend("/api/Accounts/Register", "{\"reg_type\":\"1\",\"uname\":\"bob@example.com\",\"password\":\"oldpass1\"}");
        host.call("login");
        host.click("act_login_forget_pwd");
        host.type("act_forget_account", "bob@example.com");
        host.click("act_forget_send_code");
        String code = host.mailedCode();
        // Picks whichever of two fixed codes differs from the mailed one, so this attempt is
        // always wrong.
        host.type("act_forget_code", code.equals("000000") ? "111111" : "000000");
        host.type("act_forget_pwd", "newpass1");
        host.type("act_forget_pwd_again", "newpass1");
        host.click("act_forget_alter");
        // The backend log line names the path, the email and type 3, followed by the status the
        // backend returned.
        assertTrue(host.printed().contains("/api/common/ResetPwd email=bob@example.com type=3 -> 400"));
        assertTrue(host.dialog() instanceof BKForgetPwdDialog);

        // Only the code changes; the new password fields keep the values typed before.
        host.type("act_forget_code", code);
        host.click("act_forget_alter");
        assertTrue(host.printed().contains("/api/common/ResetPwd email=bob@example.com type=3 -> 200"));
        // A successful reset closes the forgot-password screen and shows the login screen again.
        assertTrue(host.find("act_login_root").isShown());
        host.type("act_login_email", "bob@example.com");
        host.type("act_login_pwd", "newpass1");
        host.click("act_login_login");
        assertTrue(host.awaitLine("SSSdkProxy.OnLoginSuc").contains("\"isSuc\":true"));
    }
}
