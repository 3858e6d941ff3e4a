package com.fenmeria.activity.tablemanagement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.fenmeria.model.AppData
import com.fenmeria.model.TableModel
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/** One tab of the table management pager: the names of the tables. */
class TableManagementContentFragment : Fragment() {

    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(TableManagementContentFragment::class.java)

        @JvmStatic
        fun newInstance(position: Int, color: Int, title: String): TableManagementContentFragment {
            val fragment = TableManagementContentFragment()
            fragment.arguments = Bundle().apply {
                putInt("tabIndex", position)
                putInt("indicator_color", color)
                putCharSequence("title", title)
            }
            return fragment
        }
    }

    /** A tab's title (the table category) and its indicator colour. */
    class SamplePagerItem(val mTitle: String, val mIndicatorColor: Int)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = ListView(requireContext())
        @Suppress("UNCHECKED_CAST")
        val tables = AppData.mainApplication.component.tableService.tableList as List<TableModel>
        list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, tables.map { it.tableName })
        return list
    }
}
