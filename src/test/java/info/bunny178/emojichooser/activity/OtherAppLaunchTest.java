/*
 * Robolectric tests of MainActivity started by other apps: an image pick, the intercept action
 * with the replace category, and a plain-text share. launchResolved first checks that the manifest
 * routes each intent to MainActivity, then launches it by explicit class. Each test checks either
 * the result the activity returns or the text it starts with.
 */
package info.bunny178.emojichooser.activity;

import static info.bunny178.emojichooser.activity.AppLauncher.launch;
import static info.bunny178.emojichooser.activity.AppLauncher.showPage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;

import info.bunny178.emojichooser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OtherAppLaunchTest {
    private static MainActivity launchResolved(Intent intent) {
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo;
        assertEquals(MainActivity.class.getName(), info.name);
        // After the check, the resolved class is set on the intent so the launch goes to exactly
        // that component.
        return launch(intent.setClassName(info.packageName, info.name)).get();
    }

    private static String field(MainActivity activity) {
        return ((EditText) activity.findViewById(R.id.field_emoji)).getText().toString();
    }

    @Test
    public void pickReturnsPngOfOneEmoji() {
        MainActivity activity = launchResolved(new Intent(Intent.ACTION_PICK).setType("image/*"));
        // The URI where the saved image is expected. Registering a stream for it captures whatever
        // the activity writes there.
        Uri saved = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(saved, png);
        GridView faces = showPage(activity, "FACES");
        faces.performItemClick(null, 0, 0);
        faces.performItemClick(null, 1, 0);
        // In pick mode the second tap replaces the first, so the field holds one emoji.
        assertEquals("\uD83D\uDE02", field(activity));
        activity.findViewById(R.id.btn_action).performClick();
        // The action button ends with RESULT_OK and the saved image's URI as data, and the stream
        // written starts as a PNG file does.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(saved, shadowOf(activity).getResultIntent().getData());
        assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' },
                          Arrays.copyOf(png.toByteArray(), 4));
    }

    @Test
    public void interceptReturnsFieldTextUnderReplaceKey() {
        MainActivity activity = launchResolved(
                new Intent("com.adamrocker.android.simeji.ACTION_INTERCEPT")
                        .addCategory("com.adamrocker.android.simeji.REPLACE")
                        .putExtra("replace_key", "abc"));
        // The replace_key extra fills the field.
        assertEquals("abc", field(activity));
        activity.emojiField.setSelection(3);
        showPage(activity, "FACES").performItemClick(null, 0, 0);
        activity.findViewById(R.id.btn_action).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The edited text goes back under the same replace_key extra.
        assertEquals("abc\uD83D\uDE00",
                     shadowOf(activity).getResultIntent().getStringExtra("replace_key"));
    }

    @Test
    public void sharedTextFillsFieldOverReplaceKey() {
        // With both extras present, the shared text wins over replace_key.
        assertEquals("hello", field(launchResolved(new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "hello")
                .putExtra("replace_key", "abc"))));
    }
}
