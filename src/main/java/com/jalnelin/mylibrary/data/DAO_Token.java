/*
 * Keeps rows of tbl_token, which hold only an id and a name, through a writable SQLite handle that
 * the constructor opens from a DBHelper. createToken and deleteToken change rows by id_pel.
 * getAllTokens, getAllTokenId and getTokenById read them, and cursorToToken maps rows to ModelAll.
 * SQLException is caught, logged with a stack trace, and replaced by null, an empty list or no
 * action.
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

public class DAO_Token {

	public static final String TAG = "DAO_Token";

	private SQLiteDatabase mDatabase;
	private DBHelper mDbHelper;

	/**
	 * The reads use these by position: 0 is the id and 1 the name.
	 */
	private String[] mAllColumns = { "id_pel", "nama_pel" };

	// constructor
	public DAO_Token(Context context) {
		mDbHelper = new DBHelper(context);
		try {
			// A failure here is logged only; later calls rely on open() having set the handle.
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
	public ModelAll createToken(String id, String nama) {
		Log.i(TAG, "Insert into tbl_token id=" + id + ", nama=" + nama);

		ContentValues values = new ContentValues();
		values.put("id_pel", id);
		values.put("nama_pel", nama);

		try {
			// A conflict on a unique or primary key replaces the existing row, so reusing an id
			// overwrites the token's name.
			mDatabase.insertWithOnConflict("tbl_token", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (SQLException mSQLException) {
			Log.e(TAG, "SQLException on inserting database " + mSQLException.getMessage());
			mSQLException.printStackTrace();
			return null;
		}

		// Built from the arguments rather than read back; a failed insert gives null.
		return new ModelAll(id, nama);
	}

	// delete by id
	public void deleteToken(ModelAll token) {
		String id = token.getId();

		try {
			// Removes all rows with this id_pel; if none match, nothing changes.
			mDatabase.delete("tbl_token", "id_pel = ?", new String[] { String.valueOf(id) });
		} catch (SQLException mSQLException) {
			Log.e(TAG, "SQLException on deleting database " + mSQLException.getMessage());
			mSQLException.printStackTrace();
		}
	}

	// getAll
	public List<ModelAll> getAllTokens() {
		List<ModelAll> listTokens = new ArrayList<ModelAll>();
		Cursor cursor;

		try {
			// Unfiltered, since tokens carry no operator column.
			cursor = mDatabase.query("tbl_token", mAllColumns, null, null, null, null, null);

			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					listTokens.add(cursorToToken(cursor));
					cursor.moveToNext();
				}
				// make sure to close the cursor
				cursor.close();
			}
		} catch (SQLException mSQLException) {
			Log.e(TAG, "SQLException on getAll database " + mSQLException.getMessage());
			mSQLException.printStackTrace();
		}
		return listTokens;
	}

	// getAllId
	public List<String> getAllTokenId() {
		List<String> list = new ArrayList<String>();
		Cursor cursor;
		try {
			// Same query as getAllTokens, keeping only the id of each row.
			cursor = mDatabase.query("tbl_token", mAllColumns, null, null, null, null, null);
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
	public ModelAll getTokenById(String id) {
		ModelAll token = null;
		Cursor cursor;

		try {
			cursor = mDatabase.query("tbl_token", mAllColumns, "id_pel = ?", new String[] { String.valueOf(id) }, null, null, null);

			if (cursor != null) {
				// Takes the first match; with none, null is returned.
				if (cursor.moveToFirst()) {
					token = cursorToToken(cursor);
				}
				cursor.close();
			}

		} catch (SQLException mSQLException) {
			Log.e(TAG, "SQLException on getbyId database " + mSQLException.getMessage());
			mSQLException.printStackTrace();
		}
		return token;
	}

	// cursor
	protected ModelAll cursorToToken(Cursor cursor) {
		ModelAll token = new ModelAll();
		token.setId(cursor.getString(0));
		// Only id and name are filled in; there is no operator to read.
		token.setName(cursor.getString(1));

		return token;
	}

}
