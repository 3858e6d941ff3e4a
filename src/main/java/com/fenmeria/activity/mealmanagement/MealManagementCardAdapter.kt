/*
 * Shows each OrderProduct of one category as a card with the meal's name and price. Each card gets
 * a click listener built from this adapter and that card's product.
 */
package com.fenmeria.activity.mealmanagement

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenmeria.activity.quickorder.OrderProduct
import com.fenmeria.model.Meal
import com.fenmeria.util.GmailHelperLambda4
import com.reposwaiter.R

/** The meal cards of one category; a tap hands the meal to the MealManagementFragment observers. */
class MealManagementCardAdapter(private val products: List<OrderProduct>) : RecyclerView.Adapter<MealManagementCardAdapter.ViewHolder>() {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val txtMealName: TextView = view.findViewById<TextView>(R.id.txtMealName)!!
        val txtMealPrice: TextView = view.findViewById<TextView>(R.id.txtMealPrice)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_meal_card, parent, false))

    override fun getItemCount() = products.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Every product must hold a Meal in its object field, as MealContainerFragment builds
        // them; any other content throws ClassCastException here.
        val meal = products[position].`object` as Meal
        holder.txtMealName.text = meal.mealName
        // String.format uses the default locale, so a price of 12.5 shows as 12.50 or 12,50
        // depending on the device.
        holder.txtMealPrice.text = String.format("%.2f", meal.price)
        holder.itemView.setOnClickListener(GmailHelperLambda4(this, products[position], 11))
    }
}
