/*
 * Builds the rows of the settings screen: a show-time row on every device, a tablet-volumes row
 * added only on phones, then the dark-mode and backup/restore rows supplied by the base class.
 * Each row pairs a preference id with a localized name and description and its current value.
 */
package com.valvodex.nurikabe;

import android.content.Context;

import com.valvodex.generic.GenAppUtils;
import com.valvodex.generic.GenSettingsActivity;
import com.valvodex.generic.GenericApplication;

import java.util.ArrayList;

public class NurSettingsActivity extends GenSettingsActivity {
    @Override
    protected void loadSettings(ArrayList<SettingsObject> settings) {
        GenericApplication.getAppContext().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        {
            SettingsObject settingsObject = new SettingsObject();

            settingsObject.id = "Settings-ShowTime";
            settingsObject.name = getString(R.string.AllSettingsNameShowTime);
            settingsObject.description = getString(R.string.AllSettingsDescriptionShowTime);
            settingsObject.value = getShowTime();

            settings.add(settingsObject);
        }

        // Phones are the only devices that get this row.
        if (GenAppUtils.isDevicePhone()) {
            SettingsObject settingsObject = new SettingsObject();

            settingsObject.id = "Settings-ShowTabletOnlyVolumes";
            settingsObject.name = getString(R.string.AllSettingsNameShowTabletVolumes);
            settingsObject.description = getString(R.string.AllSettingsDescriptionShowTabletVolumes);
            settingsObject.value = getShowTabletVolumes();

            settings.add(settingsObject);
        }

        // The shared base-class rows are appended after the app-specific ones, so they come last
        // in the list.
        addSupportedDarkmodeItem(settings);
        addSupportedBackupAndRestoreItems(settings);
    }
}
