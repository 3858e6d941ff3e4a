/*
 * Records expenses and lists them, with an archive switch and a filter on date and payment status.
 * onCreateView fills the type spinner from existing expenses, wires the add-type, save, filter and
 * archive controls, and builds the list. Saving, toggling the archive and applying the filter all
 * reload the list through getAllExpenseList, which reads the date filter from AppData and the
 * status filter from savedFilteredPaymentMethodList. The date choice lives in AppData, so it
 * outlasts this fragment. The status list belongs to each fragment instance and starts as ALL.
 */
package com.fenmeria.activity.expensemanagement

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenmeria.activity.activeorders.ActiveOrdersFragmentDialogOnClickListener
import com.fenmeria.activity.quickorder.QuickOrderViewPagerOnTouchListener
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Expense
import com.fenmeria.services.ExpenseService
import com.fenmeria.util.GmailHelperLambda4
import com.fenmeria.util.getExpenseListAsFilteredByPaymentStatus
import com.reposwaiter.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.Calendar
import java.util.Date

/** The expense management section: add an expense of a type, the list (filtered) and the archive. */
class ExpenseManagementFragment : Fragment() {
    /**
     * Set in onCreateView. saveExpense reads both its selected item and its selected position.
     */
    lateinit var spnExpenseType: Spinner
    /**
     * Set in onCreateView just after the archive listener is attached. That listener fires only on
     * a later user change, so the adapter already exists by then.
     */
    lateinit var expenseListAdapter: ExpenseListAdapter
    /** The payment states the list shows; ALL's code shows every one. */
    @JvmField val savedFilteredPaymentMethodList = arrayListOf(Constants.ExpenseTypes.ALL.code.toString())
    private lateinit var expenseService: ExpenseService
    private lateinit var btnFilter: Button
    private lateinit var chkArchive: CheckBox

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_expense_management, container, false)
        expenseService = AppData.mainApplication.component.expenseService
        spnExpenseType = view.findViewById<Spinner>(R.id.spnExpenseType)!!
        btnFilter = view.findViewById<Button>(R.id.btnFilter)!!
        chkArchive = view.findViewById<CheckBox>(R.id.chkArchive)!!
        val types = ArrayList<String>()
        // Types are kept in first-seen order, with nulls skipped and duplicates dropped. For
        // example, Food, Rent, Food, null gives [Food, Rent]. With no expenses the spinner is
        // empty, and saveExpense then refuses to save.
        for (expense in expenseService.expenseList) {
            if (expense.type != null && !types.contains(expense.type)) {
                types.add(expense.type)
            }
        }
        spnExpenseType.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, types)
        view.setOnTouchListener(QuickOrderViewPagerOnTouchListener(this, 2))
        view.findViewById<View>(R.id.btnAddExpenseType)!!.setOnClickListener { showAddTypeDialog() }
        view.findViewById<View>(R.id.btnSaveExpense)!!.setOnClickListener { saveExpense(view) }
        btnFilter.setOnClickListener { showFilterDialog() }
        // Toggling switches between the current and archived lists, with the same filters applied.
        chkArchive.setOnCheckedChangeListener { _, _ -> expenseListAdapter.updateExpenseList(getAllExpenseList()) }
        expenseListAdapter = ExpenseListAdapter(getAllExpenseList())
        val rvExpenses = view.findViewById<RecyclerView>(R.id.rvExpenses)!!
        rvExpenses.layoutManager = LinearLayoutManager(requireContext())
        rvExpenses.adapter = expenseListAdapter
        // Colours the button at start, because a date filter saved in AppData may already be on.
        configFilterButtonColor()
        return view
    }

    /** A new expense type is typed in a dialog; OK adds it to spnExpenseType. */
    private fun showAddTypeDialog() {
        val edtType = EditText(requireContext())
        AlertDialog.Builder(requireContext()).setTitle(R.string.addExpenseType).setView(edtType)
            .setPositiveButton(R.string.ok, ActiveOrdersFragmentDialogOnClickListener(this, edtType, 1))
            .setNegativeButton(R.string.cancel, null).show()
    }

    private fun saveExpense(view: View) {
        val edtName = view.findViewById<EditText>(R.id.edtExpenseName)!!
        val edtAmount = view.findViewById<EditText>(R.id.edtExpenseAmount)!!
        // The comma is replaced so "12,50" parses as 12.5. Empty text, "abc" and "1,234.5" (which
        // becomes "1.234.5") all give null.
        val amount = edtAmount.text.toString().replace(",", ".").toDoubleOrNull()
        // Null when the spinner has no types.
        val type = spnExpenseType.selectedItem as String?
        if (amount == null || type == null) {
            // The error is shown on the amount field even when the real cause is a missing type.
            edtAmount.error = getString(R.string.amount)
            return
        }
        val paid = view.findViewById<CheckBox>(R.id.chkExpensePaid)!!.isChecked
        // The paid checkbox is stored as 1 or 0. These are the same codes the payment filter
        // matches as "1" and "0". The date is the moment of saving, and the spinner position is
        // stored alongside the type text.
        expenseService.insert(
            Expense(-1L, edtName.text.toString(), amount, Date(), view.findViewById<EditText>(R.id.edtExpenseNote)!!.text.toString(),
                type, spnExpenseType.selectedItemPosition, if (paid) 1 else 0, 0),
            Constants.DataOperationAction.LOCALDB.action)
        // Only name and amount are cleared; the note and the paid checkbox keep their values.
        edtName.setText("")
        edtAmount.setText("")
        // The new expense appears only if it passes the current filter and archive choice.
        expenseListAdapter.updateExpenseList(getAllExpenseList())
    }

    /** The expenses (or the archive) within the filter's dates and payment states. */
    fun getAllExpenseList(): ArrayList<Expense> {
        val archive = chkArchive.isChecked
        // The date range applies only when the flag is on and both dates are set. Otherwise the
        // whole list or the whole archive is used.
        var list = if (AppData.expenseFilterActive && AppData.dateForStartHistory != null && AppData.dateForEndHistory != null) {
            if (archive) expenseService.getArchieveExpenseListWithDates(AppData.dateForStartHistory, AppData.dateForEndHistory)
            else expenseService.getExpenseListWithDates(AppData.dateForStartHistory, AppData.dateForEndHistory)
        } else {
            if (archive) expenseService.archiveExpenseList else expenseService.expenseList
        }
        // With ["1"], only paid expenses are kept. Several states would be joined one after
        // another, in list order.
        if (!savedFilteredPaymentMethodList.contains(Constants.ExpenseTypes.ALL.code.toString())) {
            val filtered = ArrayList<Expense>()
            for (state in savedFilteredPaymentMethodList) {
                filtered.addAll(list.getExpenseListAsFilteredByPaymentStatus(state.toInt()))
            }
            list = filtered
        }
        return list
    }

    /** The filter button is coloured while a filter is on. */
    fun configFilterButtonColor() {
        // Red while either the date filter or a payment-status filter is on, and black otherwise.
        btnFilter.setTextColor(if (AppData.expenseFilterActive || !savedFilteredPaymentMethodList.contains(Constants.ExpenseTypes.ALL.code.toString())) Color.RED else Color.BLACK)
    }

    private fun showFilterDialog() {
        // No parent is passed because the view becomes the dialog's content.
        val view = layoutInflater.inflate(R.layout.dialog_expense_filter, null)
        val dialog = AlertDialog.Builder(requireContext()).setView(view).create()
        val rgDateRange = view.findViewById<RadioGroup>(R.id.rgDateRange)!!
        val rgPaymentStatus = view.findViewById<RadioGroup>(R.id.rgPaymentStatus)!!
        // 0 means no choice has been saved yet, so the "all" button is checked. Otherwise the
        // saved radio button id is restored.
        rgDateRange.check(if (AppData.selectedDateForHistory == 0) R.id.rbAllDateRange else AppData.selectedDateForHistory)
        rgPaymentStatus.check(if (AppData.selectedPaymentCheckedId == 0) R.id.rbAllPaymentStatus else AppData.selectedPaymentCheckedId)
        view.findViewById<View>(R.id.btnDeleteFilters)!!.setOnClickListener(GmailHelperLambda4(7, this, dialog))
        view.findViewById<View>(R.id.btnApplyFilters)!!.setOnClickListener {
            // The checked ids are saved so the dialog reopens with the same choices.
            AppData.selectedDateForHistory = rgDateRange.checkedRadioButtonId
            AppData.selectedPaymentCheckedId = rgPaymentStatus.checkedRadioButtonId
            // Only "today" turns the date filter on. Any other choice turns it off; the old dates
            // stay in AppData but go unread, because getAllExpenseList checks the flag first.
            AppData.expenseFilterActive = AppData.selectedDateForHistory == R.id.rbToday
            if (AppData.expenseFilterActive) {
                // Applied at 15:42, start becomes 00:00:00 of that day and end becomes 00:00:00 of
                // the next day.
                val start = Calendar.getInstance()
                start.set(Calendar.HOUR_OF_DAY, 0)
                start.set(Calendar.MINUTE, 0)
                start.set(Calendar.SECOND, 0)
                AppData.dateForStartHistory = start.time
                // Calendar.add carries over month and year ends, so the last day of a month moves
                // to the first of the next.
                start.add(Calendar.DAY_OF_MONTH, 1)
                AppData.dateForEndHistory = start.time
            }
            // The list is replaced with one entry, so exactly one payment state is chosen at a
            // time.
            savedFilteredPaymentMethodList.clear()
            savedFilteredPaymentMethodList.add(when (AppData.selectedPaymentCheckedId) {
                R.id.rbPaid -> "1"
                R.id.rbUnpaid -> "0"
                else -> Constants.ExpenseTypes.ALL.code.toString()
            })
            // The list is reloaded with the new filter before the button is recoloured and the
            // dialog closes.
            expenseListAdapter.updateExpenseList(getAllExpenseList())
            configFilterButtonColor()
            dialog.dismiss()
        }
        dialog.show()
    }

    /** The rows of the expense list: name, type and amount. */
    class ExpenseListAdapter(private var expenses: List<Expense>) : RecyclerView.Adapter<ExpenseListAdapter.ViewHolder>() {
        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val txtExpenseName: TextView = view.findViewById<TextView>(R.id.txtExpenseName)!!
            val txtExpenseType: TextView = view.findViewById<TextView>(R.id.txtExpenseType)!!
            val txtExpenseAmount: TextView = view.findViewById<TextView>(R.id.txtExpenseAmount)!!
        }

        /**
         * Keeps the given list itself rather than a copy. notifyDataSetChanged redraws every row.
         */
        fun updateExpenseList(list: List<Expense>) {
            expenses = list
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_expense, parent, false))

        override fun getItemCount() = expenses.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val expense = expenses[position]
            holder.txtExpenseName.text = expense.name
            holder.txtExpenseType.text = expense.type
            // With no locale given, the device locale is used, so 12.5 shows as "12.50" or
            // "12,50".
            holder.txtExpenseAmount.text = String.format("%.2f", expense.amount)
        }
    }

    companion object {
        @JvmField val log: Logger = LoggerFactory.getLogger(ExpenseManagementFragment::class.java)
    }
}
