package info.bunny178.emojichooser.activity;

import android.support.design.widget.TabLayout;

import info.bunny178.emojichooser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app from its launcher intent and prints the tabs it shows. Run by the README's start
 * command; its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        MainActivity activity = AppLauncher.launch(AppLauncher.launcherIntent()).get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
        System.out.println("Tabs: " + String.join(" ", AppLauncher.tabTitles(activity))
                           + " (page " + tabs.getSelectedTabPosition() + ")");
    }
}
