/*
 * Keeps game rows in tbl_game, keyed by id_pel, through a writable SQLite handle that the
 * constructor opens from a DBHelper. createGame and deleteGame write rows. getAllGames,
 * getAllGameId and getGameById read them with the mAllColumns projection, and cursorToGame turns
 * each row into a ModelAll. Each method catches SQLException and logs it, then returns an empty
 * list, null or nothing instead of throwing. close() releases the helper, and open() can be called
 * again to get a new handle.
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

public class DAO_Game {

	public static final String TAG = "DAO_Game";

	/**
	 * Shared by every query and set only by open(), so it stays unset when the constructor's open
	 * fails.
	 */
	private SQLiteDatabase mDatabase;
	private DBHelper mDbHelper;

	/**
	 * The order here fixes the cursor indexes: cursorToGame reads 0 as id, 1 as operator and 2 as
	 * name, and getAllGameId reads index 0.
	 */
	private String[] mAllColumns = { "id_pel", "nama_opr", "nama_pel" };

	// constructor
	public DAO_Game(Context context) {
		mDbHelper = new DBHelper(context);
		try {
			// A failed open is logged rather than thrown, so construction always completes.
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
	public ModelAll createGame(String id, String oper, String nama) {
		Log.i(TAG, "Insert into tbl_game id=" + id + ", oper=" + oper + ", nama=" + nama);

		ContentValues values = new ContentValues();
		values.put("id_pel", id);
		values.put("nama_opr", oper);
		values.put("nama_pel", nama);

		try {
			// With CONFLICT_REPLACE, a row that clashes on a unique or primary key replaces the
			// old row, so inserting the same id again overwrites it instead of failing.
			mDatabase.insertWithOnConflict("tbl_game", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (SQLException mSQLException) {
			Log.e(TAG, "SQLException on inserting database " + mSQLException.getMessage());
			mSQLException.printStackTrace();
			return null;
		}

		// Built from the arguments rather than read back; a failed insert gives null.
		return new ModelAll(id, nama);
	}

	// delete by id
	public void deleteGame(ModelAll game) {
		String id = game.getId();

		try {
			// Removes every row whose id_pel equals the model's id; if no row matches, nothing
			// happens and no error is raised.
			mDatabase.delete("tbl_game", "id_pel = ?", new String[] { String.valueOf(id) });
		} catch (SQLException mSQLException) {
			Log.e(TAG, "SQLException on deleting database " + mSQLException.getMessage());
			mSQLException.printStackTrace();
		}
	}


	// getAll
	public List<ModelAll> getAllGames(String oper) {
		List<ModelAll> listGames = new ArrayList<ModelAll>();
		Cursor cursor;
		try {
			// A null operator reads the whole table; otherwise only rows whose nama_opr equals
			// oper, which is bound as a parameter.
			if (oper == null) {
				cursor = mDatabase.query("tbl_game", mAllColumns, null, null, null, null, null);
			} else {
				cursor = mDatabase.query("tbl_game", mAllColumns, "nama_opr = ?", new String[] { oper }, null, null, null);
			}

			if (cursor != null) {
				cursor.moveToFirst();
				// On an empty result isAfterLast is already true after moveToFirst, so the list
				// comes back empty.
				while (!cursor.isAfterLast()) {
					listGames.add(cursorToGame(cursor));
					cursor.moveToNext();
				}
				// make sure to close the cursor
				cursor.close();
			}
		} catch (SQLException mSQLException) {
			Log.e(TAG, "SQLException on get database " + mSQLException.getMessage());
			mSQLException.printStackTrace();
		}
		return listGames;
	}

	// getAllId
	public List<String> getAllGameId(String oper) {
		List<String> listGames = new ArrayList<String>();
		Cursor cursor;
		try {
			// Unlike getAllGames, this always filters by operator and collects only the id column.
			cursor = mDatabase.query("tbl_game", mAllColumns, "nama_opr = ?", new String[] { String.valueOf(oper) }, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					listGames.add(cursor.getString(0));
					cursor.moveToNext();
				}
				// make sure to close the cursor
				cursor.close();
			}
		} catch (SQLException mSQLException) {
			Log.e(TAG, "SQLException on get database " + mSQLException.getMessage());
			mSQLException.printStackTrace();
		}
		return listGames;
	}
  
	// getbyid
	public ModelAll getGameById(String id) {
		ModelAll Game = null;
		Cursor cursor;

		try {
			cursor = mDatabase.query("tbl_game", mAllColumns, "id_pel = ?", new String[] { String.valueOf(id) }, null, null, null);

			if (cursor != null) {
				// With no matching row, null is returned.
				if (cursor.moveToFirst()) {
					Game = cursorToGame(cursor);
				}
				cursor.close();
			}

		} catch (SQLException mSQLException) {
			Log.e(TAG, "SQLException on getbyId database " + mSQLException.getMessage());
			mSQLException.printStackTrace();
		}
		return Game;
	}

	// cursor
	protected ModelAll cursorToGame(Cursor cursor) {
		ModelAll Game = new ModelAll();
		Game.setId(cursor.getString(0));
		Game.setOperator(cursor.getString(1));
		Game.setName(cursor.getString(2));

		return Game;
	}

}
