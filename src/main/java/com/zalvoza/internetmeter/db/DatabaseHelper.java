/*
 * Stores speed-test results in one SQLite table named History and reads, adds and deletes them as
 * DbModel objects. addNetworkRecord writes a row with the current local time as its timestamp,
 * getAllRecords loads every row in query order, and deleteSingleHistory removes one row by the id
 * that getAllRecords filled in. Each of the three public methods opens the database through
 * SQLiteOpenHelper on its own call, so they can be called independently.
 */
package com.zalvoza.internetmeter.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DatabaseHelper extends SQLiteOpenHelper {


    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "InternetSpeed";

    // History table name
    private static final String TABLE_HISTORY = "History";

    // History table column names
    private static final String KEY_ID = "id";
    private static final String KEY_NETWORK_TYPE = "type";
    private static final String KEY_DATE_TIME = "date_time";
    private static final String KEY_PING = "ping_time";

    private static final String KEY_SPEED = "speed";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is an INTEGER PRIMARY KEY so SQLite assigns it on insert; every other column is TEXT,
        // so ping and speed are stored as the strings the model holds.
        String CREATE_HISTORY_TABLE = "CREATE TABLE " + TABLE_HISTORY + "(" + KEY_ID + " INTEGER PRIMARY KEY," +
                KEY_NETWORK_TYPE + " TEXT," + KEY_DATE_TIME + " TEXT," + KEY_PING + " TEXT," + KEY_SPEED + " TEXT" + ")";
        db.execSQL(CREATE_HISTORY_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);

        // Create tables again
        onCreate(db);
    }


    /**
     * Adding a  network record
     */
    public void addNetworkRecord(DbModel dbModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NETWORK_TYPE, dbModel.getNetworkType());
        // The timestamp comes from the clock at insert time; any dateAndTime already set on the
        // model is ignored.
        values.put(KEY_DATE_TIME, getDateTime());
        values.put(KEY_PING, dbModel.getPingTime());
        values.put(KEY_SPEED, dbModel.getInternetSpeed());
        db.insert(TABLE_HISTORY, null, values);
        db.close();
        Log.e("Inserted", "Success..");
    }

    /**
     * Getting All records
     */
    public List<DbModel> getAllRecords() {
        List<DbModel> dbModels = new ArrayList<DbModel>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_HISTORY;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                DbModel dbModel = new DbModel();
                // Columns are read by index, which depends on the column order in the CREATE
                // statement: 0 id, 1 type, 2 date_time, 3 ping_time, 4 speed.
                dbModel.setId(cursor.getString(0));
                dbModel.setNetworkType(cursor.getString(1));
                dbModel.setDateAndTime(cursor.getString(2));
                dbModel.setPingTime(cursor.getString(3));
                dbModel.setInternetSpeed(cursor.getString(4));
                dbModels.add(dbModel);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // An empty table gives an empty list, not null, because moveToFirst returns false and the
        // loop is skipped.
        return dbModels;
    }

    /**
     * Deleting single history record
     */
    public void deleteSingleHistory(DbModel dbModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Matches on the id alone; a model without an id deletes no row, since its id is passed as
        // the text "null".
        db.delete(TABLE_HISTORY, KEY_ID + " = ?",
                new String[]{String.valueOf(dbModel.getId())});
        db.close();
    }

    private String getDateTime() {
        // Formats as year-month-day followed by 24-hour hours:minutes:seconds, using the device's
        // default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }
}
