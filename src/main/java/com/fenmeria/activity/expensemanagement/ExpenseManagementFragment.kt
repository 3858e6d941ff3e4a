package com.fenmeria.activity.expensemanagement

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.fragment.app.Fragment
import com.fenmeria.activity.activeorders.ActiveOrdersFragmentDialogOnClickListener
import com.fenmeria.activity.quickorder.QuickOrderViewPagerOnTouchListener
import com.reposwaiter.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/** Expenses: the expense type is chosen from the spinner, and a new type can be added to it. */
class ExpenseManagementFragment : Fragment() {

    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(ExpenseManagementFragment::class.java)
    }

    lateinit var spnExpenseType: Spinner

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = LinearLayout(requireContext())
        v.orientation = LinearLayout.VERTICAL
        spnExpenseType = Spinner(requireContext())
        spnExpenseType.id = R.id.spnExpenseType
        spnExpenseType.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, ArrayList<String>())
        val btnAddExpenseType = Button(requireContext())
        btnAddExpenseType.id = R.id.btnAddExpenseType
        btnAddExpenseType.setText(R.string.add)
        btnAddExpenseType.setOnClickListener { showAddExpenseTypeDialog() }
        v.addView(spnExpenseType)
        v.addView(btnAddExpenseType)
        v.setOnTouchListener(QuickOrderViewPagerOnTouchListener(this, 2))
        return v
    }

    /** Asks for the name of a new expense type; a non-empty name joins the spinner and is chosen. */
    fun showAddExpenseTypeDialog(): AlertDialog {
        val name = EditText(requireContext())
        return AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
            .setView(name)
            .setPositiveButton(R.string.ok, ActiveOrdersFragmentDialogOnClickListener(this, name, 1))
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}
