/*
 * Stores channel lists in one SQLite table per key, named after the key with the characters - , .
 * : / + _ removed. loadChannels creates the table when it is missing and then reads its rows into
 * Channel objects. saveChannels relies on that creation step and then replaces the rows inside a
 * transaction. The helper's onCreate and onUpgrade do nothing, so a table exists only once its key
 * has been loaded or saved.
 */
package app.storage;

import util.LogUtil;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Vector;

import model.Channel;

public final class ChannelDatabase extends SQLiteOpenHelper {
    public ChannelDatabase(Context context) {
        super(context, "playerfavtvchannelsdb2100", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase sQLiteDatabase) {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
    }

    public final Vector<Channel> loadChannels(String str) {
        int checker = 0;
        // Table name is the given key with separator characters removed
        String str2 = str.replaceAll("[-,.:/+_]", "");
        // sqlite_master lists schema objects, so a count above zero means the table already
        // exists; checker is set to 1 in that case and stays 0 otherwise.
        Cursor rawQuery = getReadableDatabase().rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '" + str2 + "'", null);
        if (rawQuery != null) {
            boolean z2;
            if (rawQuery.getCount() > 0) {
                z2 = true;
            } else {
                z2 = false;
            }
            rawQuery.close();
            checker = z2 ? 1 : 0;
        }

        // The read loop below expects this table to have columns chNumber, chName, chId, chLogo
        // and chCategoryId.
        if (checker == 0) {
            SQLiteDatabase writableDatabase = getWritableDatabase();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("CREATE TABLE ");
            stringBuilder.append(str2);
            stringBuilder.append("(");
            stringBuilder.append("id");
            stringBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ");
            LogUtil.appendColumns(stringBuilder, "chId", " TEXT, ", "chNumber", " TEXT, ");
            LogUtil.appendColumns(stringBuilder, "chName", " TEXT, ", "chLogo", " TEXT,");
            stringBuilder.append("chCategoryId");
            stringBuilder.append(" TEXT)");
            writableDatabase.execSQL(stringBuilder.toString());
            writableDatabase.close();
        }

        Vector<Channel> vector = new Vector<>();
        SQLiteDatabase readableDatabase = getReadableDatabase();
        vector.clear();
        Cursor rawQuery2 = readableDatabase.rawQuery("SELECT * FROM " + str2, new String[0]);
        if (rawQuery2 != null) {
            if (rawQuery2.moveToFirst()) {
                do {
                    // Column chId maps to streamId; each row becomes one Channel, and an empty
                    // table gives an empty vector.
                    Channel channelItem = new Channel();
                    channelItem.number = rawQuery2.getString(rawQuery2.getColumnIndex("chNumber"));
                    channelItem.name = rawQuery2.getString(rawQuery2.getColumnIndex("chName"));
                    channelItem.streamId = rawQuery2.getString(rawQuery2.getColumnIndex("chId"));
                    channelItem.logo = rawQuery2.getString(rawQuery2.getColumnIndex("chLogo"));
                    channelItem.categoryId = rawQuery2.getString(rawQuery2.getColumnIndex("chCategoryId"));
                    vector.add(channelItem);
                } while (rawQuery2.moveToNext());
            }
            rawQuery2.close();
        }
        rawQuery2.close();
        readableDatabase.close();
        return vector;
    }

    /** True when a table for the key exists (loadChannels creates it on first use). */
    public final boolean hasTable(String key) {
        // The stripped key is bound as a parameter here, so it is compared as a value instead of
        // being joined into the SQL text.
        Cursor cursor = getReadableDatabase().rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?",
                new String[]{key.replaceAll("[-,.:/+_]", "")});
        boolean found = cursor.getCount() > 0;
        cursor.close();
        return found;
    }

    /** Replaces the channels stored under the key with these, in list order. */
    public final void saveChannels(String key, java.util.List<Channel> channels) {
        // Double quotes make the name an SQL identifier; the stripping matches loadChannels, so
        // both methods reach the same table.
        String table = "\"" + key.replaceAll("[-,.:/+_]", "") + "\"";
        // Called for its side effect: it creates the table when missing, so the DELETE below has a
        // table to act on. The loaded list is discarded.
        loadChannels(key);
        SQLiteDatabase db = getWritableDatabase();
        // If an exception skips setTransactionSuccessful, endTransaction rolls back, so a failed
        // insert leaves the old rows in place.
        db.beginTransaction();
        try {
            db.execSQL("DELETE FROM " + table);
            for (Channel channel : channels) {
                // Values are bound in the order chId, chNumber, chName, chLogo, chCategoryId, and
                // rows go in list order, each getting a new id.
                db.execSQL("INSERT INTO " + table + " (chId, chNumber, chName, chLogo, chCategoryId) VALUES (?, ?, ?, ?, ?)",
                        new Object[]{channel.streamId, channel.number, channel.name, channel.logo, channel.categoryId});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
