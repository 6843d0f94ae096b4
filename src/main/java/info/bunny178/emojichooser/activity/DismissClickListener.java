/*
 * Closes the dialog on any button press; MainActivity uses it for the review prompt's cancel
 * button.
 */
package info.bunny178.emojichooser.activity;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DismissClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
