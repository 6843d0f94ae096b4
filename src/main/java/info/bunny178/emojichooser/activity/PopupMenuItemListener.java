/*
 * Forwards popup clicks to MainActivity.onOptionsItemSelected and returns its result, so the popup
 * and the toolbar menu share handling.
 */
package info.bunny178.emojichooser.activity;

import android.view.MenuItem;
import android.widget.PopupMenu;

final class PopupMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final MainActivity activity;

    PopupMenuItemListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return activity.onOptionsItemSelected(item);
    }
}
