package com.fenmeria.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's SQLite database: onCreate makes every table the code reads or writes. */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE USER (ID INTEGER PRIMARY KEY, USER_NAME TEXT, PASSWORD TEXT, ROLE INTEGER, ENABLED INTEGER, PHONE TEXT, COUNTRY_CODE TEXT, MAIL TEXT)");
        db.execSQL("CREATE TABLE SETTINGS (NAME TEXT, VALUE TEXT)");
        db.execSQL("CREATE TABLE STOCK_HISTORY (ID INTEGER PRIMARY KEY, MEAL_ID INTEGER, STOCK_NUMBER INTEGER, DATE INTEGER)");
        db.execSQL("CREATE TABLE CLOUD_OPERATIONS (ID INTEGER PRIMARY KEY, TABLE_NAME TEXT, ITEM_ID INTEGER, OPERATION_TYPE INTEGER, OPERATION_STATE INTEGER, OPERATION_TIME TEXT, OPERATION_TIME_MILLIS INTEGER)");
        db.execSQL("CREATE TABLE CLOUD_REQUESTS (ID INTEGER PRIMARY KEY, OP_ID_1 INTEGER, OP_ID_2 INTEGER, OPERATION_TYPE INTEGER, OPERATION_STATE INTEGER, OPERATION_TIME TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
