/*
 * Reads and writes rows of the SQLite table tbl_bpjs, each holding id_pel, nama_opr and nama_pel.
 * The constructor opens a writable database through DBHelper, and the insert, delete and query
 * methods all use that one handle until close(). Query results become ModelAll objects through
 * cursorToBpjs, which depends on the order of mAllColumns. SQL errors are logged and turned into
 * null or a partial or empty list instead of being thrown.
 */
package com.jalnelin.mylibrary.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DAO_Bpjs {
    public static final String TAG = "DAO_Bpjs";
    private DBHelper mDbHelper;
    /**
     * Order matters: cursorToBpjs and getAllBpjsId read by position, 0 for id_pel, 1 for nama_opr
     * and 2 for nama_pel.
     */
    private String[] mAllColumns = {
            "id_pel",
            "nama_opr",
            "nama_pel"
    };
    private SQLiteDatabase mDatabase;

    public DAO_Bpjs(Context context) {
        mDbHelper = new DBHelper(context);
        // A failure to open is only logged, so mDatabase stays unset until a later call to open()
        // succeeds.
        try {
            open();
        } catch (SQLException e) {
            Log.e(TAG, "SQLException on openning database " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void open() throws SQLException {
        mDatabase = mDbHelper.getWritableDatabase();
    }

    public void close() {
        mDbHelper.close();
    }

    public ModelAll createBpjs(String id, String oper, String nama) {
        Log.i(TAG, "Insert into tbl_bpjs id=" + id + ", oper=" + oper + ", nama=" + nama);
        ContentValues values = new ContentValues();
        values.put("id_pel", id);
        values.put("nama_opr", oper);
        values.put("nama_pel", nama);
        try {
            // CONFLICT_REPLACE removes any existing row that clashes with the new one on a unique
            // or primary key and then inserts the new values, so saving the same key twice
            // overwrites the row instead of failing; which columns are unique is set by the table
            // definition.
            mDatabase.insertWithOnConflict("tbl_bpjs", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (SQLException e) {
            Log.e(TAG, "SQLException on inserting database " + e.getMessage());
            return null;
        }
        // The result is built from the arguments once the row is written, and its operator is
        // not set.
        return new ModelAll(id, nama);
    }

    public void deleteBpjs(ModelAll bpjs) {
        String id = bpjs.getId();
        System.out.println("the deleted company has the id: " + id);
        try {
            // Deletes every row whose id_pel equals the model's id; a null id becomes the string
            // "null" through String.valueOf.
            mDatabase.delete("tbl_bpjs", "id_pel" + " = ?", new String[]{String.valueOf(id)});
        } catch (SQLException e) {
            Log.e(TAG, "SQLException on deleting database " + e.getMessage());
        }
    }

    public List<ModelAll> getAllBpjss(String oper) {
        List<ModelAll> listBpjss = new ArrayList<ModelAll>();
        Cursor cursor;
        try {
            // A null operator lists every row; otherwise only rows whose nama_opr exactly equals
            // oper are listed.
            if (oper == null) {
                cursor = mDatabase.query("tbl_bpjs",
                        mAllColumns, null, null, null, null, null);
            } else {
                cursor = mDatabase.query("tbl_bpjs",
                        mAllColumns, "nama_opr = ?", new String[]{oper}, null, null, null);
            }
            if (cursor != null) {
                // On an empty result, moveToFirst leaves the cursor after the last row, so the
                // loop is skipped and an empty list is returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    listBpjss.add(cursorToBpjs(cursor));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (SQLException e) {
            Log.e(TAG, "SQLException on inserting database " + e.getMessage());
        }
        return listBpjss;
    }

    /**
     * Uses the same operator filter as getAllBpjss but collects only column 0, id_pel.
     */
    public List<String> getAllBpjsId(String oper) {
        List<String> list = new ArrayList<String>();
        Cursor cursor;
        try {
            if (oper == null) {
                cursor = mDatabase.query("tbl_bpjs",
                        mAllColumns, null, null, null, null, null);
            } else {
                cursor = mDatabase.query("tbl_bpjs",
                        mAllColumns, "nama_opr = ?", new String[]{oper}, null, null, null);
            }
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    list.add(cursor.getString(0));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (SQLException e) {
            Log.e(TAG, "SQLException on getAllId database " + e.getMessage());
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Only the first matching row is used; a failed query also yields null.
     */
    public ModelAll getBpjsById(String id) {
        Cursor cursor;
        ModelAll Bpjs = null;
        try {
            cursor = mDatabase.query("tbl_bpjs", mAllColumns,
                    "id_pel" + " = ?", new String[]{
                            String.valueOf(id)
                    }, null, null, null
            );
            // When no row matches, moveToFirst() is false and null is returned.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    Bpjs = cursorToBpjs(cursor);
                }
                cursor.close();
            }
        } catch (SQLException e) {
            Log.e(TAG, "SQLException on inserting database " + e.getMessage());
        }

        return Bpjs;
    }

    /**
     * The cursor must already be on a row, with its columns in mAllColumns order.
     */
    protected ModelAll cursorToBpjs(Cursor cursor) {
        ModelAll Bpjs = new ModelAll();
        Bpjs.setId(cursor.getString(0));
        Bpjs.setOperator(cursor.getString(1));
        Bpjs.setName(cursor.getString(2));
        return Bpjs;
    }

}
