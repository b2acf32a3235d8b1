/*
 * Keeps a season text and an episode text per series name in one table of a SQLite file in the
 * app's files directory. hasSeries tells whether a row exists, addSeriesEpisode inserts a row, and
 * updateEpisode rewrites season and episode on matching rows. getSeason and getEpisode read from
 * the first matching row. openDatabase keeps one handle in the database field and creates the
 * table only with a new file. Values enter the SQL text with their single quotes doubled.
 */
package app.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public final class SeriesEpisodeStore {
    public Context context;
    public SQLiteDatabase database = null;

    public SeriesEpisodeStore(Context context) {
        this.context = context;
    }

    /**
     * SERIES_NAME has no uniqueness, so adding an existing name stores a second row. Errors,
     * including one from a null name, are printed and swallowed.
     */
    public final void addSeriesEpisode(String name, String season, String episode) {
        try {
            if (openDatabase()) {
                name = name.replaceAll("'", "''");
                season = String.valueOf(season).replaceAll("'", "''");
                episode = String.valueOf(episode).replaceAll("'", "''");
                database.execSQL("INSERT INTO seriesseasonepisodeinfo (SERIES_NAME,SEASON_NAME,EPISODE_NAME) VALUES('" + name + "','" + season + "','" + episode + "')");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares every stored name in Java with equals against the unescaped name, so the match is
     * exact and case-sensitive; the scan stops at the first hit.
     */
    public final boolean hasSeries(String name) {
        boolean ret = false;

        if (openDatabase()) {
            Cursor cursor = database.rawQuery("SELECT SERIES_NAME FROM seriesseasonepisodeinfo", null);

            while (cursor.moveToNext()) {
                String favs = cursor.getString(cursor.getColumnIndex("SERIES_NAME"));

                if (favs.equals(name)) {
                    ret = true;
                    break;
                }
            }

            cursor.close();
        }
        return ret;
    }

    /**
     * Returns EPISODE_NAME from the first row for the series, or an empty string when none matches
     * or the database is not open.
     */
    public final String getEpisode(String name) {
        Cursor cursor = null;
        try {
            if (openDatabase()) {
                name = name.replaceAll("'", "''");
                cursor = database.rawQuery("SELECT EPISODE_NAME FROM seriesseasonepisodeinfo WHERE SERIES_NAME='" + name + "'", null);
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

        return "";
    }

    /**
     * Works like getEpisode, but for SEASON_NAME, also returning an empty string when nothing
     * matches.
     */
    public final String getSeason(String name) {
        Cursor cursor = null;
        try {
            if (openDatabase()) {
                name = name.replaceAll("'", "''");
                cursor = database.rawQuery("SELECT SEASON_NAME FROM seriesseasonepisodeinfo WHERE SERIES_NAME='" + name + "'", null);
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

        return "";
    }

    public final boolean openDatabase() {
        if (database != null && database.isOpen()) {
            return true;
        }
        File file = new File(context.getFilesDir(), "bsmartm3uplayertvseries1.sqlite");
        boolean exists = file.exists();
        database = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The table is only created together with a new database file
        if (!exists) {
            database.execSQL("CREATE TABLE IF NOT EXISTS seriesseasonepisodeinfo (pk_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,SERIES_NAME        \tTEXT, SEASON_NAME        \tTEXT, EPISODE_NAME        \tTEXT)");
        }
        return database != null && database.isOpen();
    }

    /**
     * Rewrites both columns on every row with this series name. Unlike addSeriesEpisode, a null
     * season or episode throws in replaceAll; the exception is caught and printed.
     */
    public final void updateEpisode(String name, String season, String episode) {
        try {
            if (openDatabase()) {
                name = name.replaceAll("'", "''");
                season = season.replaceAll("'", "''");
                episode = episode.replaceAll("'", "''");
                database.execSQL("UPDATE seriesseasonepisodeinfo SET SEASON_NAME='" + season + "', EPISODE_NAME='" + episode + "' WHERE SERIES_NAME='" + name + "'");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
