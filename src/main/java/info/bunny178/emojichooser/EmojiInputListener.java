package info.bunny178.emojichooser;

/**
 * Receives the emoji that the user chose on a page.
 */
public interface EmojiInputListener {
    void onEmojiSelected(String emoji);
}
