/*
 * Test helpers that start MainActivity through Robolectric and drive the main looper until the tab
 * names are set. They also turn the pager and read grid contents and tab titles. launch must have
 * finished before showPage or tabTitles, because both rely on tabNames and the built tabs.
 */
package info.bunny178.emojichooser.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import info.bunny178.emojichooser.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts MainActivity as the launcher or another app would, and waits for its data load.
 */
final class AppLauncher {
    static Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        // The intent the launcher would send to this package's main activity.
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    static ActivityController<MainActivity> launch(Intent intent) {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, intent).setup();
        // tabNames stays null until the tabs are set up, so its being set marks the data load as
        // finished.
        waitUntil(() -> controller.get().tabNames != null);
        return controller;
    }

    /**
     * Runs the main looper until the condition holds. LoadEmojiDataTask reads the assets on a real
     * thread and posts setupTabs to the main looper.
     */
    static void waitUntil(BooleanSupplier condition) {
        // Stops waiting after ten seconds instead of hanging, and the test's own asserts then
        // fail.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Gives the loading thread a chance to run between looper passes.
            Thread.yield();
        }
        // One more pass runs whatever the last step posted after the condition turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Turns the pager to the tab with this title and returns that page's grid.
     */
    static GridView showPage(MainActivity activity, String title) {
        int position = activity.tabNames.indexOf(title);
        ((ViewPager) activity.findViewById(R.id.pager_main)).setCurrentItem(position);
        // Idling runs the fragment work posted by the page change, so the page exists before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        // This tag form is the one FragmentPagerAdapter gives a page whose item id is its
        // position.
        Fragment page = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager_main + ":" + position);
        return (GridView) page.getView().findViewById(R.id.grid_emoji);
    }

    static List<String> shown(GridView grid) {
        List<String> emoji = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            // Each item is the grid's cursor moved to row i.
            Cursor row = (Cursor) grid.getItemAtPosition(i);
            emoji.add(row.getString(row.getColumnIndex("actual_data")));
        }
        return emoji;
    }

    static List<String> tabTitles(MainActivity activity) {
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        return titles;
    }
}
