/*
 * Shows the tables of one category as cards in a three-column grid and forwards card clicks to the
 * parent TableOrdersFragment's onTableSelected. newInstance stores the tab title, the colours and
 * the tab index. onCreateView finds the category by matching that title against the category
 * names, then loads its tables through the parent's tableService. This fragment must therefore be
 * a child of TableOrdersFragment and create its view after that fragment's onCreateView has set
 * the services.
 */
package com.fenmeria.activity.tableorders

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenmeria.model.AppData
import com.fenmeria.model.TableModel
import com.reposwaiter.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/** One tab of the table-orders pager: the cards of the tables of one category. */
class TableOrdersContentFragment : Fragment() {

    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(TableOrdersContentFragment::class.java)

        @JvmStatic
        fun newInstance(position: Int, color: Int, title: String): TableOrdersContentFragment {
            val fragment = TableOrdersContentFragment()
            val args = Bundle()
            args.putCharSequence("title", title)
            args.putInt("indicator_color", color)
            args.putInt("divider_color", Color.WHITE)
            args.putInt("tabIndex", position)
            fragment.arguments = args
            return fragment
        }
    }

    /** A tab's title (the table category) and its indicator colour. */
    class SamplePagerItem(val mTitle: String, val mIndicatorColor: Int)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val host = parentFragment as TableOrdersFragment
        val recyclerView = inflater.inflate(R.layout.fragment_table_orders_content, container, false) as RecyclerView
        val title = requireArguments().getCharSequence("title").toString()
        /**
         * first throws NoSuchElementException when no category has this name; if two categories
         * share a name, the first one's tables are shown.
         */
        val category = AppData.mainApplication.component.tableCategoryService.tableCategoryList.first { it.name == title }
        @Suppress("UNCHECKED_CAST")
        val tables = host.tableService.getTableList(category.tableCategoryId) as ArrayList<TableModel>
        recyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
        /**
         * Clicks go straight to the parent's onTableSelected, which receives the master table for
         * a merged card.
         */
        recyclerView.adapter = TableOrdersCardAdapter(requireContext(), tables, host::onTableSelected)
        return recyclerView
    }
}
