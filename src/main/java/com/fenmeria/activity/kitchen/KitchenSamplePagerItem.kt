package com.fenmeria.activity.kitchen

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.GridView
import androidx.fragment.app.Fragment
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Order

/**
 * One page of the kitchen display: a card per open order with its items; AppData.kitchenOrderCardSize
 * (1 small, 2 medium, 3 large) sets how many cards share a row.
 */
class KitchenSamplePagerItem : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance(position: Int, color: Int, title: String): KitchenSamplePagerItem {
            val fragment = KitchenSamplePagerItem()
            fragment.arguments = Bundle().apply {
                putCharSequence("title", title)
                putInt("indicator_color", color)
                putInt("divider_color", Color.WHITE)
                putInt("tabIndex", position)
            }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val grid = GridView(requireContext())
        grid.numColumns = when (AppData.kitchenOrderCardSize) {
            3 -> 1
            2 -> 2
            else -> 3
        }
        val orderService = AppData.mainApplication.component.orderService
        val mealService = AppData.mainApplication.component.mealService
        val menuService = AppData.mainApplication.component.menuService
        val cards = ArrayList<String>()
        for (order in orderService.orderList as List<Order>) {
            // An open order is told by its state: every order carries a completed date.
            if (order.orderState == Constants.OrderState.ORDER_COMPLETED.code) continue
            val text = StringBuilder("#").append(order.id)
            for (item in orderService.getOrderItemListByOrderId(order.id)) {
                // A meal line (type 1) is named from the meal history, any other from the menu history.
                val name = if (item.type == 1) mealService.getMealFromHistory(item.itemId, item.itemHistoryId).mealName
                    else menuService.getMenuFromHistory(item.itemId, item.itemHistoryId).menuName
                text.append("\n").append(item.quantity / 1000.0).append(" x ").append(name)
            }
            cards.add(text.toString())
        }
        grid.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, cards)
        return grid
    }
}
