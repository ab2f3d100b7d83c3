/*
 * Keeps pulsa rows of tbl_pulsa, keyed by id_pel and tagged with an operator, through a writable
 * SQLite handle that the constructor opens from a DBHelper. createPulsa and deletePulsa change
 * rows. getAllPulsas, getAllPulsaId and getPulsaById read them, mapping rows with cursorToPulsa.
 * Errors are logged and the caller gets null, an empty list or nothing.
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

public class DAO_Pulsa {

	public static final String TAG = "DAO_Pulsa";

	private SQLiteDatabase mDatabase;
	private DBHelper mDbHelper;

	/**
	 * cursorToPulsa and getAllPulsaId read this projection by position: 0 is the id, 1 the
	 * operator and 2 the name.
	 */
	private String[] mAllColumns = { "id_pel", "nama_opr", "nama_pel" };

	// constructor
	public DAO_Pulsa(Context context) {
		mDbHelper = new DBHelper(context);
		try {
			// The caught exception keeps construction from failing; the handle is then left unset.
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
	public ModelAll createPulsa(String id, String oper, String nama) {
		Log.i(TAG, "Insert into tbl_pulsa id=" + id + ", oper=" + oper + ", nama=" + nama);

		ContentValues values = new ContentValues();
		values.put("id_pel", id);
		values.put("nama_opr", oper);
		values.put("nama_pel", nama);

		try {
			// A row clashing on a unique constraint is replaced; insert errors are logged and
			// give null.
			mDatabase.insertWithOnConflict("tbl_pulsa", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (SQLException mSQLException) {
			Log.e(TAG, "SQLException on inserting database " + mSQLException.getMessage());
			return null;
		}

		// Returned from the arguments once the row is written.
		return new ModelAll(id, nama);
	}

	// delete by id
	public void deletePulsa(ModelAll pulsa) {
		String id = pulsa.getId();
		// Prints the id to standard output before deleting.
		System.out.println("the deleted company has the id: " + id);

		try {
			// Every row with this id_pel is removed; deleting a missing id has no effect.
			mDatabase.delete("tbl_pulsa", "id_pel = ?", new String[] { String.valueOf(id) });
		} catch (SQLException mSQLException) {
			Log.e(TAG, "SQLException on deleting database " + mSQLException.getMessage());
		}
	}

	// getAll
	public List<ModelAll> getAllPulsas(String oper) {
		List<ModelAll> listPulsas = new ArrayList<ModelAll>();
		Cursor cursor;

		try {
			// A null operator reads the whole table, and any other value selects rows whose
			// nama_opr matches it exactly.
			if (oper == null) {
				cursor = mDatabase.query("tbl_pulsa", mAllColumns, null, null, null, null, null);
			} else {
				cursor = mDatabase.query("tbl_pulsa", mAllColumns, "nama_opr = ?", new String[] { oper }, null, null, null);
			}

			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					// Each step maps the current row before moving, and the loop ends once the
					// cursor passes the last row.
					listPulsas.add(cursorToPulsa(cursor));
					cursor.moveToNext();
				}
				// make sure to close the cursor
				cursor.close();
			}
		} catch (SQLException mSQLException) {
			Log.e(TAG, "SQLException on inserting database " + mSQLException.getMessage());
		}
		return listPulsas;
	}

	// getAllId
	public List<String> getAllPulsaId(String oper) {
		List<String> list = new ArrayList<String>();
		Cursor cursor;
		try {
			if (oper == null) {
				// Same null and non-null branches as getAllPulsas, so null gives the id of every
				// row.
				cursor = mDatabase.query("tbl_pulsa", mAllColumns, null, null, null, null, null);
			} else {
				cursor = mDatabase.query("tbl_pulsa", mAllColumns, "nama_opr = ?", new String[] { oper }, null, null, null);
			}
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					// Only column 0, the id, is kept.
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
	public ModelAll getPulsaById(String id) {
		ModelAll Pulsa = null;
		Cursor cursor;

		try {
			// Matches on id_pel; if several rows share the id, moveToFirst picks the first one the
			// query returns.
			cursor = mDatabase.query("tbl_pulsa", mAllColumns, "id_pel = ?", new String[] { String.valueOf(id) }, null, null, null);

			if (cursor != null) {
				// With no matching row, null is returned.
				if (cursor.moveToFirst()) {
					Pulsa = cursorToPulsa(cursor);
				}
				cursor.close();
			}

		} catch (SQLException mSQLException) {
			Log.e(TAG, "SQLException on inserting database " + mSQLException.getMessage());
		}
		return Pulsa;
	}

	// cursor
	protected ModelAll cursorToPulsa(Cursor cursor) {
		ModelAll Pulsa = new ModelAll();
		Pulsa.setId(cursor.getString(0));
		Pulsa.setOperator(cursor.getString(1));
		Pulsa.setName(cursor.getString(2));

		return Pulsa;
	}

}
