package com.fenmeria.activity.mealmanagement

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.fenmeria.activity.quickorder.QuickOrderInteractorTextWatcher
import com.fenmeria.activity.quickorder.QuickOrderViewPagerOnTouchListener
import com.fenmeria.model.AppData
import com.reposwaiter.R

/**
 * The chosen options of a meal (AppData.propOptionsSelected), each with its extra price. A price
 * typed by the user (isUserInput, set on touch) is written back to the option lists.
 */
class MealNewOptionContentAdapter : BaseAdapter() {
    var isUserInput = false

    override fun getCount(): Int = AppData.propOptionsSelected.size

    override fun getItem(position: Int): Any = AppData.propOptionsSelected[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = LinearLayout(parent.context)
        val name = TextView(parent.context)
        name.text = AppData.propOptionsSelected[position].propName
        val price = EditText(parent.context)
        price.setText((AppData.propOptionsSelected[position].rate / 100.0).toString())
        price.setTag(R.id.txtExtraPrice, position)
        price.setOnTouchListener(QuickOrderViewPagerOnTouchListener(this, 4))
        price.addTextChangedListener(QuickOrderInteractorTextWatcher(this, price))
        row.addView(name)
        row.addView(price)
        return row
    }
}
