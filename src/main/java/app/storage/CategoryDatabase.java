/*
 * Keeps lists of category names in a SQLite database with three tables of the same shape: an
 * autoincrement id and a tvcategory text. Callers pick the table by passing its name to each
 * method. Reads return every tvcategory in a table, inserts add one row, deletes remove rows by
 * exact name, and clearTable empties a table. Each method opens its own connection from the helper
 * and closes it before returning.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Vector;

public final class CategoryDatabase extends SQLiteOpenHelper {
    public CategoryDatabase(Context context) {
        super(context, "playercategories", null, 1);
    }

    /**
     * Returns an empty vector when the table has no rows; the table name is joined into the SQL
     * text as given.
     */
    public final Vector<String> getCategories(String tvcattable) {
        Vector<String> results = new Vector<>();
        SQLiteDatabase db = getReadableDatabase();
        results.clear();
        Cursor cursor = db.rawQuery("SELECT * FROM " + tvcattable, new String[0]);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String str = cursor.getString(cursor.getColumnIndex("tvcategory"));
                    results.add(str);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        cursor.close();
        db.close();
        return results;
    }

    /**
     * No uniqueness is enforced, so adding the same name twice stores two rows.
     */
    public final void insertCategory(String category, String pcatTableName) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("tvcategory", category);
        db.insert(pcatTableName, null, values);
        db.close();
    }

    public final void clearTable(String pcattable) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("delete from " + pcattable);
        db.close();
    }

    /**
     * Removes every row in table str2 whose tvcategory equals str; a null str becomes the text
     * "null" through String.valueOf.
     */
    public final void deleteCategory(String str, String str2) {
        SQLiteDatabase sQLiteDatabase = getWritableDatabase();
        sQLiteDatabase.delete(str2, "tvcategory = ?", new String[]{String.valueOf(str)});
        sQLiteDatabase.close();
    }

    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS catptable(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, tvcategory TEXT)");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS movieptable(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, tvcategory TEXT)");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS seriesptable(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, tvcategory TEXT)");
    }

    /**
     * Any version change drops all three tables and recreates them empty, so stored categories are
     * lost.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS catptable");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS movieptable");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS seriesptable");
        onCreate(sqLiteDatabase);
    }
}
