package info.bunny178.emojichooser.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts MainActivity as the launcher or another app would, and waits for its data load.
 */
final class AppLauncher {
    static Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    static ActivityController<MainActivity> launch(Intent intent) {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, intent).setup();
        waitForTabs(controller.get());
        return controller;
    }

    /**
     * LoadEmojiDataTask reads the assets on a real thread and posts setupTabs to the main looper.
     */
    static void waitForTabs(MainActivity activity) {
        long end = System.currentTimeMillis() + 10000;
        while (activity.tabNames == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
