/*
 * Reads screen sizes in pixels from the app resources' display metrics. Dialog widths are taken
 * from the shorter screen side so they fit in either orientation.
 */
package com.galdarix.lufy.sdk.util;

import com.galdarix.lufy.sdk.app.AppContextHelper;

public class DisplayUtils {

    public static int getDialogWidth() {
        int width = getScreenWidth();
        int height = getScreenHeight();
        // For example, a 1920x1080 screen gives 1080 minus whatever dip2Px(32.0F) returns.
        return (width > height ? height : width) - ResolutionUtil.dip2Px(32.0F);
    }

    public static int getFullDialogWidth() {
        int width = getScreenWidth();
        int height = getScreenHeight();
        return width > height ? height : width;
    }

    public static int getScreenWidth() {
        return AppContextHelper.resources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppContextHelper.resources().getDisplayMetrics().heightPixels;
    }

}
