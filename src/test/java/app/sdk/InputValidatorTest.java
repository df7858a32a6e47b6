/*
 * Drives InputValidator in a Robolectric activity. Each refusal is expected to open a tip dialog,
 * and tip() reads the message from the latest dialog's text view.
 */
package app.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The input checks of the register and reset dialogs: each refusal shows its tip. */
@RunWith(RobolectricTestRunner.class)
public class InputValidatorTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void accountNeedsEightPasswordSixAndTheTwoPasswordsMustMatch() {
        // With 0 as the second argument, 7 characters are refused and 8 accepted.
        assertFalse(InputValidator.validateLength(activity, 0, "1234567"));
        assertEquals("The account needs at least 8 characters.", tip());
        assertTrue(InputValidator.validateLength(activity, 0, "12345678"));
        EditText pwd = new EditText(activity), again = new EditText(activity);
        pwd.setText("secret1");
        // The first password has 7 characters but the second only 5, and the length tip wins, so
        // length is checked before the two are compared.
        again.setText("12345");
        assertFalse(InputValidator.validateAccountAndPassword(pwd, again));
        assertEquals("The password needs at least 6 characters.", tip());
        // Both passwords are long enough but differ, which gives the mismatch tip.
        again.setText("secret2");
        assertFalse(InputValidator.validateAccountAndPassword(pwd, again));
        assertEquals("The two passwords differ.", tip());
        again.setText("secret1");
        assertTrue(InputValidator.validateAccountAndPassword(pwd, again));
    }

    @Test
    public void emptyEmailOrCodeIsRefused() {
        assertFalse(InputValidator.validateEmail(activity, ""));
        assertEquals("Please enter your e-mail or account.", tip());
        assertFalse(InputValidator.checkNotEmpty(activity, ""));
        assertEquals("Please enter the verification code.", tip());
        assertTrue(InputValidator.validateEmail(activity, "a@b.c") && InputValidator.checkNotEmpty(activity, "123456"));
    }

    /**
     * Looks up BKTipDialog's dia_tip_text id by name and reads it from ShadowDialog's latest
     * dialog, so each assert sees the tip from the call just before it.
     */
    private String tip() {
        int id = activity.getResources().getIdentifier("dia_tip_text", "id", activity.getPackageName());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }
}
