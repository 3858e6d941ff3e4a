/*
 * Runs the table-orders screen, which holds a ViewPager with one tab of table cards per category,
 * an order panel for the chosen table and a payment panel. A card click reaches onTableSelected,
 * which opens the quick-order screen for a free table or calls showTableOrder, which loads the
 * table's stored order and shows what is still due. openPaymentScreen copies that due amount into
 * AppData.price. readPaymentFields, also reached through the setViewOnFocus methods, compares the
 * entered cash, credit and ticket amounts with it. The entered amounts and the remainder live in
 * companion fields shared across instances, and clearScreen resets them together with the AppData
 * tax and lending flags.
 */
package com.fenmeria.activity.tableorders

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.fenmeria.activity.KitchenFragmentPagerAdapter
import com.fenmeria.activity.quickorder.OrderData
import com.fenmeria.activity.quickorder.QuickOrderFragment
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Order
import com.fenmeria.model.TableModel
import com.fenmeria.services.OrderService
import com.fenmeria.services.RezervationService
import com.fenmeria.services.TableService
import com.fenmeria.util.Util
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerSupportFragment
import com.reposwaiter.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Table orders: one tab of table cards per table category; a table with an order shows its total
 * and takes its payment (cash, credit card, ticket), and can be moved to or merged with another table.
 */
class TableOrdersFragment : Fragment(), YouTubePlayer.OnInitializedListener {

    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(TableOrdersFragment::class.java)
        /**
         * The amounts entered in the payment fields are in currency units, not hundredths. As
         * companion fields they are shared by every instance and outlive the fragment, so
         * clearScreen resets them.
         */
        @JvmField
        var cashPaymentAmount = 0.0
        @JvmField
        var creditPaymentAmount = 0.0
        @JvmField
        var ticketPaymentAmount = 0.0
        /**
         * The due amount minus what was paid, rounded to hundredths: negative means change to give
         * back, positive means still owed.
         */
        @JvmField
        var remainingAmoount = 0.0

        /** Shows the whole part of value in tv and its two decimals in tvDecimal. */
        @JvmStatic
        fun splitValues(value: Double, tv: TextView, tvDecimal: TextView) {
            // Commas become dots so the split works whichever separator FormatDecimal uses, and
            // the last dot marks the decimals. For example, 12,50 becomes 12.50 and gives 12 and
            // 50.
            val text = Util.FormatDecimal(value).replace(',', '.')
            val dot = text.lastIndexOf('.')
            tv.text = if (dot < 0) text else text.substring(0, dot)
            // With no separator the decimals show as 00, so a text of 7 gives 7 and 00.
            tvDecimal.text = if (dot < 0) "00" else text.substring(dot + 1)
        }

        /**
         * Joins the two fields as whole.decimal, so 12 and 5 give 12.5 and an empty whole part
         * with 75 gives 0.75. An empty field counts as 0, and text that does not parse gives 0.0.
         */
        private fun amountOf(tv: TextView, tvDecimal: TextView): Double {
            val whole = tv.text.toString().ifEmpty { "0" }
            val decimal = tvDecimal.text.toString().ifEmpty { "0" }
            return "$whole.$decimal".toDoubleOrNull() ?: 0.0
        }
    }

    @JvmField
    val YOUTUBE_API_KEY = ""

    /**
     * The services and presenter are set at the start of onCreateView, and any use before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var tableService: TableService
    lateinit var orderService: OrderService
    lateinit var rezervationService: RezervationService
    lateinit var tableOrdersPresenter: TableOrdersPresenter
    var mTabs = ArrayList<Any>()
    var lastTableModel: TableModel? = null
    /**
     * The chosen table, reloaded in showTableOrder and set back to null by clearScreen. The
     * order-panel buttons read it with !!, so a table must be chosen before they are used.
     */
    var selectedtable: TableModel? = null
    /**
     * Set by showTableOrder and read by openPaymentScreen, so payment can only open after a
     * table's order has been shown.
     */
    lateinit var mainOrder: Order
    var orderData = OrderData()
    var mYoutubePlayerFragment: YouTubePlayerSupportFragment? = null

    lateinit var mViewPager: ViewPager
    lateinit var adapter: KitchenFragmentPagerAdapter
    lateinit var ll_active_visibility: LinearLayout
    lateinit var llPaymentPanel: LinearLayout
    lateinit var llTaxLine: LinearLayout
    lateinit var llMealPlug: LinearLayout
    lateinit var llMealPlugPartial: LinearLayout
    lateinit var llChangePayment: LinearLayout
    lateinit var llRemainPayment: LinearLayout
    lateinit var tvSelectedTable: TextView
    lateinit var tvOrderTotal: TextView
    lateinit var tvTaxAmount: TextView
    lateinit var tvCashPaymentAmount: EditText
    lateinit var tvCashPaymentAmountDecimal: EditText
    lateinit var tvCreditPaymentAmount: EditText
    lateinit var tvCreditPaymentAmountDecimal: EditText
    lateinit var tvTicketPaymentAmount: EditText
    lateinit var tvTicketPaymentAmountDecimal: EditText
    lateinit var tvChangePayment: TextView
    lateinit var tvRemainPayment: TextView
    lateinit var tvTotalPayment: TextView
    lateinit var btnPay: Button
    lateinit var btnCompleteOrder: Button
    lateinit var btnTableCancelPayment: Button
    lateinit var btnBackPartial: Button
    lateinit var flOnlineOrderHelpVideo: FrameLayout
    lateinit var fabDown: View
    lateinit var fabtable: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val component = AppData.mainApplication.component
        // tableService must be set before the tab fragments create their views, because they read
        // it from this fragment.
        tableService = component.tableService
        orderService = component.orderService
        rezervationService = component.rezervationService
        tableOrdersPresenter = TableOrdersPresenter(this)
        val v = inflater.inflate(R.layout.fragment_table_orders, container, false)
        mViewPager = v.findViewById(R.id.viewPagerTable)
        ll_active_visibility = v.findViewById(R.id.ll_active_visibility)
        llPaymentPanel = v.findViewById(R.id.llPaymentPanel)
        llTaxLine = v.findViewById(R.id.llTaxLine)
        llMealPlug = v.findViewById(R.id.llMealPlug)
        llMealPlugPartial = v.findViewById(R.id.llMealPlugPartial)
        llChangePayment = v.findViewById(R.id.llChangePayment)
        llRemainPayment = v.findViewById(R.id.llRemainPayment)
        tvSelectedTable = v.findViewById(R.id.tvSelectedTable)
        tvOrderTotal = v.findViewById(R.id.tvOrderTotal)
        tvTaxAmount = v.findViewById(R.id.tvTaxAmount)
        tvCashPaymentAmount = v.findViewById(R.id.tvCashPaymentAmount)
        tvCashPaymentAmountDecimal = v.findViewById(R.id.tvCashPaymentAmountDecimal)
        tvCreditPaymentAmount = v.findViewById(R.id.tvCreditPaymentAmount)
        tvCreditPaymentAmountDecimal = v.findViewById(R.id.tvCreditPaymentAmountDecimal)
        tvTicketPaymentAmount = v.findViewById(R.id.tvTicketPaymentAmount)
        tvTicketPaymentAmountDecimal = v.findViewById(R.id.tvTicketPaymentAmountDecimal)
        tvChangePayment = v.findViewById(R.id.tvChangePayment)
        tvRemainPayment = v.findViewById(R.id.tvRemainPayment)
        tvTotalPayment = v.findViewById(R.id.tvTotalPayment)
        btnPay = v.findViewById(R.id.btnPay)
        btnCompleteOrder = v.findViewById(R.id.btnCompleteOrder)
        btnTableCancelPayment = v.findViewById(R.id.btnTableCancelPayment)
        btnBackPartial = v.findViewById(R.id.btnBackPartial)
        flOnlineOrderHelpVideo = v.findViewById(R.id.flOnlineOrderHelpVideo)
        fabDown = v.findViewById(R.id.fabDown)
        fabtable = v.findViewById(R.id.fabtable)

        // Each category gives one tab with indicator colour 0. The list is replaced on every
        // onCreateView, so tabs are not added twice.
        mTabs = ArrayList()
        for (category in component.tableCategoryService.tableCategoryList) {
            mTabs.add(TableOrdersContentFragment.SamplePagerItem(category.name, 0))
        }
        adapter = KitchenFragmentPagerAdapter(this, childFragmentManager, 6)
        mViewPager.adapter = adapter
        // Reopens the last viewed tab, clamped to the tab range: with 3 tabs a stored 5 opens tab
        // 2, and with no tabs it opens 0.
        mViewPager.currentItem = AppData.lastTableViewPosition.coerceIn(0, maxOf(0, mTabs.size - 1))

        tvCashPaymentAmount.onFocusChangeListener = TableOrdersFocusChangeListener(this, 0)
        tvCreditPaymentAmount.onFocusChangeListener = TableOrdersFocusChangeListener(this, 3)
        tvTicketPaymentAmount.onFocusChangeListener = TableOrdersFocusChangeListener(this, 5)
        llMealPlug.setOnLongClickListener(TableOrdersPaymentLongClickListener(this, 0))
        llMealPlugPartial.setOnLongClickListener(TableOrdersPaymentLongClickListener(this, 0))
        tvTicketPaymentAmount.setOnLongClickListener(TableOrdersPaymentLongClickListener(this, 1))
        tvTicketPaymentAmountDecimal.setOnLongClickListener(TableOrdersPaymentLongClickListener(this, 2))
        btnPay.setOnClickListener { openPaymentScreen() }
        btnCompleteOrder.setOnClickListener { tableOrdersPresenter.completeTableOrder() }
        // Cancel and back both reload the chosen table's order, which hides the payment panel
        // again.
        btnTableCancelPayment.setOnClickListener { showTableOrder(selectedtable!!) }
        btnBackPartial.setOnClickListener { showTableOrder(selectedtable!!) }
        v.findViewById<View>(R.id.btnAddOrder).setOnClickListener { openQuickOrder(selectedtable!!) }
        v.findViewById<View>(R.id.btnTax).setOnClickListener { tableOrdersPresenter.selectSaleTax() }
        // The change and merge screens get the chosen table's id as their source table.
        v.findViewById<View>(R.id.btnChangeTable).setOnClickListener { openTableScreen(ChangeTableFragment.newInstance(selectedtable!!.tableId)) }
        v.findViewById<View>(R.id.btnMergeTable).setOnClickListener { openTableScreen(MergeTableFragment.newInstance(selectedtable!!.tableId)) }
        v.findViewById<View>(R.id.btnHelpVideo).setOnClickListener { showHelpVideoDialog() }
        // Closes the help video and its close button and shows the table button again.
        fabDown.setOnClickListener {
            flOnlineOrderHelpVideo.visibility = View.GONE
            fabDown.visibility = View.GONE
            fabtable.visibility = View.VISIBLE
        }
        // Starts with no table chosen, both panels hidden, and the payment amounts and AppData
        // flags reset.
        clearScreen()
        return v
    }

    /** A free table opens the quick-order screen to start its order; a table with an order shows it. */
    fun onTableSelected(table: TableModel) {
        lastTableModel = table
        // orderId <= 0 marks a free table, the same test that the change-table tab uses for free
        // tables.
        if (table.orderId <= 0) openQuickOrder(table) else showTableOrder(table)
    }

    private fun openQuickOrder(table: TableModel) {
        // A free table starts a new table order with order id -1, while a table that has an order
        // opens that order for update.
        val fragment = if (table.orderId <= 0)
            QuickOrderFragment.newInstance(Constants.OrderType.TABLE_ORDER.code, Constants.OrderActionType.TABLE_ORDER_ADD.code, table.tableId, -1L)
        else
            QuickOrderFragment.newInstance(Constants.OrderType.TABLE_ORDER.code, Constants.OrderActionType.TABLE_UPDATE.code, table.tableId, table.orderId)
        // The quick-order screen replaces this one in the activity's container and goes on the
        // back stack, so back returns here.
        requireActivity().supportFragmentManager.beginTransaction().addToBackStack(null)
            .replace(R.id.frame_container, fragment).commit()
    }

    private fun openTableScreen(fragment: Fragment) {
        requireActivity().supportFragmentManager.beginTransaction().addToBackStack(null)
            .replace(R.id.frame_container, fragment).commit()
    }

    /** Shows the order of the table with its total, what is paid and what is left. */
    fun showTableOrder(table: TableModel) {
        // The table is read again by id, so its order id is the stored one rather than whatever
        // the card's model held.
        selectedtable = tableService.getTable(table.tableId)
        mainOrder = getMainOrder(selectedtable)
        orderData = OrderData()
        // Totals and payments are stored in hundredths, so both are divided by 100. For example, a
        // total of 4550 with 2000 paid leaves 25.50 due.
        val due = mainOrder.totalAmount / 100.0 - getMainOrderPaidAmount(mainOrder) / 100.0
        tvSelectedTable.text = selectedtable!!.tableName
        tvOrderTotal.text = formatAmount(due)
        // The tax line shows only when the order has a tax, and its amount is converted from
        // hundredths as well.
        llTaxLine.visibility = if (mainOrder.tax != null) View.VISIBLE else View.GONE
        if (mainOrder.tax != null) tvTaxAmount.text = formatAmount(mainOrder.tax.amount / 100.0)
        // The order panel replaces the payment panel, and openPaymentScreen swaps them back.
        ll_active_visibility.visibility = View.VISIBLE
        llPaymentPanel.visibility = View.GONE
    }

    /** Opens the payment fields with nothing paid yet and the whole amount left to pay. */
    fun openPaymentScreen() {
        // The due amount goes into AppData.price, the figure that readPaymentFields measures the
        // entered amounts against.
        AppData.price = mainOrder.totalAmount / 100.0 - getMainOrderPaidAmount(mainOrder) / 100.0
        // All six fields are emptied first, so readPaymentFields reads 0 paid and the remainder
        // equals the whole due amount.
        for (tv in listOf(tvCashPaymentAmount, tvCashPaymentAmountDecimal, tvCreditPaymentAmount,
                tvCreditPaymentAmountDecimal, tvTicketPaymentAmount, tvTicketPaymentAmountDecimal)) tv.setText("")
        readPaymentFields()
        ll_active_visibility.visibility = View.GONE
        llPaymentPanel.visibility = View.VISIBLE
        // With AppData.isLendingOrder set, the order is completed right away through the
        // presenter, without waiting for the pay button.
        if (AppData.isLendingOrder) tableOrdersPresenter.completeTableOrder()
    }

    /** Reads the three payment fields and shows the change or the remaining amount. */
    fun readPaymentFields() {
        cashPaymentAmount = amountOf(tvCashPaymentAmount, tvCashPaymentAmountDecimal)
        creditPaymentAmount = amountOf(tvCreditPaymentAmount, tvCreditPaymentAmountDecimal)
        ticketPaymentAmount = amountOf(tvTicketPaymentAmount, tvTicketPaymentAmountDecimal)
        val paid = cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount
        // Money counts in whole hundredths, so a payment equal to the due leaves nothing.
        remainingAmoount = Math.round((AppData.price - paid) * 100) / 100.0
        // A negative remainder shows the change row, and zero or positive shows the remaining row.
        // For example, 25.50 due with 30 cash gives -4.50, so change of 4.50 is shown.
        llChangePayment.visibility = if (remainingAmoount < 0) View.VISIBLE else View.GONE
        llRemainPayment.visibility = if (remainingAmoount < 0) View.GONE else View.VISIBLE
        tvChangePayment.text = if (remainingAmoount < 0) formatAmount(-remainingAmoount) else "-"
        // At exactly zero the remaining row shows -, because the change text needs a negative
        // value and the remaining text needs a positive one.
        tvRemainPayment.text = if (remainingAmoount > 0) formatAmount(remainingAmoount) else "-"
        // The shown total subtracts AppData.discountAmount from what was entered, so 30 entered
        // with a discount of 2 shows 28.
        tvTotalPayment.text = formatAmount(paid - AppData.discountAmount)
    }

    /**
     * Places AppData.symbollocale before or after the formatted amount, as AppData.isSymbolOnLeft
     * says, with a space between them.
     */
    fun formatAmount(amount: Double): String =
        if (AppData.isSymbolOnLeft) AppData.symbollocale + " " + Util.FormatDecimal(amount)
        else Util.FormatDecimal(amount) + " " + AppData.symbollocale

    /** The order stored for the table. */
    fun getMainOrder(table: TableModel?): Order = orderService.getOrder(table!!.orderId)

    /** What has already been paid on the order, in hundredths like its total. */
    fun getMainOrderPaidAmount(order: Order): Double {
        // Sums the stored payment amounts unchanged, so the result is in hundredths and is 0.0
        // when there are no payments.
        var paid = 0.0
        for (payment in orderService.getOrderPaymentList(order.id)) paid += payment.amount
        return paid
    }

    /**
     * Sets AppData.taxAmount (what the tax adds to the price, 0 when it is included) and
     * AppData.taxAmounttoDB (the tax part of the price, stored in hundredths) for the chosen sale tax.
     */
    fun calculateTaxAmount(price: Double, kind: String) {
        // With no sale tax chosen nothing changes, and the earlier AppData.taxAmount stays.
        val tax = AppData.saleTax ?: return
        if (tax.type == Constants.SaleTaxType.ADDED_TO_PRICE.code) {
            // The tax is added on top: a price of 100 at 18 percent gives taxAmount 18 and
            // taxAmounttoDB 1800.
            AppData.taxAmount = price * tax.percent / 100.0
            AppData.taxAmounttoDB = AppData.taxAmount * 100.0
        } else {
            AppData.taxAmount = 0.0
            // The tax is included in the price: its part is price times percent over 100 plus
            // percent. For example, 118 at 18 percent gives 18, stored as 1800, and taxAmount is 0
            // because nothing is added.
            AppData.taxAmounttoDB = price * tax.percent / (100.0 + tax.percent) * 100.0
        }
        log.info("calculateTaxAmount $kind ${AppData.taxAmount}")
    }

    /** Puts the chosen tax line in the payment screen's top. */
    fun createTabletPaymentScreenTop() {
        // The line shows only when a sale tax is chosen, with the amount that calculateTaxAmount
        // set.
        llTaxLine.visibility = if (AppData.isSaleTaxSelected) View.VISIBLE else View.GONE
        tvTaxAmount.text = formatAmount(AppData.taxAmount)
    }

    /**
     * All six focus hooks run the same recalculation over the three payment field pairs.
     */
    fun setViewOnFocusCash() = readPaymentFields()
    fun setViewOnFocusCredit() = readPaymentFields()
    fun setViewOnFocusTicket() = readPaymentFields()
    fun setViewOnFocusCashPartial() = readPaymentFields()
    fun setViewOnFocusCreditPartial() = readPaymentFields()
    fun setViewOnFocusTicketPartial() = readPaymentFields()

    /** Back to the table cards with no table chosen and nothing being paid. */
    fun clearScreen() {
        selectedtable = null
        cashPaymentAmount = 0.0
        creditPaymentAmount = 0.0
        ticketPaymentAmount = 0.0
        remainingAmoount = 0.0
        // These AppData values are global, so they are reset here instead of carrying over from
        // the last payment.
        AppData.isLendingOrder = false
        AppData.isSaleTaxSelected = false
        AppData.taxAmount = 0.0
        ll_active_visibility.visibility = View.GONE
        llPaymentPanel.visibility = View.GONE
        adapter.notifyDataSetChanged()
    }

    private fun showHelpVideoDialog() {
        val dialogLayout = layoutInflater.inflate(R.layout.dialog_2button, null)
        val dialog = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme).setView(dialogLayout).create()
        dialogLayout.findViewById<TextView>(R.id.txtMessage).setText(R.string.help_page)
        // Confirm is handled by TableOrdersDialogClickListener, which gets this dialog; cancel
        // only closes it.
        dialogLayout.findViewById<Button>(R.id.confirm_button).setOnClickListener(TableOrdersDialogClickListener(this, dialog, 0))
        dialogLayout.findViewById<Button>(R.id.cancel_button).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Both YouTube callbacks only log the outcome.
     */
    override fun onInitializationSuccess(provider: YouTubePlayer.Provider, player: YouTubePlayer, wasRestored: Boolean) {
        log.info("YouTube help video ready")
    }

    override fun onInitializationFailure(provider: YouTubePlayer.Provider, result: YouTubeInitializationResult) {
        log.error("YouTube player could not start: $result")
    }
}
