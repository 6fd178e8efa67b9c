/*
 * Builds a scrolling column with one text row per volume, each followed by one row per loaded
 * puzzle, and rebuilds it on every resume so progress changed in the puzzle or settings screens
 * shows on return. Puzzle rows start the registered puzzle activity with the volume id and puzzle
 * index as extras, the keys GenPuzzleActivity reads. The options menu opens the registered
 * settings screen.
 */
package com.valvodex.generic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The launcher: each volume of the family, in order, followed by its puzzles; a tap on a puzzle
 * opens it.
 */
public class GenLibraryActivity extends Activity {
    private LinearLayout column;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme goes on before super.onCreate, ahead of any view, so the dark-mode setting
        // takes effect.
        GenSettingsActivity.applyTheme(this);
        super.onCreate(savedInstanceState);
        column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(column);
        setContentView(scrollView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first keeps repeated resumes from stacking duplicate rows.
        column.removeAllViews();
        for (GenVolumesManager.Volume volume : GenVolumesManager.getSharedManager().getFamily().getVolumes()) {
            addRow(volume.getSmallThumbnail(), volume.getName(), volume.getProgress());
            for (int i = 0; i < volume.getPuzzlesCount(); i++) {
                GenVolumesManager.Puzzle puzzle = volume.getPuzzleAtIndex(i);
                // Element 0 of the generated pair is the row thumbnail; the puzzle screen shows
                // element 1.
                Bitmap thumbnail = GenericApplication.getAppContext().generatePuzzleThumbnails(puzzle.getXmlFile(), puzzle.getXmlState())[0];
                Intent intent = new Intent(this, GenericApplication.getConcreteClass(GenPuzzleActivity.class))
                        .putExtra("volumeId", volume.getVolumeId()).putExtra("puzzleIndex", i);
                addRow(thumbnail, getString(R.string.GenLibraryPuzzle, i + 1), puzzle.getProgress())
                        .setOnClickListener(view -> startActivity(intent));
            }
        }
    }

    private TextView addRow(Bitmap thumbnail, String name, float progress) {
        TextView row = new TextView(this);
        // Progress is a 0 to 1 fraction: 0.5 shows as "50%", and 0.996 rounds to "100%".
        row.setText(name + "  " + Math.round(progress * 100) + "%");
        row.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), thumbnail), null, null, null);
        row.setCompoundDrawablePadding(16);
        row.setPadding(16, 8, 16, 8);
        column.addView(row);
        return row;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.GenLibrarySettings);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item opens settings, since the menu holds only the one added above.
        startActivity(new Intent(this, GenericApplication.getConcreteClass(GenSettingsActivity.class)));
        return true;
    }
}
