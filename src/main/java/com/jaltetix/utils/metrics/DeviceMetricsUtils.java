/*
 * Reads screen and theme measurements from the application context given by
 * JaltetixApplication.getContext(). These cover display size, status, navigation and action bar
 * heights, the device's natural orientation, a tablet check, a TextView's height, and dp
 * conversions. The height helpers start from the current display size and subtract bar heights
 * looked up by framework dimen names; a missing resource counts as 0.
 */
package com.jaltetix.utils.metrics;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.utils.DeviceUtils;

public class DeviceMetricsUtils {

    /**
     * Returns the Default Device Window Default Orientation.
     *
     * @return Configuration.ORIENTATION_LANDSCAPE || Configuration.ORIENTATION_PORTRAIT
     */
    public static int getDeviceDefaultOrientation() {
        WindowManager windowManager =
                (WindowManager) JaltetixApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        Configuration config = JaltetixApplication.getContext().getResources().getConfiguration();

        int rotation = windowManager.getDefaultDisplay().getRotation();

        // Rotation is measured from the natural orientation, so an unrotated device (0 or 180)
        // showing landscape, or a quarter-turned one (90 or 270) showing portrait, is naturally
        // landscape. Example: ROTATION_90 with a portrait configuration returns LANDSCAPE.
        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) &&
                config.orientation == Configuration.ORIENTATION_LANDSCAPE)
                || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) &&
                config.orientation == Configuration.ORIENTATION_PORTRAIT)) {
            return Configuration.ORIENTATION_LANDSCAPE;
        } else {
            return Configuration.ORIENTATION_PORTRAIT;
        }
    }

    public static Point getDeviceDisplayMetrics() {
        WindowManager windowManager =
                (WindowManager) JaltetixApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point screenSize = new Point();

        // x and y follow the current rotation, so they swap when the device turns.
        display.getSize(screenSize);

        return screenSize;
    }

    public static Point getPortraitDeviceDisplayMetrics() {
        Point point = DeviceMetricsUtils.getDeviceDisplayMetrics();

        // Swaps the axes when not in portrait, so x holds the portrait width; a landscape
        // 1920x1080 becomes 1080x1920.
        if (!DeviceUtils.isPortrait(JaltetixApplication.getContext())) {
            point = new Point(point.y, point.x);
        }

        return point;
    }

    public static int getDisplayWidth() {
        return getDeviceDisplayMetrics().x;
    }

    public static int getDisplayHeightMinusStatusAction() {
        int height = getDeviceDisplayMetrics().y;

        // Example: a height of 1920, a status bar of 63 and an action bar of 168 give 1689.
        return height - getStatusBarHeight() - getActionBarHeight();
    }

    public static int getDisplayHeightMinusStatus() {
        int height = getDeviceDisplayMetrics().y;

        return height - getStatusBarHeight();
    }

    public static int getStatusBarHeight() {
        Resources resources = JaltetixApplication.getContext().getResources();

        // An id of 0 means the framework has no such dimen, so the height is reported as 0.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");

        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getNavigationBarHeight(final int orientation) {
        // Any value other than ORIENTATION_PORTRAIT uses the landscape resource name.
        final boolean isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;
        // define the resource
        final int resourceID =
                JaltetixApplication.getContext().getResources().getIdentifier(isPortrait ? "navigation_bar_height"
                        : "navigation_bar_height_landscape", "dimen", "android");

        if (resourceID > 0) {
            return JaltetixApplication.getContext().getResources().getDimensionPixelSize(resourceID);
        }

        // no offset;
        return 0;
    }

    public static int getActionBarHeight() {
        // Reads the theme's actionBarSize attribute and returns 0 if it is unset. The array is
        // recycled after reading and must not be used afterwards.
        TypedArray typedArray = JaltetixApplication.getContext().getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});

        int actionBarHeight = (int) typedArray.getDimension(0, 0);
        typedArray.recycle();

        return actionBarHeight;
    }

    public static boolean isTablet() {
        // Masks screenLayout down to its size bits, so large and xlarge count as tablets and
        // isPhone covers small, normal and undefined.
        return ((JaltetixApplication.getContext().getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    public static boolean isPhone() {
        return !isTablet();
    }

    /**
     * Measures the height of a TextView limited to the screen width.
     */
    public static int getTextViewHeight(TextView textView) {
        WindowManager windowManager =
                (WindowManager) textView.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);

        // Width is capped at the screen width (AT_MOST) and height is unbounded, so wrapped text
        // reports its full height.
        textView.measure(View.MeasureSpec.makeMeasureSpec(screenSize.x, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return textView.getMeasuredHeight();
    }

    /**
     * Transform DPI to pixels.
     * @return pixels value
     */
    public static int getDPI(int dpi, DisplayMetrics displayMetrics){
        // DENSITY_DEFAULT is 160 and the integer division truncates: 10 at densityDpi 420 gives
        // 10*420/160 = 26, not 26.25.
        return dpi * displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;

    }

    /**
     * Transform dp to pixels.
     */
    public static float dpToPx(int dp) {
        // Uses the system display metrics and returns an unrounded float: 8 dp at density 2.0
        // gives 16.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
