/*
 * Builds the meal-card list for one category page. newInstance stores the position, colour and
 * title in the fragment arguments, and onCreateView reads back only the title. It keeps the cloud
 * meals whose categoryName equals that title, wraps each one in an OrderProduct of type 1, and
 * gives the list to MealManagementCardAdapter.
 */
package com.fenmeria.activity.mealmanagement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenmeria.activity.quickorder.OrderProduct
import com.fenmeria.model.AppData
import com.reposwaiter.R

/** One page of the meal management pager: the meals of one category. */
class MealContainerFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_meal_container, container, false) as RecyclerView
        // The title is used as the category name, and requireArguments throws when the fragment
        // was not made through newInstance.
        val category = requireArguments().getCharSequence(TITLE).toString()
        val products = ArrayList<OrderProduct>()
        // The match is exact string equality, and the list is a snapshot taken when the view is
        // created, so later changes to mealListCloud show only after the view is recreated.
        for (meal in AppData.mainApplication.component.mealService.mealListCloud) {
            if (meal.categoryName == category) {
                products.add(OrderProduct().apply { type = 1; `object` = meal })
            }
        }
        view.layoutManager = LinearLayoutManager(requireContext())
        view.adapter = MealManagementCardAdapter(products)
        return view
    }

    companion object {
        private const val POSITION = "position"
        private const val COLOR = "color"
        private const val TITLE = "title"

        @JvmStatic
        fun newInstance(position: Int, color: Int, title: CharSequence): MealContainerFragment {
            val fragment = MealContainerFragment()
            fragment.arguments = Bundle().apply {
                putInt(POSITION, position)
                putInt(COLOR, color)
                putCharSequence(TITLE, title)
            }
            return fragment
        }
    }
}
