package info.bunny178.emojichooser;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

/**
 * The application. It creates the tracker that the screens send their hits to.
 */
public class EmojiChooser extends Application {
    public static Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        tracker = new Tracker();
    }
}
