/*
 * Serves three fixed pages to a RecyclerView-based pager, returning views the activity already
 * holds, and each position doubles as its view type.
 */
package com.fenmeria.activity.mealmanagement

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class MealDetailPagerAdapter(private val mealActivity: MealDetailActivity) : RecyclerView.Adapter<MealDetailPagerAdapter.PageHolder>() {
    /**
     * Must equal the number of ViewTypes entries, since positions 0 to 2 double as view types.
     */
    private val numberOfTabs: Int = 3

    enum class ViewTypes(val viewType: Int) {
        MEAL_ADD_EDIT(0),
        MEAL_CONTENT(1),
        MEAL_IMAGES(2)
    }

    /**
     * Position 1, for example, yields type 1, which selects the meal content view.
     */
    override fun getItemViewType(position: Int): Int = position
    override fun getItemCount(): Int = numberOfTabs

    class PageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        return when (viewType) {
            ViewTypes.MEAL_ADD_EDIT.viewType -> PageHolder(mealActivity.mealAddEditView)
            ViewTypes.MEAL_CONTENT.viewType -> PageHolder(mealActivity.mealContentView)
            ViewTypes.MEAL_IMAGES.viewType -> PageHolder(mealActivity.mealImagesView)
            else -> throw IllegalArgumentException("Unknown view type")
        }
    }

    /**
     * Left empty because each page is a view taken from the activity, not built from per-position
     * data.
     */
    override fun onBindViewHolder(holder: PageHolder, position: Int) {}
}
