/*
 * Stores ordered category lists in SQLite, one table per caller-given name inside a single
 * database file. Table names are stripped of the characters - , . : / + _ and then quoted, so load
 * and save reach the same table for the same input. Each table is created on first use by
 * ensureTableExists rather than in onCreate. saveCategories replaces a table's rows in one
 * transaction, and loadCategories refills the shared categories vector from them. Every method
 * prints and swallows its exceptions.
 */
package app.livetv;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Vector;

public final class CategoryDatabase extends SQLiteOpenHelper {
    public Context context;
    /**
     * Shared result of loadCategories. Each load clears and refills this same vector, so a vector
     * returned by an earlier load changes with the next one.
     */
    public Vector<Category> categories = new Vector<>();

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase database) {
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    public CategoryDatabase(Context ctx) {
        super(ctx, "LiveTvCatDB121", null, 1);
        new Vector<>();
        this.context = ctx;
    }

    public final void createTable(String tableName) {
        try {
            SQLiteDatabase writableDB = getWritableDatabase();
            // Callers pass names that are already cleaned. SQLite fills the id column, and
            // listposition holds the order as text.
            writableDB.execSQL("CREATE TABLE " + quoteName(tableName) + "(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, catid TEXT,catname TEXT,parentid TEXT,listposition TEXT)");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final Vector<Category> loadCategories(String tableName) {
        try {
            // Drop characters that are not kept in the table name
            String safeName = tableName.replaceAll("[-,.:/+_]", "");
            // For example, "my-list.v2" becomes table mylistv2. Ensuring the table first makes an
            // unseen name read as empty instead of failing.
            ensureTableExists(safeName);
            SQLiteDatabase readableDB = getReadableDatabase();
            this.categories.clear();
            Cursor cursor = readableDB.rawQuery("SELECT * FROM " + quoteName(safeName), new String[0]);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    Vector<Category> arr = this.categories;
                    String[] cols = {"catid", "catname", "listposition"};
                    do {
                        String catId = cursor.getString(cursor.getColumnIndex(cols[0]));
                        String name = cursor.getString(cursor.getColumnIndex(cols[1]));
                        String parentId = cursor.getString(cursor.getColumnIndex("parentid"));
                        String posVal = cursor.getString(cursor.getColumnIndex(cols[2]));
                        // listposition is stored as text. A value that is not an integer throws,
                        // and the vector keeps only the rows read before it.
                        int index = Integer.parseInt(posVal);
                        arr.add(new Category(catId, name, index));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            cursor.close();
            readableDB.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.categories;
    }

    public final void ensureTableExists(String tableName) {
        String query;
        try {
            boolean found = false;
            try {
                SQLiteDatabase db = getReadableDatabase();
                query = "select DISTINCT tbl_name from sqlite_master where tbl_name = ?";
                // The name is bound as an argument here because it is compared as a value, not
                // used as an identifier.
                Cursor cursor = db.rawQuery(query, new String[]{tableName});
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        found = true;
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failed lookup leaves found false, so creation is still tried. If the table did
            // exist, the resulting error is printed.
            if (!found) createTable(tableName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the rows of the table with these categories in list order: listposition is the row,
     * and each category's position is set to it.
     */
    public final void saveCategories(String tableName, java.util.List<Category> list) {
        try {
            String safeName = tableName.replaceAll("[-,.:/+_]", "");
            ensureTableExists(safeName);
            SQLiteDatabase db = getWritableDatabase();
            // The delete and all inserts commit together. If any insert fails, endTransaction
            // without success rolls the table back to its old rows, but positions already set on
            // earlier categories stay changed.
            db.beginTransaction();
            try {
                db.execSQL("DELETE FROM " + quoteName(safeName));
                for (int i = 0; i < list.size(); i++) {
                    Category category = list.get(i);
                    category.position = i;
                    // For example, three categories give rows with listposition "0", "1" and "2",
                    // each with an empty parentid.
                    db.execSQL("INSERT INTO " + quoteName(safeName) + " (catid, catname, parentid, listposition) VALUES (?, ?, ?, ?)",
                            new Object[]{category.catId, category.name, "", String.valueOf(i)});
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Table names cannot be bound as arguments, so they are quoted as identifiers
    private static String quoteName(String tableName) {
        return "\"" + tableName.replace("\"", "\"\"") + "\"";
    }
}
