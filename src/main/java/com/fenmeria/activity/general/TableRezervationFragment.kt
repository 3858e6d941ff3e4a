/*
 * Lists reservations as text rows in a plain ListView. Each row is the table's name from
 * tableService, two spaces, then the start time as "yyyy-MM-dd HH:mm". The rows are built once in
 * onCreateView and stay unchanged until the view is created again.
 */
package com.fenmeria.activity.general

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.fenmeria.model.AppData
import com.reposwaiter.R
import java.text.SimpleDateFormat
import java.util.Locale

/** The table reservations: each one's table and start time. */
class TableRezervationFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout's root must itself be a ListView, or this cast throws.
        val view = inflater.inflate(R.layout.fragment_table_rezervation, container, false) as ListView
        val component = AppData.mainApplication.component
        // HH gives 24-hour time, so 15:05 shows as is, with no AM/PM marker.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        val rows = component.rezervationService.rezervationList.map {
            component.tableService.getTableName(it.mealTableId) + "  " + format.format(it.startTime)
        }
        view.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, rows)
        return view
    }
}
