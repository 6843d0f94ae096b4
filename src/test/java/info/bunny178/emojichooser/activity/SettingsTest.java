/*
 * Checks that each settings switch and list in the settings screen changes what the running
 * chooser shows or starts, under Robolectric. Every test opens the chooser with the launcher
 * intent, checks the effect of a setting, and then changes that setting through a settings screen
 * built directly. The only link between the two activities is the application's shared
 * preferences. Anything the app would start, such as activities, services or notifications, is
 * read back from Robolectric's recorded shadows and not really run.
 */
package info.bunny178.emojichooser.activity;

import static info.bunny178.emojichooser.activity.AppLauncher.launch;
import static info.bunny178.emojichooser.activity.AppLauncher.launcherIntent;
import static info.bunny178.emojichooser.activity.AppLauncher.showPage;
import static info.bunny178.emojichooser.activity.AppLauncher.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import info.bunny178.emojichooser.EmojiHeadService;
import info.bunny178.emojichooser.R;
import info.bunny178.emojichooser.util.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Application from Robolectric, used here to reach the notification and window managers and
     * the shadows that record started activities and services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the fragment in settings_container. The cast throws ClassCastException if that
     * container holds any other kind of fragment.
     */
    private static PreferenceFragment settings(AppSettingsActivity activity) {
        return (PreferenceFragment) activity.getFragmentManager()
                .findFragmentById(R.id.settings_container);
    }

    /**
     * setup() runs the activity through create, start and resume, so its preferences exist before
     * a test looks them up.
     */
    private static PreferenceFragment openSettings() {
        return settings(Robolectric.buildActivity(AppSettingsActivity.class).setup().get());
    }

    @Test
    public void settingsFromMenuChangePagesAndBackClosesThem() {
        ActivityController<MainActivity> chooser = launch(launcherIntent());
        MainActivity activity = chooser.get();
        // Robolectric records the intent the menu item fires instead of opening the activity, so
        // the next statement builds the settings activity from that recorded intent.
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        AppSettingsActivity screen = Robolectric.buildActivity(AppSettingsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((ListPreference) settings(screen).findPreference("emoji_size")).setValue("50");
        ((SwitchPreference) settings(screen).findPreference("show_secondary_name"))
                .setChecked(true);
        Toolbar toolbar = (Toolbar) screen.findViewById(R.id.tool_bar);
        // Clicks every toolbar child so the navigation button is reached without looking it up.
        // The assertion after the loop checks that one of these clicks finished the screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            toolbar.getChildAt(i).performClick();
        }
        assertTrue(screen.isFinishing());

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_main);
        // Keeps the current adapter so the wait below can tell when the pager has been given a new
        // one.
        PagerAdapter before = pager.getAdapter();
        // Imitates coming back to the chooser after the settings screen closes.
        chooser.pause().stop().restart().resume();
        waitUntil(() -> pager.getAdapter() != before);
        GridView faces = showPage(activity, "FACES");
        View row = faces.getAdapter().getView(0, null, faces);
        // The "50" chosen in emoji_size is expected back as a text size of 50.0, within 0.1.
        assertEquals(50.0F, ((TextView) row.findViewById(R.id.text_emoji)).getTextSize(), 0.1F);
        // Entry 0 of FACES should show its name now that show_secondary_name is switched on.
        assertEquals("Grinning face", ((TextView) row.findViewById(R.id.text_name)).getText());
    }

    @Test
    public void statusBarEntryOpensChooserUntilSwitchedOff() {
        launch(launcherIntent());
        NotificationManager manager =
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) throws if launching posted no notification.
        Notification entry = shadowOf(manager).getAllNotifications().get(0);
        // FLAG_ONGOING_EVENT marks the entry as ongoing, so the user cannot swipe it away.
        assertTrue((entry.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(MainActivity.class.getName(),
                shadowOf(entry.contentIntent).getSavedIntent().getComponent().getClassName());
        ((SwitchPreference) openSettings().findPreference("add_to_status_bar")).setChecked(false);
        // The switch is changed in a separately built settings screen, and that alone must cancel
        // the entry, leaving zero notifications.
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void floatingButtonOpensChooserWhileServiceRuns() {
        // Set before launch, so the launch itself asks for the service to start.
        new PreferencesHelper(app).putBoolean(R.string.pref_key_show_floating_button, true);
        launch(launcherIntent());
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(EmojiHeadService.class.getName(), start.getComponent().getClassName());
        // Robolectric only records the start request, so the service has to be built and created
        // here for its button to exist.
        ServiceController<EmojiHeadService> service =
                Robolectric.buildService(EmojiHeadService.class, start).create();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        // Treats the last view added to the window manager as the floating button.
        View button = views.get(views.size() - 1);
        button.performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        service.destroy();
        assertFalse(windows.getViews().contains(button));

        ((SwitchPreference) openSettings().findPreference("show_floating_button"))
                .setChecked(false);
        // Turning the switch off must ask for the same service to stop.
        assertEquals(EmojiHeadService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
