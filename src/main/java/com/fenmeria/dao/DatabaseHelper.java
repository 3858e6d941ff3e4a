package com.fenmeria.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenmeria.model.AppData;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/** The app's SQLite database: onCreate makes every table the code reads or writes. */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String[] TABLES = {
            "USER (ID INTEGER PRIMARY KEY, USER_NAME TEXT, PASSWORD TEXT, ROLE INTEGER, ENABLED INTEGER, PHONE TEXT, COUNTRY_CODE TEXT, MAIL TEXT)",
            "USER_HISTORY (HID INTEGER PRIMARY KEY, ID INTEGER, USER_NAME TEXT, ROLECODE INTEGER, MAIL TEXT)",
            "USER_AUTHORIZATIONS (ID INTEGER PRIMARY KEY, USER_ID INTEGER, AUTH_CODE INTEGER, ENABLED INTEGER)",
            "USER_LICENSE (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, USER_ID INTEGER NOT NULL, USER_NAME VARCHAR, USER_ROLE_CODE INTEGER, SUBSCRIPTION_MANAGER_SKU VARCHAR NOT NULL, LICENSE_ACTIVE INTEGER)",
            "PLAY_SUBSCRIPTION_MANAGER (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, SUBSCRIPTION_TYPE INTEGER, PURCHASED_EMAIL VARCHAR, MASTER_MAIL VARCHAR, PURCHASED_DATE DATETIME, PURCHASE_UPDATE_DATE DATETIME, PURCHASE_END_DATE DATETIME, SUBSCRIPTION_SKU VARCHAR, GPA_NUMBER VARCHAR)",
            "PLAYSTORE_HISTORY (ITEM_NAME TEXT, PURCHASE_STATUS INTEGER)",
            "SETTINGS (NAME TEXT, VALUE TEXT)",
            "STOCK_HISTORY (ID INTEGER PRIMARY KEY, MEAL_ID INTEGER, STOCK_NUMBER INTEGER, DATE INTEGER)",
            "AD_SETTINGS (NAME TEXT, STATE INTEGER)",
            "CLOUD_OPERATIONS (ID INTEGER PRIMARY KEY, TABLE_NAME TEXT, ITEM_ID INTEGER, OPERATION_TYPE INTEGER, OPERATION_STATE INTEGER, OPERATION_TIME TEXT, OPERATION_TIME_MILLIS INTEGER)",
            "CLOUD_REQUESTS (ID INTEGER PRIMARY KEY, OP_ID_1 INTEGER, OP_ID_2 INTEGER, OPERATION_TYPE INTEGER, OPERATION_STATE INTEGER, OPERATION_TIME TEXT)",
            "ONLINE_SYNC_TABLE (ID INTEGER PRIMARY KEY AUTOINCREMENT, TABLE_NAME TEXT, UPDATED_TABLE_TIME TEXT)",
            "PROCESS_STATUS (TOKEN TEXT, COMPLETED TEXT)",
            "CUSTOMERS (ID INTEGER PRIMARY KEY, NAME TEXT, PHONE TEXT, E_MAIL TEXT, NOTE TEXT, COUNTRY_CODE TEXT, UID TEXT)",
            "CUSTOMER_ADDRESSES (ID INTEGER PRIMARY KEY, CUSTOMER_ID INTEGER, PHONE TEXT, ADDRESS_TYPE INTEGER, ADDRESS_TITLE TEXT, ADDRESS TEXT, ADDRESS_DESC TEXT, COUNTRY_CODE TEXT)",
            "CUSTOMER_HISTORY (HID INTEGER PRIMARY KEY, ID INTEGER, NAME TEXT, PHONE TEXT, E_MAIL TEXT, NOTE TEXT, COUNTRY_CODE TEXT, UID TEXT)",
            "CUSTOMER_ADDRESSES_HISTORY (HID INTEGER PRIMARY KEY, ID INTEGER, CUSTOMER_HID INTEGER, CUSTOMER_ID INTEGER, PHONE TEXT, ADDRESS_TYPE INTEGER, ADDRESS_TITLE TEXT, ADDRESS TEXT, ADDRESS_DESC TEXT, COUNTRY_CODE TEXT)",
            "EXPENSES (ID INTEGER PRIMARY KEY, NAME TEXT, AMOUNT REAL, TYPE TEXT, DATE TEXT, NOTE TEXT, TYPECODE INTEGER, PAYMENT_STATUS INTEGER, NOTIFICATION_STATUS INTEGER)",
            "ARCHIVE_EXPENSES (ID INTEGER PRIMARY KEY, NAME TEXT, AMOUNT REAL, TYPE TEXT, DATE TEXT, NOTE TEXT, TYPECODE INTEGER, PAYMENT_STATUS INTEGER, NOTIFICATION_STATUS INTEGER)",
            "ORDERS (ID INTEGER PRIMARY KEY, USER_HISTORY_ID INTEGER)",
            "ORDER_ITEM (ORDER_ID INTEGER, QUANTITY INTEGER, READY_QUANTITY INTEGER)",
            "ARCHIVE_ORDERS (ORDER_ID INTEGER, USER_HISTORY_ID INTEGER)",
            "ARCHIVE_ORDER_ITEM (ORDER_ID INTEGER, QUANTITY INTEGER, READY_QUANTITY INTEGER)",
            "POCKET_ORDERS (ID INTEGER PRIMARY KEY, CUSTOMER_HISTORY_ID INTEGER, ORDER_ID INTEGER, MESSENGER TEXT, STATUS TEXT, SELECTED_PHONE INTEGER, SELECTED_ADDRESS INTEGER)",
            "ARCHIVE_POCKET_ORDERS (ID INTEGER, POCKET_ORDER_ID INTEGER, CUSTOMER_HISTORY_ID INTEGER, ORDER_ID INTEGER, MESSENGER TEXT, STATUS TEXT, SELECTED_PHONE INTEGER, SELECTED_ADDRESS INTEGER)",
            "MEAL_CATEGORY (ID INTEGER PRIMARY KEY, CATEGORY_NAME TEXT, POSITION INTEGER)",
            "MEAL_TABLE (ID INTEGER PRIMARY KEY, STATUS INTEGER, ENABLED INTEGER, TABLE_NAME TEXT, DETAIL TEXT, PREV_STATUS INTEGER, MASTER_TABLE_ID INTEGER, ORDER_ID INTEGER, TABLE_CATEGORY_ID INTEGER, REZERVATION_STATUS INTEGER, ORDER_TYPE INTEGER, ACTION_STATE INTEGER)",
            "MEAL_TABLE_HISTORY (HID INTEGER PRIMARY KEY, ID INTEGER, TABLE_NAME TEXT, ORDER_TYPE INTEGER)",
            "TABLE_CATEGORY (ID INTEGER PRIMARY KEY)",
            "PROPERTY (ID INTEGER PRIMARY KEY, MEAL_ID INTEGER, PROPERTY_NAME TEXT, PRICEABLE INTEGER, PRICE REAL, TYPE INTEGER, PROP_ITEM_ID INTEGER)",
            "PROPERTY_ITEM (ID INTEGER PRIMARY KEY, MEAL_ID INTEGER, NAME TEXT, TYPE INTEGER, POSITION INTEGER)",
            "KEYBOARD_CASH_VALUES (ID INTEGER PRIMARY KEY, AMOUNT REAL)",
            "PAYMENT_HISTORY (ID INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT, PURCHASE_DATE TEXT, EXPIRE_DATE TEXT, ORDERNO TEXT, ACTIVE INTEGER, PAID_PRICE REAL, TYPE INTEGER, STATUS TEXT, REFRESHED_COUNT INTEGER, STATE INTEGER)",
            "DEBT (ID INTEGER PRIMARY KEY AUTOINCREMENT, AMOUNT REAL, START_DATE TEXT, STATE INTEGER, EXPIRE_DATE TEXT)",
            "PAYMENT_TYPE (ID INTEGER PRIMARY KEY, NAME TEXT, ENABLE INTEGER, ONLINE_ENABLE INTEGER)",
            "SALE_TAX (ID INTEGER PRIMARY KEY, NAME TEXT, PERCENT REAL, TYPE INTEGER, ENABLE INTEGER)",
            "PRINTER (ID INTEGER PRIMARY KEY AUTOINCREMENT, USER_ID INTEGER, PRINTER_IP TEXT, PRINTER_PORT INTEGER, PRINTER_MODEL TEXT, SETTINGS_TYPE TEXT, SETTINGS_NAME TEXT, ENABLE INTEGER, CODE INTEGER)",
            "PRINTER_SELECTION (ID INTEGER PRIMARY KEY, USER_ID INTEGER, TYPE INTEGER, DEVICE_ID TEXT, CONNECTED_DEVICE_ID TEXT, CONNECTED_USER_ID INTEGER, DEVICE_NAME TEXT, SELECTED_PRINTER_TYPE TEXT, SELECTED_TIME TEXT)",
            "RESTAURANT_DATA (ID INTEGER PRIMARY KEY, NAME TEXT, ADRESS TEXT, PHONE TEXT, WORKING_HOURS TEXT, WEBSITE TEXT, IMAGE_DATA BLOB, ONLINE_BANNER BLOB, WHATSAPP TEXT, INSTAGRAM TEXT, COUNTRY_CODE TEXT, MAIL TEXT)",
            "SURVEY (MESSAGE TEXT, POINT TEXT)",
    };

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : TABLES) {
            db.execSQL("CREATE TABLE " + table);
        }
        // Rows the code only reads and updates: the quick cash buttons and the bulk-replace
        // stamps, one per DataOperationAction.
        for (int amount : new int[]{5, 10, 20, 50, 100, 200}) {
            db.execSQL("INSERT INTO KEYBOARD_CASH_VALUES (AMOUNT) VALUES (?)", new Object[]{amount});
        }
        db.execSQL("INSERT INTO PROCESS_STATUS (TOKEN) VALUES ('LOCALDB'), ('CLOUD')");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Copies the database file into the folder, for a problem report. */
    public static void backupDataBase(String folder) throws IOException {
        File source = new File(AppData.dbHelper.getReadableDatabase().getPath());
        File target = new File(folder, source.getName());
        target.getParentFile().mkdirs();
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Writes every table, one sheet each, into an XLS file in the folder, for a problem report. */
    public static void backupDataExcell(String folder) throws Exception {
        SQLiteDatabase db = AppData.dbHelper.getReadableDatabase();
        new File(folder).mkdirs();
        WritableWorkbook workbook = Workbook.createWorkbook(new File(folder, "database.xls"));
        ArrayList<String> tables = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null)) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        }
        for (String table : tables) {
            WritableSheet sheet = workbook.createSheet(table, workbook.getNumberOfSheets());
            try (Cursor c = db.rawQuery("SELECT * FROM " + table, null)) {
                for (int col = 0; col < c.getColumnCount(); col++) {
                    sheet.addCell(new Label(col, 0, c.getColumnName(col)));
                }
                for (int row = 1; c.moveToNext(); row++) {
                    for (int col = 0; col < c.getColumnCount(); col++) {
                        if (c.getType(col) != Cursor.FIELD_TYPE_BLOB) {
                            sheet.addCell(new Label(col, row, c.getString(col)));
                        }
                    }
                }
            }
        }
        workbook.write();
        workbook.close();
    }
}
