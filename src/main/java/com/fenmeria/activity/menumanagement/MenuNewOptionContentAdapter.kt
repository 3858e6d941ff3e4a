package com.fenmeria.activity.menumanagement

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.fenmeria.activity.quickorder.QuickOrderViewPagerOnTouchListener
import com.fenmeria.model.AppData
import com.fenmeria.util.GmailHelperLambda4
import com.reposwaiter.R

/** The chosen menu contents (AppData.menuContentShowList); a touch on a price marks user input. */
class MenuNewOptionContentAdapter : RecyclerView.Adapter<MenuNewOptionContentAdapter.ViewHolder>() {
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

    override fun getItemCount() = AppData.menuContentShowList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val content = AppData.menuContentShowList[position]
        holder.chkMenuContent.text = content.menuProductId.toString()
        holder.chkMenuContent.isChecked = true
        holder.chkMenuContent.setOnClickListener(GmailHelperLambda4(14, holder.chkMenuContent, content))
    }
}
