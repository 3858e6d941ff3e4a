/*
 * Builds and stores orders from the quick-order cart held in AppData, and drives the screen's
 * dialogs for payment, discount, sale tax, completion and sharing. The insert, update,
 * table-update, partial-payment and courier entry points all lead into storeOrder. It turns cart
 * lines into order items counted in thousandths, lowers meal stock, and assembles payments and
 * edit history inside one database transaction, then calls the presenter back through the
 * listener. Two private fields, tableOrderActionType and courierOrderState, are set by their entry
 * points only around that one call. The services stay null until inject runs; storeOrder and
 * several other methods call it first.
 */
package com.fenmeria.activity.quickorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.fenmeria.activity.ServiceUserActivityListItemClickListener;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants.Action;
import com.fenmeria.model.Constants.DataOperationAction;
import com.fenmeria.model.Constants.OrderDetailCode;
import com.fenmeria.model.Constants.OrderState;
import com.fenmeria.model.Constants.OrderType;
import com.fenmeria.model.Constants.PaymentTypeCode;
import com.fenmeria.model.Meal;
import com.fenmeria.model.Menu;
import com.fenmeria.model.Order;
import com.fenmeria.model.OrderBuilder;
import com.fenmeria.model.SaleTax;
import com.fenmeria.services.CustomerService;
import com.fenmeria.services.MealService;
import com.fenmeria.services.MenuService;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.PocketOrderService;
import com.fenmeria.services.PrintService;
import com.fenmeria.services.PropertyService;
import com.fenmeria.services.RestaurantDataService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.TableService;
import com.fenmeria.services.UserService;
import com.fenmeria.util.Util;
import com.reposwaiter.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Does the quick order screen's database and dialog work: stores completed, updated and partly
 * paid orders and reports back to the presenter through OnProcessFinishedListener.
 */
public class QuickOrderInteractor {

    /**
     * Used only by sendCommonException, which logs a caught error's message at error level.
     */
    public final Logger log = LoggerFactory.getLogger(QuickOrderInteractor.class);
    /** The presenter, set once it has been built around this interactor. */
    public OnProcessFinishedListener listener;
    /**
     * These are filled together by inject and are null before it. closePartialOrders and
     * increaseWaiterOrderCountForRating use them without calling inject, so an earlier call such
     * as storeOrder must have run.
     */
    public SettingsService settingsService;
    public CustomerService customerService;
    public OrderService orderService;
    public PocketOrderService pocketOrderService;
    public MealService mealService;
    public MenuService menuService;
    public PropertyService propertyService;
    public RestaurantDataService restaurantDataService;
    public UserService userService;
    public TableService tableService;
    public PrintService printService;

    /**
     * storeOrder makes these calls after its transaction is committed. mealcount is the number of
     * order lines built (cart lines, not units), and lastOrder is the id the store call returned.
     */
    public interface OnProcessFinishedListener {
        void onSuccessOrderCompleted(int mealcount, Order order, long lastOrder);

        void onSuccessCompletedOrderPartial(int mealcount, Order order, long lastOrder);

        void onSuccessOrderUpdated(int mealcount, Order order, long lastOrder);

        void onSuccessTableOrderCompleted(Order order, boolean isNumberError, String action, int mealcount, long lastOrder, int orderActionType, List<Meal> criticalMeals);

        void onSuccessTableOrderUpdated(Order order, boolean isNumberError, String action, int mealcount, long lastOrder, int orderActionType, List<Meal> criticalMeals);
    }

    /** Takes the services from the application component (once). */
    public void inject() {
        // Checking orderService alone is enough only because inject sets all services together, as
        // below.
        if (orderService != null) return;
        // If the application component is not built yet, this throws before any field is set, so a
        // later call can try again.
        Objects.requireNonNull(AppData.mainApplication.component);
        settingsService = AppData.mainApplication.component.getSettingsService();
        customerService = AppData.mainApplication.component.getCustomerService();
        orderService = AppData.mainApplication.component.getOrderService();
        pocketOrderService = AppData.mainApplication.component.getPocketOrderService();
        mealService = AppData.mainApplication.component.getMealService();
        menuService = AppData.mainApplication.component.getMenuService();
        propertyService = AppData.mainApplication.component.getPropertyService();
        restaurantDataService = AppData.mainApplication.component.getRestaurantDataService();
        userService = AppData.mainApplication.component.getUserService();
        tableService = AppData.mainApplication.component.getTableService();
        printService = AppData.mainApplication.component.getPrintService();
    }

    /** Recomputes AppData.price over the cart. */
    public void getTotalPrice() {
        // Nothing is returned here; callers read the new total from AppData after this call.
        QuickOrderCartInteractor.getTotalPrice();
    }

    /**
     * True as soon as one line of the full cart has an ikramquantity above zero; an empty cart
     * gives false. storeOrder uses it to add an IKRAM_ADDED history entry, even for a partial
     * part.
     */
    public boolean isIkramAdded() {
        for (OrderCartItem item : AppData.ORDER_CART_ITEM_LIST) {
            if (item.ikramquantity > 0) return true;
        }
        return false;
    }

    /**
     * Copies the list into a new array of the same size and order; an empty list gives an empty
     * array.
     */
    public String[] GetStringArray(List<String> list) {
        return list.toArray(new String[0]);
    }

    /**
     * This only logs, so the user is told nothing here; storeOrder shows its own toast when a
     * transaction was left open.
     */
    public void sendCommonException(Throwable e) {
        log.error("QuickOrderInteractor error. " + Util.getErrorMsg(e));
    }

    /** Asks to confirm the payment; the buttons go to PaymentConfirmClickListener (1 = full payment, 0 = partial). */
    public void showPaymentDialog(QuickOrderFragment fragment, OrderData data, FragmentActivity activity, int index, boolean partial) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_2button, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        // A partial payment is asked for the part being paid (PaymentConfirmClickListener 0 checks it against that part).
        ((TextView) view.findViewById(R.id.txtMessage)).setText(activity.getString(R.string.Amount_to_Paid) + " "
                + Util.FormatDecimal(partial ? AppData.partialprice : AppData.price - AppData.discountAmount + AppData.taxAmount) + " " + AppData.symbollocale);
        // For a full payment the shown amount is price minus discount plus tax, for example 100 -
        // 10 + 8 = 98, the same total storeOrder stores.
        Button confirm = view.findViewById(R.id.confirm_button);
        confirm.setText(R.string.ok);
        // The last argument picks the listener's mode: 0 for a partial payment, 1 for a full one.
        // data and index pass through unchanged.
        confirm.setOnClickListener(new PaymentConfirmClickListener(this, dialog, data, fragment, activity, index, partial ? 0 : 1));
        Button cancel = view.findViewById(R.id.cancel_button);
        cancel.setText(R.string.cancel);
        // Cancel goes to QuickOrderDismissListener with kind 0; showOrderCompleteDialog uses kind
        // 1 for its close button.
        cancel.setOnClickListener(new QuickOrderDismissListener(dialog, 0));
        dialog.show();
    }

    /**
     * The discount as a percentage or an amount of the subtotal (each field fills the other,
     * QuickOrderInteractorTextWatcher 0 and 1); OK applies it, and an amount that is not above
     * zero and within the subtotal is refused.
     */
    public void showDiscountDialog(FragmentActivity activity, QuickOrderPresenter presenter) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_discount, null);
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.AlertDialogTheme).setView(view).create();
        EditText percentage = view.findViewById(R.id.txtDiscountPercentage);
        EditText amount = view.findViewById(R.id.txtDiscountAmount);
        percentage.addTextChangedListener(new QuickOrderInteractorTextWatcher(percentage, amount, 0));
        amount.addTextChangedListener(new QuickOrderInteractorTextWatcher(amount, percentage, 1));
        view.findViewById(R.id.cancel_button).setOnClickListener(new com.fenmeria.util.GmailHelperLambda4(17, this, dialog));
        view.findViewById(R.id.confirm_button).setOnClickListener(v -> {
            dialog.dismiss();
            // Only the amount field decides validity, and an empty field counts as 0, so it is
            // refused. Example: with price 200, an amount of 50 is kept, while 250 or 0 resets the
            // discount to 0 and calls onFailSetDiscount.
            double value = amount.getText().length() == 0 ? 0 : Double.parseDouble(amount.getText().toString());
            boolean valid = value > 0 && value <= AppData.price;
            AppData.discountAmount = valid ? value : 0;
            // The percentage is kept only with a valid amount and a non-empty field; otherwise it
            // is reset to 0.
            AppData.discountPerc = valid && percentage.getText().length() > 0 ? Double.parseDouble(percentage.getText().toString()) : 0;
            ((QuickOrderFragment) presenter.quickOrderView).calculateTaxAmount(AppData.price);
            // Tax is recomputed before either callback, also after a refused discount, since
            // discountAmount was just reset to 0.
            if (valid) presenter.onSuccessSetDiscount();
            else presenter.onFailSetDiscount();
        });
        dialog.show();
    }

    /** Lets the user pick the sale tax; the choice goes to ServiceUserActivityListItemClickListener kind 1. */
    public void selectSaleTax(FragmentActivity activity, QuickOrderPresenter presenter) {
        inject();
        // names is built in the same order as taxes, so the tapped row at position i is
        // taxes.get(i).
        ArrayList<SaleTax> taxes = new ArrayList<>(settingsService.getSaleTaxList());
        ArrayList<String> names = new ArrayList<>();
        // Each row shows the name, a space, "%" and the percent value.
        for (SaleTax tax : taxes) names.add(tax.getName() + " %" + tax.getPercent());
        ListView listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(listView).create();
        listView.setOnItemClickListener(new ServiceUserActivityListItemClickListener(presenter.quickOrderView, taxes, dialog, 1));
        dialog.show();
    }

    public void insertOrder(QuickOrderFragment fragment, OrderData data, FragmentActivity activity, int index) {
        // Stores a new, fully paid order from the whole cart. -1 is passed as the order id, and
        // the edit history and payments built in storeOrder carry that value.
        storeOrder(data, Action.INSERT, -1L, false);
    }

    public void updateOrder(QuickOrderFragment fragment, OrderData data, FragmentActivity activity, int index) {
        // Rewrites the stored order fragment.orderId from the cart. storeOrder reads the stored
        // order's type, table, creation time and history through this id.
        storeOrder(data, Action.UPDATE, fragment.orderId, false);
    }

    /** The quick-order action of a table order being added to (TABLE_UPDATE, TABLE_QUICK_ORDER); 0 otherwise. */
    private int tableOrderActionType;

    /**
     * Adds the cart to a table's stored order: its lines become the cart's, while its state and
     * payments stay, and the table orders come back (onSuccessTableOrderUpdated).
     */
    public void updateTableOrder(QuickOrderFragment fragment, OrderData data) {
        // This is set only while storeOrder runs. storeOrder reads it to keep the stored state and
        // payments and to route to onSuccessTableOrderUpdated; the finally clears it even when the
        // store throws.
        tableOrderActionType = fragment.order_action_type;
        try {
            storeOrder(data, Action.UPDATE, fragment.orderId, false);
        } finally {
            tableOrderActionType = 0;
        }
    }

    public void doPartialPayment(QuickOrderFragment fragment, OrderData data, FragmentActivity activity, int index) {
        // Stores only the lines being paid, from ORDER_CART_ITEM_LIST_PARTIAL_PAID, as a new order
        // left in ORDER_RECIEVED. Its id is kept in partialOrderIds for closePartialOrders.
        storeOrder(data, Action.INSERT, -1L, true);
    }

    /** The parts of a partial payment stored so far; they stay open until they cover the cart. */
    private final List<Long> partialOrderIds = new ArrayList<>();

    /** Nothing of the cart remains: its parts are closed the same way as a full payment is stored. */
    public void closePartialOrders() {
        // Each stored part becomes ORDER_COMPLETED with a completion history entry stamped now.
        // With no parts the loop is skipped, so a null orderService does no harm then.
        for (long id : partialOrderIds) {
            orderService.updateOrderState(id, OrderState.ORDER_COMPLETED.getCode(),
                    editHistory(id, OrderDetailCode.ORDER_COMPLETED, Action.UPDATE, new Date(System.currentTimeMillis())), DataOperationAction.LOCALDB.getAction());
        }
        // The list is cleared so that a later cart's parts are not closed together with this one.
        partialOrderIds.clear();
    }

    /** The open state a delivery order is stored in while it goes through the courier steps (0: not a delivery order). */
    private int courierOrderState;

    /**
     * A delivery order for AppData.customer: stored open, being prepared or out for delivery
     * (courierState, a CourierStateActionType code), with its POCKET_ORDERS row.
     */
    public void insertCourierOrder(OrderData data, int courierState) {
        // SEND_TO_DISTRIBUTION stores the order as ONDELIVERY, and any other courierState code
        // stores it as ORDER_RECIEVED. storeOrder writes the pocket-order row when this field is
        // not 0 and AppData.customer is set.
        courierOrderState = courierState == com.fenmeria.model.Constants.CourierStateActionType.SEND_TO_DISTRIBUTION.getCode()
                ? OrderState.ONDELIVERY.getCode() : OrderState.ORDER_RECIEVED.getCode();
        try {
            storeOrder(data, Action.INSERT, -1L, false);
        } finally {
            // Reset so that later plain inserts are not stored as delivery orders.
            courierOrderState = 0;
        }
    }

    /**
     * Builds the order from the cart (or, for a partial payment, from the lines being paid),
     * lowers the stock of its meals, stores it with its payments and tells the presenter.
     */
    private void storeOrder(OrderData data, Action action, long orderId, boolean partial) {
        // Needed before the service calls below; after the first time it does nothing.
        inject();
        // The stock lowered below stays only if the order is stored too; if it is not, the user is told.
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        // Everything up to setTransactionSuccessful is one unit: if any step throws, the finally
        // ends the transaction without success.
        db.beginTransaction();
        try {
            // A partial payment uses both this list and each line's paidquantity, so quantities
            // come from what is being paid rather than from what was ordered.
            List<OrderCartItem> cart = partial ? AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID : AppData.ORDER_CART_ITEM_LIST;
            Date now = new Date(System.currentTimeMillis());
            // Taken once and stored on the order; editHistory looks the id up again for each
            // entry.
            long userHistoryId = userService.getMaxUserHistroyId(AppData.user.getId());
            ArrayList<Order.OrderItem> orderItemList = new ArrayList<>();
            double profit = 0;
            // An update lowers the stock only by what the stored order did not hold yet.
            java.util.Map<String, Double> storedQuantity = new java.util.HashMap<>();
            if (action == Action.UPDATE) {
                for (Order.OrderItem stored : orderService.getOrderItemListByOrderId(orderId)) {
                    // Stored quantities are in thousandths, so 2500 becomes 2.5. Lines of the same
                    // product are summed under a type:id key such as "1:7".
                    storedQuantity.merge(stored.getType() + ":" + stored.getItemId(), stored.getQuantity() / 1000.0, Double::sum);
                }
            }
            for (OrderCartItem item : cart) {
                double quantity = partial ? item.paidquantity : item.quantity;
                String key = item.orderProduct.type + ":" + (item.orderProduct.type == 1 ? ((Meal) item.orderProduct.object).getId() : ((Menu) item.orderProduct.object).getId());
                // Example: the stored order held 2 of meal 7 and the cart now has 3, so held is 2
                // and stock falls by 1. The key's remainder drops to 0, so a second cart line of
                // the same meal lowers stock by its full quantity.
                double held = Math.min(quantity, storedQuantity.getOrDefault(key, 0.0));
                storedQuantity.put(key, storedQuantity.getOrDefault(key, 0.0) - held);
                ArrayList<Order.OrderItem.OrderItemOption> options = new ArrayList<>();
                ArrayList<Order.OrderItem.OrderItemProduct> products = new ArrayList<>();
                long itemId;
                long historyId;
                double itemProfit = 0;
                for (OrderContentDetail.ContentItem content : item.orderContentDetail.contentItems) {
                    for (OrderContentDetail.ContentItem.ContentOptions option : content.contentOptions) {
                        // propItemName comes from the property service for a meal line and from
                        // the menu service for a menu line, using the content item's id.
                        // propQuantity is in thousandths, like the line quantity.
                        options.add(new Order.OrderItem.OrderItemOptionBuilder().id(-1L).orderItemId(-1L).orderId(-1L)
                                .propItemId(content.itemId).propItemName(item.orderProduct.type == 1
                                        ? propertyService.getPropItem(content.itemId).getName() : menuService.getMenuItem(content.itemId).getName())
                                .position(item.position).priceable(option.propPrice > 0 ? 1 : 0).propName(option.propName)
                                .propPrice(option.propPrice).propQuantity((int) (quantity * 1000.0)).propType(option.propType).build());
                    }
                    for (OrderContentDetail.ContentItem.ContentProducts product : content.contentProducts) {
                        // Each product meal of a content item loses stock by the line's new
                        // quantity (quantity - held) and adds its profit to the line.
                        itemProfit += lowerStock(product.meal.getId(), quantity, quantity - held);
                        // Each product records the meal's latest history id at the time of the
                        // sale.
                        products.add(new Order.OrderItem.OrderItemProductBuilder().id(-1L).orderItemId(-1L).orderId(-1L)
                                .propItemName(menuService.getMenuItem(content.itemId).getName()).propItemId(content.itemId)
                                .mealId(product.meal.getId()).extraPrice(product.extraPrice).propType(0).position(item.position)
                                .mealHistoryId(mealService.getMaxMealHistroyId(product.meal.getId())).build());
                    }
                }
                Meal meal = null;
                if (item.orderProduct.type == 1) {
                    meal = mealService.getMeal(((Meal) item.orderProduct.object).getId());
                    // For a meal line the profit is assigned from the meal itself, using the same
                    // held quantity as the stock change.
                    itemProfit = lowerStock(meal.getId(), quantity, quantity - held);
                    itemId = meal.getId();
                    // History ids are the latest snapshot ids; getShareOrderData later reads item
                    // names through them.
                    historyId = mealService.getMaxMealHistroyId(itemId);
                } else {
                    itemId = ((Menu) item.orderProduct.object).getId();
                    historyId = menuService.getMaxMenuHistroyId(itemId);
                }
                profit += itemProfit;
                // Quantities become integer thousandths by truncation: 1.5 becomes 1500 and 0.3333
                // becomes 333. paidQuantity equals quantity, readyQuantity starts at 0, and menu
                // lines default to printable 1 with an empty kitchen name.
                orderItemList.add(new Order.OrderItemBuilder().id(-1L).orderId(-1L).itemId(itemId).completed(now)
                        .quantity((int) (quantity * 1000.0)).readyQuantity(0).paidQuantity((int) (quantity * 1000.0))
                        .zayi((int) (item.zayiquantity * 1000)).ikram((int) (item.ikramquantity * 1000)).profit(itemProfit)
                        .position(item.position).printable(meal != null ? meal.getPrintable() : 1).type(item.orderProduct.type)
                        .kitchenName(meal != null ? meal.getKitchenName() : "").itemHistoryId(historyId)
                        .orderItemOptionList(options).orderItemProductList(products).build());
            }
            // An update keeps the stored order's kind (onSuccessOrderUpdated routes by it), table, creation time and history.
            Order stored = action == Action.UPDATE ? orderService.getOrder(orderId) : null;
            ArrayList<Order.EditHistory> editHistoryList = new ArrayList<>();
            // Existing history entries come first, then this store's entries are appended.
            if (stored != null) editHistoryList.addAll(orderService.getOrderEditHistoryList(stored));
            // A table update logs ORDER_UPDATED, a partial part logs ORDER_CREATED, and every
            // other store, including a plain update, logs ORDER_COMPLETED. On an insert the
            // entries carry orderId -1.
            editHistoryList.add(editHistory(orderId, tableOrderActionType != 0 ? OrderDetailCode.ORDER_UPDATED : partial ? OrderDetailCode.ORDER_CREATED : OrderDetailCode.ORDER_COMPLETED, action, now));
            if (isIkramAdded()) editHistoryList.add(editHistory(orderId, OrderDetailCode.IKRAM_ADDED, action, now));
            if (AppData.discountAmount > 0) editHistoryList.add(editHistory(orderId, OrderDetailCode.DISCOUNT_ADDED, action, now));
            // Example: price 100, discount 10 and tax 8 give 98; a partial part stores
            // partialprice instead.
            double total = partial ? AppData.partialprice : AppData.price - AppData.discountAmount + AppData.taxAmount;
            ArrayList<Order.Payment> payments = new ArrayList<>();
            // A negative remainingAmoount is change owed back and is taken off the cash: 50 in
            // cash with -5 remaining stores 45. A positive remainder leaves the cash as entered.
            addPayment(payments, orderId, 0, PaymentTypeCode.CASH.getCode(), data.cashPaymentAmount - Math.max(0, -data.remainingAmoount), now);
            addPayment(payments, orderId, 0, PaymentTypeCode.CREDIT_CARD.getCode(), data.creditPaymentAmount, now);
            // The ticket payment uses the code and type chosen in AppData. addPayment drops any
            // amount of 0 or less, so a method the customer did not pay with leaves no row.
            addPayment(payments, orderId, AppData.payment_code, AppData.payment_type, data.ticketPaymentAmount, now);
            if (tableOrderActionType != 0) {
                // A table order is paid from the table orders: what it was paid so far stays (stored in hundredths).
                payments.clear();
                // The cash, card and ticket entries built above are dropped.
                for (Order.Payment payment : orderService.getOrderPaymentList(orderId)) {
                    payment.setAmount(payment.getAmount() / 100.0);
                    payments.add(payment);
                }
            }
            // A new order is a pocket order when AppData.isPocketOrderEnable is set, otherwise a
            // restaurant order.
            int orderType = stored != null ? stored.getOrderType()
                    : AppData.isPocketOrderEnable ? OrderType.POCKET_ORDER.getCode() : OrderType.REST_ORDER.getCode();
            // The order state is chosen in this priority: the stored state for a table update,
            // then the courier state, then ORDER_RECIEVED for a partial part, else
            // ORDER_COMPLETED. A new order gets table history -1 and no delivery time.
            Order order = new OrderBuilder().id(orderId).userHistoryId(userHistoryId).created(stored != null ? stored.getCreated() : now).completed(now)
                    .localIPAddress(AppData.localIPAddress).orderNote(data.note)
                    .orderState(tableOrderActionType != 0 ? stored.getOrderState() : courierOrderState != 0 ? courierOrderState : partial ? OrderState.ORDER_RECIEVED.getCode() : OrderState.ORDER_COMPLETED.getCode())
                    .totalAmount(total).orderType(orderType).personCount(AppData.personCount).tableHistoryId(stored != null ? stored.getTableHistoryId() : -1L)
                    .profit(profit).deliveryTime(null).discount(data.discount).tax(data.tax).paymentList(payments)
                    .editHistoryList(editHistoryList).orderItemList(orderItemList).action(action).build();
            long id;
            // A new delivery order (sent out, or paid at once) keeps its customer in a POCKET_ORDERS row (the courier SMS reads it).
            if ((courierOrderState != 0 || orderType == OrderType.POCKET_ORDER.getCode() && action == Action.INSERT) && AppData.customer != null) {
                // With no address selected, the pocket row stores -1 as its address history id.
                com.fenmeria.model.CustomerHistory.CustomerAddressHistory addressHistory = AppData.customerAddress == null ? null
                        : customerService.getLastCustomerAddresDataFromHistory(AppData.customerAddress.getId());
                com.fenmeria.model.PocketOrder pocketOrder = new com.fenmeria.model.PocketOrder(0L,
                        customerService.getMaxCustomerHistroyId(AppData.customer.getId()), -1L, "", String.valueOf(order.getOrderState()), 0,
                        addressHistory == null ? -1L : addressHistory.getHistoryId()); // SELECTED_ADDRESS is read as the address snapshot's HID
                // The customer is attached as its latest history snapshot.
                pocketOrder.setCustomerHistory(customerService.getLastCustomerDataFromHistory(AppData.customer.getId()));
                pocketOrder.setOrder(order);
                // Its return value becomes the id reported to the listener, as with the plain
                // insert.
                id = pocketOrderService.insert(pocketOrder, DataOperationAction.LOCALDB.getAction());
            } else {
                // Updates come here too: the built order carries action UPDATE and orderId, and
                // the returned id goes to the listener.
                id = orderService.insert(DataOperationAction.LOCALDB.getAction(), order);
            }
            // The commit happens before the callbacks, so a callback that throws is logged by the
            // catch but neither rolls back the order nor shows the failure toast.
            db.setTransactionSuccessful();
            db.endTransaction();
            // The id is recorded only after the commit, so closePartialOrders never touches a part
            // that was rolled back.
            if (partial) partialOrderIds.add(id);
            // The routing order matters: a table update wins over partial, partial over update,
            // and update over insert.
            if (tableOrderActionType != 0) listener.onSuccessTableOrderUpdated(order, false, "TABLE_ORDERS_UPDATE", orderItemList.size(), id, tableOrderActionType, null);
            else if (partial) listener.onSuccessCompletedOrderPartial(orderItemList.size(), order, id);
            else if (action == Action.UPDATE) listener.onSuccessOrderUpdated(orderItemList.size(), order, id);
            else listener.onSuccessOrderCompleted(orderItemList.size(), order, id);
        } catch (RuntimeException e) {
            // The error is only logged here; the finally block tells the user.
            sendCommonException(e);
        } finally {
            // The transaction is still open only when something failed before the commit. Ending
            // it without success discards its changes, and orderNotStored is shown.
            if (db.inTransaction()) {
                db.endTransaction();
                Toast.makeText(AppData.mainApplication, R.string.orderNotStored, Toast.LENGTH_LONG).show();
            }
        }
    }

    /** Lowers the stored stock of a meal by stockQuantity and returns the profit of selling quantity. */
    private double lowerStock(long mealId, double quantity, double stockQuantity) {
        Meal meal = mealService.getMeal(mealId);
        // Stock changes only when the change is positive, the stock is tracked (not null), and
        // either negative stock is allowed or stock is still above 0. An update that adds nothing
        // leaves stock alone.
        if (stockQuantity > 0 && meal.getStockNumber() != null && (AppData.minusStokState || meal.getStockNumber() > 0)) {
            // The cast truncates: a stock of 10 less 1.5 becomes 8.
            meal.setStockNumber((int) (meal.getStockNumber() - stockQuantity));
            mealService.updateStockInfo(meal, DataOperationAction.LOCALDB.getAction());
        }
        // With no purchase price the sale counts no profit.
        if (meal.getPurchasePrice() == 0) return 0;
        // The discount price is used when it is positive. Example: price 12, no discount, purchase
        // price 8 and quantity 2 give 8. Profit uses the full line quantity, not stockQuantity.
        return ((meal.getDiscountPrice() > 0 ? meal.getDiscountPrice() : meal.getPrice()) - meal.getPurchasePrice()) * quantity;
    }

    /**
     * Builds one history entry for the current user, with id -1 and the given detail and action
     * codes.
     */
    private Order.EditHistory editHistory(long orderId, OrderDetailCode code, Action action, Date date) {
        // userCode is the user's latest history id, looked up again for every entry.
        return new Order.EditHistoryBuilder().id(-1L).orderId(orderId).userName(AppData.user.getUsername())
                .userCode(userService.getMaxUserHistroyId(AppData.user.getId())).detailCode(code.getCode())
                .completed(date).actionId(action.getCode()).build();
    }

    /**
     * Adds one unselected payment by the current user, stamped with date; amounts of zero or less
     * are skipped, so the list may stay empty.
     */
    private void addPayment(List<Order.Payment> payments, long orderId, int code, String type, double amount, Date date) {
        if (amount <= 0) return;
        payments.add(new Order.PaymentBuilder().id(-1L).orderId(orderId).userName(AppData.user.getUsername())
                .paymentType(type).paymentTypeCode(code).amount(amount).isSelected(0).paymentDate(date).build());
    }

    /**
     * Tells the user the order is stored, with the stock alert of the meals it took below their
     * critical level; the share button sends its text (ShareOrderClickListener).
     */
    public void showOrderCompleteDialog(Activity activity, Order order, boolean isNumberError, String action, int mealcount, long lastOrder, List<Meal> criticalMeals) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_2button, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        // The title is the stored order number, then one line per critical meal with its name and
        // current stock in brackets; a null criticalMeals counts as none.
        StringBuilder message = new StringBuilder(activity.getString(R.string.Orders) + " #" + lastOrder);
        for (Meal meal : criticalMeals == null ? new ArrayList<Meal>() : criticalMeals) {
            message.append('\n').append(activity.getString(R.string.stockAlert)).append(": ").append(meal.getMealName()).append(" (").append(meal.getStockNumber()).append(')');
        }
        ((TextView) view.findViewById(R.id.txtMessage)).setText(message);
        Button share = view.findViewById(R.id.confirm_button);
        share.setText(R.string.shareorderDetail);
        // The share button gets the stored id, which ShareOrderClickListener receives together
        // with the dialog.
        share.setOnClickListener(new ShareOrderClickListener(this, (FragmentActivity) activity, dialog, lastOrder));
        Button close = view.findViewById(R.id.cancel_button);
        close.setText(R.string.ok);
        close.setOnClickListener(new QuickOrderDismissListener(dialog, 1));
        dialog.show();
    }

    /** The order's lines and total as plain text. */
    public String getShareOrderData(long id) {
        // Needed because this may run from a dialog before any store has injected the services.
        inject();
        StringBuilder text = new StringBuilder();
        try {
            Order order = orderService.getOrder(id);
            for (Order.OrderItem item : orderService.getOrderItemListByOrderId(id)) {
                // Names come from the meal or menu history snapshot kept on the order item, so
                // they match the order as sold. Type 1 is a meal; any other type is read as a
                // menu.
                String name = item.getType() == 1 ? mealService.getMealFromHistory(item.getItemId(), item.getItemHistoryId()).getMealName()
                        : menuService.getMenuFromHistory(item.getItemId(), item.getItemHistoryId()).getMenuName();
                // Each line reads quantity x name, with the quantity turned back from thousandths:
                // 2500 prints as 2.5, formatted by Util.
                text.append(Util.FormatDecimal(item.getQuantity() / 1000.0)).append(" x ").append(name).append("\n");
            }
            // On a runtime error the lines built so far are returned, possibly none.
            text.append(AppData.appResources.getString(R.string.TotalUPCASE)).append(": ")
                    .append(Util.FormatDecimal(order.getTotalPrice())).append(" ").append(AppData.symbollocale);
        } catch (RuntimeException e) {
            sendCommonException(e);
        }
        return text.toString();
    }

    /** Hands the message to the SMS app of the device. */
    /** The SMS gateway (NETGSM) channel: the message goes out through the gateway's HTTP API. */
    public void sendSMS(Activity activity, String phone, String message) {
        // Runs the gateway send as an async task with the message, phone and activity, so this
        // method returns at once.
        new com.fenmeria.util.courierutil.SmsUtil.AsyncTaskNetGSM(message, phone, activity).execute();
    }

    /** Sends the customer the order's text on the SMS channel set: the gateway, WhatsApp or the device's SMS app. */
    public void sendCustomerSMS(Activity activity, long orderId) {
        // Nothing is sent unless there is a customer with a phone number.
        if (AppData.customer != null && AppData.customer.getPhone() != null) {
            String phone = AppData.customer.getPhone();
            // WhatsApp is opened through a view intent that carries the URL-encoded order text.
            if (AppData.selectedSmsOption == com.fenmeria.model.Constants.SMSOption.WHATSAPP.getCode()) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone="
                        + phone + "&text=" + Uri.encode(getShareOrderData(orderId)))));
            } else if (AppData.selectedSmsOption == com.fenmeria.model.Constants.SMSOption.NETGSM.getCode()) {
                sendSMS(activity, phone, getShareOrderData(orderId));
            } else {
                // The default branch opens the device's messaging app at the number with the text
                // prefilled in sms_body; the user still has to send it.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
                intent.putExtra("sms_body", getShareOrderData(orderId));
                activity.startActivity(intent);
            }
        }
    }

    public void print(Activity activity, Order order, Order.PocketTempOrderAdapter pocketOrder, String kind, Object tableHistory) {
        // Printing may be the first action, before any service has been set.
        inject();
        printService.print(activity, order, pocketOrder, kind, tableHistory);
    }

    /** Counts the order for the waiter's rating. */
    public void increaseWaiterOrderCountForRating() {
        // The count is kept as text in settings; a missing or empty value counts as 0, so the
        // first call stores 1. A non-numeric value makes parseInt throw.
        String count = settingsService.getValue("WAITER_ORDER_COUNT");
        int value = count == null || count.isEmpty() ? 0 : Integer.parseInt(count);
        settingsService.insertOrUpdate("WAITER_ORDER_COUNT", String.valueOf(value + 1));
    }
}
