/*
 * Drives the concrete settings screen under Robolectric: the item list on phone and tablet, check
 * boxes that persist across new screens and switch the theme, and a backup then restore of one
 * puzzle save. Preferences written in one screen are read by the next within the same test.
 */
package com.valvodex.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valvodex.nurikabe.NurSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GenSettingsActivityTest {
    /**
     * Preference key of the save for puzzle 0 of volume com.valvodex.nurikabe.vol.1.
     */
    private static final String SAVED = "com.valvodex.nurikabe.vol.1.0";

    private static ViewGroup items(NurSettingsActivity settings) {
        return (ViewGroup) ((ViewGroup) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    private static String names(ViewGroup items) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < items.getChildCount(); i++) {
            // Only the first line counts, since a check box shows its name and description on two
            // lines.
            names.append(((TextView) items.getChildAt(i)).getText().toString().split("\n")[0]).append(';');
        }
        return names.toString();
    }

    private static boolean isLightTheme() {
        TypedValue value = new TypedValue();
        // Reads the theme through a fresh library screen, which applies the dark-mode setting on
        // create.
        Robolectric.setupActivity(GenLibraryActivity.class).getTheme().resolveAttribute(android.R.attr.isLightTheme, value, true);
        return value.data != 0;
    }

    @Test
    public void settingsAreListedAndKept() {
        ViewGroup items = items(Robolectric.setupActivity(NurSettingsActivity.class));
        assertEquals("Show time;Show tablet volumes;Dark mode;Backup;Restore;", names(items));
        assertTrue(isLightTheme());

        // Show time starts true and Dark mode false, so these clicks flip them to false and true.
        items.getChildAt(0).performClick();
        items.getChildAt(2).performClick();

        items = items(Robolectric.setupActivity(NurSettingsActivity.class));
        assertFalse(((CheckBox) items.getChildAt(0)).isChecked());
        // Tablet volumes was not clicked and keeps its default, false.
        assertFalse(((CheckBox) items.getChildAt(1)).isChecked());
        assertTrue(((CheckBox) items.getChildAt(2)).isChecked());
        assertFalse(isLightTheme());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletsListNoTabletVolumesItem() {
        // At a smallest width of 600 dp the device is not a phone, and the list lacks the tablet
        // volumes item.
        assertEquals("Show time;Dark mode;Backup;Restore;", names(items(Robolectric.setupActivity(NurSettingsActivity.class))));
    }

    @Test
    public void restoreGivesBackTheBackedUpProgress() {
        GenVolumesManager.Volume volume = GenVolumesManager.getSharedManager().getFamily().getVolumeWithId("com.valvodex.nurikabe.vol.1");
        ViewGroup items = items(Robolectric.setupActivity(NurSettingsActivity.class));
        GenericApplication.getPreferences().edit().putString(SAVED, "<save><solution>1 1 1 1 1 1 1</solution></save>").apply();
        // The backup is taken while the save exists; the save is then removed so progress drops to
        // 0 before restoring.
        items.getChildAt(3).performClick();
        GenericApplication.getPreferences().edit().remove(SAVED).apply();
        volume.calculateProgress();
        assertEquals(0.0f, volume.getProgress(), 0.0f);

        // Restore writes the save back and recomputes progress, so both the puzzle and the volume
        // read above 0.
        items.getChildAt(4).performClick();

        assertEquals("Progress restored.", ShadowToast.getTextOfLatestToast());
        assertTrue(volume.getPuzzleAtIndex(0).getProgress() > 0.0f);
        assertTrue(volume.getProgress() > 0.0f);
    }

    @Test
    public void restoreWithoutBackupChangesNothing() {
        GenericApplication.getPreferences().edit().putString(SAVED, "<save/>").apply();
        // No backup file exists for this test, so restore shows the notice and leaves the save
        // untouched.
        items(Robolectric.setupActivity(NurSettingsActivity.class)).getChildAt(4).performClick();
        assertEquals("There is no backup to restore.", ShadowToast.getTextOfLatestToast());
        assertEquals("<save/>", GenericApplication.getPreferences().getString(SAVED, null));
    }
}
