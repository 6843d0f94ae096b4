/*
 * Hosts the preference screen under a toolbar whose back arrow finishes the activity. While the
 * activity exists, it listens to the default shared preferences that the fragment writes.
 * Registration happens in onCreate and removal in onDestroy, so changes are handled for the
 * activity's whole life, not only while it is in front.
 */
package info.bunny178.emojichooser.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import info.bunny178.emojichooser.EmojiHeadService;
import info.bunny178.emojichooser.NotificationHelper;
import info.bunny178.emojichooser.R;
import info.bunny178.emojichooser.util.PreferencesHelper;

/**
 * The settings screen. The status-bar switch takes effect at once, the floating button goes when
 * it is switched off, and the chooser applies the rest when it shows again.
 */
public class AppSettingsActivity extends AppCompatActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    PreferencesHelper prefs;

    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(R.string.menu_settings);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new FinishClickListener(this));
        // On recreation the fragment manager restores the fragment by itself. Replacing it again
        // would throw away the restored instance and its state.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.settings_container, new SettingsFragment())
                    .commit();
        }
        prefs = new PreferencesHelper(getApplicationContext());
        // The fragment writes to these same default preferences, so every switch change arrives in
        // onSharedPreferenceChanged.
        prefs.preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        prefs.preferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // The key is the changed preference's name, so it is matched against the resource strings,
        // and the new value is read back through prefs. The defaults only matter if the key has
        // been removed.
        if (getString(R.string.pref_key_add_to_status_bar).equals(key)) {
            NotificationHelper.setStatusBarEnabled(getApplicationContext(),
                    prefs.getBoolean(R.string.pref_key_add_to_status_bar, true));
        }
        else if (getString(R.string.pref_key_show_floating_button).equals(key)
                && !prefs.getBoolean(R.string.pref_key_show_floating_button, false)) {
            // Only the switch-off is acted on. Turning the button on does nothing here.
            stopService(new Intent(getApplicationContext(), EmojiHeadService.class));
        }
    }
}
