/*
 * Keeps the credentials that pairing produces in a single SQLite table and looks them up by device
 * identifier and protocol, returning the newest match. SQLiteOpenHelper opens the database on the
 * first read or write and creates the table then. A repeated insert for the same pair adds a row,
 * and reads resolve it by taking the latest row.
 */
package com.raltemex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stores the credentials that pairing gives, one row per device identifier and protocol.
 */
public class DatabaseManager extends SQLiteOpenHelper {

    public DatabaseManager(Context context) {
        // Schema version 1. Because onUpgrade does nothing, raising this number would leave an
        // existing table exactly as it is.
        super(context, "credentials.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is no key or unique constraint, so pairing the same identifier and protocol again
        // adds a row instead of replacing one.
        db.execSQL("CREATE TABLE credentials (ident TEXT, credentials TEXT, prototype TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertString(String ident, String credentials, String prototype) {
        ContentValues values = new ContentValues();
        values.put("ident", ident);
        values.put("credentials", credentials);
        values.put("prototype", prototype);
        getWritableDatabase().insert("credentials", null, values);
    }

    /** The latest credentials stored for that device and protocol, or null. */
    public String getAllStrings(String ident, String prototype) {
        // Ordering by rowid descending with a limit of one returns the most recently inserted
        // duplicate. The try-with-resources block closes the cursor on every path.
        try (Cursor cursor = getReadableDatabase().query("credentials", new String[]{"credentials"},
                "ident = ? AND prototype = ?", new String[]{ident, prototype},
                null, null, "rowid DESC", "1")) {
            // moveToFirst is false when no row matches, and the method then returns null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
