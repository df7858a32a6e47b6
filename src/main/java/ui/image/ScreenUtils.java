/*
 * Static helpers that read the context's resources and display metrics. They answer questions
 * about orientation, tablet size, display cutouts, screen width, dp-to-pixel conversion and
 * status-bar height; screenWidth and dpToPx only forward to the other helpers.
 */
package ui.image;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;

/**
 * Screen size, orientation and unit helpers.
 */
public class ScreenUtils {

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Large and extra-large screens count as tablets.
     */
    public static boolean isTablet(Context context) {
        // Keeps only the size bits of screenLayout, so LARGE and XLARGE pass and SMALL and NORMAL
        // do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * True when the activity's window reports a display cutout (API 28+).
     */
    public static boolean hasNotch(Context context) {
        // Below API 28, or with a context that is not an Activity, the answer is always false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !(context instanceof Activity)) {
            return false;
        }
        View decor = ((Activity) context).getWindow().getDecorView();
        // Root insets are null until the decor view is attached, so an early call returns false.
        return decor.getRootWindowInsets() != null && decor.getRootWindowInsets().getDisplayCutout() != null;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int dp(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel; for example, 10 dp at density 2.625 gives 26.25
        // + 0.5, truncated to 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, int dp) {
        return dp(context, dp);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Gives 0 when the platform has no status_bar_height resource.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
