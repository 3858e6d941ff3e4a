package com.fenmeria.activity.menumanagement

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.fenmeria.activity.quickorder.QuickOrderViewPagerOnTouchListener
import com.fenmeria.model.AppData

/** The options of a menu (AppData.propOptions); a touch marks the coming change as the user's. */
class MenuNewOptionContentAdapter : BaseAdapter() {
    var isUserInput = false

    override fun getCount(): Int = AppData.propOptions.size

    override fun getItem(position: Int): Any = AppData.propOptions[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val name = TextView(parent.context)
        name.text = AppData.propOptions[position].propName
        name.setOnTouchListener(QuickOrderViewPagerOnTouchListener(this, 5))
        return name
    }
}
