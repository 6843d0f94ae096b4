package info.bunny178.emojichooser.activity;

import android.text.Editable;

import info.bunny178.emojichooser.EmojiInputListener;

/**
 * Inserts a chosen emoji at the caret of emojiField and replaces any selection.
 */
final class EmojiInsertListener implements EmojiInputListener {
    final MainActivity activity;

    EmojiInsertListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEmojiSelected(String emoji) {
        // insert emoji string to EditText
        if (activity.pickMode) {
            // Intent.ACTION_PICKの時は一つだけにするためにクリアする
            activity.emojiField.setText("");
        }

        Editable editableEmoji = activity.emojiField.getText();
        int start = activity.emojiField.getSelectionStart();
        int end = activity.emojiField.getSelectionEnd();
        int min = Math.min(start, end);
        int max = Math.max(start, end);
        if (min != max) {
            // 選択されてたら，選択範囲を削除して挿入
            editableEmoji.delete(min, max);
        }
        // The caret lands after the inserted text. For example, min 3 plus a two-char surrogate
        // pair gives selection 5.
        editableEmoji.insert(min, emoji);
        activity.emojiField.setText(editableEmoji);
        activity.emojiField.setSelection(min + emoji.length());
    }
}
