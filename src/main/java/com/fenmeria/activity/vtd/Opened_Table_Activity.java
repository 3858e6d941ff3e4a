/*
 * Dumps the chosen table as plain text in a scroll view: a name line, a header of column names,
 * then one line per row. AppData.vtd_chosenTableName must be set before this activity starts.
 */
package com.fenmeria.activity.vtd;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenmeria.model.AppData;

/** The database viewer's table page: the rows of the table chosen in AppData.vtd_chosenTableName. */
public class Opened_Table_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder(AppData.vtd_chosenTableName).append('\n');
        try (Cursor c = AppData.dbHelper.getReadableDatabase().rawQuery(
                "SELECT * FROM \"" + AppData.vtd_chosenTableName.replace("\"", "\"\"") + "\"", null)) {
            text.append(String.join(" | ", c.getColumnNames())).append('\n');
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // Blob cells are shown as [blob] because getString fails on them. A SQL NULL
                    // gives a null string, which StringBuilder appends as "null".
                    text.append(i == 0 ? "" : " | ").append(c.getType(i) == Cursor.FIELD_TYPE_BLOB ? "[blob]" : c.getString(i));
                }
                text.append('\n');
            }
        }
        TextView view = new TextView(this);
        view.setText(text);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(view);
        setContentView(scroll);
    }
}
