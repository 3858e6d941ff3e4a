/*
 * Lists business types by their description and keeps the chosen index in AppData.businessType. A
 * tap stores the position and its description, then notifyDataSetChanged redraws every row, so
 * only the row whose position equals the stored index is activated. For example, tapping row 2
 * after row 0 deactivates row 0 and activates row 2.
 */
package com.fenmeria.cloud

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants

/** The business types to choose from; tapping one makes it the selected type. */
class BusinessTypesListAdapter(
    activity: CreateAccountActivity,
    private val types: ArrayList<Constants.BusinessTypesName>
) : ArrayAdapter<Constants.BusinessTypesName>(activity, android.R.layout.simple_list_item_single_choice, types) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        (view as TextView).text = types[position].description
        view.setOnClickListener {
            AppData.businessType = position
            AppData.businessTypeName = types[position].description
            notifyDataSetChanged()
        }
        view.isActivated = AppData.businessType == position
        return view
    }
}
