package com.valvodex.generic;

import android.graphics.Color;

public class GenGraphicUtils {
    /**
     * Raises red, green and blue each by (int) (steps * factor), to at most max; alpha is kept.
     */
    public static int makeGrayColorLighterBySteps(int color, int steps, float factor, int max) {
        int step = (int) (steps * factor);
        return Color.argb(Color.alpha(color), Math.min(max, Color.red(color) + step),
                Math.min(max, Color.green(color) + step), Math.min(max, Color.blue(color) + step));
    }

    /** In dp. */
    public static int getPuzzleLargeThumbnailSize() {
        return GenAppUtils.isDevicePhone() ? 200 : 400;
    }
}
