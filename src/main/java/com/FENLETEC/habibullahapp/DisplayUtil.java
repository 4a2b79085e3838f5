package com.FENLETEC.habibullahapp;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen facts read from the resources' configuration and display metrics.
 */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
