package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivatia.quickgridcollage.application.CollageQuickApplication;

/**
 * Records of app packages (table records: _id, pkg_name) in the database "AppRecords"; the reminder
 * adds its own package and drops those no longer installed. open() before use, close() after.
 */
public class AppDatabase {
    private SQLiteDatabase db;

    /**
     * Creates the table on first use, so this also works on a fresh install. Every other method
     * must run between open() and close().
     */
    public void open() {
        db = CollageQuickApplication.appContext.openOrCreateDatabase("AppRecords", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS records(_id INTEGER PRIMARY KEY AUTOINCREMENT, pkg_name TEXT)");
    }

    public void close() {
        db.close();
    }

    /**
     * Ordered by _id, so the earliest insert comes first. The caller closes the cursor.
     */
    public Cursor getAllRecords() {
        return db.query("records", null, null, null, null, null, "_id");
    }

    /**
     * There is no duplicate check, so inserting a package twice gives two rows.
     */
    public void insertRecord(String pkgName) {
        ContentValues values = new ContentValues();
        values.put("pkg_name", pkgName);
        db.insert("records", null, values);
    }

    public void deleteRecord(String pkgName) {
        // Removes every row with this package name, duplicates included.
        db.delete("records", "pkg_name = ?", new String[]{pkgName});
    }
}
