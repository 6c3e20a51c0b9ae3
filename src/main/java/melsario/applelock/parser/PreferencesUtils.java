/*
 * Reads and writes strings in the private AppListPreference file, which is separate from the
 * SettingPreference file that the settings screen uses.
 */
package melsario.applelock.parser;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Strings kept for the exit screen, such as the cached app list under "exit_json".
 */
public class PreferencesUtils {
    private SharedPreferences preferences;

    private PreferencesUtils(Context context) {
        preferences = context.getSharedPreferences("AppListPreference", Context.MODE_PRIVATE);
    }

    public static PreferencesUtils getInstance(Context context) {
        // Each call builds a new wrapper, and all of them share the one named preferences file, so
        // a value written through one is read through another.
        return new PreferencesUtils(context);
    }

    /**
     * Empty when the key was never set.
     */
    public String getPrefString(String key) {
        return preferences.getString(key, "");
    }

    public void setPrefString(String key, String value) {
        // commit writes before returning, so a read straight after, even through a new instance,
        // sees the value.
        preferences.edit().putString(key, value).commit();
    }
}
