/*
 * Robolectric tests of the chooser's buttons and menu actions: delete, the action popup, copy,
 * send, paging to search or history, double back to exit, and the review prompt driven by the
 * stored launch count. Most tests set the emoji field's text right after launching from the
 * launcher intent.
 */
package info.bunny178.emojichooser.activity;

import static info.bunny178.emojichooser.activity.AppLauncher.launch;
import static info.bunny178.emojichooser.activity.AppLauncher.launcherIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.PopupMenu;

import info.bunny178.emojichooser.R;
import info.bunny178.emojichooser.util.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private static MainActivity launchWithText(String text) {
        MainActivity activity = launch(launcherIntent()).get();
        ((EditText) activity.findViewById(R.id.field_emoji)).setText(text);
        return activity;
    }

    private static String clipboardText(MainActivity activity) {
        ClipboardManager clipboard =
                (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip. It throws if nothing was copied, which fails
        // the test.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void deleteButtonRemovesCharacterBeforeCaret() {
        MainActivity activity = launchWithText("abc");
        ((EditText) activity.findViewById(R.id.field_emoji)).setSelection(2);
        activity.findViewById(R.id.btn_delete).performClick();
        // With the caret at 2 in abc, delete removes index 1, the b, leaving ac.
        assertEquals("ac", activity.emojiField.getText().toString());
    }

    @Test
    public void actionButtonPopupItemsRunMenuHandlers() {
        MainActivity activity = launchWithText("\uD83D\uDC31");
        activity.findViewById(R.id.btn_action).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup offers two items, and choosing copy from it puts the field text on the
        // clipboard.
        assertEquals(2, popup.getMenu().size());
        shadowOf(popup).getOnMenuItemClickListener()
                .onMenuItemClick(popup.getMenu().findItem(R.id.menu_copy));
        assertEquals("\uD83D\uDC31", clipboardText(activity));
    }

    @Test
    public void copyPutsTextOnClipboardWithToast() {
        MainActivity activity = launchWithText("\uD83D\uDE00");
        shadowOf(activity).clickMenuItem(R.id.menu_copy);
        assertEquals("\uD83D\uDE00", clipboardText(activity));
        // The toast is the copied message with the copied text appended in parentheses.
        assertEquals(activity.getString(R.string.info_copied_to_clipboard) + "(\uD83D\uDE00)",
                     ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendStartsActionSendWithText() {
        MainActivity activity = launchWithText("\uD83D\uDE00");
        shadowOf(activity).clickMenuItem(R.id.menu_send);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("\uD83D\uDE00", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void searchAndHistoryMenuTurnThePager() {
        MainActivity activity = launch(launcherIntent()).get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_main);
        shadowOf(activity).clickMenuItem(R.id.menu_search);
        // Search is the last page and the history is page zero.
        assertEquals(activity.tabNames.size() - 1, pager.getCurrentItem());
        shadowOf(activity).clickMenuItem(R.id.menu_history);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void secondBackWithinTwoSecondsExits() {
        MainActivity activity = launch(launcherIntent()).get();
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.info_exit_application),
                     ShadowToast.getTextOfLatestToast());
        // After more than two seconds, the next back press counts as a first one again and only
        // shows the toast. The press right after it finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private static AlertDialog launchForReview(int launchCount) {
        PreferencesHelper prefs = new PreferencesHelper(RuntimeEnvironment.getApplication());
        // Seeds the launch count that the activity reads, then launches and returns the latest
        // dialog, or null if none was shown.
        prefs.preferences.edit().putInt("launch_count", launchCount).commit();
        launch(launcherIntent());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The dialog's buttons run their listener through a message on the main looper.
     */
    private static void click(AlertDialog dialog, int button) {
        // performClick only posts the dialog's click message. Idling runs it, so the listener has
        // acted before the asserts.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reviewPromptOnFourthLaunchUntilAccepted() {
        // The prompt shows at 4 and, after a refusal, again at 8. Accepting opens the
        // url_app_download address, and no prompt follows at 12.
        AlertDialog dialog = launchForReview(4);
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        // reset clears the remembered dialog, so a launch that shows none returns null.
        ShadowAlertDialog.reset();
        dialog = launchForReview(8);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // The owner activity is the one that showed the dialog, and it started the review intent.
        Intent review = shadowOf(dialog.getOwnerActivity()).getNextStartedActivity();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.url_app_download),
                     review.getDataString());
        ShadowAlertDialog.reset();
        assertNull(launchForReview(12));
    }
}
