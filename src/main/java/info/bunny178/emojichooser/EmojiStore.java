package info.bunny178.emojichooser;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji and the history in SQLite. Each data line is tab separated: category, actual_data,
 * unicode_name and japanese_name. A category keeps an emoji once, and history holds the order of
 * the last choice, the newest highest.
 */
public class EmojiStore extends SQLiteOpenHelper {
    private static final String SELECT_EMOJI =
            "SELECT _id, actual_data, unicode_name, japanese_name FROM emoji ";

    /**
     * True when this open found an older database version: its rows and history stay, and the
     * asset data is loaded again over them.
     */
    public boolean upgraded;
    /**
     * The cursor of the last query.
     */
    public Cursor cursor;

    public EmojiStore(Context context) {
        super(context, "emoji.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE emoji (_id INTEGER PRIMARY KEY AUTOINCREMENT, category TEXT,"
                   + " actual_data TEXT, unicode_name TEXT, japanese_name TEXT,"
                   + " history INTEGER DEFAULT 0, UNIQUE (category, actual_data))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        upgraded = true;
    }

    public long count() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "emoji");
    }

    /**
     * Stores the data lines in one transaction. A line already stored is skipped.
     */
    public void addEmojis(List<String> lines) {
        if (lines.isEmpty()) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        SQLiteStatement insert = db.compileStatement("INSERT OR IGNORE INTO emoji"
                + " (category, actual_data, unicode_name, japanese_name) VALUES (?, ?, ?, ?)");
        db.beginTransaction();
        try {
            for (String line : lines) {
                insert.bindAllArgsAsStrings(line.split("\t"));
                insert.executeInsert();
            }
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
            insert.close();
        }
    }

    /**
     * The categories in the order they were loaded. The list may be changed by the caller.
     */
    public List<String> getCategories() {
        List<String> categories = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery(
                "SELECT category FROM emoji GROUP BY category ORDER BY MIN(_id)", null);
        while (c.moveToNext()) {
            categories.add(c.getString(0));
        }
        c.close();
        return categories;
    }

    public Cursor queryCategory(String category) {
        return query("WHERE category = ? ORDER BY _id", category);
    }

    public Cursor queryHistory() {
        return query("WHERE history > 0 GROUP BY actual_data ORDER BY MAX(history) DESC");
    }

    /**
     * Emoji whose unicode or japanese name holds the text, each once.
     */
    public Cursor queryName(String text) {
        String pattern = "%" + text + "%";
        return query("WHERE unicode_name LIKE ? OR japanese_name LIKE ? GROUP BY actual_data"
                     + " ORDER BY MIN(_id)", pattern, pattern);
    }

    /**
     * Makes the emoji the newest in the history.
     */
    public void addHistory(String emoji) {
        getWritableDatabase().execSQL("UPDATE emoji SET history ="
                + " (SELECT MAX(history) + 1 FROM emoji) WHERE actual_data = ?",
                new Object[] { emoji });
    }

    private Cursor query(String condition, String... args) {
        cursor = getReadableDatabase().rawQuery(SELECT_EMOJI + condition, args);
        return cursor;
    }
}
