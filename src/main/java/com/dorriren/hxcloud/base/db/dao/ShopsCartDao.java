/*
 * Deletes cart rows from a private SQLite database, opening and closing it on each call.
 */
package com.dorriren.hxcloud.base.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** The shop cart table: paid goods are removed from it by product id. */
public class ShopsCartDao {
    private static final String CREATE = "CREATE TABLE IF NOT EXISTS shopscart (prodId TEXT PRIMARY KEY, num INTEGER)";
    private final Context context;

    public ShopsCartDao(Context context) {
        this.context = context;
    }

    public void deleteGood(String prodId) {
        // Opens or creates the database file in the app's private storage.
        SQLiteDatabase db = context.openOrCreateDatabase("shopscart.db", Context.MODE_PRIVATE, null);
        try {
            // Creating the table first lets the delete run on a fresh database. Without it the
            // delete would fail with no such table.
            db.execSQL(CREATE);
            db.delete("shopscart", "prodId=?", new String[]{prodId});
        } finally {
            // Closed in finally, so the handle is released even if the SQL throws.
            db.close();
        }
    }
}
