/*
 * Welcome banner shown as a separate window near the top of an activity. show inflates the layout,
 * colours the user name, adds the window and starts a 3 s timer that fades the banner out. The
 * logout link cancels that timer, tells the listener to switch users and removes the banner at
 * once. The window manager and layout params stored by show are shared with dismiss and fadeOut,
 * so neither may be called before show.
 */
package com.telvirio.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import ui.image.ResourceLookup;

public class BKTopLoginView extends FrameLayout {

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private CountDownTimer autoDismissTimer;
    private final long displayDuration = 3000L;
    private final long fadeDuration = 1000L;
    private final long fadeInterval = 20L;
    private TextView logoutView;
    private SwitchUserListener listener;

    public BKTopLoginView(Context context, SwitchUserListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Inflates into this view, so the layout becomes this view's child.
     */
    private void showWelcome(Activity activity, String displayName) {
        View rootView = LayoutInflater.from(activity).inflate(
                ResourceLookup.getLayoutId(activity, "bk_top_logining_view"), this);
        TextView usernameView = rootView.findViewById(
                ResourceLookup.getViewId(activity, "view_top_username"));
        logoutView = rootView.findViewById(
                ResourceLookup.getViewId(activity, "view_top_logout"));
        logoutView.getPaint().setAntiAlias(true);
        logoutView.getPaint().setUnderlineText(true);
        // Names longer than 16 characters become the first 13 characters plus "...", 16 in all.
        // Example: a 20-character name is cut to 16.
        if (displayName.length() > 16) {
            displayName = displayName.substring(0, 13) + "...";
        }
        String welcomeText =
                activity.getString(ResourceLookup.getStringId(activity, "bk_top_welcome"))
                        + displayName
                        + activity.getString(ResourceLookup.getStringId(activity, "bk_top_enter_game"));
        SpannableString styledText = new SpannableString(welcomeText);
        // Colours the first place the (possibly shortened) name appears in the assembled text.
        int start = welcomeText.indexOf(displayName);
        styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#007cf1")), start,
                start + displayName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        usernameView.setText(styledText);
        logoutView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoDismissTimer != null) {
                    autoDismissTimer.cancel();
                }
                if (listener != null) {
                    listener.switchUser();
                }
                dismiss(false);
            }
        });

        windowManager = activity.getWindowManager();
        layoutParams = new WindowManager.LayoutParams();
        // An application-level window type ties the banner to the activity's window token.
        // NOT_FOCUSABLE keeps key input with the activity, and y places it 150 px below the top.
        layoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.TOP;
        layoutParams.y = 150;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        try {
            windowManager.addView(this, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show(Activity activity, String displayName) {
        showWelcome(activity, displayName);
        // A banner whose window could not be added has nothing to dismiss.
        if (getParent() == null) {
            return;
        }
        // The tick interval equals the whole duration, so only onFinish matters.
        autoDismissTimer = new CountDownTimer(displayDuration, displayDuration) {
            @Override
            public void onTick(long remaining) {

            }

            @Override
            public void onFinish() {
                dismiss(true);
            }
        };
        autoDismissTimer.start();
    }

    /**
     * false removes the window immediately. Exceptions from either path, such as removing a view
     * that is not attached, are caught and printed.
     */
    public void dismiss(boolean animate) {
        try {
            if (animate) {
                fadeOut();
            } else {
                windowManager.removeView(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fadeOut() {
        // Disables the logout link so it cannot be tapped while the banner fades.
        logoutView.setEnabled(false);
        new CountDownTimer(fadeDuration, fadeInterval) {
            @Override
            public void onTick(long remaining) {
                // The fraction runs from 1 down to 0. y is multiplied by the fraction on each
                // tick, so the shrink compounds. Example: y = 150 with 980 ms left gives 147, then
                // about 0.96 of that 20 ms later, while alpha falls linearly.
                float fraction = remaining * 1.0F / fadeDuration;
                layoutParams.y = (int) (layoutParams.y * fraction);
                layoutParams.alpha = fraction;
                windowManager.updateViewLayout(BKTopLoginView.this, layoutParams);
            }

            @Override
            public void onFinish() {
                windowManager.removeView(BKTopLoginView.this);
            }
        }.start();
    }

    public interface SwitchUserListener {
        void switchUser();
    }
}
