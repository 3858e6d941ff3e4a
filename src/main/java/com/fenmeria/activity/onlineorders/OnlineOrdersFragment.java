/*
 * Runs the online-orders screen: a two-tab pager of orders, and a sliding panel that switches
 * between an order's detail and its payment entry. A tapped list row reaches showOrder through the
 * static current reference and sets orderSelected, which the panel actions then read; clearScreen
 * nulls it, collapses the panel and refreshes the pager. Payment entry keeps the amounts and the
 * six amount fields in static members, so the text watchers and focus listeners built in
 * onCreateView share them with completePayment. Completing or rejecting an order stores it through
 * TableOrdersInteractor, whose success callback clears the screen; accepting or sending an order
 * updates its state directly and then messages the customer with a tracking link.
 */
package com.fenmeria.activity.onlineorders;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenmeria.activity.KitchenFragmentPagerAdapter;
import com.fenmeria.activity.LoginActivityPageListener;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.quickorder.QuickOrderFragmentDialogListener;
import com.fenmeria.activity.tableorders.TableOrdersInteractor;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.CourierOrder;
import com.fenmeria.model.Order;
import com.fenmeria.model.PocketOrder;
import com.fenmeria.model.User;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.PocketOrderService;
import com.fenmeria.services.RestaurantDataService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.UserService;
import com.fenmeria.util.DynamicLinkUtil;
import com.fenmeria.util.NetworkConnectionLiveData;
import com.fenmeria.util.Util;
import com.reposwaiter.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The online orders section: two tabs of web-store orders (OnlineOrderSamplePagerItem), and a
 * sliding panel with the picked order's detail and its cash / credit / meal-ticket payment.
 */
public class OnlineOrdersFragment extends Fragment implements TableOrdersInteractor.OnProcessFinishedListener {
    /**
     * Shared logger; OrderTrackingLinkListener also writes its failed SMS launches here.
     */
    public static final Logger log = LoggerFactory.getLogger(OnlineOrdersFragment.class);

    /** The section on screen; its list rows hand the picked order to it. */
    public static OnlineOrdersFragment current;

    /**
     * Static, so the payment watchers and focus listeners, which receive this fragment, and
     * splitValues all reach the same fields; each onCreateView overwrites them with the new view's
     * fields.
     */
    public static EditText tvCashPaymentAmount, tvCashPaymentAmountDecimal;
    public static EditText tvCreditPaymentAmount, tvCreditPaymentAmountDecimal;
    public static EditText tvTicketPaymentAmount, tvTicketPaymentAmountDecimal;
    /**
     * Amounts for each payment kind as typed, in currency units; mergeValues writes them and
     * openPayment resets them to 0.
     */
    public static double cashPaymentAmount, creditPaymentAmount, ticketPaymentAmount;
    /**
     * What is still owed. openPayment starts it at the order total and completePayment refuses to
     * save while it is above 0; at 0 or below it is the negative change, which is taken off the
     * cash payment.
     */
    public static double remainingAmoount;

    public OrderService orderService;
    public PocketOrderService pocketOrderService;
    public UserService userService;
    public SettingsService settingsService;
    public RestaurantDataService restaurantDataService;
    /**
     * Tab descriptors, read by position in configureTxtPaymentInfo; only positions 0 and 1 exist.
     */
    public final List<Object> mTabs = new ArrayList<>();
    public KitchenFragmentPagerAdapter adapter;
    /**
     * The order on the panel. It is null until a row is tapped and again after clearScreen, and
     * the panel buttons need it to be set.
     */
    public Order orderSelected;

    public SlidingUpPanelLayout mLayout;
    public LinearLayout llDetail, llonlinepayment;
    public TextView tvChangePayment, tvRemainPayment, tvTotalPayment, txtOrderInfo;
    public Button btnbackaftercomplete, btnTableCancelPayment, btnCashPayment, btnCreditPayment;

    /** Writes an amount into a whole field and a two-digit decimal field: 12.5 gives "12" and "50". */
    public static void splitValues(double value, EditText tv, EditText tvDecimal) {
        // Rounding to whole hundredths first lets a carry reach the whole part: 3.999 gives 400
        // cents, so the fields read "4" and "00".
        long cents = Math.round(value * 100);
        tv.setText(String.valueOf(cents / 100));
        tvDecimal.setText(String.format("%02d", cents % 100));
    }

    /** Reads a whole and a decimal field ("12", "5" is 12.5) into 1 cash, 2 credit or 3 ticket. */
    public void mergeValues(String whole, String decimal, int type) {
        double amount;
        try {
            // The decimal text is read as the digits after the point, so "05" gives 12.05 and "5"
            // gives 12.5; an empty part counts as 0, and text that does not parse gives 0.
            amount = Double.parseDouble((whole.isEmpty() ? "0" : whole) + "." + (decimal.isEmpty() ? "0" : decimal));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        // Any type other than 1 or 2 is written to the ticket amount.
        if (type == 1) {
            cashPaymentAmount = amount;
        } else if (type == 2) {
            creditPaymentAmount = amount;
        } else {
            ticketPaymentAmount = amount;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The services come from the application's component, so they are ready before any view or
        // click uses them.
        orderService = AppData.mainApplication.component.getOrderService();
        pocketOrderService = AppData.mainApplication.component.getPocketOrderService();
        userService = AppData.mainApplication.component.getUserService();
        settingsService = AppData.mainApplication.component.getSettingsService();
        restaurantDataService = AppData.mainApplication.component.getRestaurantDataService();
        // Both tabs share one colour; their order here is the position that
        // configureTxtPaymentInfo indexes.
        mTabs.add(new OnlineOrderSamplePagerItem.SamplePagerItem(getString(R.string.onlineorder), Color.rgb(0x0D, 0x5F, 0x91)));
        mTabs.add(new OnlineOrderSamplePagerItem.SamplePagerItem(getString(R.string.Orders), Color.rgb(0x0D, 0x5F, 0x91)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_online_orders, container, false);
        // List rows call showOrder through this static reference, so it follows the most recently
        // created view.
        current = this;
        ViewPager pager = v.findViewById(R.id.view_pager_online_orders);
        adapter = new KitchenFragmentPagerAdapter(this, getChildFragmentManager(), 3);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new LoginActivityPageListener(this, 3));
        mLayout = v.findViewById(R.id.sliding_layout);
        llDetail = v.findViewById(R.id.llDetail);
        llonlinepayment = v.findViewById(R.id.llonlinepayment);
        txtOrderInfo = v.findViewById(R.id.txtOrderInfo);
        tvTotalPayment = v.findViewById(R.id.tvTotalPayment);
        tvRemainPayment = v.findViewById(R.id.tvRemainPayment);
        tvChangePayment = v.findViewById(R.id.tvChangePayment);
        tvCashPaymentAmount = v.findViewById(R.id.tvCashPaymentAmount);
        tvCashPaymentAmountDecimal = v.findViewById(R.id.tvCashPaymentAmountDecimal);
        tvCreditPaymentAmount = v.findViewById(R.id.tvCreditPaymentAmount);
        tvCreditPaymentAmountDecimal = v.findViewById(R.id.tvCreditPaymentAmountDecimal);
        tvTicketPaymentAmount = v.findViewById(R.id.tvTicketPaymentAmount);
        tvTicketPaymentAmountDecimal = v.findViewById(R.id.tvTicketPaymentAmountDecimal);
        btnbackaftercomplete = v.findViewById(R.id.btnbackaftercomplete);
        btnTableCancelPayment = v.findViewById(R.id.btnTableCancelPayment);
        btnCashPayment = v.findViewById(R.id.btnCashPayment);
        btnCreditPayment = v.findViewById(R.id.btnCreditPayment);

        // Whole fields come first, then decimal fields, each in cash, credit, ticket order; the
        // index arithmetic below depends on this order.
        EditText[] fields = {tvCashPaymentAmount, tvCreditPaymentAmount, tvTicketPaymentAmount,
                tvCashPaymentAmountDecimal, tvCreditPaymentAmountDecimal, tvTicketPaymentAmountDecimal};
        for (int i = 0; i < 6; i++) {
            // The decimal fields carry watchers 0-2, the whole fields 3-5 (cash, credit, ticket).
            fields[i].addTextChangedListener(new PaymentAmountTextWatcher(this, i < 3 ? i + 3 : i - 3));
            // i % 3 gives the whole and decimal fields of one kind the same focus index: 0 cash, 1
            // credit, 2 ticket.
            fields[i].setOnFocusChangeListener(new PaymentFieldFocusListener(this, i % 3));
        }
        v.findViewById(R.id.btnAllCredit).setOnClickListener(new PaymentButtonClickListener(this, 0));
        // Tablets get a bottom bar whose buttons pass the click on to the cash and card payment buttons.
        v.findViewById(R.id.llPaymentBot).setVisibility(AppData.screenSize >= AppData.screenSizeLimit ? View.VISIBLE : View.GONE);
        v.findViewById(R.id.btnCashPaymentBot).setOnClickListener(new PaymentButtonClickListener(this, 1));
        v.findViewById(R.id.btnCreditPaymentBot).setOnClickListener(new PaymentButtonClickListener(this, 2));
        // The panel buttons from here on all read orderSelected, so they only work once showOrder
        // has set it.
        v.findViewById(R.id.btnPay).setOnClickListener(x -> openPayment());
        v.findViewById(R.id.btnReject).setOnClickListener(x -> confirmReject());
        v.findViewById(R.id.btnSort).setOnClickListener(x -> showSortDialog());
        v.findViewById(R.id.btnAccept).setOnClickListener(x -> acceptOrder());
        v.findViewById(R.id.btnSend).setOnClickListener(x -> showCourierDialog());
        // The order opens in the sale screen to be edited; storing it brings the online orders back (QuickOrderPresenter).
        v.findViewById(R.id.btnUpdateOrder).setOnClickListener(x -> requireActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                .replace(R.id.frame_container, com.fenmeria.activity.quickorder.QuickOrderFragment.newInstance(orderSelected.getOrderType(),
                        Constants.OrderActionType.ONLINE_ORDER_UPDATE.getCode(), -1L, orderSelected.getId())).commit());
        // Both the back-after-complete button and the cancel button drop the order and close the
        // panel without storing anything.
        btnbackaftercomplete.setOnClickListener(x -> clearScreen());
        btnTableCancelPayment.setOnClickListener(x -> clearScreen());
        // The cash and card buttons run the same check; the payment kinds come from the typed
        // amounts, not from the button pressed.
        btnCashPayment.setOnClickListener(x -> completePayment());
        btnCreditPayment.setOnClickListener(x -> completePayment());
        // The root view must be focusable in touch mode to receive the key events that the
        // back-key listener handles.
        v.setFocusableInTouchMode(true);
        v.setOnKeyListener(new OnlineOrdersBackKeyListener(this, 1));
        NetworkConnectionLiveData network = new NetworkConnectionLiveData();
        network.setConnectivityManager((ConnectivityManager) requireContext().getSystemService(Context.CONNECTIVITY_SERVICE));
        // Bound to the view lifecycle, so observation stops when the view is destroyed.
        network.observe(getViewLifecycleOwner(), new OnlineOrdersNetworkObserver(this));
        return v;
    }

    /** A list row was tapped: the panel opens on the order's detail. */
    public void showOrder(Order order) {
        orderSelected = order;
        // The text is the order title, the id and the formatted total, with two spaces before the
        // total.
        txtOrderInfo.setText(getString(R.string.Order) + " " + order.getId() + "  " + Util.formatPriceWithCurrencySymbol(order.getTotalPrice()));
        llDetail.setVisibility(View.VISIBLE);
        llonlinepayment.setVisibility(View.GONE);
        // Each call shows the detail and hides the payment entry, even if payment entry was open
        // for another order.
        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    private void openPayment() {
        // Clearing the fields fires their text watchers, so the amounts and the remainder are
        // reset after this loop and override whatever the watchers computed.
        for (EditText field : new EditText[]{tvCashPaymentAmount, tvCashPaymentAmountDecimal, tvCreditPaymentAmount,
                tvCreditPaymentAmountDecimal, tvTicketPaymentAmount, tvTicketPaymentAmountDecimal}) {
            field.setText("");
        }
        cashPaymentAmount = creditPaymentAmount = ticketPaymentAmount = 0;
        // The remainder starts from the full order total.
        remainingAmoount = orderSelected.getTotalPrice();
        tvRemainPayment.setText(Util.formatPriceWithCurrencySymbol(remainingAmoount));
        llDetail.setVisibility(View.GONE);
        llonlinepayment.setVisibility(View.VISIBLE);
    }

    /** Saves the payments once nothing remains (cash takes the change off), and completes the order. */
    private void completePayment() {
        // Any positive remainder is shown to the user and blocks saving; nothing is stored.
        if (remainingAmoount > 0) {
            Util.showMsg(LoginActivity.getStringResources().getString(R.string.Remain) + " " + Util.formatPriceWithCurrencySymbol(remainingAmoount), requireActivity(), false);
            return;
        }
        List<Order.Payment> payments = new ArrayList<>();
        // remainingAmoount is 0 or negative here, so adding it removes the change: 60 cash with
        // remainingAmoount at -10 stores 50 cash.
        addPayment(payments, Constants.PaymentTypeCode.CASH.getCode(), cashPaymentAmount + remainingAmoount);
        addPayment(payments, Constants.PaymentTypeCode.CREDIT_CARD.getCode(), creditPaymentAmount);
        addPayment(payments, Constants.PaymentTypeCode.TICKET.getCode(), ticketPaymentAmount);
        // The interactor receives this fragment as its listener, and onSuccessTablePayment then
        // clears the screen. The state stored is completed, with the order's own tax.
        new TableOrdersInteractor(this).storeOrder(orderSelected, payments, Constants.OrderState.ORDER_COMPLETED.getCode(), orderSelected.getTax());
    }

    /** A typed money amount as a payment, in hundredths like the order. */
    private void addPayment(List<Order.Payment> payments, String type, double amount) {
        // Zero or negative amounts add no payment, so an untouched credit or ticket field adds no
        // row.
        if (amount > 0) {
            // Every payment gets id -1 and the current user and time; the amount is stored in
            // hundredths, so 12.345 becomes 1235.
            payments.add(new Order.PaymentBuilder().id(-1L).orderId(orderSelected.getId()).userName(AppData.user.getUsername())
                    .paymentType(type).amount(Math.round(amount * 100.0)).isSelected(1).paymentDate(new Date(System.currentTimeMillis())).build());
        }
    }

    /** The order is stored: the panel closes and the tabs reload. */
    @Override
    public void onSuccessTablePayment(Order order, boolean isOrderCompleted) {
        // Both arguments are ignored, so payment and rejection end the same way.
        clearScreen();
    }

    private void confirmReject() {
        // Uses the shared two-button layout; the confirm button's listener receives the dialog and
        // index 0, which none of the sort buttons use.
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_2button, null);
        AlertDialog dialog = new AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme).setView(view).create();
        ((TextView) view.findViewById(R.id.txtMessage)).setText(R.string.YSRejectReason);
        view.findViewById(R.id.confirm_button).setOnClickListener(new OnlineOrdersDialogClickListener(this, dialog, 0));
        view.findViewById(R.id.cancel_button).setOnClickListener(x -> dialog.dismiss());
        dialog.show();
    }

    /** The order is rejected with the picked reason: it leaves the in-progress tab as completed, noted with the reason. */
    public void rejectOrder(String reason) {
        // The reason overwrites any existing order note.
        orderSelected.setOrderNote(reason);
        // No payments are stored, yet the order gets the same completed state as a paid order.
        new TableOrdersInteractor(this).storeOrder(orderSelected, new ArrayList<>(), Constants.OrderState.ORDER_COMPLETED.getCode(), orderSelected.getTax());
    }

    private void showSortDialog() {
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_sort_online, null);
        AlertDialog dialog = new AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme).setView(view).create();
        // The sort buttons pass indexes 1 to 4, in the order time, state, amount, order number.
        view.findViewById(R.id.btnSortTime).setOnClickListener(new OnlineOrdersDialogClickListener(this, dialog, 1));
        view.findViewById(R.id.btnSortState).setOnClickListener(new OnlineOrdersDialogClickListener(this, dialog, 2));
        view.findViewById(R.id.btnSortAmount).setOnClickListener(new OnlineOrdersDialogClickListener(this, dialog, 3));
        view.findViewById(R.id.btnSortOrderNo).setOnClickListener(new OnlineOrdersDialogClickListener(this, dialog, 4));
        dialog.show();
    }

    /** The order is accepted: it is being prepared, and the customer is told so. */
    private void acceptOrder() {
        // Only the local database is updated here.
        orderService.updateOrderState(orderSelected.getId(), Constants.OrderState.PREPARING.getCode(), null,
                Constants.DataOperationAction.LOCALDB.getAction());
        // This must run before clearScreen, because notifyCustomer reads orderSelected and
        // clearScreen sets it to null.
        notifyCustomer(false);
        clearScreen();
    }

    /** The couriers to pick from; the pick goes to SendOrder. */
    private void showCourierDialog() {
        // Keys are list positions, so the index the dialog reports maps back to its user even when
        // two couriers share a username.
        HashMap<Integer, User> couriers = new HashMap<>();
        List<String> names = new ArrayList<>();
        for (User user : userService.getUserList(Constants.RoleCode.COURIER.getDescription())) {
            couriers.put(names.size(), user);
            names.add(user.getUsername());
        }
        // An empty courier list still opens the dialog, with no items to pick.
        new AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme).setTitle(R.string.sentOrder)
                .setItems(names.toArray(new String[0]), new QuickOrderFragmentDialogListener(2, this, couriers)).show();
    }

    /** A courier took the order (the courier list): it is on delivery with that courier now, and the customer is told so. */
    public void SendOrder(long userHistoryId) {
        orderService.updateOrderState(orderSelected.getId(), Constants.OrderState.ONDELIVERY.getCode(), null,
                Constants.DataOperationAction.LOCALDB.getAction());
        // Besides the state change, this links the order to the given user history id in the local
        // database.
        orderService.insertCourierOrder(new CourierOrder(-1L, orderSelected.getId(), userHistoryId),
                Constants.DataOperationAction.LOCALDB.getAction());
        // The customer message goes out before clearScreen for the same reason as in acceptOrder.
        notifyCustomer(true);
        clearScreen();
    }

    /**
     * Sends the customer the order's tracking link through the channel of the SMS setting (gateway,
     * WhatsApp or the device's SMS app; none when unset): being prepared, or on its way.
     */
    private void notifyCustomer(boolean onDelivery) {
        int option = AppData.selectedSmsOption;
        // Maps the setting to 0 for the gateway, 1 for WhatsApp and 2 for device SMS; any other
        // value gives -1, and no message is sent.
        int channel = option == Constants.SMSOption.NETGSM.getCode() ? 0 : option == Constants.SMSOption.WHATSAPP.getCode() ? 1
                : option == Constants.SMSOption.DEVICE.getCode() ? 2 : -1;
        PocketOrder pocketOrder;
        try {
            // A failed lookup counts the same as no pocket order, so no message is sent.
            pocketOrder = pocketOrderService.getPocketOrderFromOrderId(orderSelected.getId());
        } catch (Exception e) {
            pocketOrder = null;
        }
        // Returns without a message when the channel, pocket order, customer or address is
        // missing, so orders without online customer data still finish normally.
        if (channel < 0 || pocketOrder == null || pocketOrder.getCustomerHistory() == null || pocketOrder.getCustomerAddressHistory() == null) {
            return;
        }
        String domain = settingsService.getValue("ONLINE_RESTAURANT_DOMAIN");
        DynamicLinkUtil dynamicLinkUtil = new DynamicLinkUtil(requireActivity());
        dynamicLinkUtil.onResultListener = new OrderTrackingLinkListener(this, pocketOrder.getCustomerHistory(),
                restaurantDataService.getData(), pocketOrder.getCustomerAddressHistory().getPhone(), channel + (onDelivery ? 3 : 0));
        dynamicLinkUtil.createShortLink("https://" + (domain == null ? "" : domain.replace("www.", "")) + "/order/" + orderSelected.getId());
    }

    public void setViewOnFocusCash() {
        // Only the whole-amount fields get a visible cursor on focus.
        tvCashPaymentAmount.setCursorVisible(true);
    }

    public void setViewOnFocusCredit() {
        tvCreditPaymentAmount.setCursorVisible(true);
    }

    public void setViewOnFocusTicket() {
        tvTicketPaymentAmount.setCursorVisible(true);
    }

    public void checkTabletPaymentScreenBotNoRemain() {
        // Shows a dash in place of a formatted remaining amount.
        tvRemainPayment.setText("-");
    }

    public void checkTabletPaymentScreenBotNoChange() {
        tvChangePayment.setText("-");
    }

    /** Closes the panel and reloads both tabs. */
    public void clearScreen() {
        // orderSelected is cleared first, so the panel buttons need showOrder to run again before
        // they can act.
        orderSelected = null;
        llDetail.setVisibility(View.GONE);
        llonlinepayment.setVisibility(View.GONE);
        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        // Tells the pager its content changed; what each tab then shows depends on the adapter.
        adapter.notifyDataSetChanged();
    }

    /** The tab at position was chosen: its title heads the order info. */
    public void configureTxtPaymentInfo(int position) {
        // The position must be 0 or 1, because mTabs holds only two items.
        txtOrderInfo.setText(((OnlineOrderSamplePagerItem.SamplePagerItem) mTabs.get(position)).mTitle);
    }
}
