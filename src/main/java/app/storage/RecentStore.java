/*
 * Records a time string and a total time string per name in a recent table inside a SQLite file in
 * the app's files directory. Writes add or update rows. Reads list all names or look up the first
 * row stored for one name. openDatabase keeps one handle in the database field and creates the
 * table only with a new file. Every value enters the SQL text with its single quotes doubled.
 */
package app.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.Vector;

public final class RecentStore {
    public Context context;
    public SQLiteDatabase database = null;

    public RecentStore(Context context) {
        this.context = context;
    }

    /**
     * Nothing stops the same name being added twice; the time lookups then read whichever matching
     * row comes first. Any exception, including one from a null name, is printed and swallowed. A
     * null time is stored as the text "null" via String.valueOf.
     */
    public final void addRecent(String name, String time, String time2) {
        try {
            if (openDatabase()) {
                name = name.replaceAll("'", "''");
                time = String.valueOf(time).replaceAll("'", "''");
                time2 = String.valueOf(time2).replaceAll("'", "''");
                database.execSQL("INSERT INTO recent (NAME,TIME,TOTALTIME) VALUES('" + name + "','" + time + "','" + time2 + "')");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final Vector<String> getRecentNames() {
        Vector<String> results = new Vector<String>();

        if (openDatabase()) {
            Cursor cursor = database.rawQuery("SELECT NAME FROM recent", null);

            while (cursor.moveToNext()) {
                String favs = cursor.getString(cursor.getColumnIndex("NAME"));
                results.add(favs);
            }

            cursor.close();
        }

        return results;
    }

    /**
     * Returns the TIME of the first row with this exact name, or the string "60000" when no row
     * matches or the database is not open.
     */
    public final String getRecentTime(String name) {
        Cursor cursor = null;
        try {
            if (openDatabase()) {
                name = name.replaceAll("'", "''");
                cursor = database.rawQuery("SELECT TIME FROM recent WHERE NAME='" + name + "'", null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        String ret = cursor.getString(0);
                        cursor.close();
                        return ret;
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return "60000";
    }

    /**
     * Performs the same lookup as getRecentTime, but for TOTALTIME, with the same "60000"
     * fallback.
     */
    public final String getRecentTotalTime(String name) {
        Cursor cursor = null;
        try {
            if (openDatabase()) {
                name = name.replaceAll("'", "''");
                cursor = database.rawQuery("SELECT TOTALTIME FROM recent WHERE NAME='" + name + "'", null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        String ret = cursor.getString(0);
                        cursor.close();
                        return ret;
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return "60000";
    }

    /**
     * Later calls reuse the open handle, so the file-existence check runs only when a new handle
     * is opened.
     */
    public final boolean openDatabase() {
        if (database != null && database.isOpen()) {
            return true;
        }
        File file = new File(context.getFilesDir(), "bsmartplayer110.sqlite");
        boolean exists = file.exists();
        database = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The table is only created together with a new database file
        if (!exists) {
            database.execSQL("CREATE TABLE IF NOT EXISTS recent (pk_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,NAME        \tTEXT, TIME        \tTEXT, TOTALTIME        \tTEXT)");
        }
        return database != null && database.isOpen();
    }

    /**
     * Deletes every row with this exact name.
     */
    public final void removeRecent(String name) {
        if (openDatabase()) {
            name = name.replaceAll("'", "''");
            database.execSQL("DELETE FROM recent WHERE NAME='" + name + "'");
        }
    }

    /**
     * Sets TIME on every row with this name; a name with no row changes nothing, and errors are
     * printed rather than thrown.
     */
    public final void updateRecentTime(String name, String time) {
        try {
            if (openDatabase()) {
                name = name.replaceAll("'", "''");
                time = String.valueOf(time).replaceAll("'", "''");
                database.execSQL("UPDATE recent SET TIME='" + time + "' WHERE NAME='" + name + "'");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
