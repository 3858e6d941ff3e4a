/*
 * The sale screen fragment binds its views, builds one product page per meal category (plus a
 * menus page), and wires each button to QuickOrderPresenter or its QuickOrderInteractor. The cart
 * and its totals live in shared AppData state (ORDER_CART_ITEM_LIST, price, discountAmount,
 * taxAmount). refreshOrderInfo reads that state and redraws the summary, the totals and the
 * payment labels. Typed payment amounts are parsed into companion fields (full payment) or
 * instance fields (partial payment), and getOrderData or getPartialOrderData packs them into an
 * OrderData for the interactor. onCreateView must bind the views before any listener or refresh
 * touches the lateinit fields.
 */
package com.fenmeria.activity.quickorder

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.fenmeria.cashObserver.CashSearchProductObserver
import com.fenmeria.model.AppData
import com.fenmeria.model.Customer
import com.fenmeria.model.CustomerHistory
import com.fenmeria.model.User
import com.fenmeria.services.CustomerService
import com.fenmeria.services.OrderService
import com.fenmeria.util.Util
import com.reposwaiter.R
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.concurrent.atomic.AtomicReference

/**
 * The cash register's sale screen: product pages and search, the cart summary and the payment
 * panel. Its presenter and leaves reach its views and the payment amounts directly.
 */
class QuickOrderFragment : Fragment(), QuickOrderView, CashSearchProductObserver, com.fenmeria.util.IOnBackPressed {

    @JvmField val log: Logger = LoggerFactory.getLogger(QuickOrderFragment::class.java)
    lateinit var quickOrderPresenter: QuickOrderPresenter
    @JvmField var customerService: CustomerService? = null
    @JvmField var orderService: OrderService? = null
    @JvmField var kurye: User? = null
    /**
     * Compared with Constants.OrderActionType codes. It picks what btnCompleteOrder does and
     * whether a stored order is loaded at start.
     */
    @JvmField var order_action_type = 0
    /**
     * -1 means no stored order. isTableOrderUpdate also needs a value above zero.
     */
    @JvmField var orderId = -1L
    @JvmField var tableId = -1L
    /** The host activity, which hears of the screen's permission answers. */
    lateinit var mListener: Any
    /** The sliding order panel of the portrait layout (absent in landscape). */
    @JvmField var mLayout: SlidingUpPanelLayout? = null
    @JvmField var mTabs: MutableList<SamplePagerItem> = ArrayList()
    @JvmField var isKeyboardOpen = false
    @JvmField var fbdX = 0f
    @JvmField var fbdY = 0f
    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    @JvmField var handler = Handler(Looper.getMainLooper())
    /** The barcode scanner's camera, opened once the camera permission is granted. */
    @JvmField var mCameraSource: com.fenmeria.util.barcodeScanner.camera.CameraSource? = null
    /**
     * Paid and remaining amounts of the partial panel. checkTextChangeListenerPartial writes them
     * and getPartialOrderData hands them on.
     */
    @JvmField var remainingAmoountPartial = 0.0
    @JvmField var cashPaymentAmountPartial = 0.0
    @JvmField var creditPaymentAmountPartial = 0.0
    @JvmField var ticketPaymentAmountPartial = 0.0
    /**
     * A new adapter is made each time openPartialPayment runs.
     */
    @JvmField var partialPaymentAdapter: PartialPaymentAdapter? = null
    /**
     * Null until onCreateView, and refreshSummaryAdapter returns early while it is null.
     */
    @JvmField var quickOrderSummaryAdapter: ArrayAdapter<String>? = null

    lateinit var keyboard: AmountKeyboard
    lateinit var edtSearch: EditText
    lateinit var txtbarcodeTimer: TextView
    lateinit var txtKurye: TextView
    lateinit var txt_meal_quantity: TextView
    lateinit var txtOrderNote: EditText
    lateinit var txtOrderSummary: TextView
    lateinit var txtNumberOfCustomers: TextView
    lateinit var tvDiscount: TextView
    lateinit var tvTaxAmount: TextView
    lateinit var tvtotal: TextView
    lateinit var tvTotalAccount: TextView
    lateinit var totalPerCount: TextView
    lateinit var tvCashPaymentAmount: EditText
    lateinit var tvCashPaymentAmountDecimal: EditText
    lateinit var tvCreditPaymentAmount: EditText
    lateinit var tvCreditPaymentAmountDecimal: EditText
    lateinit var tvTicketPaymentAmount: EditText
    lateinit var tvTicketPaymentAmountDecimal: EditText
    lateinit var tvCashPaymentAmountPartial: EditText
    lateinit var tvCashPaymentAmountDecimalPartial: EditText
    lateinit var tvCreditPaymentAmountPartial: EditText
    lateinit var tvCreditPaymentAmountDecimalPartial: EditText
    lateinit var tvTicketPaymentAmountPartial: EditText
    lateinit var tvTicketPaymentAmountDecimalPartial: EditText
    lateinit var tvTotalPayment: TextView
    lateinit var tvChangePayment: TextView
    lateinit var tvRemainPayment: TextView
    lateinit var tvTotalPaymentPartial: TextView
    lateinit var tvChangePaymentPartial: TextView
    lateinit var tvRemainPaymentPartial: TextView
    lateinit var paket1: View
    lateinit var paket2: View
    lateinit var paket3: View
    lateinit var llpaket1: View
    lateinit var llpaket2: View
    lateinit var llpaket3: View
    lateinit var lledit: View
    lateinit var lldelete: View
    lateinit var llpos3: View
    lateinit var llpos4: View
    lateinit var llpartial: View
    lateinit var llDiscountLine: View
    lateinit var llTaxLine: View
    lateinit var llCustomerInfoGone: View
    lateinit var llmealInformations: View
    lateinit var llDragOrderSummary: View
    lateinit var orderSummaryDraggedView: View
    lateinit var partiallistview: ListView
    lateinit var summaryListView: ListView
    lateinit var btnAdd0OS: Button
    lateinit var btnAdd1OS: Button
    lateinit var btnAdd2OS: Button
    lateinit var btnAdd3OS: Button
    lateinit var btnAdd4OS: Button
    lateinit var btnAdd5OS: Button
    lateinit var btnAdd6OS: Button
    lateinit var btnAdd7OS: Button
    lateinit var btnAdd8OS: Button
    lateinit var btnAdd9OS: Button
    lateinit var btnOrderStack: Button

    /**
     * Companion state is shared by every instance of the screen. The product pages reach the pager
     * through it, and getOrderData reads the full-payment amounts from it.
     */
    companion object {
        @JvmStatic lateinit var mViewPager: ViewPager
        /**
         * checkTextChangeListener writes these. remainingAmount is the total to pay minus the sum
         * of the three, so a negative value means change is due.
         */
        @JvmField var cashPaymentAmount = 0.0
        @JvmField var creditPaymentAmount = 0.0
        @JvmField var ticketPaymentAmount = 0.0
        @JvmField var remainingAmount = 0.0

        @JvmStatic
        fun newInstance(orderType: Int, actionType: Int, tableId: Long, orderId: Long): QuickOrderFragment {
            val fragment = QuickOrderFragment()
            val args = Bundle()
            args.putInt("orderType", orderType)
            args.putInt("actionType", actionType)
            args.putLong("tableId", tableId)
            args.putLong("orderId", orderId)
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        fun isOrientationLandscape(): Boolean =
            AppData.appResources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    override fun onAttach(context: Context) {
        // The attaching context, in practice the host activity, is kept as the listener.
        super.onAttach(context)
        mListener = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_quick_order, container, false)
        val args = arguments
        // Without arguments the fields keep their defaults: action 0, and tableId and orderId -1.
        if (args != null) {
            order_action_type = args.getInt("actionType")
            tableId = args.getLong("tableId")
            orderId = args.getLong("orderId")
        }
        customerService = AppData.mainApplication.component.customerService
        orderService = AppData.mainApplication.component.orderService
        val interactor = QuickOrderInteractor()
        // The presenter and interactor point at each other. The listener is set before any button
        // can call into the interactor.
        quickOrderPresenter = QuickOrderPresenter(this, interactor)
        interactor.listener = quickOrderPresenter
        bindViews(view)
        // A person count of zero or below is shown as 1.
        txtNumberOfCustomers.text = maxOf(AppData.personCount, 1).toString()
        edtSearch.addTextChangedListener(QuickOrderSearchTextWatcher(this))
        val fields = listOf(tvCashPaymentAmount, tvCreditPaymentAmount, tvCreditPaymentAmountDecimal, tvTicketPaymentAmount,
            tvTicketPaymentAmountDecimal, tvCashPaymentAmountPartial, tvCashPaymentAmountDecimalPartial, tvCreditPaymentAmountPartial,
            tvCreditPaymentAmountDecimalPartial, tvTicketPaymentAmountPartial, tvTicketPaymentAmountDecimalPartial, tvCashPaymentAmountDecimal)
        // Each watcher gets its index in the list above, so the cash decimal field is 11, not 1.
        // Reordering the list changes the index every watcher receives.
        fields.forEachIndexed { i, field -> field.addTextChangedListener(QuickOrderTextWatcher(this, i)) }
        // Focus ids 0 to 6 cover the integer fields and the cash decimal field. The other decimal
        // fields get no focus listener.
        tvCashPaymentAmount.onFocusChangeListener = QuickOrderFocusChangeListener(this, 0)
        tvCreditPaymentAmount.onFocusChangeListener = QuickOrderFocusChangeListener(this, 1)
        tvTicketPaymentAmount.onFocusChangeListener = QuickOrderFocusChangeListener(this, 2)
        tvCashPaymentAmountDecimal.onFocusChangeListener = QuickOrderFocusChangeListener(this, 3)
        tvCashPaymentAmountPartial.onFocusChangeListener = QuickOrderFocusChangeListener(this, 4)
        tvCreditPaymentAmountPartial.onFocusChangeListener = QuickOrderFocusChangeListener(this, 5)
        tvTicketPaymentAmountPartial.onFocusChangeListener = QuickOrderFocusChangeListener(this, 6)
        view.findViewById<View>(R.id.btnSaleTax).setOnClickListener(QuickOrderClickListener(this, 0))
        view.findViewById<View>(R.id.btnDiscount).setOnClickListener { quickOrderPresenter.quickOrderInteractor.showDiscountDialog(requireActivity(), quickOrderPresenter) }
        view.findViewById<View>(R.id.btnClearOrder).setOnClickListener { quickOrderPresenter.clearOrder(requireActivity()) }
        view.findViewById<View>(R.id.btnExternalPayment).setOnClickListener { quickOrderPresenter.selectExternalPayment(requireActivity()) }
        // The branches are tried in this order. A new table order comes first, then an update of a
        // stored table or online order. With the partial panel showing, the partial amounts go to
        // the payment dialog. Otherwise the full amounts go, and the last argument says which kind
        // it is.
        view.findViewById<View>(R.id.btnCompleteOrder).setOnClickListener {
            // A new table order is stored open on its table and paid from the table orders.
            if (order_action_type == com.fenmeria.model.Constants.OrderActionType.TABLE_ORDER_ADD.code) quickOrderPresenter.insertTableOrder(getOrderData(), requireActivity(), order_action_type, tableId)
            // A table's stored order that products were added to stays open on its table.
            else if (isTableOrderUpdate()) quickOrderPresenter.quickOrderInteractor.updateTableOrder(this, getOrderData())
            else if (llpartial.visibility == View.VISIBLE) quickOrderPresenter.quickOrderInteractor.showPaymentDialog(this, getPartialOrderData(), requireActivity(), 0, true)
            else quickOrderPresenter.quickOrderInteractor.showPaymentDialog(this, getOrderData(), requireActivity(), 0, false)
        }
        view.findViewById<View>(R.id.btnPartialPayment).setOnClickListener { openPartialPayment() }
        // Lend: the picked customer is asked to take the ticket field's remainder on account.
        view.findViewById<View>(R.id.btnLend).setOnClickListener {
            // inject runs before the picker opens, because the picker's callback uses the
            // interactor.
            quickOrderPresenter.quickOrderInteractor.inject() // the pick reads the interactor's customer service
            val picker = com.fenmeria.util.customerutil.CustomerPicker()
            // Both references start empty and are filled by the pick. Branch 0 of the lambda is
            // the lend action.
            picker.listener = QuickOrderInteractorExternalSyntheticLambda7(quickOrderPresenter.quickOrderInteractor, AtomicReference<Customer?>(),
                AtomicReference<Customer.CustomerAddress?>(), requireActivity(), quickOrderPresenter, picker, 0)
            picker.show(requireActivity().supportFragmentManager, "CUSTOMER_PICKER")
        }
        // Online store: a small dialog of links (online menu, QR settings, the two help pages, the menu share link).
        view.findViewById<View>(R.id.btnOnlineStore).setOnClickListener {
            quickOrderPresenter.quickOrderInteractor.inject() // the links read the interactor's settings service
            val links = layoutInflater.inflate(R.layout.dialog_quick_order_online, null)
            // Each link's classId is its index in this list: online menu 0, QR 1, help 2, discount
            // help 3, share 4.
            listOf(R.id.btnOnlineMenu, R.id.btnOnlineQr, R.id.btnOnlineHelp, R.id.btnDiscountHelp, R.id.btnOnlineShare).forEachIndexed { classId, id ->
                links.findViewById<View>(id).setOnClickListener(QuickOrderOnlineStoreClickListener(quickOrderPresenter.quickOrderInteractor, requireActivity(), classId))
            }
            android.app.AlertDialog.Builder(requireActivity()).setView(links).show()
        }
        view.findViewById<View>(R.id.btnPrintTemp).setOnClickListener { quickOrderPresenter.printTempOrder(requireActivity(), getOrderData(), null) }
        btnOrderStack = view.findViewById(R.id.btnOrderStack)
        view.findViewById<View>(R.id.btnParkOrder).setOnClickListener { quickOrderPresenter.addOrdertoStack(getOrderData()) }
        btnOrderStack.setOnClickListener { showOrderStack() }
        // The stack count is drawn only after btnOrderStack is bound, which happens just above.
        setstackMenu()
        // The list the adapter shows is AppData.ORDER_CART_ITEM_LIST_PARTIAL itself, so the tapped
        // position indexes it directly.
        partiallistview.setOnItemClickListener { _, _, position, _ -> payOneUnit(AppData.ORDER_CART_ITEM_LIST_PARTIAL[position]) }
        // The delivery tab picks the customer (then the courier state); the restaurant tab leaves delivery.
        val delivery = View.OnClickListener {
            openPocketOrderScreen()
            val picker = com.fenmeria.util.customerutil.CustomerPicker()
            picker.listener = QuickOrderCustomerPickerListener(this, picker)
            picker.show(requireActivity().supportFragmentManager, "CUSTOMER_PICKER")
        }
        // The icon and its row both open delivery mode and then the customer picker.
        paket2.setOnClickListener(delivery); llpaket2.setOnClickListener(delivery)
        // The delivery panel's SMS choice (none, courier, customer) is read once the order is stored.
        val smsChoice = view.findViewById<android.widget.RadioGroup>(R.id.rgPocketOrderSms)
        // AppData.pocketOrdersmsselection must be a valid child index of the group, or getChildAt
        // gives null and reading its id fails.
        smsChoice.check(smsChoice.getChildAt(AppData.pocketOrdersmsselection).id)
        // The choice is kept as the child's index, the same form used to restore the check when
        // the screen opens.
        smsChoice.setOnCheckedChangeListener { group, id -> AppData.pocketOrdersmsselection = group.indexOfChild(group.findViewById(id)) }
        // Leaving delivery clears the customer, the courier and the panel before the mode is
        // switched off.
        val restaurant = View.OnClickListener { cleanCustomerInfos(); closePocketOrderScreen() }
        paket3.setOnClickListener(restaurant); llpaket3.setOnClickListener(restaurant)
        quickOrderSummaryAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, ArrayList())
        summaryListView.adapter = quickOrderSummaryAdapter
        // refreshSummaryAdapter adds one line per cart item in list order, so the row position is
        // the cart index.
        summaryListView.setOnItemClickListener { _, _, position, _ -> showCartItemDialog(AppData.ORDER_CART_ITEM_LIST[position]) }
        val categories = AppData.mainApplication.component.getMealCategoryService().mealCategoryList
        mTabs.clear()
        // Page order matters: OrderProductsContentFragment treats any position at or past the
        // category count as the menus page.
        for (category in categories) mTabs.add(SamplePagerItem(this, category.categoryName, 0))
        // Stored menus have a page of their own after the categories' pages.
        if (AppData.mainApplication.component.menuService.menuList.isNotEmpty()) mTabs.add(SamplePagerItem(this, getString(R.string.menuManagement), 0))
        // The pager is stored in the companion before its adapter is set. The pages read it there
        // to register for search changes.
        mViewPager = view.findViewById(R.id.viewpager)
        mViewPager.adapter = OrderProductsPagerAdapter(this, childFragmentManager)
        mLayout = view.findViewById(R.id.sliding_layout)
        mLayout?.addPanelSlideListener(QuickOrderSlideListener(this))
        // This registration is undone in onDestroyView.
        AppData.mCashSearchProductObserver.add(this)
        // The amount shown is the cart's own, whatever another screen left in AppData.price.
        QuickOrderCartInteractor.getTotalPrice()
        // Runs after the cart total is recomputed, so the tax, totals and remainder use the fresh
        // price.
        refreshOrderInfo()
        // A table's new order starts from an empty cart.
        if (order_action_type == com.fenmeria.model.Constants.OrderActionType.TABLE_ORDER_ADD.code) cleanOrder()
        // A stored order opened for update fills the cart with its lines.
        if (order_action_type == com.fenmeria.model.Constants.OrderActionType.UPDATE.code || isTableOrderUpdate()) quickOrderPresenter.createOrderCartItemListFromOrder(orderService!!.getOrder(orderId))
        return view
    }

    override fun onDestroyView() {
        // Mirrors the registration in onCreateView, so the search observers hold no destroyed
        // view.
        AppData.mCashSearchProductObserver.remove(this)
        super.onDestroyView()
    }

    private fun bindViews(v: View) {
        // Each id must exist in fragment_quick_order, or the lateinit field is set to null from
        // Java and the first use fails.
        keyboard = v.findViewById(R.id.keyboard); edtSearch = v.findViewById(R.id.edtSearch)
        txtbarcodeTimer = v.findViewById(R.id.txtbarcodeTimer); txtKurye = v.findViewById(R.id.txtKurye)
        txt_meal_quantity = v.findViewById(R.id.txt_meal_quantity); txtOrderNote = v.findViewById(R.id.txtOrderNote)
        txtOrderSummary = v.findViewById(R.id.txtOrderSummary); txtNumberOfCustomers = v.findViewById(R.id.txtNumberOfCustomers)
        tvDiscount = v.findViewById(R.id.tvDiscount); tvTaxAmount = v.findViewById(R.id.tvTaxAmount)
        tvtotal = v.findViewById(R.id.tvtotal); tvTotalAccount = v.findViewById(R.id.tvTotalAccount)
        totalPerCount = v.findViewById(R.id.totalPerCount)
        tvCashPaymentAmount = v.findViewById(R.id.tvCashPaymentAmount); tvCashPaymentAmountDecimal = v.findViewById(R.id.tvCashPaymentAmountDecimal)
        tvCreditPaymentAmount = v.findViewById(R.id.tvCreditPaymentAmount); tvCreditPaymentAmountDecimal = v.findViewById(R.id.tvCreditPaymentAmountDecimal)
        tvTicketPaymentAmount = v.findViewById(R.id.tvTicketPaymentAmount); tvTicketPaymentAmountDecimal = v.findViewById(R.id.tvTicketPaymentAmountDecimal)
        tvCashPaymentAmountPartial = v.findViewById(R.id.tvCashPaymentAmountPartial); tvCashPaymentAmountDecimalPartial = v.findViewById(R.id.tvCashPaymentAmountDecimalPartial)
        tvCreditPaymentAmountPartial = v.findViewById(R.id.tvCreditPaymentAmountPartial); tvCreditPaymentAmountDecimalPartial = v.findViewById(R.id.tvCreditPaymentAmountDecimalPartial)
        tvTicketPaymentAmountPartial = v.findViewById(R.id.tvTicketPaymentAmountPartial); tvTicketPaymentAmountDecimalPartial = v.findViewById(R.id.tvTicketPaymentAmountDecimalPartial)
        tvTotalPayment = v.findViewById(R.id.tvTotalPayment); tvChangePayment = v.findViewById(R.id.tvChangePayment)
        tvRemainPayment = v.findViewById(R.id.tvRemainPayment); tvTotalPaymentPartial = v.findViewById(R.id.tvTotalPaymentPartial)
        tvChangePaymentPartial = v.findViewById(R.id.tvChangePaymentPartial); tvRemainPaymentPartial = v.findViewById(R.id.tvRemainPaymentPartial)
        paket1 = v.findViewById(R.id.paket1); paket2 = v.findViewById(R.id.paket2); paket3 = v.findViewById(R.id.paket3)
        llpaket1 = v.findViewById(R.id.llpaket1); llpaket2 = v.findViewById(R.id.llpaket2); llpaket3 = v.findViewById(R.id.llpaket3)
        lledit = v.findViewById(R.id.lledit); lldelete = v.findViewById(R.id.lldelete)
        llpos3 = v.findViewById(R.id.llpos3); llpos4 = v.findViewById(R.id.llpos4); llpartial = v.findViewById(R.id.llpartial)
        llDiscountLine = v.findViewById(R.id.llDiscountLine); llTaxLine = v.findViewById(R.id.llTaxLine)
        llCustomerInfoGone = v.findViewById(R.id.llCustomerInfoGone); llmealInformations = v.findViewById(R.id.llmealInformations)
        llDragOrderSummary = v.findViewById(R.id.llDragOrderSummary); orderSummaryDraggedView = v.findViewById(R.id.orderSummaryDraggedView)
        partiallistview = v.findViewById(R.id.partiallistview); summaryListView = v.findViewById(R.id.summaryListView)
        btnAdd0OS = v.findViewById(R.id.btnAdd0OS); btnAdd1OS = v.findViewById(R.id.btnAdd1OS); btnAdd2OS = v.findViewById(R.id.btnAdd2OS)
        btnAdd3OS = v.findViewById(R.id.btnAdd3OS); btnAdd4OS = v.findViewById(R.id.btnAdd4OS); btnAdd5OS = v.findViewById(R.id.btnAdd5OS)
        btnAdd6OS = v.findViewById(R.id.btnAdd6OS); btnAdd7OS = v.findViewById(R.id.btnAdd7OS); btnAdd8OS = v.findViewById(R.id.btnAdd8OS)
        btnAdd9OS = v.findViewById(R.id.btnAdd9OS)
    }

    /** The free (ikram) and waste (zayi) quantities of a cart line; OK goes to QuickOrderCartClickListener. */
    private fun showCartItemDialog(item: OrderCartItem) {
        val view = layoutInflater.inflate(R.layout.dialog_cart_item, null)
        val ikram = view.findViewById<TextView>(R.id.edtIkram)
        val zayi = view.findViewById<TextView>(R.id.edtZayi)
        val dialog = android.app.AlertDialog.Builder(requireActivity()).setView(view).create()
        // The first argument is null for this host. The line's own position identifies it in the
        // cart.
        view.findViewById<View>(R.id.confirm_button).setOnClickListener(
            QuickOrderCartClickListener(null, ikram, zayi, item, item.position, this, dialog))
        dialog.show()
    }

    /** What the payment confirmation hands to the interactor. */
    fun getOrderData(): OrderData {
        val data = OrderData()
        data.note = txtOrderNote.text.toString()
        val saleTax = AppData.saleTax
        // In money units like the rest of the new order (the order service stores hundredths); no
        // tax chosen leaves the order without one.
        data.tax = if (saleTax != null && AppData.isSaleTaxSelected) com.fenmeria.model.Order.TaxBuilder()
            .amount(AppData.taxAmount).percentage(saleTax.percent).taxName(saleTax.name).build() else null
        // May be null after cleanOrder.
        data.discount = AppData.discount
        data.cashPaymentAmount = cashPaymentAmount
        data.creditPaymentAmount = creditPaymentAmount
        data.ticketPaymentAmount = ticketPaymentAmount
        data.remainingAmoount = remainingAmount
        // Copied even for a full payment, because branch 0 of PaymentConfirmClickListener checks
        // this field.
        data.remainingAmountPartial = remainingAmoountPartial
        data.action = order_action_type
        return data
    }

    /** A partial payment hands on the amounts typed in the partial panel. */
    private fun getPartialOrderData(): OrderData {
        val data = getOrderData()
        data.cashPaymentAmount = cashPaymentAmountPartial
        data.creditPaymentAmount = creditPaymentAmountPartial
        data.ticketPaymentAmount = ticketPaymentAmountPartial
        // remainingAmoount is set to the partial remainder too, so the confirm branches that test
        // remainingAmoount check the part being paid.
        data.remainingAmoount = remainingAmoountPartial
        return data
    }

    /** Shows the unpaid lines; each tap on one puts one more of its units into the part being paid. */
    fun openPartialPayment() {
        // The paid list and its price are reset before the unpaid list is rebuilt, so each opening
        // starts from zero paid.
        AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID.clear()
        AppData.partialprice = 0.0
        quickOrderPresenter.createOrderCartItemListForPartialPayment()
        // The adapter wraps the shared list object itself, not a copy, so the row index matches
        // the click handler.
        partialPaymentAdapter = PartialPaymentAdapter(requireContext(), AppData.ORDER_CART_ITEM_LIST_PARTIAL)
        partiallistview.adapter = partialPaymentAdapter
        llpartial.visibility = View.VISIBLE
    }

    private fun payOneUnit(item: OrderCartItem) {
        // A paid line is matched to its unpaid line by position. The first tap adds a copy with
        // paidquantity 0.
        var paid = AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID.firstOrNull { it.position == item.position }
        if (paid == null) {
            paid = OrderCartItem(item)
            paid.paidquantity = 0.0
            AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID.add(paid)
        }
        // No more units can be paid than the line holds. With mainquantity 2, a third tap returns
        // here.
        if (paid.paidquantity >= item.mainquantity) return
        paid.paidquantity += 1
        // The discounted unit price is used when the line has a discount total. For example,
        // unitPrice 10, unitdiscountPrice 8, totaldiscountPrice 16 and unitoptionPrice 1.5 add 9.5
        // per tap.
        AppData.partialprice += (if (item.totaldiscountPrice > 0) item.unitdiscountPrice else item.unitPrice) + item.unitoptionPrice
        // Re-reads the partial cash field, so the paid, change and remainder labels follow the new
        // partial price.
        checkTextChangeListenerPartial(tvCashPaymentAmountPartial, tvCashPaymentAmountDecimalPartial, 1, tvTotalPaymentPartial, tvChangePaymentPartial, tvRemainPaymentPartial)
    }

    /**
     * The cart price minus the discount plus the tax. For example, 100 - 10 + 16.2 gives 106.2.
     */
    private fun totalToPay() = AppData.price - AppData.discountAmount + AppData.taxAmount

    /**
     * The two fields are joined with a dot, so "12" and "5" give 12.5, while "12" and "05" give
     * 12.05. Empty fields count as 0, and text that does not parse gives 0.0.
     */
    private fun amountOf(tv: TextView, tvDecimal: TextView): Double {
        val whole = tv.text.toString().ifEmpty { "0" }
        val decimal = tvDecimal.text.toString().ifEmpty { "0" }
        return (whole + "." + decimal).toDoubleOrNull() ?: 0.0
    }

    /** Stores the amount typed for type 1 cash, 2 credit, 3 ticket and redraws paid, change and remainder. */
    fun checkTextChangeListener(tv: TextView, tvDecimal: TextView, type: Int, totalTv: TextView, changeTv: TextView, remainTv: TextView) {
        when (type) {
            1 -> cashPaymentAmount = amountOf(tv, tvDecimal)
            2 -> creditPaymentAmount = amountOf(tv, tvDecimal)
            else -> ticketPaymentAmount = amountOf(tv, tvDecimal)
        }
        // Only the field of the given type is re-read. The other two keep their last stored
        // values.
        val paid = cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount
        // A negative remainder is change owed, for example total 106.2 and paid 110 give -3.8.
        remainingAmount = totalToPay() - paid
        showPayment(paid, remainingAmount, totalTv, changeTv, remainTv)
    }

    fun checkTextChangeListenerPartial(tv: TextView, tvDecimal: TextView, type: Int, totalTv: TextView, changeTv: TextView, remainTv: TextView) {
        when (type) {
            1 -> cashPaymentAmountPartial = amountOf(tv, tvDecimal)
            2 -> creditPaymentAmountPartial = amountOf(tv, tvDecimal)
            else -> ticketPaymentAmountPartial = amountOf(tv, tvDecimal)
        }
        val paid = cashPaymentAmountPartial + creditPaymentAmountPartial + ticketPaymentAmountPartial
        // The remainder is measured against AppData.partialprice, the sum of the units tapped in
        // the partial list, not the whole cart.
        remainingAmoountPartial = AppData.partialprice - paid
        showPayment(paid, remainingAmoountPartial, totalTv, changeTv, remainTv)
    }

    private fun showPayment(paid: Double, remain: Double, totalTv: TextView, changeTv: TextView, remainTv: TextView) {
        totalTv.text = Util.FormatDecimal(paid) + " " + AppData.symbollocale
        // Exactly zero shows "-" in both labels, as neither change nor remainder is due.
        changeTv.text = if (remain < 0) Util.FormatDecimal(-remain) + " " + AppData.symbollocale else "-"
        remainTv.text = if (remain > 0) Util.FormatDecimal(remain) + " " + AppData.symbollocale else "-"
    }

    /** Writes an amount into an integer field and its two-digit decimal field. */
    fun splitValues(value: Double, tv: TextView, tvDecimal: TextView) {
        // Rounds to whole hundredths first: 12.345 gives Math.round(1234.5) = 1235, then "12" and
        // "35". 12.05 gives 1205, then "12" and "05", which amountOf reads back as 12.05.
        val cents = Math.round(value * 100)
        tv.text = (cents / 100).toString()
        tvDecimal.text = String.format("%02d", cents % 100)
    }

    fun calculateTaxAmount(price: Double) {
        val tax = AppData.saleTax
        // The tax is taken on the price after the discount: (100 - 10) * 18 / 100 = 16.2. With no
        // tax or none selected it is 0.
        AppData.taxAmount = if (tax != null && AppData.isSaleTaxSelected) (price - AppData.discountAmount) * tax.percent / 100.0 else 0.0
        AppData.taxAmounttoShow = AppData.taxAmount
        tvTaxAmount.text = Util.FormatDecimal(AppData.taxAmount) + " " + AppData.symbollocale
    }

    fun refreshOrderInfo(item: OrderCartItem?) {
        val quantity = item?.quantity ?: 0.0
        // A whole quantity drops the ".0": 2.0 shows "2", 1.5 shows "1.5", and a null item shows
        // "0".
        txt_meal_quantity.text = if (quantity % 1 == 0.0) quantity.toInt().toString() else quantity.toString()
        refreshOrderInfo()
    }

    /** Redraws the summary list, totals, tax and the payment labels from the cart. */
    fun refreshOrderInfo() {
        // The tax is computed first, because totalToPay below reads AppData.taxAmount.
        calculateTaxAmount(AppData.price)
        refreshSummaryAdapter()
        txtOrderSummary.text = getString(R.string.Order_Summary) + " (" + AppData.ORDER_CART_ITEM_LIST.size + ") : " +
            Util.FormatDecimal(AppData.price) + " " + AppData.symbollocale
        tvtotal.text = Util.FormatDecimal(totalToPay()) + " " + AppData.symbollocale
        tvTotalAccount.text = tvtotal.text
        tvDiscount.text = Util.FormatDecimal(AppData.discountAmount) + " " + AppData.symbollocale
        // A person count of zero or below divides by 1.
        val persons = if (AppData.personCount > 0) AppData.personCount else 1
        totalPerCount.text = Util.FormatDecimal(totalToPay() / persons)
        // Re-reading the cash field recomputes remainingAmount against the new total. The credit
        // and ticket amounts keep their stored values.
        checkTextChangeListener(tvCashPaymentAmount, tvCashPaymentAmountDecimal, 1, tvTotalPayment, tvChangePayment, tvRemainPayment)
    }

    fun refreshSummaryAdapter() {
        val adapter = quickOrderSummaryAdapter ?: return
        adapter.clear()
        for (item in AppData.ORDER_CART_ITEM_LIST) {
            val product = item.orderProduct.`object`
            val name = if (item.orderProduct.type == 1) (product as com.fenmeria.model.Meal).mealName else (product as com.fenmeria.model.Menu).menuName
            val unit = if (item.totaldiscountPrice > 0) item.unitdiscountPrice else item.unitPrice
            // The prefix shows quantity, but the line total multiplies the unit price plus options
            // by mainquantity. For example, unit 8 plus options 1.5 with mainquantity 2 gives 19.
            adapter.add(Util.FormatDecimal(item.quantity) + " x " + name + "  " + Util.FormatDecimal((unit + item.unitoptionPrice) * item.mainquantity))
        }
    }

    /**
     * Needs a stored order id above zero plus one of the three update codes.
     */
    private fun isTableOrderUpdate() = orderId > 0 && (order_action_type == com.fenmeria.model.Constants.OrderActionType.TABLE_UPDATE.code
            || order_action_type == com.fenmeria.model.Constants.OrderActionType.TABLE_QUICK_ORDER.code
            || order_action_type == com.fenmeria.model.Constants.OrderActionType.ONLINE_ORDER_UPDATE.code)

    /** Back with products in the cart asks whether to leave the order; GmailHelperLambda4 16 clears it and goes back. */
    override fun onBackPressed(): Boolean {
        // An empty cart returns false with no dialog. Otherwise the dialog is shown and true is
        // returned.
        if (AppData.ORDER_CART_ITEM_LIST.isEmpty()) return false
        val view = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_2button, null)
        val dialog = android.app.AlertDialog.Builder(requireActivity(), R.style.AlertDialogTheme).setView(view).create()
        view.findViewById<android.widget.TextView>(R.id.txtMessage).setText(R.string.leaveOrder)
        view.findViewById<View>(R.id.confirm_button).setOnClickListener(com.fenmeria.util.GmailHelperLambda4(16, this, dialog))
        view.findViewById<View>(R.id.cancel_button).setOnClickListener(QuickOrderDismissListener(dialog, 0))
        dialog.show()
        return true
    }

    /** Empties the cart and every amount of the payment panel. */
    fun cleanOrder() {
        // These are shared AppData values, so any screen reading the cart sees it empty too.
        AppData.ORDER_CART_ITEM_LIST.clear()
        AppData.price = 0.0
        AppData.discount = null
        AppData.discountAmount = 0.0
        AppData.discountPerc = 0.0
        AppData.taxAmount = 0.0
        cashPaymentAmount = 0.0; creditPaymentAmount = 0.0; ticketPaymentAmount = 0.0
        for (tv in listOf(tvCashPaymentAmount, tvCashPaymentAmountDecimal, tvCreditPaymentAmount, tvCreditPaymentAmountDecimal,
                tvTicketPaymentAmount, tvTicketPaymentAmountDecimal)) tv.setText("")
        llDiscountLine.visibility = View.GONE
        // The refresh recomputes tax and remainder from the emptied state. Price 0 gives tax 0,
        // and the empty fields give remainingAmount 0.
        refreshOrderInfo(null)
    }

    fun cleanCustomerInfos() {
        // The courier is cleared along with the customer, and the customer panel is hidden.
        AppData.customer = null
        AppData.customerAddress = null
        kurye = null
        txtKurye.text = ""
        llCustomerInfoGone.visibility = View.GONE
    }

    fun cleanOrderType() {
        AppData.isPocketOrderEnable = false
    }

    fun cleanPanelOrderInfo() {
        txt_meal_quantity.text = ""
    }

    fun openPocketOrderScreen() {
        // Shows the customer panel along with the flag, and closePocketOrderScreen undoes both.
        AppData.isPocketOrderEnable = true
        llCustomerInfoGone.visibility = View.VISIBLE
    }

    fun closePocketOrderScreen() {
        AppData.isPocketOrderEnable = false
        llCustomerInfoGone.visibility = View.GONE
    }

    fun setScreenForRestOrder() = closePocketOrderScreen()

    fun HideOrInitiateCustomerInfo() {
        // The panel follows AppData.customer: hidden while it is null, shown otherwise.
        llCustomerInfoGone.visibility = if (AppData.customer == null) View.GONE else View.VISIBLE
    }

    fun setCustomersInformation(customer: CustomerHistory?, address: Any?) {
        // Only the panel's visibility changes, going by AppData.customer.
        HideOrInitiateCustomerInfo()
    }

    fun setUpdatedCustomer() = HideOrInitiateCustomerInfo()

    /** Shows how many orders wait on the stack; the stack button is hidden while it is empty. */
    fun setstackMenu() {
        btnOrderStack.text = AppData.orderStack.size.toString()
        // An empty stack hides the button, and its text is the parked order count.
        btnOrderStack.visibility = if (AppData.orderStack.isEmpty()) View.GONE else View.VISIBLE
    }

    /** Lists the parked orders (number and total); a tap recalls one into the cart. */
    private fun showOrderStack() {
        // Keys are 0-based stack indexes while the shown numbers start at 1. The picker receives
        // the map with classId 0.
        val map = HashMap<Any?, Any?>()
        val lines = AppData.orderStack.mapIndexed { i, order ->
            map[i] = order
            "${i + 1}.  " + Util.FormatDecimal(order.totalAmount) + " " + AppData.symbollocale
        }
        android.app.AlertDialog.Builder(requireActivity()).setItems(lines.toTypedArray(), QuickOrderListPickListener(map, this, 0)).show()
    }

    fun setEventForOrderCount() {
        log.info("QuickOrderFragment-> order completed")
    }

    fun openCustomOrDefaultKeyboard() {
        keyboard.visibility = View.VISIBLE
    }

    fun closeCustomOrDefaultKeyboard() {
        keyboard.visibility = View.GONE
    }

    fun setViewOnFocusCash() = closeOtherFocus(tvCashPaymentAmount)
    fun setViewOnFocusCredit() = closeOtherFocus(tvCreditPaymentAmount)
    fun setViewOnFocusTicket() = closeOtherFocus(tvTicketPaymentAmount)
    fun setViewOnFocusCashPartial() = closeOtherFocus(tvCashPaymentAmountPartial)
    fun setViewOnFocusCreditPartial() = closeOtherFocus(tvCreditPaymentAmountPartial)
    fun setViewOnFocusTicketPartial() = closeOtherFocus(tvTicketPaymentAmountPartial)

    private fun closeOtherFocus(field: EditText) {
        // Only the field's cursor is shown. No other field's focus is changed here.
        field.isCursorVisible = true
    }

    fun checkTabletPaymentScreenBotNoRemain() {
        tvRemainPayment.text = "-"
    }

    fun checkTabletPaymentScreenBotNoChange() {
        tvChangePayment.text = "-"
    }

    fun createTabletPaymentScreenTop() = refreshOrderInfo()

    fun createSlidingDragViewOpened() {
        llmealInformations.visibility = View.GONE
    }

    fun createSlidingDragViewClosed() {
        llmealInformations.visibility = View.VISIBLE
    }

    fun createLeftSideOrderSummary() = refreshSummaryAdapter()

    fun manageActionBar(icon: Int, title: String) {
        // Only the title is applied to the activity.
        requireActivity().title = title
    }

    /** Camera permission (request 101) granted: the camera is reopened on a worker thread. */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The result arrays are empty when the request was interrupted, which counts as not
        // granted.
        if (requestCode == 101 && grantResults.isNotEmpty() && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            // The worker thread gets this fragment and id 2.
            com.fenmeria.activity.report.ComponentWorkerThread(this, 2).start()
        }
    }

    fun proceedAfterPermission() {
        // mCameraSource stays null until this runs, and startCameraSource does nothing while it is
        // null.
        mCameraSource = com.fenmeria.util.barcodeScanner.camera.CameraSource()
    }

    fun startCameraSource() {
        mCameraSource?.start()
    }
}

/**
 * The payment panel's number pad: each key types its text into the amount field whose input
 * connection it holds (the E key ends typing, QuickOrderTextWatcher).
 */
class AmountKeyboard(context: Context, attrs: android.util.AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * Null until setInputConnection is called, so key presses do nothing before then.
     */
    private var inputConnection: android.view.inputmethod.InputConnection? = null

    /**
     * Can be replaced at any time. The key handlers read this field on each click, so they follow
     * the current field.
     */
    fun setInputConnection(ic: android.view.inputmethod.InputConnection) {
        inputConnection = ic
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Every direct child must be a Button or the cast fails on click. A new cursor position of
        // 1 places the cursor after the committed text.
        for (i in 0 until childCount) getChildAt(i).setOnClickListener { inputConnection?.commitText((it as Button).text, 1) }
    }
}
