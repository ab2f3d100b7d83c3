/*
 * Keeps phone rows of tbl_phone, keyed by id_pel and tagged with an operator, through a writable
 * SQLite handle that the constructor opens from a DBHelper. createPhone and deletePhone change
 * rows. getAllPhones, getAllPhoneId and getPhoneById read them, and cursorToPhone maps each row to
 * a ModelAll. In most methods a SQLException is only logged, without a stack trace, and the method
 * returns null, an empty or partly filled list, or nothing.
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

public class DAO_Phone {

	public static final String TAG = "DAO_Phone";

	private SQLiteDatabase mDatabase;
	private DBHelper mDbHelper;

	/**
	 * The cursor index order depends on this array: 0 is the id, 1 the operator and 2 the name.
	 */
	private String[] mAllColumns = { "id_pel", "nama_opr", "nama_pel" };

	// constructor
	public DAO_Phone(Context context) {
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
	public ModelAll createPhone(String id, String oper, String nama) {
		Log.i(TAG, "Insert into tbl_phone id=" + id + ", oper=" + oper + ", nama=" + nama);

		ContentValues values = new ContentValues();
		values.put("id_pel", id);
		values.put("nama_opr", oper);
		values.put("nama_pel", nama);

		try {
			// CONFLICT_REPLACE makes a second insert with the same key overwrite the earlier row
			// instead of raising an error.
			mDatabase.insertWithOnConflict("tbl_phone", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (SQLException mSQLException) {
			Log.e(TAG, "SQLException on inserting database " + mSQLException.getMessage());
			return null;
		}

		// Built from the arguments; a failed insert gives null.
		return new ModelAll(id, nama);
	}

	// delete by id
	public void deletePhone(ModelAll phone) {
		String id = phone.getId();
		// Also writes the id to standard output, apart from the Log calls.
		System.out.println("the deleted Phone has the id: " + id);

		try {
			mDatabase.delete("tbl_phone", "id_pel = ?", new String[] { String.valueOf(id) });
		} catch (SQLException mSQLException) {
			Log.e(TAG, "SQLException on deleting database " + mSQLException.getMessage());
		}
	}

	// getAll
	public List<ModelAll> getAllPhones(String oper) {
		List<ModelAll> listPhones = new ArrayList<ModelAll>();
		Cursor cursor;

		try {
			// Passing null lists all phones; otherwise only rows whose nama_opr equals oper.
			if (oper == null) {
				cursor = mDatabase.query("tbl_phone", mAllColumns, null, null, null, null, null);
			} else {
				cursor = mDatabase.query("tbl_phone", mAllColumns, "nama_opr = ?", new String[] { oper }, null, null, null);
			}

			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					listPhones.add(cursorToPhone(cursor));
					cursor.moveToNext();
				}
				// make sure to close the cursor
				cursor.close();
			}
		} catch (SQLException mSQLException) {
			// If a query or cursor step throws, the method returns the rows already added.
			Log.e(TAG, "SQLException on inserting database " + mSQLException.getMessage());
		}

		return listPhones;
	}

	// getAllId
	public List<String> getAllPhoneId(String oper) {
		List<String> list = new ArrayList<String>();
		Cursor cursor;
		try {
			// Always filters by operator and collects only id_pel; for example, three matching
			// rows give a list of three id strings.
			cursor = mDatabase.query("tbl_phone", mAllColumns, "nama_opr = ?", new String[] { String.valueOf(oper) }, null, null, null);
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
	public ModelAll getPhoneById(String id) {
		ModelAll Phone = null;
		Cursor cursor;

		try {
			cursor = mDatabase.query("tbl_phone", mAllColumns, "id_pel = ?", new String[] { String.valueOf(id) }, null, null, null);

			if (cursor != null) {
				// Positions on the first match; with none, null is returned.
				if (cursor.moveToFirst()) {
					Phone = cursorToPhone(cursor);
				}
				cursor.close();
			}

		} catch (SQLException mSQLException) {
			Log.e(TAG, "SQLException on inserting database " + mSQLException.getMessage());
		}
		return Phone;
	}

	// cursor
	protected ModelAll cursorToPhone(Cursor cursor) {
		ModelAll Phone = new ModelAll();
		Phone.setId(cursor.getString(0));
		// The operator comes from index 1 and the name from index 2, matching mAllColumns.
		Phone.setOperator(cursor.getString(1));
		Phone.setName(cursor.getString(2));

		return Phone;
	}

}
