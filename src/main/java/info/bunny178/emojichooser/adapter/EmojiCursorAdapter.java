/*
 * Binds rows of an emoji cursor to list rows showing the emoji and, optionally, its name.
 * swapCursor looks up column indexes once per cursor and bindView reuses them, so a cursor must
 * arrive through swapCursor. The text size is read from preferences once, at construction. The
 * name comes from the Japanese column on Japanese-language devices, or else from a sentence-cased
 * Unicode name. newView attaches the ViewHolder that bindView reads back.
 */
package info.bunny178.emojichooser.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.bunny178.emojichooser.R;
import info.bunny178.emojichooser.util.PreferencesHelper;

import java.util.Locale;

/**
 * Adapter for cursor.
 */
public final class EmojiCursorAdapter extends CursorAdapter {
    private float emojiSize;
    private boolean japaneseLocale;

    public boolean showSecondaryName;

    private int actualDataIndex;
    private int unicodeNameIndex;
    private int japaneseNameIndex;

    public EmojiCursorAdapter(Context context) {
        // Starts with no cursor and with auto-requery off, so rows appear only after swapCursor.
        super(context, null, false);

        // Only the language is compared, so Japanese in any region counts.
        if (Locale.JAPANESE.getLanguage().equals(Locale.getDefault().getLanguage())) {
            japaneseLocale = true;
        }

        PreferencesHelper prefs = new PreferencesHelper(context);
        try {
            String sizeString =
                    prefs.preferences.getString(prefs.resources.getString(R.string.pref_key_emoji_size), "");
            // A blank or non-numeric stored size falls into the catch below and becomes 30.
            emojiSize = Float.parseFloat(sizeString);
        }
        catch (NumberFormatException e) {
            emojiSize = 30.0F;
        }
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        // A null or closed cursor keeps the previous indexes but is still passed to the
        // superclass.
        if (newCursor != null && !newCursor.isClosed()) {
            // pre-fetch column indexes
            actualDataIndex = newCursor.getColumnIndex("actual_data");
            japaneseNameIndex = newCursor.getColumnIndex("japanese_name");
            unicodeNameIndex = newCursor.getColumnIndex("unicode_name");
        }
        return super.swapCursor(newCursor);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Positions the cursor here because bindView reads the current row; an out-of-range
        // position throws instead of binding stale data.
        if (!mCursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }

        if (convertView == null) {
            // Recycled views already carry their ViewHolder, so only new rows are inflated.
            convertView = newView(mContext, mCursor, parent);
        }

        bindView(convertView, mContext, mCursor);
        return convertView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();

        // data
        String emojiData = cursor.getString(actualDataIndex);
        holder.emojiView.setText(emojiData);
        // The one-argument setTextSize uses sp units, so the stored size scales with the system
        // font setting.
        holder.emojiView.setTextSize(emojiSize);

        // emoji name
        if (showSecondaryName) {
            String emojiName;
            if (japaneseLocale) {
                emojiName = cursor.getString(japaneseNameIndex);
            }
            else {
                String originalName = cursor.getString(unicodeNameIndex);

                StringBuilder builder = new StringBuilder();
                // Upper-cases the first character and lower-cases the rest; for example, "SMILING
                // FACE" becomes "Smiling face".
                builder.append(Character.toTitleCase(originalName.charAt(0)));
                builder.append(originalName.substring(1).toLowerCase(Locale.ENGLISH));
                emojiName = builder.toString();
            }

            holder.nameView.setText(emojiName);
            holder.nameView.setVisibility(View.VISIBLE);
        }
        else {
            holder.nameView.setVisibility(View.GONE);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.emoji_with_text_row, parent, false);

        ViewHolder holder = new ViewHolder();
        holder.nameView = (TextView) view.findViewById(R.id.text_name);
        holder.emojiView = (TextView) view.findViewById(R.id.text_emoji);
        // bindView casts this tag back to ViewHolder, so every row must come from newView.
        view.setTag(holder);
        return view;
    }
}
