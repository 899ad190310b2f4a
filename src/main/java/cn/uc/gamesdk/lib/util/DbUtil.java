/*
 * Checks a table's columns through a query that reads no rows: limit 0 still yields a cursor that
 * carries the table's column names.
 */
package cn.uc.gamesdk.lib.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DbUtil {

    private DbUtil() {
    }

    /**
     * Whether the table has the column.
     */
    public static boolean hasColumn(String table, String column, SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("select * from " + table + " limit 0", null);
        try {
            return cursor.getColumnIndex(column) >= 0;
        } finally {
            // The finally block closes the cursor even when getColumnIndex throws.
            cursor.close();
        }
    }
}
