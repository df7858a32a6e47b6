/*
 * Checks text typed into login and registration forms, showing a tip dialog with a localized
 * message whenever a check fails. Each boolean check calls showTip itself on failure, so callers
 * only act on the result; validateAccountAndPassword chains the length checks and the equality
 * check with short-circuit evaluation, so only the first failing check shows a dialog.
 */
package app.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.telvirio.ui.dialog.BKTipDialog;

import ui.image.ResourceLookup;

public class InputValidator {

    public static boolean validateField(int type,EditText editText){
        return validateLength(editText.getContext(),type,editText.getText().toString());
    }
    public static boolean checkNotEmpty(Context context,String text) {
        if(!TextUtils.isEmpty(text)){
            return true;
        }
        showTip(context,ResourceLookup.getString(context,"bk_input_code"));
        return false ;
    }
    public static void showTip(Context context,String text){
        new BKTipDialog(context,ResourceLookup.getString(context,"bk_dialog_title"),text).show();
    }
    public static boolean validateAccountAndPassword(EditText et_account, EditText et_password){
        // Both fields use input type 1, so each needs at least 6 characters, and then the two
        // texts must be equal.
        return validateLength(et_account.getContext(),1,et_account.getText().toString())
                && validateLength(et_password.getContext(),1,et_password.getText().toString())
                && validatePasswordMatch(et_account.getContext(),et_account.getText().toString(),et_password.getText().toString());
    }
    public static boolean validateLength(Context ctx, int inputType, String text) {
        //inputType 0-user 1 pwd
        int min = inputType ==0?8:6;
        if(TextUtils.isEmpty(text)||text.length()<min){
            showTip(ctx,ResourceLookup.getString(ctx,inputType == 0?"bk_account_small":"bk_pwd_small"));
            return false ;
        }else{
            return true ;
        }
    }


    public static boolean validatePasswordMatch(Context ctx, String account,String password) {
        if(account.equals(password)){
            return true ;
        }else{
            showTip(ctx,ResourceLookup.getString(ctx,"bk_pwd_defferent"));
            return false ;
        }
    }

    public static boolean validateEmail(Context ctx, String text) {
        if (!TextUtils.isEmpty(text)) {
            return true;
        } else {
            showTip(ctx, ResourceLookup.getString(ctx, "bk_input_email_and_acount"));
        }
        return false;
    }
}
