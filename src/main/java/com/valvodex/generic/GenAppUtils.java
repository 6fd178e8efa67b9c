/*
 * Reads the application's resources: a device is a phone when its smallest screen width is below
 * 600 dp.
 */
package com.valvodex.generic;

import android.util.DisplayMetrics;

public class GenAppUtils {
    public static boolean isDevicePhone() {
        return GenericApplication.getAppContext().getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    public static DisplayMetrics getDisplayMetrics() {
        return GenericApplication.getAppContext().getResources().getDisplayMetrics();
    }
}
