/*
 * Keeps three sets of favourite names (channels, series and VOD) as rows in a SQLite file in the
 * app's files directory. Every public method first calls openDatabase. That call reuses the single
 * handle in the database field, or opens the file and creates the tables when the file is new.
 * When it reports failure, a method does nothing or returns an empty vector. Each value goes
 * straight into the SQL text after its single quotes are doubled.
 */
package app.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.Vector;

public final class FavouriteStore {
    public Context context;
    public SQLiteDatabase database = null;

    public FavouriteStore(Context context) {
        this.context = context;
    }

    public final void addFavourite(String channel) {
        if (openDatabase()) {
            // Doubling quotes keeps the value inside the SQL literal; for example, It's becomes
            // It''s. The channel column is UNIQUE, so adding a name that is already stored makes
            // execSQL throw a constraint exception, which this method does not catch.
            channel = channel.replaceAll("'", "''");
            database.execSQL("INSERT INTO main.favourite (channel) VALUES('" + channel + "')");
        }
    }

    public final void addSeriesFavourite(String channel) {
        if (openDatabase()) {
            channel = channel.replaceAll("'", "''");
            database.execSQL("INSERT INTO main.seriesfavourite (channel) VALUES('" + channel + "')");
        }
    }

    public final void addVodFavourite(String channel) {
        if (openDatabase()) {
            channel = channel.replaceAll("'", "''");
            database.execSQL("INSERT INTO main.vodfavourite (channel) VALUES('" + channel + "')");
        }
    }

    /**
     * Returns every favourite channel in the order SQLite yields them, or an empty vector when the
     * database cannot be opened.
     */
    public final Vector<String> getFavourites() {
        Vector<String> results = new Vector<>();

        if (openDatabase()) {
            Cursor cursor = database.rawQuery("SELECT channel FROM main.favourite", null);

            while (cursor.moveToNext()) {
                String favs = cursor.getString(cursor.getColumnIndex("channel"));
                results.add(favs);
            }

            cursor.close();
        }

        return results;
    }

    public final Vector<String> getSeriesFavourites() {
        Vector<String> results = new Vector<>();

        if (openDatabase()) {
            Cursor cursor = database.rawQuery("SELECT channel FROM main.seriesfavourite", null);

            while (cursor.moveToNext()) {
                String favs = cursor.getString(cursor.getColumnIndex("channel"));
                results.add(favs);
            }

            cursor.close();
        }

        return results;
    }

    public final Vector<String> getVodFavourites() {
        Vector<String> results = new Vector<>();

        if (openDatabase()) {
            Cursor cursor = database.rawQuery("SELECT channel FROM main.vodfavourite", null);

            while (cursor.moveToNext()) {
                String favs = cursor.getString(cursor.getColumnIndex("channel"));
                results.add(favs);
            }

            cursor.close();
        }

        return results;
    }

    /**
     * Returns true at once while the handle is still open, so the file check and table creation
     * run only on the first call or after the handle closes. None of this class's methods close
     * it.
     */
    public final boolean openDatabase() {
        if (database == null || !database.isOpen()) {
            File file = new File(context.getFilesDir(), "sols222.sqlite");
            boolean exists = file.exists();
            database = SQLiteDatabase.openOrCreateDatabase(file, null);

            // The tables are only created together with a new database file
            if (!exists) {
                database.execSQL("CREATE TABLE IF NOT EXISTS main.favourite (pk_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , channel VARCHAR(500) NOT NULL  UNIQUE )");
                database.execSQL("CREATE TABLE IF NOT EXISTS main.loadedserversname (pk_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , server VARCHAR(500) NOT NULL  UNIQUE )");
                database.execSQL("CREATE TABLE IF NOT EXISTS main.vodfavourite (pk_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , channel VARCHAR(500) NOT NULL  UNIQUE )");
                database.execSQL("CREATE TABLE IF NOT EXISTS main.seriesfavourite (pk_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , channel VARCHAR(500) NOT NULL  UNIQUE )");
            }

            return database != null && database.isOpen();
        }

        return true;
    }

    public final void removeFavourite(String channel) {
        if (openDatabase()) {
            channel = channel.replaceAll("'", "''");
            // Removes the row whose channel matches exactly; removing a name that is not stored
            // changes nothing.
            database.execSQL("DELETE FROM main.favourite WHERE channel='" + channel + "'");
        }
    }

    public final void removeSeriesFavourite(String channel) {
        if (openDatabase()) {
            channel = channel.replaceAll("'", "''");
            database.execSQL("DELETE FROM main.seriesfavourite WHERE channel='" + channel + "'");
        }
    }

    public final void removeVodFavourite(String channel) {
        if (openDatabase()) {
            channel = channel.replaceAll("'", "''");
            database.execSQL("DELETE FROM main.vodfavourite WHERE channel='" + channel + "'");
        }
    }
}
