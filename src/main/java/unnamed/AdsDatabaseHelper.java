/*
 * Keeps server data strings in one SQLite table, AdsData, with an integer id and a text column.
 * The open helper creates the table on first use and drops and recreates it when the version
 * changes. saveServerData drops and recreates the whole table before inserting one new row, so
 * getServerDataList, which returns the text column of every row the query yields, holds at most
 * one string after a save.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class AdsDatabaseHelper extends SQLiteOpenHelper {

    public AdsDatabaseHelper(Context context) {
        super(context, "AdsManager", null, 1);
    }

    public void onCreate(SQLiteDatabase db) {
        String str = "CREATE TABLE AdsData" +
                "(" +
                "id INTEGER PRIMARY KEY," +
                "server_data TEXT" +
                ")";
        db.execSQL(str);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS AdsData");
        onCreate(db);
    }

    public List<String> getServerDataList() {
        List<String> itemList = new ArrayList<String>();
        String selectAllQuery = "SELECT  * FROM AdsData";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(selectAllQuery, null);
        if (cursor.moveToFirst()) {
            do {
                // Column index 1 is server_data, because SELECT * returns the columns in the order
                // the create statement declares them, id first.
                itemList.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return itemList;
    }

    public void saveServerData(String serverDataString) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS AdsData");
        db.execSQL("CREATE TABLE AdsData(id INTEGER PRIMARY KEY,server_data TEXT)");

        ContentValues contentValues = new ContentValues();
        contentValues.put("server_data", serverDataString);

        db.insert("AdsData", null, contentValues);
        db.close();
    }

}
