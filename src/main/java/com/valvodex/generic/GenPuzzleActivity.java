/*
 * Looks up the volume and puzzle named by the intent extras and closes at once if either is
 * missing. Otherwise it shows the puzzle's second generated thumbnail as the whole screen, titled
 * with the volume name and the 1-based puzzle number.
 */
package com.valvodex.generic;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Puzzle screen. The game engine's puzzle scene is not part of this app: the puzzle's large
 * thumbnail stands in for it.
 */
public class GenPuzzleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        GenSettingsActivity.applyTheme(this);
        super.onCreate(savedInstanceState);

        GenVolumesManager.Volume volume = GenVolumesManager.getSharedManager().getFamily().getVolumeWithId(getIntent().getStringExtra("volumeId"));
        // A missing extra gives -1, which getPuzzleAtIndex turns into null.
        int puzzleIndex = getIntent().getIntExtra("puzzleIndex", -1);
        GenVolumesManager.Puzzle puzzle = volume == null ? null : volume.getPuzzleAtIndex(puzzleIndex);
        if (puzzle == null) {
            finish();
            return;
        }
        // A two-line name such as "Volume 1\nEasy" becomes "Volume 1 Easy".
        setTitle(getString(R.string.GenPuzzleTitle, volume.getName().replace("\n", " "), puzzleIndex + 1));
        ImageView boardView = new ImageView(this);
        boardView.setImageBitmap(GenericApplication.getAppContext().generatePuzzleThumbnails(puzzle.getXmlFile(), puzzle.getXmlState())[1]);
        setContentView(boardView);
    }
}
