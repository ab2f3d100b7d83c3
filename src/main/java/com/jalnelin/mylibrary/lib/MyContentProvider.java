/*
 * Keeps one table behind one content URI. Callers add rows with insertToDatabase and read them
 * with query. Each insert, delete and update notifies observers of the URI passed in, so cursors
 * from query refresh. That uri only chooses whom to notify: each operation works on tbl_message,
 * whatever its path.
 */
package com.jalnelin.mylibrary.lib;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.Date;

/**
 * The inbox of pushed messages: rows of dari (sender), message and waktu (time received, as
 * GlobalVar.DATETIME_FORMAT). It keeps its own database, apart from DBHelper's rgb_message.db.
 */
public class MyContentProvider extends ContentProvider {

    public static final String AUTHORITY = "com.jalnelin.mylibrary.provider";
    /**
     * Each id that insert appends to this path is returned but never parsed back.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/message");

    private static final String DATABASE_NAME = "rgb_inbox.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_MESSAGE = "tbl_message";

    /**
     * Created in onCreate, but the database file is only opened on the first getReadableDatabase
     * or getWritableDatabase call.
     */
    private MessageDb db;

    /**
     * Stores one received message, stamped with the current time.
     */
    public static void insertToDatabase(Context context, String from, String message) {
        ContentValues values = new ContentValues();
        values.put("dari", from);
        values.put("message", message);
        // The time is taken when the row is inserted, not from the message.
        values.put("waktu", GlobalVar.getStrDate(new Date()));
        context.getContentResolver().insert(CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        db = new MessageDb(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor c = db.getReadableDatabase().query(TABLE_MESSAGE, projection, selection,
                selectionArgs, null, null, sortOrder);
        // Linking the cursor to uri lets the notifyChange calls in insert, delete and update reach
        // it.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".message";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLite returns -1 when the insert fails, so the returned URI then ends in /-1; observers
        // are notified either way.
        long id = db.getWritableDatabase().insert(TABLE_MESSAGE, null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row and returns how many there were.
        int count = db.getWritableDatabase().delete(TABLE_MESSAGE, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db.getWritableDatabase().update(TABLE_MESSAGE, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    private static class MessageDb extends SQLiteOpenHelper {

        MessageDb(Context context) {
            // Raising DATABASE_VERSION runs onUpgrade, which drops the table and every stored
            // message with it.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            // Cursor adapters need the _id column, and AUTOINCREMENT keeps ids from being reused
            // after deletes.
            database.execSQL("CREATE TABLE " + TABLE_MESSAGE + "(" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "dari TEXT, " +
                    "message TEXT, " +
                    "waktu TEXT " +
                    ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            database.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGE);
            onCreate(database);
        }
    }
}
