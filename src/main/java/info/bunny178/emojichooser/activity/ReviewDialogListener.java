/*
 * Handles the review prompt's OK button. It opens the app's download page with ACTION_VIEW, stores
 * the write-review flag so setupTabs stops asking, then closes the dialog.
 */
package info.bunny178.emojichooser.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import info.bunny178.emojichooser.R;

final class ReviewDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ReviewDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent reviewIntent =
                new Intent(Intent.ACTION_VIEW,
                           Uri.parse(activity.getString(R.string.url_app_download)));
        // start activity
        activity.startActivity(reviewIntent);
        // 書いた,にする
        activity.prefs.putBoolean(R.string.pref_key_write_review, true);

        dialog.dismiss();
    }
}
