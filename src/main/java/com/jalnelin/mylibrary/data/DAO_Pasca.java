/*
 * Writes and lists rows of tbl_pasca through a writable SQLite handle that the constructor opens
 * from a DBHelper. createPasca inserts or replaces one row. getAllPascas reads all rows or one
 * operator's rows, and cursorToPasca maps each row to a ModelAll. SQLException is logged and
 * turned into null or an empty list.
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

public class DAO_Pasca {

	public static final String TAG = "DAO_Pasca";

	private SQLiteDatabase mDatabase;
	private DBHelper mDbHelper;

	/**
	 * Name comes before operator here, unlike the other tables, and cursorToPasca reads indexes 1
	 * and 2 in that same order.
	 */
	private String[] mAllColumns = { "id_pel", "nama_pel", "nama_opr" };

	// constructor
	public DAO_Pasca(Context context) {
		mDbHelper = new DBHelper(context);
		try {
			open();
		} catch (SQLException mSQLException) {
			Log.e(TAG, "SQLException on openning database " + mSQLException.getMessage());
			mSQLException.printStackTrace();
		}
	}

	// open
	public void open() throws SQLException {
		mDatabase = mDbHelper.getWritableDatabase();
	}

	// close
	public void close() {
		mDbHelper.close();
	}

	// create
	public ModelAll createPasca(String id, String nama, String opr) {
		Log.i(TAG, "Insert into tbl_pasca id=" + id + ", nama=" + nama + ", oper=" + opr);

		ContentValues values = new ContentValues();
		values.put("id_pel", id);
		values.put("nama_pel", nama);
		values.put("nama_opr", opr);
		try {
			// The return value is the new row's id, or -1 on an error that is not thrown; it is
			// only logged and does not change what the method returns.
			long result = mDatabase.insertWithOnConflict("tbl_pasca", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			Log.i(TAG, "Inser ID = " + String.valueOf(result));
		} catch (SQLException mSQLException) {
			Log.e(TAG, "SQLException on inserting database " + mSQLException.getMessage());
			mSQLException.printStackTrace();
			return null;
		}

		// Returned from the arguments once the row is written; a failed insert gives null.
		return new ModelAll(id, nama);
	}

	// getAll
	public List<ModelAll> getAllPascas(String oper) {
		List<ModelAll> listPascas = new ArrayList<ModelAll>();
		Cursor cursor;

		try {
			// Null returns every row; any other value must match nama_opr exactly.
			if (oper == null) {
				cursor = mDatabase.query("tbl_pasca", mAllColumns, null, null, null, null, null);
			} else {
				cursor = mDatabase.query("tbl_pasca", mAllColumns, "nama_opr = ?", new String[] { oper }, null, null, null);
			}

			if (cursor != null) {
				cursor.moveToFirst();
				// An empty cursor leaves isAfterLast true, so the loop adds nothing.
				while (!cursor.isAfterLast()) {
					listPascas.add(cursorToPasca(cursor));
					cursor.moveToNext();
				}
				// make sure to close the cursor
				cursor.close();
			}
		} catch (SQLException mSQLException) {
			Log.e(TAG, "SQLException on getAll database " + mSQLException.getMessage());
			mSQLException.printStackTrace();
		}

		return listPascas;
	}

	// cursor
	protected ModelAll cursorToPasca(Cursor cursor) {
		ModelAll pasca = new ModelAll();
		pasca.setId(cursor.getString(0));
		pasca.setName(cursor.getString(1));
		pasca.setOperator(cursor.getString(2));

		return pasca;
	}

}
