/*
 * Shows one page of the table pager as a plain text list of table names. The page finds its
 * category by matching the title argument against the parent TableManagementFragment's categories,
 * then lists that category's tables from the table service. newInstance stores position, colour
 * and title, but only the title is read here.
 */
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
import com.reposwaiter.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/** One page of the table management pager: the tables of one category. */
class TableManagementContentFragment : Fragment() {
    class SamplePagerItem(@JvmField val mTitle: String, @JvmField val mIndicatorColor: Int)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        /**
         * The layout's root view must be a ListView, since the cast is unchecked at this point.
         */
        val view = inflater.inflate(R.layout.fragment_table_management_content, container, false) as ListView
        val title = requireArguments().getString(TITLE)
        /**
         * The parent fragment must be a TableManagementFragment. If two categories share a title,
         * the first one is used. If none matches, the list is shown empty.
         */
        val category = (parentFragment as TableManagementFragment).categories.firstOrNull { it.tableCategoryName == title }
        val names = ArrayList<String>()
        if (category != null) {
            for (table in AppData.mainApplication.component.tableService.getTableList(category.tableCategoryId)) {
                // Each entry from getTableList is cast to TableModel, so the list must hold only
                // table models.
                names.add((table as TableModel).tableName)
            }
        }
        view.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, names)
        return view
    }

    companion object {
        @JvmField val log: Logger = LoggerFactory.getLogger(TableManagementContentFragment::class.java)
        private const val POSITION = "position"
        private const val COLOR = "color"
        private const val TITLE = "title"

        @JvmStatic
        fun newInstance(position: Int, color: Int, title: String): TableManagementContentFragment {
            val fragment = TableManagementContentFragment()
            fragment.arguments = Bundle().apply {
                putInt(POSITION, position)
                putInt(COLOR, color)
                putString(TITLE, title)
            }
            return fragment
        }
    }
}
