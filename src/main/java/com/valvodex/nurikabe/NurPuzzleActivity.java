/*
 * Runs the generic puzzle screen unchanged, then changes one window attribute once the base
 * onCreate has built the screen; any exception while doing so is swallowed, so the screen still
 * opens.
 */
package com.valvodex.nurikabe;

import android.os.Bundle;
import android.view.WindowManager;

import com.valvodex.generic.GenPuzzleActivity;

public class NurPuzzleActivity extends GenPuzzleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Use a jump-cut rotation animation instead of the default rotation
        try {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_JUMPCUT;
            // The fetched params take effect only once they are written back with setAttributes.
            getWindow().setAttributes(layoutParams);
        } catch (Exception e) {
            // ignore exceptions
        }
    }

}
