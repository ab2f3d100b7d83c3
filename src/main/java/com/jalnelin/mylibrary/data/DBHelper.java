/*
 * Creates and versions a local SQLite database holding seven tables of the same shape, each keyed
 * by a text id_pel column with nama_opr and nama_pel columns. The framework calls onCreate the
 * first time the database is opened and onUpgrade when DATABASE_VERSION is higher than the stored
 * version. onUpgrade drops every table and rebuilds it through onCreate, so stored rows do not
 * survive a version change. The table and column names are public so callers can build queries
 * against them.
 */
package com.jalnelin.mylibrary.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Database info
     */
    public static final String TABLE_PLN_TOKEN = "tbl_token";
    public static final String TABLE_PLN_PASCA = "tbl_pasca";
    public static final String TABLE_PDAM = "tbl_pdam";
    public static final String TABLE_PULSA = "tbl_pulsa";
    public static final String TABLE_PHONE = "tbl_phone";
    public static final String TABLE_GAME = "tbl_game";
    public static final String TABLE_BPJS = "tbl_bpjs";
    private static final String DATABASE_NAME = "rgb_message.db";
    /**
     * Raising this number is what makes onUpgrade run on devices that already have the file;
     * setting it below the stored version makes the framework's default onDowngrade throw when the
     * database is opened.
     */
    private static final int DATABASE_VERSION = 4;
    /**
     * This column is the PRIMARY KEY in every table, so a plain insert of an id that already
     * exists in the same table fails unless the caller uses a conflict strategy such as replace.
     */
    public static final String COLUMN_ID = "id_pel";
    public static final String COLUMN_NAME = "nama_pel";
    public static final String COLUMN_OPR = "nama_opr";

    /**
     * Database table
     */
    private static final String SQL_CREATE_TABLE_PASCA = "CREATE TABLE " + TABLE_PLN_PASCA + "(" +
            COLUMN_ID + " TEXT PRIMARY KEY, " +
            COLUMN_OPR + " TEXT, " +
            COLUMN_NAME + " TEXT " +
            ");";

    /**
     * Each CREATE statement lacks IF NOT EXISTS, so it must run only where the table is absent,
     * which the first-open path and the drops in onUpgrade both guarantee.
     */
    private static final String SQL_CREATE_TABLE_TOKEN = "CREATE TABLE " + TABLE_PLN_TOKEN + "(" +
            COLUMN_ID + " TEXT PRIMARY KEY, " +
            COLUMN_OPR + " TEXT, " +
            COLUMN_NAME + " TEXT " +
            ");";

    private static final String SQL_CREATE_TABLE_PDAM = "CREATE TABLE " + TABLE_PDAM + "(" +
            COLUMN_ID + " TEXT PRIMARY KEY, " +
            COLUMN_OPR + " TEXT, " +
            COLUMN_NAME + " TEXT " +
            ");";

    private static final String SQL_CREATE_TABLE_PULSA = "CREATE TABLE " + TABLE_PULSA + "(" +
            COLUMN_ID + " TEXT PRIMARY KEY, " +
            COLUMN_OPR + " TEXT, " +
            COLUMN_NAME + " TEXT " +
            ");";

    private static final String SQL_CREATE_TABLE_PHONE = "CREATE TABLE " + TABLE_PHONE + "(" +
            COLUMN_ID + " TEXT PRIMARY KEY, " +
            COLUMN_OPR + " TEXT, " +
            COLUMN_NAME + " TEXT " +
            ");";

    private static final String SQL_CREATE_TABLE_GAME = "CREATE TABLE " + TABLE_GAME + "(" +
            COLUMN_ID + " TEXT PRIMARY KEY, " +
            COLUMN_OPR + " TEXT, " +
            COLUMN_NAME + " TEXT " +
            ");";

    private static final String SQL_CREATE_TABLE_BPJS = "CREATE TABLE " + TABLE_BPJS + "(" +
            COLUMN_ID + " TEXT PRIMARY KEY, " +
            COLUMN_OPR + " TEXT, " +
            COLUMN_NAME + " TEXT " +
            ");";

    public DBHelper(Context context) {
        // A null cursor factory selects the default cursors; the file is opened on the first
        // getReadableDatabase or getWritableDatabase call, not here.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        Log.w("DBHelper", "Creating database " + DATABASE_NAME);
        // SQLiteOpenHelper runs onCreate inside a transaction, so if any of these statements
        // throws, no table is kept and creation is tried again on the next open.
        database.execSQL(SQL_CREATE_TABLE_TOKEN);
        database.execSQL(SQL_CREATE_TABLE_PASCA);
        database.execSQL(SQL_CREATE_TABLE_PDAM);
        database.execSQL(SQL_CREATE_TABLE_PULSA);
        database.execSQL(SQL_CREATE_TABLE_PHONE);
        database.execSQL(SQL_CREATE_TABLE_GAME);
        database.execSQL(SQL_CREATE_TABLE_BPJS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("DBHelper", "Upgrading database from version " + oldVersion + " to " + newVersion);
        // IF EXISTS lets an older schema that lacks some of these tables upgrade without error.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PLN_PASCA);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PLN_TOKEN);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PDAM);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PULSA);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PHONE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_GAME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BPJS);
        // Rebuilding through onCreate keeps one schema definition, and the result is empty tables;
        // for example, going from version 3 to 4 discards every saved entry.
        onCreate(db);
    }

}
