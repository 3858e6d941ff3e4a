/*
 * Lists the names of the app database's tables in a scrolling column and gives each name a tap
 * listener that carries it. The nested Database wrapper keeps the opened SQLiteDatabase in db, and
 * its isUnique checks whether a single-column unique index covers a given column.
 */
package com.fenmeria.activity.vtd;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenmeria.model.AppData;
import com.fenmeria.util.GmailHelperLambda4;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The database viewer: the app's database, whose tables it shows. */
public class Opened_Database_Activity extends AppCompatActivity {
    public static final Logger LOGGER = LoggerFactory.getLogger(Opened_Database_Activity.class);
    public Database db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = new Database(AppData.dbHelper.getWritableDatabase());
        // The tables, one row each; a tap shows the table's columns (GmailHelperLambda4 case 24).
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        // sqlite_master also lists SQLite's internal tables, such as sqlite_sequence when it
        // exists. Try-with-resources closes the cursor once all rows are built.
        try (Cursor c = db.db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' ORDER BY name", null)) {
            while (c.moveToNext()) {
                TextView row = new TextView(this);
                row.setText(c.getString(0));
                row.setPadding(16, 16, 16, 16);
                row.setOnClickListener(new GmailHelperLambda4(24, this, c.getString(0)));
                list.addView(row);
            }
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    /** The opened database and the facts about its columns that table_info does not give. */
    public static final class Database {
        public final SQLiteDatabase db;

        public Database(SQLiteDatabase db) {
            this.db = db;
        }

        /** Whether a unique index of the table covers exactly this column. */
        public boolean isUnique(String table, String column) {
            try (Cursor indexes = db.rawQuery("PRAGMA index_list(\"" + table.replace("\"", "\"\"") + "\")", null)) {
                while (indexes.moveToNext()) {
                    if (indexes.getInt(indexes.getColumnIndexOrThrow("unique")) != 1) {
                        continue;
                    }
                    String index = indexes.getString(indexes.getColumnIndexOrThrow("name"));
                    try (Cursor columns = db.rawQuery("PRAGMA index_info(\"" + index.replace("\"", "\"\"") + "\")", null)) {
                        // Only an index on exactly one column counts: a UNIQUE(a, b) index has two
                        // rows here and is skipped for a. The name match is case sensitive, and an
                        // INTEGER PRIMARY KEY column has no index, so it yields false.
                        if (columns.getCount() == 1 && columns.moveToNext()
                                && column.equals(columns.getString(columns.getColumnIndexOrThrow("name")))) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }
}
