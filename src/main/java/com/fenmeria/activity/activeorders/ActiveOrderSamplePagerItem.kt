/*
 * A list tab inside ActiveOrdersFragment that shows active orders as rows. newInstance stores the
 * tab index and colours in the fragment arguments. onCreateView reads the parent's active order
 * list, keeps only table orders on tab 1, sorts by AppData.sortingType and binds that snapshot to
 * a BaseAdapter. Tapping a row hands the order to the parent's selectOrder.
 */
package com.fenmeria.activity.activeorders

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Order
import com.fenmeria.util.Util
import com.reposwaiter.R

/** One tab of the active orders: tab 0 every open order, tab 1 the table orders, in AppData.sortingType order. */
class ActiveOrderSamplePagerItem : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance(position: Int, color: Int, title: String): ActiveOrderSamplePagerItem {
            val fragment = ActiveOrderSamplePagerItem()
            // The values go in the arguments bundle, which the system restores along with the
            // fragment, unlike constructor parameters.
            fragment.arguments = Bundle().apply {
                putCharSequence("title", title)
                putInt("indicator_color", color)
                putInt("divider_color", Color.WHITE)
                putInt("tabIndex", position)
            }
            return fragment
        }

        /** Orders in the order the sort type asks for. */
        @JvmStatic
        fun sort(orders: List<Order>, sortingType: Int): List<Order> = when (sortingType) {
            // Kotlin's sortedBy is stable, so orders with equal keys keep their list order; an
            // unknown code returns the same list unsorted.
            Constants.SortingType.TIME_INC.code -> orders.sortedBy { it.created }
            Constants.SortingType.TIME_DEC.code -> orders.sortedByDescending { it.created }
            Constants.SortingType.ORDERSTATE_INC.code -> orders.sortedBy { it.orderState }
            Constants.SortingType.ORDERSTATE_DEC.code -> orders.sortedByDescending { it.orderState }
            Constants.SortingType.AMOUNT_INC.code -> orders.sortedBy { it.totalAmount }
            Constants.SortingType.AMOUNT_DEC.code -> orders.sortedByDescending { it.totalAmount }
            Constants.SortingType.ORDERNO_INC.code -> orders.sortedBy { it.id }
            Constants.SortingType.ORDERNO_DEC.code -> orders.sortedByDescending { it.id }
            else -> orders
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // This cast throws ClassCastException unless the fragment's parent is an
        // ActiveOrdersFragment.
        val host = parentFragment as ActiveOrdersFragment
        val listView = inflater.inflate(R.layout.fragment_active_orders_list, container, false) as ListView
        var orders: List<Order> = host.orderService.activeOrderList
        // Only tab 1 filters; any other index, including a missing argument read as 0, shows every
        // active order.
        if (requireArguments().getInt("tabIndex") == 1) orders = orders.filter { it.orderType == Constants.OrderType.TABLE_ORDER.code }
        val sorted = sort(orders, AppData.sortingType)
        // The adapter holds the list as it was sorted at view creation; later order changes appear
        // only when the view is created again.
        listView.adapter = object : BaseAdapter() {
            override fun getCount() = sorted.size
            override fun getItem(position: Int) = sorted[position]
            override fun getItemId(position: Int) = sorted[position].id
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // Rows are recycled, so every text, the badge visibility and both listeners are
                // set again on each bind.
                val row = convertView ?: inflater.inflate(R.layout.active_order_row, parent, false)
                val order = sorted[position]
                // For example, order id 42 is shown as #42.
                row.findViewById<TextView>(R.id.tvOrderNo).text = "#" + order.id
                row.findViewById<TextView>(R.id.tvOrderAmount).text = Util.FormatDecimal(order.totalPrice)
                val badge = row.findViewById<TextView>(R.id.tvTableBadge)
                badge.visibility = if (order.orderType == Constants.OrderType.TABLE_ORDER.code) View.VISIBLE else View.GONE
                badge.setOnClickListener(ActiveOrdersFragmentAlertClick(requireContext(), 1))
                row.setOnClickListener { host.selectOrder(order) }
                return row
            }
        }
        return listView
    }
}
