/*
 * Robolectric tests of the SQLite store. They check that loading twice adds nothing and keeps
 * category order, that name search covers both name columns, and that the history lists each emoji
 * once, newest first.
 */
package info.bunny178.emojichooser;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EmojiStoreTest {
    /**
     * JUnit makes a new instance of the class for each test method, so each test gets its own
     * store.
     */
    private final EmojiStore store = new EmojiStore(RuntimeEnvironment.getApplication());

    private static List<String> emoji(Cursor cursor) {
        List<String> emoji = new ArrayList<>();
        while (cursor.moveToNext()) {
            emoji.add(cursor.getString(cursor.getColumnIndex("actual_data")));
        }
        return emoji;
    }

    @Test
    public void loadKeepsCategoryOrderAndStoresEachLineOnce() {
        List<String> lines = Arrays.asList("B\tb1\tBEE\tハチ", "A\ta1\tANT\tアリ", "B\tb2\tBAT\t蝙蝠");
        store.addEmojis(lines);
        // Loading the same three lines twice, then an empty list, still leaves three rows.
        // Repeated (category, actual_data) pairs are ignored, and the empty list returns early.
        store.addEmojis(lines);
        store.addEmojis(new ArrayList<String>());
        assertEquals(3, store.count());
        // B was stored first, so it leads even though A sorts earlier.
        assertEquals(Arrays.asList("B", "A"), store.getCategories());
        assertEquals(Arrays.asList("b1", "b2"), emoji(store.queryCategory("B")));
    }

    @Test
    public void searchMatchesEitherName() {
        store.addEmojis(Arrays.asList("B\tb1\tBEE\tハチ", "A\ta1\tANT\tアリ"));
        assertEquals(Arrays.asList("b1"), emoji(store.queryName("ハチ")));
        // SQLite's LIKE ignores case for ASCII, so an matches ANT.
        assertEquals(Arrays.asList("a1"), emoji(store.queryName("an")));
    }

    @Test
    public void historyListsEmojiOfTwoCategoriesOnceNewestFirst() {
        // x sits in two categories. The first addHistory sets both x rows to 1, and y then gets 2.
        // The grouped query lists x once, after y.
        store.addEmojis(Arrays.asList("A\tx\tX\tx", "B\tx\tX\tx", "A\ty\tY\ty"));
        store.addHistory("x");
        store.addHistory("y");
        assertEquals(Arrays.asList("y", "x"), emoji(store.queryHistory()));
    }
}
