package com.ixraro.cyisdk.account.ui_manager.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The scale of the account dialogs, which are laid out in design units on a 495x350 frame.
 */
public final class ScreenUtil {
    private ScreenUtil() {
    }

    /** Pixels per design unit, so that the 495x350 frame fits the screen. */
    public static float getSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels / 495.0F, metrics.heightPixels / 350.0F);
    }

    /** Text sizes in sp per text unit, a text unit being three design units. */
    public static float getFontSize(Context context) {
        return getSize(context) * 3.0F / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
