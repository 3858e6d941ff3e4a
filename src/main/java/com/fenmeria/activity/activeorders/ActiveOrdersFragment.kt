/*
 * Shows the open orders in a two-tab pager and opens the chosen order in a sliding panel, where it
 * can be deleted, printed, updated or handed to a courier. orderForDeletion is the shared state:
 * selectOrder sets it, clearScreen clears it, and the listener classes read it through the host
 * reference. Each button builds a dialog and hands its clicks to a listener class, with an integer
 * case code choosing the action. Sort changes write AppData.sortingType and refresh the pager
 * adapter. The main-thread handler clears the chosen order and refreshes the pages on each
 * message.
 */
package com.fenmeria.activity.activeorders

import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.fenmeria.activity.KitchenFragmentPagerAdapter
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.LoginActivityPageListener
import com.fenmeria.cloud.services.OnlineSystemServiceForeground
import com.fenmeria.activity.quickorder.QuickOrderFragment
import com.fenmeria.activity.quickorder.QuickOrderFragmentDialogListener
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Order
import com.fenmeria.model.User
import com.fenmeria.services.OrderService
import com.fenmeria.services.PocketOrderService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.UserService
import com.fenmeria.util.Util
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.firebase.auth.FirebaseAuth
import com.reposwaiter.R
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The open orders, one tab per order kind, sortable by time, state, amount or number; the chosen
 * order opens in the sliding panel, where it can be deleted or printed again.
 */
class ActiveOrdersFragment : Fragment() {

    /**
     * The listener classes in this package write to this log through ActiveOrdersFragment.log.
     */
    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(ActiveOrdersFragment::class.java)
    }

    /**
     * The title and indicator color of one pager tab; both tabs are built with color 0.
     */
    class SamplePagerItem(val mTitle: String,
                          val mIndicatorColor: Int)

    /**
     * The services and views below are set in onCreateView, so any click handler or listener that
     * reads them before that throws UninitializedPropertyAccessException.
     */
    lateinit var settingsService: SettingsService
    lateinit var orderService: OrderService
    lateinit var userService: UserService
    lateinit var pocketOrderService: PocketOrderService
    /**
     * Turns an order into cart item lists for the "DeleteOrder", "PrintCash" and "PrintKitchen"
     * actions that the listeners pass to it.
     */
    lateinit var activeOrdersPresenter: ActiveOrdersPresenter
    /**
     * The sort cases of ActiveOrdersFragmentDialogClickListener call notifyDataSetChanged on this
     * after they change AppData.sortingType.
     */
    lateinit var adapter: KitchenFragmentPagerAdapter
    lateinit var mLayout: SlidingUpPanelLayout
    lateinit var txtPaymentInfo: TextView
    lateinit var tvOrderDetail: TextView
    /**
     * Nullable, but the panel listener clicks it with !!, so it must be set before the panel first
     * collapses.
     */
    var btnCancelActive: View? = null
    /**
     * Holds Any, so each read casts back to SamplePagerItem.
     */
    var mTabs = ArrayList<Any>()
    var mViewPagerPosition = 0
    /**
     * Stays -1 until a row is chosen.
     */
    var orderId = -1L
    /**
     * The chosen order, which the delete, print, courier and update actions act on; when it is
     * null, those actions return without a dialog.
     */
    var orderForDeletion: Order? = null
    /**
     * Any message, whatever its what code, runs the callback, which clears the chosen order and
     * refreshes the pages on the main thread.
     */
    val handler = Handler(Looper.getMainLooper(), ActiveOrdersFragmentHandlerCallback(this))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The services come from the application component and must be in place before any click
        // can reach the listeners.
        val component = AppData.mainApplication.component
        settingsService = component.settingsService
        orderService = component.orderService
        userService = component.userService
        pocketOrderService = component.pocketOrderService
        activeOrdersPresenter = ActiveOrdersPresenter(this)
        val v = inflater.inflate(R.layout.fragment_active_orders, container, false)
        mLayout = v.findViewById(R.id.sliding_layout)
        txtPaymentInfo = v.findViewById(R.id.txtPaymentInfo)
        tvOrderDetail = v.findViewById(R.id.tvOrderDetail)
        btnCancelActive = v.findViewById(R.id.btnCancelActive)
        mTabs = arrayListOf(SamplePagerItem(getString(R.string.Orders), 0), SamplePagerItem(getString(R.string.tableOrderInfo), 0))
        val viewPager = v.findViewById<ViewPager>(R.id.viewPagerActive)
        // Built after mTabs is set; the adapter takes this fragment as host.
        adapter = KitchenFragmentPagerAdapter(this, childFragmentManager, 1)
        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(LoginActivityPageListener(this, 1))
        // On each collapse this listener clears the screen and disables the layout; selectOrder
        // enables it again.
        mLayout.addPanelSlideListener(ActiveOrdersFragmentPanelSlideListener(this))
        // Collapsing the panel triggers the panel listener, which then clears the chosen order.
        btnCancelActive!!.setOnClickListener { mLayout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED }
        v.findViewById<View>(R.id.btnSort).setOnClickListener { openSortDialog() }
        v.findViewById<View>(R.id.btnTrace).setOnClickListener { openTraceSwitchDialog() }
        v.findViewById<View>(R.id.btnDeleteOrder).setOnClickListener { openDeleteDialog() }
        v.findViewById<View>(R.id.btnPrintOrder).setOnClickListener { openPrintDialog() }
        v.findViewById<View>(R.id.btnUpdateOrder).setOnClickListener { openUpdateOrder() }
        v.findViewById<View>(R.id.btnSelectPackageState).setOnClickListener { openCourierDialog() }
        // The caption starts with the first tab's title.
        configureTxtPaymentInfo(0, (mTabs[0] as SamplePagerItem).mTitle)
        return v
    }

    /** A row of the list was chosen: the order opens in the panel. */
    fun selectOrder(order: Order) {
        orderForDeletion = order
        orderId = order.id
        // For example, order 42 shows the Orders string, then "#42", two spaces, and the total as
        // formatted by Util.FormatDecimal.
        tvOrderDetail.text = getString(R.string.Orders) + " #" + order.id + "  " + Util.FormatDecimal(order.totalPrice)
        // The panel listener disables the layout on each collapse; a chosen order enables it again.
        mLayout.isEnabled = true
        mLayout.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
    }

    /**
     * Only the title is shown; position is not read.
     */
    fun configureTxtPaymentInfo(position: Int, title: String) {
        txtPaymentInfo.text = title
    }

    /** Nothing chosen any more; the panel closes. orderId stays for the courier handler, which clears the screen before its SMS. */
    fun clearScreen() {
        orderForDeletion = null
        tvOrderDetail.text = ""
        if (mLayout.panelState != SlidingUpPanelLayout.PanelState.COLLAPSED) mLayout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
    }

    /**
     * Inflates the shared two-button layout and wires cancel to dismiss. It returns the layout so
     * that the caller can wire the confirm button and then call show.
     */
    private fun twoButtonDialog(message: String): Pair<AlertDialog, View> {
        val dialogLayout = layoutInflater.inflate(R.layout.dialog_2button, null)
        val dialog = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme).setView(dialogLayout).create()
        dialogLayout.findViewById<TextView>(R.id.txtMessage).text = message
        dialogLayout.findViewById<Button>(R.id.cancel_button).setOnClickListener { dialog.dismiss() }
        return Pair(dialog, dialogLayout)
    }

    private fun openDeleteDialog() {
        // Nothing happens unless an order is chosen. Confirm runs listener case 6, which stamps
        // the order completed, deletes it locally and passes it to the presenter as "DeleteOrder".
        if (orderForDeletion == null) return
        val (dialog, layout) = twoButtonDialog(getString(R.string.Alert_Cancel_Message))
        layout.findViewById<Button>(R.id.confirm_button).setOnClickListener(ActiveOrdersFragmentDialogClickListener(this, dialog, 6))
        dialog.show()
    }

    /** The couriers to hand the chosen delivery order to; the pick goes to QuickOrderFragmentDialogListener 1. */
    private fun openCourierDialog() {
        if (orderForDeletion == null) return
        val couriers = HashMap<Int, User>()
        // Keys are the running count, so they are always 0 until size and a pick at index i in the
        // list maps to couriers[i]. For example, three couriers get keys 0, 1 and 2.
        for (user in userService.getUserList(Constants.RoleCode.COURIER.description)) couriers[couriers.size] = user
        AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme).setTitle(R.string.sentOrder)
            .setItems(Array(couriers.size) { couriers[it]!!.username }, QuickOrderFragmentDialogListener(1, this, couriers)).show()
    }

    /** The chosen order opens in the sale screen to be updated; the quick order's leave and update cases return here. */
    private fun openUpdateOrder() {
        val order = orderForDeletion ?: return
        // A table's order reopens with the table action and that table's id, so it stays on its table.
        val table = AppData.mainApplication.component.tableService.tableList.firstOrNull { it.orderId == order.id }
        // UPDATE when no table holds this order, otherwise TABLE_UPDATE.
        val action = if (table == null) Constants.OrderActionType.UPDATE.code else Constants.OrderActionType.TABLE_UPDATE.code
        // Added to the back stack, so pressing back returns to this screen.
        requireActivity().supportFragmentManager.beginTransaction().addToBackStack(null).replace(R.id.frame_container,
            QuickOrderFragment.newInstance(order.orderType, action, table?.tableId ?: -1L, order.id)).commit()
    }

    private fun openSortDialog() {
        // Buttons map to listener cases 1–4: time, state, amount and number. Pressing the same
        // button again flips between increasing and decreasing.
        val layout = layoutInflater.inflate(R.layout.dialog_sort_orders, null)
        val dialog = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme).setView(layout).create()
        layout.findViewById<View>(R.id.btnSortTime).setOnClickListener(ActiveOrdersFragmentDialogClickListener(this, dialog, 1))
        layout.findViewById<View>(R.id.btnSortState).setOnClickListener(ActiveOrdersFragmentDialogClickListener(this, dialog, 2))
        layout.findViewById<View>(R.id.btnSortAmount).setOnClickListener(ActiveOrdersFragmentDialogClickListener(this, dialog, 3))
        layout.findViewById<View>(R.id.btnSortNo).setOnClickListener(ActiveOrdersFragmentDialogClickListener(this, dialog, 4))
        dialog.show()
    }

    private fun openPrintDialog() {
        if (orderForDeletion == null) return
        // Cashier comes first and kitchen second. Listener case 0 compares the picked label with
        // the cashier string to choose "PrintCash".
        val printers = arrayOf(LoginActivity.getStringResources().getString(R.string.Cashier_Direct_Printer),
            LoginActivity.getStringResources().getString(R.string.Printer_Kitchen))
        AlertDialog.Builder(requireContext()).setTitle(R.string.Print)
            .setItems(printers, ActiveOrdersFragmentDialogOnClickListener(this, printers, 0)).create().show()
    }

    /** The online-trace switch; it reflects the stored setting. */
    private fun openTraceSwitchDialog() {
        val layout = layoutInflater.inflate(R.layout.dialog_online_trace_switch, null)
        val dialog = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme).setView(layout).create()
        val switch = layout.findViewById<SwitchMaterial>(R.id.switchOnlineTrace)
        // Only the stored value "1" shows the switch on; any other value, or none, shows it off.
        switch.isChecked = settingsService.getValue("IS_ONLINE_ORDER_TRACE_OPEN") == "1"
        // The listener is attached after isChecked is set, so setting the initial state does not
        // open a confirm dialog.
        switch.setOnCheckedChangeListener(ActiveOrdersFragmentSwitchListener(this, switch, dialog))
        dialog.show()
    }

    /** Asks to open online tracing; confirm turns it on (listener case 0). */
    fun openOnlineTraceDialog() {
        val (dialog, layout) = twoButtonDialog(getString(R.string.onlineOrderActive))
        layout.findViewById<Button>(R.id.confirm_button).setOnClickListener(ActiveOrdersFragmentDialogClickListener(this, dialog, 0))
        dialog.show()
    }

    /** The trace link of the signed-in account, to share or open. */
    fun goOnlineTraceOrdersDialog() {
        // The !! throws when no user is signed in. Callers in listener cases 0 and 5 catch it,
        // which leaves their dialog open.
        val link = getString(R.string.onlineTraceLink, FirebaseAuth.getInstance().currentUser!!.uid)
        val (dialog, layout) = twoButtonDialog(link)
        layout.findViewById<Button>(R.id.confirm_button).setText(R.string.shareAppChooseOne)
        // Confirm shares the link (case 0), and cancel, relabelled as the help page, opens it
        // (case 1).
        layout.findViewById<Button>(R.id.confirm_button).setOnClickListener(ActiveOrdersFragmentDialogClick(this, link, dialog, 0))
        layout.findViewById<Button>(R.id.cancel_button).setText(R.string.help_page)
        layout.findViewById<Button>(R.id.cancel_button).setOnClickListener(ActiveOrdersFragmentDialogClick(this, link, dialog, 1))
        dialog.show()
    }

    fun shareOnlineOrderTrace(link: String) {
        // A plain-text send intent wrapped in a chooser, so the user picks the app to share with.
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link)
        startActivity(Intent.createChooser(intent, getString(R.string.shareAppChooseOne)))
    }

    @Suppress("DEPRECATION")
    fun isMyServiceRunning(): Boolean {
        val manager = requireContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Matches by class name. Since API 26, getRunningServices returns only the caller's own
        // services, which includes this one.
        return manager.getRunningServices(Int.MAX_VALUE).any { it.service.className == OnlineSystemServiceForeground::class.java.name }
    }
}
