/*
 * Handles picks in list dialogs, with classId choosing the host and the type of options. Case 0
 * treats options as the printer labels of ActiveOrdersFragment and sends the chosen order to the
 * presenter for printing. Any other value treats options as an EditText in
 * ExpenseManagementFragment and adds its text as a new expense type.
 */
package com.fenmeria.activity.activeorders

import android.content.DialogInterface
import android.widget.ArrayAdapter
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.expensemanagement.ExpenseManagementFragment
import com.reposwaiter.R

class ActiveOrdersFragmentDialogOnClickListener(private val host : Fragment, private val options : Any, private val classId : Int) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        when (classId) {
            0 -> {
                // i is the index of the picked label. A label equal to the cashier printer string
                // prints with "PrintCash", and any other label with "PrintKitchen".
                if (LoginActivity.getStringResources().getString(R.string.Cashier_Direct_Printer) == (options as Array<String>)[i]) {
                    (host as ActiveOrdersFragment).activeOrdersPresenter.createOrderCartItemListFromOrder(host.orderForDeletion, "PrintCash")
                } else {
                    (host as ActiveOrdersFragment).activeOrdersPresenter.createOrderCartItemListFromOrder(host.orderForDeletion, "PrintKitchen")
                }
            }
            else -> {
                val name = (options as EditText).text.toString()
                // An empty name is ignored. ArrayAdapter.add appends even a duplicate, and
                // getPosition then selects the first entry with that name.
                if (name.isNotEmpty()) {
                    (host as ExpenseManagementFragment)
                    (host.spnExpenseType.adapter as ArrayAdapter<String>).add(name)
                    (host.spnExpenseType.adapter as ArrayAdapter<String>).notifyDataSetChanged()
                    host.spnExpenseType.setSelection(
                        (host.spnExpenseType.adapter as ArrayAdapter<String>).getPosition(
                            name
                        )
                    )
                }
            }
        }
    }
}
