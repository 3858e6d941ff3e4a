/*
 * Lists, in a three-column grid, the tables of one category that have no order and are not merged
 * into another table. A click moves the order of the parent ChangeTableFragment's source table to
 * the clicked table, then pops the parent's back stack. SamplePagerItem builds one such fragment
 * per tab with the category id in its arguments, and onCreateView reads that id back. The fragment
 * must therefore be made through createFragment and hosted as a child of ChangeTableFragment,
 * which supplies the source table id and the logger.
 */
package com.fenmeria.activity.tableorders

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

/** The free tables of one category; a click moves the order there and goes back to the table orders. */
class ChangeTableContentFragment : Fragment() {

    /** A tab: the category's name and id. */
    class SamplePagerItem(val title: String, private val categoryId: Long) {
        /**
         * Puts the category id into the arguments, where onCreateView reads it; the tab position
         * is stored with it.
         */
        fun createFragment(position: Int): ChangeTableContentFragment? {
            val fragment = ChangeTableContentFragment()
            fragment.arguments = Bundle().apply { putInt("position", position); putLong("categoryId", categoryId) }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The cast throws ClassCastException unless this fragment is a child of
        // ChangeTableFragment.
        val host = parentFragment as ChangeTableFragment
        val tableService = AppData.mainApplication.component.tableService
        val recyclerView = inflater.inflate(R.layout.fragment_table_orders_content, container, false) as RecyclerView
        // Only free, unmerged tables are offered, with orderId <= 0 and masterTableId <= 0, so a
        // table with orderId 7, or one merged into table 3, is left out.
        val tables = tableService.getTableList(requireArguments().getLong("categoryId")).filterIsInstance<TableModel>()
            .filter { it.orderId <= 0 && it.masterTableId <= 0 }
        recyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
        // The adapter passes the master table for a merged card, but only unmerged tables are
        // listed here, so the target is always the clicked table itself.
        recyclerView.adapter = TableOrdersCardAdapter(requireContext(), tables) { target ->
            host.log.info("change table ${host.previousTableId} -> ${target.tableId}")
            // The listener stays empty because changeTable does not call it; the source table is
            // read fresh from tableService by its id.
            TableOrdersInteractor(object : TableOrdersInteractor.OnProcessFinishedListener {
                override fun onSuccessTablePayment(order: com.fenmeria.model.Order, isOrderCompleted: Boolean) {}
            }).changeTable(tableService.getTable(host.previousTableId), target)
            // Popping the manager that holds the change screen returns to the screen it replaced.
            host.parentFragmentManager.popBackStack()
        }
        return recyclerView
    }
}
