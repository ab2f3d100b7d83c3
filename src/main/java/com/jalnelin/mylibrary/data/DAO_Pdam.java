/*
 * Keeps rows of tbl_pdam, which hold only an id and a name and have no operator, through a
 * writable SQLite handle that the constructor opens from a DBHelper. createPdam and deletePdam
 * change rows by id_pel. getAllPdams, getAllPdamId and getPdamById read them back, mapping rows to
 * ModelAll through cursorToPdam. Failures are logged and give null, an empty list or no change.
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

public class DAO_Pdam {

	public static final String TAG = "DAO_Pdam";

	private SQLiteDatabase mDatabase;
	private DBHelper mDbHelper;

	/**
	 * Two columns only: cursorToPdam and getAllPdamId read index 0 as the id and index 1 as the
	 * name.
	 */
	private String[] mAllColumns = { "id_pel", "nama_pel" };

	// constructor
	public DAO_Pdam(Context context) {
		mDbHelper = new DBHelper(context);
		try {
			// An open failure is caught and logged, so the constructor does not throw
			// SQLException.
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
	public ModelAll createPdam(String id, String nama) {
		Log.i(TAG, "Insert into tbl_pdam id=" + id + ", nama=" + nama);

		ContentValues values = new ContentValues();
		values.put("id_pel", id);
		values.put("nama_pel", nama);

		try {
			// A row clashing on a unique constraint is replaced, not rejected; failures are
			// logged and give null.
			mDatabase.insertWithOnConflict("tbl_pdam", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (SQLException mSQLException) {
			Log.e(TAG, "SQLException on inserting database " + mSQLException.getMessage());
			mSQLException.printStackTrace();
			return null;
		}

		return new ModelAll(id, nama);
	}

	// delete by id
	public void deletePdam(ModelAll pdam) {
		String id = pdam.getId();

		try {
			// Deletes every row whose id_pel matches; an id with no rows leaves the table
			// unchanged.
			mDatabase.delete("tbl_pdam", "id_pel = ?", new String[] { String.valueOf(id) });
		} catch (SQLException mSQLException) {
			Log.e(TAG, "SQLException on deleting database " + mSQLException.getMessage());
			mSQLException.printStackTrace();
		}
	}

	// getAll
	public List<ModelAll> getAllPdams() {
		List<ModelAll> listPdams = new ArrayList<ModelAll>();
		Cursor cursor;

		try {
			// No filter, so the result follows the table's own row order.
			cursor = mDatabase.query("tbl_pdam", mAllColumns, null, null, null, null, null);

			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					listPdams.add(cursorToPdam(cursor));
					cursor.moveToNext();
				}
				// make sure to close the cursor
				cursor.close();
			}
		} catch (SQLException mSQLException) {
			Log.e(TAG, "SQLException on getAll database " + mSQLException.getMessage());
			mSQLException.printStackTrace();
		}
		return listPdams;
	}

	// getAllId
	public List<String> getAllPdamId() {
		List<String> list = new ArrayList<String>();
		Cursor cursor;
		try {
			// Runs the same unfiltered query as getAllPdams but keeps only column 0, giving one id
			// string per row.
			cursor = mDatabase.query("tbl_pdam", mAllColumns, null, null, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					list.add(cursor.getString(0));
					cursor.moveToNext();
				}
				// make sure to close the cursor
				cursor.close();
			}
		} catch (SQLException mSQLException) {
			Log.e(TAG, "SQLException on getAllId database " + mSQLException.getMessage());
			mSQLException.printStackTrace();
		}
		return list;
	}

	// getbyid
	public ModelAll getPdamById(String id) {
		ModelAll Pdam = null;
		Cursor cursor;

		try {
			cursor = mDatabase.query("tbl_pdam", mAllColumns, "id_pel = ?", new String[] { String.valueOf(id) }, null, null, null);

			if (cursor != null) {
				// With several matches the first one is used; with none, null is returned.
				if (cursor.moveToFirst()) {
					Pdam = cursorToPdam(cursor);
				}
				cursor.close();
			}

		} catch (SQLException mSQLException) {
			Log.e(TAG, "SQLException on getbyId database " + mSQLException.getMessage());
			mSQLException.printStackTrace();
		}
		return Pdam;
	}

	// cursor
	protected ModelAll cursorToPdam(Cursor cursor) {
		ModelAll pdam = new ModelAll();
		// Only id and name are set; the model's operator is left as the no-argument constructor
		// leaves it.
		pdam.setId(cursor.getString(0));
		pdam.setName(cursor.getString(1));

		return pdam;
	}

}
