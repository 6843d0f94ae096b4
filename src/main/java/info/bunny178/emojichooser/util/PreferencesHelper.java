/*
 * Wraps the default shared preferences so that callers pass string resource ids as keys. Each read
 * or write first resolves the id to its key string.
 */
package info.bunny178.emojichooser.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

/**
 * The default shared preferences, which the settings screen writes, read by key resource id.
 */
public final class PreferencesHelper {
    public final Resources resources;
    public final SharedPreferences preferences;

    public PreferencesHelper(Context context) {
        resources = context.getResources();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean getBoolean(int keyId, boolean defaultValue) {
        return preferences.getBoolean(resources.getString(keyId), defaultValue);
    }

    public void putBoolean(int keyId, boolean value) {
        // commit writes before returning, so a read right after sees the value.
        preferences.edit().putBoolean(resources.getString(keyId), value).commit();
    }
}
