/*
 * Builds a column of controls from the items the subclass adds in loadSettings. An item with a
 * value becomes a check box that writes its id to the shared preferences on each change, and an
 * item without one becomes a button that runs backup or restore. The static getters read those
 * same keys with their defaults, so other screens see a change at once. Backup copies the
 * string-valued preferences to an XML file; restore writes them back and recomputes every volume's
 * progress.
 */
package com.valvodex.generic;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;

/**
 * Settings screen: the subclass lists the items; one with a value shows as a check box whose
 * changes are saved under its id, an action (null value) as a button.
 */
public abstract class GenSettingsActivity extends Activity {
    private static final String DARK_MODE = "Settings-DarkMode";
    private static final String BACKUP = "Settings-Backup";

    /**
     * One listed item; a null value marks it as an action button rather than a check box.
     */
    public static class SettingsObject {
        public String id;
        public String name;
        public String description;
        public Boolean value;
    }

    /**
     * The subclass appends items in the order they appear on screen.
     */
    protected abstract void loadSettings(ArrayList<SettingsObject> settings);

    /** Called by each screen before super.onCreate. */
    public static void applyTheme(Activity activity) {
        // Must run before super.onCreate in each screen, since the theme has to be set before any
        // view is created.
        activity.setTheme(getDarkMode() ? android.R.style.Theme_Material : android.R.style.Theme_Material_Light_DarkActionBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyTheme(this);
        super.onCreate(savedInstanceState);

        ArrayList<SettingsObject> settings = new ArrayList<SettingsObject>();
        loadSettings(settings);

        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        for (SettingsObject settingsObject : settings) {
            if (settingsObject.value != null) {
                CheckBox checkBox = new CheckBox(this);
                checkBox.setText(settingsObject.name + "\n" + settingsObject.description);
                checkBox.setChecked(settingsObject.value);
                // The lambda captures this item, so each box writes only its own id.
                checkBox.setOnCheckedChangeListener((view, checked) -> {
                    GenericApplication.getPreferences().edit().putBoolean(settingsObject.id, checked).apply();
                    if (settingsObject.id.equals(DARK_MODE)) {
                        // Recreating runs onCreate again, which reapplies the theme with the new
                        // value.
                        recreate();
                    }
                });
                column.addView(checkBox);
            } else {
                Button button = new Button(this);
                button.setText(settingsObject.name);
                button.setOnClickListener(view -> {
                    // Any action other than backup is treated as restore.
                    if (settingsObject.id.equals(BACKUP)) {
                        backup();
                    } else {
                        restore();
                    }
                });
                column.addView(button);
            }
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(column);
        setContentView(scrollView);
    }

    public static boolean getShowTime() {
        // Defaults to true until the user changes it.
        return GenericApplication.getPreferences().getBoolean("Settings-ShowTime", true);
    }

    public static boolean getShowTabletVolumes() {
        return GenericApplication.getPreferences().getBoolean("Settings-ShowTabletOnlyVolumes", false);
    }

    public static boolean getDarkMode() {
        return GenericApplication.getPreferences().getBoolean(DARK_MODE, false);
    }

    protected void addSupportedDarkmodeItem(ArrayList<SettingsObject> settings) {
        // Dark mode is offered only on Android 10 and later; elsewhere no item writes the key, so
        // it keeps any stored value, default false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            SettingsObject settingsObject = new SettingsObject();
            settingsObject.id = DARK_MODE;
            settingsObject.name = getString(R.string.GenSettingsNameDarkMode);
            settingsObject.description = getString(R.string.GenSettingsDescriptionDarkMode);
            settingsObject.value = getDarkMode();
            settings.add(settingsObject);
        }
    }

    protected void addSupportedBackupAndRestoreItems(ArrayList<SettingsObject> settings) {
        // Both action items leave value null, which makes onCreate render them as buttons.
        SettingsObject backup = new SettingsObject();
        backup.id = BACKUP;
        backup.name = getString(R.string.GenSettingsNameBackup);
        settings.add(backup);

        SettingsObject restore = new SettingsObject();
        restore.id = "Settings-Restore";
        restore.name = getString(R.string.GenSettingsNameRestore);
        settings.add(restore);
    }

    private File getBackupFile() {
        // Lives in the app-specific external files directory under one fixed name, so each backup
        // overwrites the last.
        return new File(getExternalFilesDir(null), "backup.xml");
    }

    /** Saved puzzle states are the file's strings; the settings are booleans. */
    private void backup() {
        Properties states = new Properties();
        for (Map.Entry<String, ?> entry : GenericApplication.getPreferences().getAll().entrySet()) {
            // Only string entries are copied: a save under "com.valvodex.nurikabe.vol.1.0" is kept
            // while the boolean "Settings-DarkMode" is not, so a restore leaves settings alone.
            if (entry.getValue() instanceof String) {
                states.setProperty(entry.getKey(), (String) entry.getValue());
            }
        }
        try (OutputStream stream = new FileOutputStream(getBackupFile())) {
            states.storeToXML(stream, null);
            Toast.makeText(this, R.string.GenSettingsBackupDone, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.d("backup failed: %s", e);
        }
    }

    private void restore() {
        if (!getBackupFile().exists()) {
            Toast.makeText(this, R.string.GenSettingsRestoreNone, Toast.LENGTH_SHORT).show();
            return;
        }
        Properties states = new Properties();
        try (InputStream stream = new FileInputStream(getBackupFile())) {
            states.loadFromXML(stream);
        } catch (Exception e) {
            // A file that cannot be read is logged and nothing is written to the preferences.
            Log.d("restore failed: %s", e);
            return;
        }
        SharedPreferences.Editor editor = GenericApplication.getPreferences().edit();
        // Each backed-up key overwrites the current value; keys missing from the backup stay as
        // they are.
        for (String key : states.stringPropertyNames()) {
            editor.putString(key, states.getProperty(key));
        }
        editor.apply();
        // Progress is cached on volumes and puzzles, so it is recomputed here from the restored
        // saves; apply has already updated the in-memory preferences, so these reads see them.
        for (GenVolumesManager.Volume volume : GenVolumesManager.getSharedManager().getFamily().getVolumes()) {
            volume.calculateProgress();
        }
        Toast.makeText(this, R.string.GenSettingsRestoreDone, Toast.LENGTH_SHORT).show();
    }
}
