package com.selririx.bloodpressure;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "record";
    public static final String DATABASE_NAME = "record.db";
    public static final int DATABASE_VERSION = 1;
    /**
     * The time column holds epoch milliseconds. Queries divide it by 1000 before applying SQLite
     * date functions.
     */
    public static final String DATABASE_CREATE = "create table if not exists " + TABLE_NAME + "(_id integer primary key AUTOINCREMENT, " +
            "sys integer, dia integer, bpm integer, time datetime, bpz integer, label string, meta string" + ");";
    /**
     * These indexes serve the ordering by time and the bpz filters in DBUtil.
     */
    public static final String DATABASE_INDEX1 = "Create Index if not exists time_idx ON " + TABLE_NAME + "(time);";
    public static final String DATABASE_INDEX2 = "Create Index if not exists hrz_idx ON " + TABLE_NAME + "(bpz);";

    /**
     * Constructor
     *
     * @param context Takes the current context in which to create the database
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Creates the database table and its indexes
     *
     * @param database The database instance
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
        database.execSQL(DATABASE_INDEX1);
        database.execSQL(DATABASE_INDEX2);
    }

    /**
     * Drops the table and recreates it on a version change.
     *
     * @param db         The database
     * @param oldVersion The old database version
     * @param newVersion The new database version
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards every stored record.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

}
