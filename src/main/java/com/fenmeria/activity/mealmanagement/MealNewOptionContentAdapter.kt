/*
 * Lists the options in the shared AppData.propOptionsSelected, one row each with the option's name
 * and an editable extra price. The touch listener and text watcher are attached once per holder.
 * onBindViewHolder refreshes the row's position tag and text, and clears isUserInput before
 * calling setText so that bound text is not taken as user input.
 */
package com.fenmeria.activity.mealmanagement

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenmeria.activity.quickorder.QuickOrderInteractorTextWatcher
import com.fenmeria.activity.quickorder.QuickOrderViewPagerOnTouchListener
import com.fenmeria.model.AppData
import com.reposwaiter.R

/**
 * The meal's options (AppData.propOptionsSelected) with their extra prices. A price typed by the
 * user (isUserInput, set on touch) is written back to the option lists by the text watcher.
 */
class MealNewOptionContentAdapter : RecyclerView.Adapter<MealNewOptionContentAdapter.ViewHolder>() {
    var isUserInput = false

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val txtOptionName: TextView = view.findViewById<TextView>(R.id.txtOptionName)!!
        val txtExtraPrice: EditText = view.findViewById<EditText>(R.id.txtExtraPrice)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_meal_option, parent, false))
        // Listeners are attached here, not in onBindViewHolder, so a recycled holder does not
        // collect extra watchers; the watcher is given the field and can reach the current row
        // through its tag.
        holder.txtExtraPrice.setOnTouchListener(QuickOrderViewPagerOnTouchListener(this, 4))
        holder.txtExtraPrice.addTextChangedListener(QuickOrderInteractorTextWatcher(this, holder.txtExtraPrice))
        return holder
    }

    override fun getItemCount() = AppData.propOptionsSelected.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val property = AppData.propOptionsSelected[position]
        isUserInput = false
        // The tag, keyed by R.id.txtExtraPrice, holds the adapter position and is rewritten on
        // every bind because holders are recycled.
        holder.txtExtraPrice.setTag(R.id.txtExtraPrice, position)
        holder.txtOptionName.text = property.propName
        // rate is divided by 100 for display, so 250 shows as 2.50, and a null rate shows as 0.00.
        holder.txtExtraPrice.setText(String.format("%.2f", (property.rate ?: 0.0) / 100))
    }
}
