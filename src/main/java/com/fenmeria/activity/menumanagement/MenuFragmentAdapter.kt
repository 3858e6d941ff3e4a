/*
 * Shows each Menu as a single TextView row that is grey when its menuId equals selected and white
 * otherwise. Each row gets a click listener built from this adapter and that row's menu.
 */
package com.fenmeria.activity.menumanagement

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenmeria.model.Menu
import com.fenmeria.util.GmailHelperLambda4
import com.reposwaiter.R

/** The menus of the menu management list; selected is the menuId of the chosen one. */
class MenuFragmentAdapter(private val menus: List<Menu>) : RecyclerView.Adapter<MenuFragmentAdapter.ViewHolder>() {
    /**
     * At -1 no row is grey unless a menu actually has menuId -1.
     */
    var selected = -1L

    /**
     * The root of the item layout must itself be a TextView, because onCreateViewHolder casts it.
     */
    class ViewHolder(val txtMenuName: TextView) : RecyclerView.ViewHolder(txtMenuName)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_menu, parent, false) as TextView)

    override fun getItemCount() = menus.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val menu = menus[position]
        holder.txtMenuName.text = menu.menuName
        holder.txtMenuName.setBackgroundColor(if (menu.menuId == selected) Color.LTGRAY else Color.WHITE)
        holder.txtMenuName.setOnClickListener(GmailHelperLambda4(12, this, menu))
    }
}
