/*
 * Keeps a table of names, each with a time string, in an SQLite file in the app's files directory.
 * Each operation first calls openDatabase, which reuses an open handle or opens the file. The
 * recent table is created only when the file did not exist before. Insert, read-time and update
 * catch their errors, while getRecentNames, deleteRecent and openDatabase let errors propagate.
 */
package app.handlers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.util.Vector;

public final class RecentDatabase {
    /**
     * The handle is kept open across calls and stays null until the first openDatabase.
     */
    public SQLiteDatabase database = null;
    public Context context;

    public RecentDatabase(Context context) {
        this.context = context;
    }

    /**
     * Adds a row without checking for an existing NAME, so one name can end up with several rows.
     */
    public final void insertRecent(String name, String time) {
        try {
            if (this.openDatabase()) {
                this.database.execSQL("INSERT INTO recent (NAME,TIME) VALUES(?,?)", new Object[]{name, time});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final String getRecentTime(String name) {
        // This is the fallback when the database won't open or no row matches. With no row,
        // moveToFirst fails and getString throws. The finally block still closes the cursor, and
        // the outer catch leads to returning "60000". With duplicate names, the first row the
        // query returns wins.
        String time = "60000";

        try {
            if (this.openDatabase()) {
                Cursor c = this.database.rawQuery("SELECT TIME FROM recent WHERE NAME=?", new String[]{name});
                if (c != null) {
                    try {
                        c.moveToFirst();
                        time = c.getString(0);
                    } finally {
                        c.close();
                    }
                    return time;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return time;
    }

    public final Vector<String> getRecentNames() {
        Vector<String> vector = new Vector<>();
        if (this.openDatabase()) {
            Cursor c = this.database.rawQuery("SELECT NAME FROM recent", (String[]) null);

            while (c.moveToNext()) {
                String name = c.getString(c.getColumnIndex("NAME"));
                vector.add(name);
                Log.d("PlayerDB", "checkExist: " + name);
            }

            c.close();
        }

        return vector;
    }

    /**
     * Changes TIME on every row with this NAME. If no row matches, nothing is inserted.
     */
    public final void updateRecentTime(String name, String time) {
        try {
            if (this.openDatabase()) {
                this.database.execSQL("UPDATE recent SET TIME=? WHERE NAME=?", new Object[]{time, name});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void deleteRecent(String name) {
        if (this.openDatabase()) {
            this.database.execSQL("DELETE FROM recent WHERE NAME=?", new Object[]{name});
        }

    }

    public final boolean openDatabase() {
        if (this.database != null && this.database.isOpen()) {
            return true;
        } else {
            File path = this.context.getFilesDir();
            File file = new File(path, "bplayersmart11.sqlite");
            // Existence must be checked before opening, because openOrCreateDatabase creates the
            // file and would hide that it is new.
            boolean exists = file.exists();
            this.database = SQLiteDatabase.openOrCreateDatabase(file, (SQLiteDatabase.CursorFactory) null);
            // A freshly created database file still needs its table
            if (!exists) {
                this.database.execSQL("CREATE TABLE recent (pk_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,NAME        \tTEXT, TIME        \tTEXT)");
            }

            return this.database != null && this.database.isOpen();
        }
    }
}
