/*
 * Shows a floating button in a system overlay window while the service lives, and opens the
 * chooser screen when the button is tapped. onCreate builds the button and adds it to the window
 * manager, and onDestroy removes that same view, so headView must stay the view that was added.
 */
package info.bunny178.emojichooser;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import info.bunny178.emojichooser.activity.MainActivity;

/**
 * While it runs, a floating button over other apps opens the chooser.
 */
public class EmojiHeadService extends Service implements View.OnClickListener {
    View headView;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind, so the service is only started and stopped.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ImageView button = new ImageView(this);
        button.setImageResource(R.drawable.ic_floating_button);
        button.setOnClickListener(this);
        headView = button;
        // From Android O (API 26), overlay windows must use TYPE_APPLICATION_OVERLAY. Older
        // releases take TYPE_PHONE.
        int type = Build.VERSION_CODES.O <= Build.VERSION.SDK_INT
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE leaves key input with the app underneath, so only taps on the button
        // itself reach this window.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(headView, params);
    }

    @Override
    public void onDestroy() {
        ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(headView);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // A service has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
