/*
 * Shows every meal a menu can hold as a checkbox row with an extra-price field. A row's
 * MenuContentShow is the entry in AppData.menuContentShowList for that meal, or a fresh
 * PROMO_MEAL_SELECTION entry with price 0 when the meal is not in the list. The holder's tag
 * carries that content, so the single text listener made per holder writes into the row currently
 * bound.
 */
package com.fenmeria.activity.menumanagement

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.RecyclerView
import com.fenmeria.activity.quickorder.QuickOrderViewPagerOnTouchListener
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.MenuContentShow
import com.fenmeria.util.GmailHelperLambda4
import com.reposwaiter.R

/**
 * The meals a menu can hold, those of the chosen contents (AppData.menuContentShowList) checked, each with
 * its extra price; a touch on a price marks user input, and a price the user typed goes to the row's content.
 */
class MenuNewOptionContentAdapter(private val meals: List<Meal>) : RecyclerView.Adapter<MenuNewOptionContentAdapter.ViewHolder>() {
    /**
     * There is one flag for the whole adapter, not one per row, and any bind clears it.
     */
    var isUserInput = false

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val chkMenuContent: CheckBox = view.findViewById<CheckBox>(R.id.chkMenuContent)!!
        val edtMenuContentPrice: EditText = view.findViewById<EditText>(R.id.edtMenuContentPrice)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_menu_content, parent, false))
        holder.edtMenuContentPrice.setOnTouchListener(QuickOrderViewPagerOnTouchListener(this, 5))
        // The listener is added once per holder and reads the tag on every change, so after
        // recycling it updates the content of the meal now bound.
        holder.edtMenuContentPrice.doAfterTextChanged { price ->
            // In hundredths: "1,5" gives 150; what does not parse gives 0.
            if (isUserInput) (holder.edtMenuContentPrice.tag as MenuContentShow).extraPrice =
                (price.toString().replace(",", ".").replace(" ", "").toDoubleOrNull() ?: 0.0) * 100
        }
        return holder
    }

    override fun getItemCount() = meals.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val meal = meals[position]
        holder.chkMenuContent.text = meal.mealName
        // A meal shows as checked when some entry in the shared list has its id as menuProductId.
        holder.chkMenuContent.isChecked = AppData.menuContentShowList.any { it.menuProductId == meal.id }
        // A fresh entry is not added to the list here, so a price typed for an unchecked meal
        // stays only on that object, and a later bind replaces the object with a new one at 0.
        val content = AppData.menuContentShowList.find { it.menuProductId == meal.id }
            ?: MenuContentShow(Constants.MenuItemType.PROMO_MEAL_SELECTION.code, meal.id, 0)
        isUserInput = false
        holder.edtMenuContentPrice.tag = content
        // extraPrice is kept in hundredths, so 150 shows as 1.50.
        holder.edtMenuContentPrice.setText(String.format("%.2f", content.extraPrice / 100))
        holder.chkMenuContent.setOnClickListener(GmailHelperLambda4(14, holder.chkMenuContent, content))
    }
}
