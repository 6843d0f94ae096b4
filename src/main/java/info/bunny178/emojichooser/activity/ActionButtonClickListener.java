/*
 * Turns taps on the delete and action buttons into edits of the shared emoji field or into a
 * result for the caller. The delete button feeds one backspace key press to the field. The action
 * button reads the field's text and branches on the mode flags that MainActivity set from its
 * launching intent. In pick mode it renders the text to a PNG in the media store and returns that
 * image's URI. In intercept mode it returns the text under "replace_key", and otherwise it opens a
 * popup menu handled by MainActivity's option-menu logic.
 */
package info.bunny178.emojichooser.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;

import info.bunny178.emojichooser.R;

final class ActionButtonClickListener implements View.OnClickListener {
    final MainActivity activity;

    ActionButtonClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the two ids in MainActivity.actionButtonIds get this listener, so any other id
        // falls through and does nothing.
        if (id == R.id.btn_delete) {
            // delete key event to delete button
            activity.emojiField.dispatchKeyEvent(
                    new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        }
        else if (id == R.id.btn_action){
            // do action
            String currentEmoji = activity.emojiField.getText().toString();
            // Pick mode is checked first, so the image result takes priority over every other
            // branch.
            if (activity.pickMode) {
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(0xFF404040);
                // The canvas size below is derived from this paint's metrics, so changing the text
                // size scales the whole image.
                paint.setTextSize(240);
                // adjust produce size
                Rect bounds = new Rect();
                paint.getTextBounds(currentEmoji, 0, currentEmoji.length(), bounds);
                Paint.FontMetrics metrics = paint.getFontMetrics();
                // Width is the advance of the whole string, and height runs from the font's ascent
                // to its bottom line. The 40 added below gives a 20-pixel margin on each side. For
                // example, a 250 px advance with ascent -223 and bottom 65 gives a 290 by 328
                // bitmap.
                int textAreaWidth = (int) paint.measureText(currentEmoji);
                int textAreaHeight =
                        (int) (Math.abs(metrics.ascent) + metrics.bottom);
                int width = textAreaWidth + 40;
                int height = textAreaHeight + 40;
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(0xFFE5E5E5);
                // An x of 20 matches the left margin. The baseline centres the text vertically,
                // because ascent is negative and descent positive. With height 328, ascent -223
                // and descent 59, the baseline is 164 - (-164 / 2) = 246.
                canvas.drawText(currentEmoji,
                                20, height / 2 - (metrics.ascent + metrics.descent) / 2, paint);

                // The image is written before finish, and its URI goes back unchanged as the
                // result intent's data.
                Uri savedUri = activity.saveBitmapToMediaStore(bitmap);
                Intent resultIntent = new Intent();
                resultIntent.setData(savedUri);
                // set result & finish activity
                activity.setResult(Activity.RESULT_OK, resultIntent);
                activity.finish();
            }
            else if (activity.interceptMode){
                // 選択された絵文字を選択しなおす (Simejiユーザーのため)
                Intent resultIntent = new Intent();
                // Uses the same "replace_key" extra name that MainActivity.onStart reads to
                // prefill the field.
                resultIntent.putExtra("replace_key", currentEmoji);
                // set result & finish activity
                activity.setResult(Activity.RESULT_OK, resultIntent);
                activity.finish();
            }
            else {
                // popup action menu
                PopupMenu popupMenu =
                        new PopupMenu(activity, activity.findViewById(R.id.btn_action));
                MenuInflater inflater = popupMenu.getMenuInflater();
                inflater.inflate(R.menu.popup_action, popupMenu.getMenu());
                popupMenu.show();
                // Clicks go through PopupMenuItemListener to MainActivity.onOptionsItemSelected,
                // so popup items are handled exactly like toolbar items, including the early
                // return before tabs exist.
                popupMenu.setOnMenuItemClickListener(activity.popupMenuListener);
            }
        }
    }
}
