/*
 * Runs the library and puzzle screens under Robolectric with the app's real volumes. It checks the
 * row layout, the intents that a tap and the menu send, and the puzzle screen's title, board image
 * and early close for a bad index.
 */
package com.valvodex.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvodex.nurikabe.NurPuzzleActivity;
import com.valvodex.nurikabe.NurSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class GenLibraryActivityTest {
    private static final String FIRST = "com.valvodex.nurikabe.vol.1";

    @Test
    public void libraryListsVolumesAndOpensPuzzlesAndSettings() {
        GenLibraryActivity library = Robolectric.setupActivity(GenLibraryActivity.class);
        // Content holds the ScrollView, whose only child is the column of rows.
        ViewGroup column = (ViewGroup) ((ViewGroup) ((ViewGroup) library.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // Twelve rows in total: one per volume plus one per loaded puzzle.
        assertEquals(12, column.getChildCount());
        assertEquals("Volume 1060\nVery Easy Starters  0%", ((TextView) column.getChildAt(0)).getText().toString());
        assertEquals("Puzzle 2  0%", ((TextView) column.getChildAt(5)).getText().toString());

        // Child 5 is the second puzzle of FIRST, so the intent carries index 1 and targets the
        // registered puzzle activity.
        column.getChildAt(5).performClick();
        Intent opened = shadowOf(library).getNextStartedActivity();
        assertEquals(NurPuzzleActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(FIRST, opened.getStringExtra("volumeId"));
        assertEquals(1, opened.getIntExtra("puzzleIndex", -1));

        RoboMenu menu = new RoboMenu(library);
        // Filling a RoboMenu by hand gives the single settings item to select.
        library.onCreateOptionsMenu(menu);
        MenuItem settings = menu.getItem(0);
        assertEquals("Settings", settings.getTitle().toString());
        library.onOptionsItemSelected(settings);
        assertEquals(NurSettingsActivity.class.getName(), shadowOf(library).getNextStartedActivity().getComponent().getClassName());
    }

    private NurPuzzleActivity openPuzzle(int puzzleIndex) {
        Intent intent = new Intent().putExtra("volumeId", FIRST).putExtra("puzzleIndex", puzzleIndex);
        return Robolectric.buildActivity(NurPuzzleActivity.class, intent).setup().get();
    }

    @Test
    public void puzzleScreenShowsTheChosenPuzzle() {
        NurPuzzleActivity puzzle = openPuzzle(1);
        // The line break in the volume name appears as a space, and index 1 appears as "puzzle 2".
        assertEquals("Volume 1 Easy, puzzle 2", puzzle.getTitle().toString());
        ImageView board = (ImageView) ((ViewGroup) puzzle.findViewById(android.R.id.content)).getChildAt(0);
        // The board width and the jump-cut rotation are what the concrete puzzle activity is
        // expected to produce.
        assertEquals(200, ((BitmapDrawable) board.getDrawable()).getBitmap().getWidth());
        assertEquals(WindowManager.LayoutParams.ROTATION_ANIMATION_JUMPCUT, puzzle.getWindow().getAttributes().rotationAnimation);

        // Index 2 is past FIRST's puzzles, so getPuzzleAtIndex gives null and onCreate finishes
        // the activity.
        assertTrue(openPuzzle(2).isFinishing());
    }
}
