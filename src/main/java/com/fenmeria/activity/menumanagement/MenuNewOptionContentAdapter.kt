package com.fenmeria.activity.menumanagement

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.fenmeria.activity.quickorder.QuickOrderViewPagerOnTouchListener
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.MenuContentShow
import com.fenmeria.util.GmailHelperLambda4
import com.reposwaiter.R

/** The meals a menu can hold, those of the chosen contents (AppData.menuContentShowList) checked; a touch on a price marks user input. */
class MenuNewOptionContentAdapter(private val meals: List<Meal>) : RecyclerView.Adapter<MenuNewOptionContentAdapter.ViewHolder>() {
    var isUserInput = false

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val chkMenuContent: CheckBox = view.findViewById<CheckBox>(R.id.chkMenuContent)!!
        val edtMenuContentPrice: EditText = view.findViewById<EditText>(R.id.edtMenuContentPrice)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_menu_content, parent, false))
        holder.edtMenuContentPrice.setOnTouchListener(QuickOrderViewPagerOnTouchListener(this, 5))
        return holder
    }

    override fun getItemCount() = meals.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val meal = meals[position]
        holder.chkMenuContent.text = meal.mealName
        holder.chkMenuContent.isChecked = AppData.menuContentShowList.any { it.menuProductId == meal.id }
        val content = MenuContentShow(Constants.MenuItemType.PROMO_MEAL_SELECTION.code, meal.id, 0)
        holder.chkMenuContent.setOnClickListener(GmailHelperLambda4(14, holder.chkMenuContent, content))
    }
}
