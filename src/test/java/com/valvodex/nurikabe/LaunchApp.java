/*
 * Builds the launcher activity under Robolectric with native graphics. It walks the activity's
 * view tree down to the column of rows and prints each row's text. It then draws the whole window
 * into a bitmap and writes it out as a PNG.
 */
package com.valvodex.nurikabe;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvodex.generic.GenLibraryActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: Robolectric creates the app from the manifest and starts the
 * launcher; the rows of the library screen are printed and its picture goes to target/library.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void start() throws Exception {
        GenLibraryActivity library = Robolectric.setupActivity(GenLibraryActivity.class);
        View decor = library.getWindow().getDecorView();
        // Assumes the content root's first child is a ScrollView whose first child is the
        // LinearLayout of rows; any other layout shape fails here with a ClassCastException.
        LinearLayout column = (LinearLayout) ((ScrollView) ((ViewGroup) decor.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        for (int i = 0; i < column.getChildCount(); i++) {
            // Every row must be a TextView; line breaks are replaced by spaces so each row prints
            // as a single line.
            System.out.println(((TextView) column.getChildAt(i)).getText().toString().replace("\n", " "));
        }
        // The picture takes the laid-out window's size; a zero width or height would make
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(picture));
        // The path is relative to the working directory, so the target folder must exist or
        // opening the stream fails.
        try (FileOutputStream out = new FileOutputStream("target/library.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
