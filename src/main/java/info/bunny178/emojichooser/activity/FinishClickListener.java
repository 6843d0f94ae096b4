/*
 * Finishes the owning settings activity whenever the view it is attached to is tapped.
 */
package info.bunny178.emojichooser.activity;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final AppSettingsActivity activity;

    FinishClickListener(AppSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
