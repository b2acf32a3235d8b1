package app.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;

/**
 * Remembers the category and channel last played on a live screen, in one row (pk_id 1) of the
 * recentChannel table in its own SQLite file.
 */
public final class LastPlayedStore {
    public Context context;
    public SQLiteDatabase database = null;

    public LastPlayedStore(Context context) {
        this.context = context;
    }

    public final SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Opens the file, creating it and the table when missing, and tells whether it is open.
     */
    public final boolean isOpen() {
        if (database != null && database.isOpen()) {
            return true;
        }
        File file = new File(context.getFilesDir(), "lastplayedchannel.sqlite");
        database = SQLiteDatabase.openOrCreateDatabase(file, null);
        database.execSQL("CREATE TABLE IF NOT EXISTS recentChannel (pk_id INTEGER PRIMARY KEY NOT NULL, catId TEXT, catName TEXT, chName TEXT)");
        return database.isOpen();
    }

    /**
     * Replaces the stored row with these values.
     */
    public final void save(String categoryId, String categoryName, String channelName) {
        try {
            if (isOpen()) {
                database.execSQL("INSERT OR REPLACE INTO recentChannel (pk_id, catId, catName, chName) VALUES (1, ?, ?, ?)",
                        new Object[]{categoryId, categoryName, channelName});
                Log.d("LastPlayerChannelInfoDB", "saveChannel: done...");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final String getCategoryId() {
        return read("catId");
    }

    public final String getCategoryName() {
        return read("catName");
    }

    public final String getChannelName() {
        return read("chName");
    }

    /**
     * The column of the stored row, or "" when nothing is stored.
     */
    private String read(String column) {
        Cursor cursor = null;
        try {
            if (isOpen()) {
                cursor = database.rawQuery("SELECT " + column + " FROM recentChannel WHERE pk_id = ?", new String[]{"1"});
                if (cursor.moveToFirst() && cursor.getString(0) != null) {
                    return cursor.getString(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }
}
