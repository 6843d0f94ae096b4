/*
 * Caches a row's name and emoji text views, so binding skips lookups.
 */
package info.bunny178.emojichooser.adapter;

import android.widget.TextView;

final class ViewHolder {
    TextView nameView;
    TextView emojiView;
}
