/*
 * Keeps three capped history lists (live channels, series and VOD), each a table of unique names
 * in a SQLite file in the app's files directory. Every method goes through openDatabase, which
 * reuses the one handle in the database field, or opens the file and creates the tables when the
 * file is new. Each add first counts the table's rows. Below 20 it inserts directly; otherwise it
 * reads the first row the table returns, deletes that row through the matching remove method, and
 * then inserts. Values are placed in the SQL text after their single quotes are doubled.
 */
package app.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.util.Vector;

public final class HistoryStore {
    public Context context;
    public SQLiteDatabase database = null;

    public HistoryStore(Context context) {
        this.context = context;
    }

    public final void addLiveChannelHistory(String channel) {
        if (openDatabase()) {
            // queryNumEntries counts the table's rows, so the cap is checked before every insert.
            long dbcount = DatabaseUtils.queryNumEntries(database, "main.livechhistory");
            Log.d("PlayerMoviesSeriesHisto", "addLiveChHistory: " + dbcount);
            // Example: with 19 rows the new name is inserted, making 20. With 20 rows the first
            // row is removed first, so the table stays at 20.
            if (dbcount < 20) {
                channel = channel.replaceAll("'", "''");
                // The channel column is UNIQUE, so adding a name that is already in history makes
                // execSQL throw; nothing here catches it.
                database.execSQL("INSERT INTO main.livechhistory (channel) VALUES('" + channel + "')");
            } else {
                // History is full: drop the first stored entry before adding
                String oldestHistoryChannel = "";

                if (openDatabase()) {
                    Cursor cursor = database.rawQuery("SELECT channel FROM main.livechhistory", null);

                    // Only the first row of a query without ORDER BY is read; moveToNext on a
                    // fresh cursor moves onto that row.
                    if (cursor.moveToNext()) {
                        oldestHistoryChannel = cursor.getString(cursor.getColumnIndex("channel"));
                    }

                    cursor.close();
                }

                // If no first row is found, the name stays empty; then neither the delete nor the
                // insert runs, and the new name is not added.
                if (oldestHistoryChannel != null && !oldestHistoryChannel.isEmpty()) {
                    // removeLiveHistory doubles the quotes in the stored raw name, so its literal
                    // matches the stored text.
                    removeLiveHistory(oldestHistoryChannel);
                    channel = channel.replaceAll("'", "''");
                    database.execSQL("INSERT INTO main.livechhistory (channel) VALUES('" + channel + "')");
                }
            }
        }
    }

    /**
     * Works like addLiveChannelHistory, but on the serieshistory table, using removeSeriesHistory
     * to drop the first row.
     */
    public final void addSeriesHistory(String channel) {
        if (openDatabase()) {
            long dbcount = DatabaseUtils.queryNumEntries(database, "main.serieshistory");
            Log.d("PlayerMoviesSeriesHisto", "addSeriesHistory: " + dbcount);
            if (dbcount < 20) {
                channel = channel.replaceAll("'", "''");
                database.execSQL("INSERT INTO main.serieshistory (channel) VALUES('" + channel + "')");
            } else {
                String oldestHistoryChannel = "";

                if (openDatabase()) {
                    Cursor cursor = database.rawQuery("SELECT channel FROM main.serieshistory", null);

                    if (cursor.moveToNext()) {
                        oldestHistoryChannel = cursor.getString(cursor.getColumnIndex("channel"));
                    }

                    cursor.close();
                }

                if (oldestHistoryChannel != null && !oldestHistoryChannel.isEmpty()) {
                    removeSeriesHistory(oldestHistoryChannel);
                    channel = channel.replaceAll("'", "''");
                    database.execSQL("INSERT INTO main.serieshistory (channel) VALUES('" + channel + "')");
                }
            }
        }
    }

    /**
     * Works like addLiveChannelHistory, but on the vodhistory table, using removeVodHistory to
     * drop the first row.
     */
    public final void addVodHistory(String channel) {
        if (openDatabase()) {
            long dbcount = DatabaseUtils.queryNumEntries(database, "main.vodhistory");
            Log.d("PlayerMoviesSeriesHisto", "addVodHistory: " + dbcount);
            if (dbcount < 20) {
                channel = channel.replaceAll("'", "''");
                database.execSQL("INSERT INTO main.vodhistory (channel) VALUES('" + channel + "')");
            } else {
                String oldestHistoryChannel = "";

                if (openDatabase()) {
                    Cursor cursor = database.rawQuery("SELECT channel FROM main.vodhistory", null);

                    if (cursor.moveToNext()) {
                        oldestHistoryChannel = cursor.getString(cursor.getColumnIndex("channel"));
                    }

                    cursor.close();
                }

                if (oldestHistoryChannel != null && !oldestHistoryChannel.isEmpty()) {
                    removeVodHistory(oldestHistoryChannel);
                    channel = channel.replaceAll("'", "''");
                    database.execSQL("INSERT INTO main.vodhistory (channel) VALUES('" + channel + "')");
                }
            }
        }
    }

    /**
     * Returns the live history names in the order SQLite yields them, or an empty vector when the
     * database cannot be opened.
     */
    public final Vector<String> getLiveHistory() {
        Vector<String> results = new Vector<>();

        if (openDatabase()) {
            Cursor cursor = database.rawQuery("SELECT channel FROM main.livechhistory", null);

            while (cursor.moveToNext()) {
                String hist = cursor.getString(cursor.getColumnIndex("channel"));
                results.add(hist);
            }

            cursor.close();
        }

        return results;
    }

    public final Vector<String> getSeriesHistory() {
        Vector<String> results = new Vector<>();

        if (openDatabase()) {
            Cursor cursor = database.rawQuery("SELECT channel FROM main.serieshistory", null);

            while (cursor.moveToNext()) {
                String hist = cursor.getString(cursor.getColumnIndex("channel"));
                results.add(hist);
            }

            cursor.close();
        }

        return results;
    }

    public final Vector<String> getVodHistory() {
        Vector<String> results = new Vector<>();

        if (openDatabase()) {
            Cursor cursor = database.rawQuery("SELECT channel FROM main.vodhistory", null);

            while (cursor.moveToNext()) {
                String hist = cursor.getString(cursor.getColumnIndex("channel"));
                results.add(hist);
            }

            cursor.close();
        }

        return results;
    }

    /**
     * Reuses an open handle. Otherwise it opens or creates the file, and a file that already
     * existed gets no tables created, even if it lacks them. Nothing in this class closes the
     * handle.
     */
    public final boolean openDatabase() {
        if (database == null || !database.isOpen()) {
            File file = new File(context.getFilesDir(), "sols55555.sqlite");
            boolean exists = file.exists();
            database = SQLiteDatabase.openOrCreateDatabase(file, null);

            // The tables are only created together with a new database file
            if (!exists) {
                database.execSQL("CREATE TABLE IF NOT EXISTS main.livechhistory (pk_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , channel VARCHAR(500) NOT NULL  UNIQUE )");
                database.execSQL("CREATE TABLE IF NOT EXISTS main.vodhistory (pk_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , channel VARCHAR(500) NOT NULL  UNIQUE )");
                database.execSQL("CREATE TABLE IF NOT EXISTS main.serieshistory (pk_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , channel VARCHAR(500) NOT NULL  UNIQUE )");
            }

            return database != null && database.isOpen();
        }

        return true;
    }

    /**
     * Deletes the row whose channel equals the name exactly; an unknown name deletes nothing.
     */
    public final void removeLiveHistory(String channel) {
        if (openDatabase()) {
            channel = channel.replaceAll("'", "''");
            database.execSQL("DELETE FROM main.livechhistory WHERE channel='" + channel + "'");
        }
    }

    public final void removeSeriesHistory(String channel) {
        if (openDatabase()) {
            channel = channel.replaceAll("'", "''");
            database.execSQL("DELETE FROM main.serieshistory WHERE channel='" + channel + "'");
        }
    }

    public final void removeVodHistory(String channel) {
        if (openDatabase()) {
            channel = channel.replaceAll("'", "''");
            database.execSQL("DELETE FROM main.vodhistory WHERE channel='" + channel + "'");
        }
    }
}
