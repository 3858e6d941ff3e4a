/*
 * Drives the quick order screen: it turns the shared cart in AppData.ORDER_CART_ITEM_LIST into
 * Order objects for table, stacked and temporary orders, rebuilds that cart from a stored order,
 * and formats courier messages. The presenter does little data work itself; it calls inject() on
 * the interactor and then goes through the interactor's own service fields. Results return through
 * the OnProcessFinishedListener callbacks, which cast the view to QuickOrderFragment and reset
 * fields, labels and fragment transactions there. Most values move through static state in AppData
 * and QuickOrderFragment (price, discount, tax, payment amounts, customer, flags), so call order
 * matters: the cart and totals must be set before an order is built from them.
 */
package com.fenmeria.activity.quickorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.activeorders.ActiveOrdersFragment;
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment;
import com.fenmeria.activity.tableorders.TableOrdersFragment;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Constants.Action;
import com.fenmeria.model.Constants.DataOperationAction;
import com.fenmeria.model.Constants.FlavorType;
import com.fenmeria.model.Constants.MealTableStatusCode;
import com.fenmeria.model.Constants.OrderDetailCode;
import com.fenmeria.model.Constants.OrderState;
import com.fenmeria.model.Constants.OrderType;
import com.fenmeria.model.Constants.PaymentTypeCode;
import com.fenmeria.model.Customer;
import com.fenmeria.model.LendingOrder;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealHistory;
import com.fenmeria.model.Menu;
import com.fenmeria.model.MenuHistory;
import com.fenmeria.model.Order;
import com.fenmeria.model.OrderBuilder;
import com.fenmeria.model.Payment_Type;
import com.fenmeria.model.PocketOrder;
import com.fenmeria.model.ReposException;
import com.fenmeria.model.RestaurantData;
import com.fenmeria.model.TableModel;
import com.fenmeria.model.User;
import com.fenmeria.services.CustomerService;
import com.fenmeria.services.KeyboardAmountService;
import com.fenmeria.services.LicenceService;
import com.fenmeria.services.MealCategoryService;
import com.fenmeria.services.MealService;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.PlayStoreHistoryService;
import com.fenmeria.services.PocketOrderService;
import com.fenmeria.services.PropertyService;
import com.fenmeria.services.RestaurantDataService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.StockHistoryService;
import com.fenmeria.services.SurveyService;
import com.fenmeria.services.SystemStatusService;
import com.fenmeria.services.TableService;
import com.fenmeria.services.UserService;
import com.fenmeria.util.DynamicLinkUtil;
import com.fenmeria.util.Util;
import com.reposwaiter.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

/**
 * Presenter and interactor callback target in one. Every callback and most UI methods cast
 * quickOrderView to QuickOrderFragment, so any other QuickOrderView implementation fails with a
 * ClassCastException on those paths.
 */
public class QuickOrderPresenter implements QuickOrderInteractor.OnProcessFinishedListener {

    /**
     * Holds the service fields the methods below really use (orderService, mealService,
     * menuService, tableService and others). Each method that reads them calls
     * quickOrderInteractor.inject() first.
     */
    public final QuickOrderInteractor quickOrderInteractor;
    /**
     * Left non-final and public, so callers can swap the view. Code below treats it as a
     * QuickOrderFragment.
     */
    public QuickOrderView quickOrderView;
    @Inject
    public MealCategoryService mealCategoryService;
    @Inject
    public SettingsService settingsService;
    @Inject
    public LicenceService licenceService;
    @Inject
    public PlayStoreHistoryService playStoreHistoryService;
    @Inject
    public OrderService orderService;
    @Inject
    public PropertyService propertyService;
    @Inject
    public MealService mealService;
    @Inject
    public PocketOrderService pocketOrderService;
    @Inject
    public CustomerService customerService;
    @Inject
    public TableService tableService;
    @Inject
    public StockHistoryService stockHistoryService;
    @Inject
    public RestaurantDataService restaurantDataService;
    @Inject
    public SystemStatusService systemStatusService;
    @Inject
    public UserService userService;
    @Inject
    public KeyboardAmountService keyboardAmountService;
    @Inject
    public SurveyService surveyService;

    /**
     * Stores the view and interactor, then takes fifteen services from the application's
     * component. AppData.mainApplication must already be set up, because the component is read
     * while the presenter is being built.
     */
    public QuickOrderPresenter(QuickOrderView quickOrderView, QuickOrderInteractor quickOrderInteractor) {
        this.quickOrderView = quickOrderView;
        this.quickOrderInteractor = quickOrderInteractor;
        // Each lookup is preceded by a null check of the component, so a missing component fails
        // at once with a NullPointerException and not partway through later calls.
        Objects.requireNonNull(AppData.mainApplication.component);
        this.mealCategoryService = AppData.mainApplication.component.getMealCategoryService();
        Objects.requireNonNull(AppData.mainApplication.component);
        this.settingsService = AppData.mainApplication.component.getSettingsService();
        Objects.requireNonNull(AppData.mainApplication.component);
        this.licenceService = AppData.mainApplication.component.getLicenceService();
        Objects.requireNonNull(AppData.mainApplication.component);
        this.playStoreHistoryService = AppData.mainApplication.component.getPlayStoreHistoryService();
        Objects.requireNonNull(AppData.mainApplication.component);
        this.orderService = AppData.mainApplication.component.getOrderService();
        Objects.requireNonNull(AppData.mainApplication.component);
        this.propertyService = AppData.mainApplication.component.getPropertyService();
        Objects.requireNonNull(AppData.mainApplication.component);
        this.mealService = AppData.mainApplication.component.getMealService();
        Objects.requireNonNull(AppData.mainApplication.component);
        this.pocketOrderService = AppData.mainApplication.component.getPocketOrderService();
        Objects.requireNonNull(AppData.mainApplication.component);
        this.customerService = AppData.mainApplication.component.getCustomerService();
        Objects.requireNonNull(AppData.mainApplication.component);
        this.tableService = AppData.mainApplication.component.getTableService();
        Objects.requireNonNull(AppData.mainApplication.component);
        this.stockHistoryService = AppData.mainApplication.component.getStockHistoryService();
        Objects.requireNonNull(AppData.mainApplication.component);
        this.restaurantDataService = AppData.mainApplication.component.getRestaurantDataService();
        Objects.requireNonNull(AppData.mainApplication.component);
        this.systemStatusService = AppData.mainApplication.component.getSystemStatusService();
        Objects.requireNonNull(AppData.mainApplication.component);
        this.userService = AppData.mainApplication.component.getUserService();
        Objects.requireNonNull(AppData.mainApplication.component);
        // Only the survey service result is itself null-checked; the other getters are stored as
        // returned.
        this.surveyService = Objects.requireNonNull(AppData.mainApplication.component.getSurveyService());
        Objects.requireNonNull(AppData.mainApplication.component);
        this.keyboardAmountService = AppData.mainApplication.component.getKeyboardAmountService();
    }

    /**
     * Builds a courier message for one stored pocket order and sends it to the courier user's
     * phone. The message holds restaurant name, customer name and phone, address, optional item
     * lines, the total, payment types and a shortened courier link. It is sent as an SMS, a
     * WhatsApp chat or a device SMS intent, based on AppData.selectedSmsOption. Nothing is sent
     * when a precondition fails, and a ReposException only gets a printed stack trace.
     */
    public void sendKuryeSMS(final FragmentActivity activity, User currentUser, long orderId) {
        // The interactor's services must be injected before any orderService, pocketOrderService
        // or mealService call below.
        quickOrderInteractor.inject();
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        // Needs a non-empty phone on the courier user and a signed-in Firebase user. Otherwise the
        // method returns without doing anything, and the caller gets no sign of it.
        if (currentUser.getPhone() != null && !currentUser.getPhone().equals("") && firebaseAuth.getCurrentUser() != null) {
            try {
                Order order = quickOrderInteractor.orderService.getOrder(orderId);
                PocketOrder pocketOrder = quickOrderInteractor.pocketOrderService.getPocketOrderFromOrderId(orderId);
                // The order, its pocket order and both customer history records must exist,
                // because the address, phone and total below are read from them without further
                // checks.
                if (order != null && pocketOrder != null
                        && pocketOrder.getCustomerHistory() != null
                        && pocketOrder.getCustomerAddressHistory() != null) {
                    List<Order.OrderItem> orderItemList = quickOrderInteractor.orderService.getOrderItemListByOrderId(orderId);
                    StringBuilder orderContent = new StringBuilder();
                    // With AppData.useOrderContentCourierSMS off, no item lines are written and
                    // orderContent stays empty. The message then goes from the address straight to
                    // the total line.
                    if (AppData.useOrderContentCourierSMS) {
                        orderContent.append(LoginActivity.getStringResources().getString(R.string.pocketOrderdetail));
                        orderContent.append(":");
                        orderContent.append("\n");
                        for (Order.OrderItem orderItem : orderItemList) {
                            // Type 1 items are single meals and everything else is a menu. The
                            // same split is used when orders are built in insertTableOrder and
                            // addOrdertoStack.
                            if (orderItem.getType() == 1) {
                                // The price comes from the meal history row saved with the order
                                // item, so the message shows the price at order time, not the
                                // current catalogue price.
                                MealHistory mealHistory = quickOrderInteractor.mealService.getMealFromHistory(orderItem.getItemId(),
                                        orderItem.getItemHistoryId());
                                String mealName = mealHistory.getMealName();
                                double unitPrice;
                                // A positive discount price replaces the list price. A discount
                                // price of 0 or below means there is no discount.
                                if (mealHistory.getDiscountPrice() > 0) {
                                    unitPrice = mealHistory.getDiscountPrice();
                                } else {
                                    unitPrice = mealHistory.getPrice();
                                }
                                // Quantities are stored in thousandths of a unit: 2500 stored
                                // means 2.5 units. Both the item total and the option total are
                                // scaled by this value.
                                double quantity = orderItem.getQuantity() / 1000.0;
                                StringBuilder optionText = new StringBuilder();
                                ArrayList<String> propItemNames = new ArrayList<>();
                                double optionTotal = 0;
                                // A null or empty option list leaves optionText empty, and
                                // optionTotal at 0, so the item line stands alone.
                                if (orderItem.getOrderItemOptionList() != null && orderItem.getOrderItemOptionList().size() > 0) {
                                    int index = 0;
                                    for (Order.OrderItem.OrderItemOption option : orderItem.getOrderItemOptionList()) {
                                        String propItemName = option.getPropItemName();
                                        // Options are printed under a heading for their property
                                        // group, and each group heading is printed once, the first
                                        // time it is seen. With two options in the same group
                                        // there is one "  *" heading and two "   ->" lines.
                                        if (!propItemNames.contains(propItemName)) {
                                            propItemNames.add(propItemName);
                                            optionText.append("  *");
                                            optionText.append(propItemName);
                                            optionText.append("\n");
                                        }
                                        // the last option of an item is followed by an empty line
                                        String lineEnd = index == orderItem.getOrderItemOptionList().size() - 1 ? "\n\n" : "\n";
                                        // Option prices are stored in hundredths. A price of 150
                                        // on 2.5 units adds 1.5 × 2.5 = 3.75 to optionTotal, and
                                        // the option line shows "( 1.5 <symbol> )". Free options
                                        // print their name only.
                                        if (option.getPropPrice() > 0) {
                                            optionTotal = option.getPropPrice() / 100.0 * quantity + optionTotal;
                                            optionText.append("   ->");
                                            optionText.append(option.getPropName());
                                            optionText.append("( ");
                                            optionText.append(option.getPropPrice() / 100.0);
                                            optionText.append(" ");
                                            optionText.append(AppData.symbollocale);
                                            optionText.append(" )");
                                            optionText.append(lineEnd);
                                        } else {
                                            optionText.append("   ->");
                                            optionText.append(option.getPropName());
                                            optionText.append(lineEnd);
                                        }
                                        index++;
                                    }
                                }
                                // For unit price 10, quantity 2.5 and optionTotal 3.75, the total
                                // is 10 × 2.5 + 3.75 = 28.75, formatted by Util.FormatDecimal and
                                // followed by the currency code.
                                String itemTotal = Util.FormatDecimal(quantity * unitPrice + optionTotal) + " "
                                        + AppData.currencyCode;
                                orderContent.append(mealName);
                                orderContent.append("(");
                                // The unit price is appended as a raw double, for example "10.0",
                                // while the item total goes through Util.FormatDecimal.
                                orderContent.append(unitPrice);
                                orderContent.append(" ");
                                orderContent.append(AppData.currencyCode);
                                orderContent.append(")");
                                orderContent.append(" x ");
                                orderContent.append(orderItem.getQuantity() / 1000);
                                orderContent.append(" ");
                                orderContent.append(mealHistory.getUnitTypeName());
                                orderContent.append(" : ");
                                orderContent.append(itemTotal);
                                orderContent.append("\r\n");
                                // Option lines come after their item line. The last option already
                                // ends with a blank line, which separates this item from the next.
                                if (!optionText.toString().equals("")) {
                                    orderContent.append(optionText.toString());
                                }
                            } else {
                                // For menus, the name, price and unit are read from the menu
                                // history row saved with the order item, the same way as meals
                                // above.
                                MenuHistory menuHistory = quickOrderInteractor.menuService.getMenuFromHistory(orderItem.getItemId(),
                                        orderItem.getItemHistoryId());
                                String menuName = menuHistory.getMenuName();
                                double unitPrice;
                                if (menuHistory.getDiscountPrice() > 0) {
                                    unitPrice = menuHistory.getDiscountPrice();
                                } else {
                                    unitPrice = menuHistory.getPrice();
                                }
                                double quantity = orderItem.getQuantity() / 1000.0;
                                StringBuilder optionText = new StringBuilder();
                                ArrayList<String> propItemNames = new ArrayList<>();
                                if ((orderItem.getOrderItemOptionList() != null || orderItem.getOrderItemProductList() != null)
                                        && (orderItem.getOrderItemOptionList().size() > 0
                                        || orderItem.getOrderItemProductList().size() > 0)) {
                                    int productIndex = 0;
                                    // Products chosen inside the menu are listed first and options
                                    // second, and both share propItemNames. A group heading
                                    // printed for a product is therefore not printed again for an
                                    // option with the same group name.
                                    for (Order.OrderItem.OrderItemProduct product : orderItem.getOrderItemProductList()) {
                                        String propItemName = product.getPropItemName();
                                        if (!propItemNames.contains(propItemName)) {
                                            propItemNames.add(propItemName);
                                            optionText.append("  *");
                                            optionText.append(propItemName);
                                            optionText.append("\n");
                                        }
                                        // The product line shows the meal's current name from
                                        // mealService.getMeal, not a history row. A product with a
                                        // positive extra price shows it in hundredths, for example
                                        // 200 shows as 2.0.
                                        Meal meal = quickOrderInteractor.mealService.getMeal(product.getMealId());
                                        String lineEnd = productIndex == orderItem.getOrderItemProductList().size() - 1 ? "\n\n" : "\n";
                                        if (product.getExtraPrice() > 0) {
                                            optionText.append("     ->");
                                            optionText.append(meal.getMealName());
                                            optionText.append("( ");
                                            optionText.append(product.getExtraPrice() / 100.0);
                                            optionText.append(" ");
                                            optionText.append(AppData.symbollocale);
                                            optionText.append(" )");
                                            optionText.append(lineEnd);
                                        } else {
                                            optionText.append("     ->");
                                            optionText.append(meal.getMealName());
                                            optionText.append(lineEnd);
                                        }
                                        productIndex++;
                                    }
                                    int optionIndex = 0;
                                    double optionTotal = 0;
                                    // Options of a menu are priced like meal options: propPrice /
                                    // 100 times the item quantity, summed into optionTotal.
                                    for (Order.OrderItem.OrderItemOption option : orderItem.getOrderItemOptionList()) {
                                        String propItemName = option.getPropItemName();
                                        if (!propItemNames.contains(propItemName)) {
                                            propItemNames.add(propItemName);
                                            optionText.append("  *");
                                            optionText.append(propItemName);
                                            optionText.append("\n");
                                        }
                                        String lineEnd = optionIndex == orderItem.getOrderItemOptionList().size() - 1 ? "\n\n" : "\n";
                                        if (option.getPropPrice() > 0) {
                                            optionTotal = option.getPropPrice() / 100.0 * quantity + optionTotal;
                                            optionText.append("     ->");
                                            optionText.append(option.getPropName());
                                            optionText.append("( ");
                                            optionText.append(option.getPropPrice() / 100.0);
                                            optionText.append(" ");
                                            optionText.append(AppData.symbollocale);
                                            optionText.append(" )");
                                            optionText.append(lineEnd);
                                        } else {
                                            optionText.append("     ->");
                                            optionText.append(option.getPropName());
                                            optionText.append(lineEnd);
                                        }
                                        optionIndex++;
                                    }
                                    // itemTotal adds only the option prices; product extra prices
                                    // appear in the text alone.
                                    String itemTotal = Util.FormatDecimal(unitPrice * quantity + optionTotal) + " "
                                            + AppData.currencyCode;
                                    orderContent.append(menuName);
                                    orderContent.append("(");
                                    orderContent.append(unitPrice);
                                    orderContent.append(" ");
                                    orderContent.append(AppData.currencyCode);
                                    orderContent.append(")");
                                    orderContent.append(" x ");
                                    orderContent.append(orderItem.getQuantity() / 1000);
                                    orderContent.append(" ");
                                    orderContent.append(menuHistory.getUnitTypeName());
                                    orderContent.append(" : ");
                                    orderContent.append(itemTotal);
                                    orderContent.append("\r\n");
                                    if (!optionText.toString().equals("")) {
                                        orderContent.append(optionText.toString());
                                    }
                                }
                            }
                        }
                    } else {
                        orderContent.append("");
                    }
                    // The count in the total line is the number of stored order items, including
                    // those not listed when item lines are turned off.
                    String itemCount = String.valueOf(orderItemList.size());
                    List<Order.Payment> paymentList = null;
                    // A failure while reading payments is printed and ignored. paymentList then
                    // stays null and the payment part of the message is left empty.
                    try {
                        paymentList = quickOrderInteractor.orderService.getOrderPaymentList(orderId);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    StringBuilder paymentText = new StringBuilder();
                    if (paymentList != null) {
                        paymentText.append(LoginActivity.getStringResources().getString(R.string.paymentTypeSelected));
                        paymentText.append(": ");
                        int paymentIndex = 0;
                        // Payment types are joined with commas and no trailing comma. For three
                        // payments the loop writes "a,b,c": the counter reaches the list size only
                        // on the last one.
                        for (Order.Payment payment : paymentList) {
                            paymentIndex++;
                            if (paymentIndex == paymentList.size()) {
                                paymentText.append(payment.getPaymentType());
                            } else {
                                paymentText.append(payment.getPaymentType());
                                paymentText.append(",");
                            }
                        }
                    }
                    // The order total is divided by 100, so the stored total is treated as
                    // hundredths here. A stored 2550 shows as 25.50 under FormatDecimal.
                    String totalText = LoginActivity.getStringResources().getString(R.string.TotalUPCASE) + "(" + itemCount + ") :"
                            + Util.FormatDecimal(order.getTotalAmount() / 100.0) + " " + AppData.currencyCode + "\r\n";
                    FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
                    Objects.requireNonNull(firebaseUser);
                    firebaseUser.getEmail();
                    String courierLink;
                    if (AppData.isDevUser) {
                        if (!"waiter".equals(FlavorType.BUPOS.getDescription())
                                && !"waiter".equals(FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                            courierLink = "https://"
                                    + AppData.onlinerestaurantDomain.replace(".store-alpha.example", "").replace("www.", "")
                                    + ".dev.store-alpha.example/courier/" + currentUser.getId();
                        } else {
                            courierLink = "https://"
                                    + AppData.onlinerestaurantDomain.replace(".store-beta.example", "").replace("www.", "")
                                    + ".dev.store-beta.example/courier/" + currentUser.getId();
                        }
                    } else {
                        courierLink = "https://" + AppData.onlinerestaurantDomain.replace("www.", "") + "/courier/"
                                + currentUser.getId();
                    }
                    // The address and customer phone come from the pocket order's address history.
                    // The customer name below comes from AppData.customer instead, so that
                    // customer must be set when this runs.
                    String address = pocketOrder.getCustomerAddressHistory().getAddress();
                    String customerPhone = pocketOrder.getCustomerAddressHistory().getPhone();
                    RestaurantData restaurantData = quickOrderInteractor.restaurantDataService.getData();
                    String customerName = AppData.customer.getName();
                    AppData.customer.getCountryCode();
                    String restaurantName = restaurantData.getName();
                    // Only three SMS option codes are handled. Any other value of
                    // AppData.selectedSmsOption builds the message parts but sends nothing.
                    if (AppData.selectedSmsOption == Constants.SMSOption.NETGSM.getCode()) {
                        DynamicLinkUtil dynamicLinkUtil = new DynamicLinkUtil(activity);
                        // The full message is assembled only in this listener, once
                        // DynamicLinkUtil passes in the short link. If the link creation never
                        // reports back, no message goes out.
                        dynamicLinkUtil.onResultListener = shortLink -> {
                            String message = restaurantName + "\n" + customerName + " " + customerPhone + "\n" + address
                                    + "\n" + orderContent + totalText + paymentText + "\n" + shortLink;
                            quickOrderInteractor.sendSMS(activity, currentUser.getPhone(), message);
                        };
                        dynamicLinkUtil.createShortLink(courierLink);
                    } else if (AppData.selectedSmsOption == Constants.SMSOption.WHATSAPP.getCode()) {
                        DynamicLinkUtil dynamicLinkUtil = new DynamicLinkUtil(activity);
                        dynamicLinkUtil.onResultListener = shortLink -> {
                            String message = restaurantName + "\n" + customerName + " " + customerPhone + "\n" + address
                                    + "\n" + orderContent + totalText + paymentText + "\n" + shortLink;
                            // The message is URL-encoded with Uri.encode, so line breaks and
                            // spaces survive in the text parameter. The courier phone is put in as
                            // it is.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone="
                                    + currentUser.getPhone() + "&text=" + Uri.encode(message)));
                            activity.startActivity(intent);
                        };
                        dynamicLinkUtil.createShortLink(courierLink);
                    } else if (AppData.selectedSmsOption == Constants.SMSOption.DEVICE.getCode()) {
                        DynamicLinkUtil dynamicLinkUtil = new DynamicLinkUtil(activity);
                        dynamicLinkUtil.onResultListener = shortLink -> {
                            String message = restaurantName + "\n" + customerName + " " + customerPhone + "\n" + address
                                    + "\n" + orderContent + totalText + paymentText + "\n" + shortLink;
                            // An smsto: intent opens the device's messaging app addressed to the
                            // courier. The text goes in the "sms_body" extra and the user still
                            // has to send it.
                            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + currentUser.getPhone()));
                            intent.putExtra("sms_body", message);
                            activity.startActivity(intent);
                        };
                        dynamicLinkUtil.createShortLink(courierLink);
                    }
                }
            } catch (ReposException e) {
                // Repository errors while loading the order are only printed. The caller gets no
                // error and no message is sent.
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns the current cart into a new table order, saves it locally, marks the table as having a
     * received order, and prints it. Stock counts are lowered and low-stock meals collected along
     * the way. Success is reported by calling onSuccessTableOrderCompleted directly.
     */
    public void insertTableOrder(OrderData orderData,
                                 final Activity activity,
                                 int order_action_type,
                                 long tableId) {

        quickOrderInteractor.inject();
        ArrayList<Order.OrderItem> orderItemList = new ArrayList<>();
        ArrayList<Order.EditHistory> editHistoryList = new ArrayList<>();
        // One timestamp is shared by the order's creation and completion dates, every item's
        // completion date and the edit history entry, so they all match exactly.
        Date orderCompleteDate = new Date(System.currentTimeMillis());
        double orderProfitAmount = 0;
        double meal_profit = 0;
        long id;

        // Collects meals whose stock fell under their critical level during this order. They are
        // passed to the completion dialog.
        ArrayList<Meal> criticalList = new ArrayList<>();

        // Reads the shared cart directly, so the cart must be filled before this call. It is
        // cleared later through cleanOrder in the success callback.
        for (OrderCartItem orderCartItem : AppData.ORDER_CART_ITEM_LIST) {

            if (orderCartItem.orderProduct.type == 1) {
                ArrayList<Order.OrderItem.OrderItemOption> orderItemOptionList = new ArrayList<>();
                ArrayList<Order.OrderItem.OrderItemProduct> orderItemProductList = new ArrayList<>();
                Meal meal = (Meal) orderCartItem.orderProduct.object;
                // The meal is reloaded from the service, so stock, prices, kitchen name and
                // printable flag are current values, not those saved on the cart item.
                meal = quickOrderInteractor.mealService.getMeal(meal.getId());

                // A null stock number means stock is not tracked. In negative-stock mode the stock
                // is always reduced; otherwise it is reduced only while it is positive. Stock 5
                // with quantity 1.5 becomes (int) 3.5 = 3; stock 0 stays 0 when negative stock is
                // off.
                if (meal.getStockNumber() != null){
                    if (AppData.minusStokState){
                        meal.setStockNumber((int) (meal.getStockNumber() - orderCartItem.quantity));
                        quickOrderInteractor.mealService.updateStockInfo(meal, DataOperationAction.LOCALDB.getAction());
                    }else if (meal.getStockNumber()>0){
                        meal.setStockNumber((int) (meal.getStockNumber() - orderCartItem.quantity));
                        quickOrderInteractor.mealService.updateStockInfo(meal, DataOperationAction.LOCALDB.getAction());

                    }
                }

                // A meal is flagged when stock alerts are on and the new stock is below the
                // critical level. In normal mode a stock of exactly 0 is not flagged. For example,
                // stock 3 with critical level 5 is added to the list.
                if (meal.getStockNumber() != null){
                    if (meal.getCriticalStockNumber() != null){
                        if (meal.getStockAlert() != 0){
                            if (AppData.minusStokState){
                                if (meal.getStockNumber()<meal.getCriticalStockNumber()){
                                    criticalList.add(meal);
                                }
                            }else {
                                if (meal.getStockNumber()<meal.getCriticalStockNumber() && meal.getStockNumber() != 0){
                                    criticalList.add(meal);
                                }
                            }
                        }
                    }
                }

                // Each chosen option becomes an OrderItemOption carrying its property group id and
                // name. priceable is 1 only for options with a positive price.
                if (orderCartItem.orderContentDetail.contentItems.size() > 0) {
                    for (OrderContentDetail.ContentItem contentItem : orderCartItem.orderContentDetail.contentItems) {
                        if (contentItem.contentOptions.size() > 0) {
                            for (OrderContentDetail.ContentItem.ContentOptions contentOption : contentItem.contentOptions) {
                                boolean priceable = false;
                                if (contentOption.propPrice > 0) {
                                    priceable = true;
                                }
                                // propQuantity stores the item quantity in thousandths, the same
                                // scale as the item's own quantity. Quantity 2 gives 2000.
                                Order.OrderItem.OrderItemOption orderItemOption = new Order.OrderItem.OrderItemOptionBuilder()
                                        .id(-1L)
                                        .orderItemId(-1L)
                                        .orderId(-1L)
                                        .propItemId(contentItem.itemId)
                                        .propItemName(quickOrderInteractor.propertyService.getPropItem(contentItem.itemId).getName())
                                        .position(orderCartItem.position)
                                        .priceable(priceable ? 1 : 0)
                                        .propName(contentOption.propName)
                                        .propPrice(contentOption.propPrice)
                                        .propQuantity((int) (orderCartItem.quantity * 1000.0))
                                        .propType(contentOption.propType)
                                        .build();
                                orderItemOptionList.add(orderItemOption);
                            }
                        }
                    }
                }
                String kitchenName = meal.getKitchenName();
                int printable = meal.getPrintable();

                // Profit is (sale price − purchase price) × quantity, using the discount price
                // when it is positive. Discount 8, purchase 5 and quantity 2 give 6. A purchase
                // price of 0 counts as no known cost and gives 0 profit.
                if (meal.getPurchasePrice() != 0) {
                    if (meal.getDiscountPrice() > 0) {
                        meal_profit = (meal.getDiscountPrice() -
                                        meal.getPurchasePrice()) *
                                orderCartItem.quantity;
                    } else {
                        meal_profit = (meal.getPrice() -
                                        meal.getPurchasePrice()) *
                                orderCartItem.quantity;
                    }
                } else {
                    meal_profit = 0;
                }
                orderProfitAmount += meal_profit;


                // Quantities are multiplied by 1000 to match the thousandths stored elsewhere.
                // readyQuantity starts at 0. itemHistoryId links the item to the meal's latest
                // history row; getMealFromHistory later reads the price back through that same
                // pair.
                Order.OrderItem orderItem = new Order.OrderItemBuilder()
                        .id(-1L)
                        .orderId(-1L)
                        .itemId(meal.getId())
                        .completed(orderCompleteDate)
                        .quantity((int)(orderCartItem.quantity * 1000.0))
                        .readyQuantity(0)
                        .paidQuantity((int)(orderCartItem.paidquantity * 1000.0))
                        .zayi((int) orderCartItem.zayiquantity * 1000)
                        .ikram((int)orderCartItem.ikramquantity*1000)
                        .profit(meal_profit)
                        .position(orderCartItem.position)
                        .printable(printable)
                        .type(1)
                        .kitchenName(kitchenName)
                        .itemHistoryId(quickOrderInteractor.mealService.getMaxMealHistroyId(meal.getId()))
                        .orderItemOptionList(orderItemOptionList)
                        .orderItemProductList(orderItemProductList)
                        .build();
                orderItemList.add(orderItem);

            } else {
                // Menus have no stock of their own. Stock and profit are worked out for each meal
                // chosen inside the menu instead.
                Menu menu = (Menu) orderCartItem.orderProduct.object;
                ArrayList<Order.OrderItem.OrderItemOption> orderItemOptionList = new ArrayList<>();
                ArrayList<Order.OrderItem.OrderItemProduct> orderItemProductList = new ArrayList<>();
                // meal_profit is reset for each menu and then accumulated over its chosen meals,
                // so the menu item stores the profit of all its products.
                meal_profit = 0;

                if (orderCartItem.orderContentDetail.contentItems.size() > 0) {
                    for (OrderContentDetail.ContentItem contentItem : orderCartItem.orderContentDetail.contentItems) {
                        if (contentItem.contentProducts.size() > 0) {
                            for (OrderContentDetail.ContentItem.ContentProducts contentProduct : contentItem.contentProducts) {
                                Meal meal = contentProduct.meal;
                                // Each chosen meal is reloaded, and its stock is lowered and
                                // checked with the same rules as a single meal above.
                                meal = quickOrderInteractor.mealService.getMeal(meal.getId());

                                if (meal.getStockNumber() != null){
                                    if (AppData.minusStokState){
                                        meal.setStockNumber((int) (meal.getStockNumber() - orderCartItem.quantity));
                                        quickOrderInteractor.mealService.updateStockInfo(meal, DataOperationAction.LOCALDB.getAction());
                                    }else if (meal.getStockNumber()>0){
                                        meal.setStockNumber((int) (meal.getStockNumber() - orderCartItem.quantity));
                                        quickOrderInteractor.mealService.updateStockInfo(meal, DataOperationAction.LOCALDB.getAction());

                                    }
                                }

                                if (meal.getStockNumber() != null){
                                    if (meal.getCriticalStockNumber() != null){
                                        if (meal.getStockAlert() != 0){
                                            if (AppData.minusStokState){
                                                if (meal.getStockNumber()<meal.getCriticalStockNumber()){
                                                    criticalList.add(meal);
                                                }
                                            }else {
                                                if (meal.getStockNumber()<meal.getCriticalStockNumber() && meal.getStockNumber() != 0){
                                                    criticalList.add(meal);
                                                }
                                            }
                                        }
                                    }
                                }

                                if (meal.getPurchasePrice() != 0) {
                                    if (meal.getDiscountPrice() > 0) {
                                        meal_profit = meal_profit + (meal.getDiscountPrice() - meal.getPurchasePrice()) * orderCartItem.quantity;
                                    } else {
                                        meal_profit = meal_profit + (meal.getPrice() - meal.getPurchasePrice()) * orderCartItem.quantity;
                                    }
                                }
                                orderProfitAmount += meal_profit;
                                // Each chosen meal becomes an OrderItemProduct under its menu
                                // group. It records the extra price, a propType of 0 and the
                                // meal's latest history id.
                                Order.OrderItem.OrderItemProduct orderItemProduct = new Order.OrderItem.OrderItemProductBuilder()
                                        .id(-1L)
                                        .orderItemId(-1L)
                                        .orderId(-1L)
                                        .propItemName(quickOrderInteractor.menuService.getMenuItem(contentItem.itemId).getName())
                                        .propItemId(contentItem.itemId)
                                        .mealId(contentProduct.meal.getId())
                                        .extraPrice(contentProduct.extraPrice)
                                        .propType(0)
                                        .position(orderCartItem.position)
                                        .mealHistoryId(quickOrderInteractor.mealService.getMaxMealHistroyId(contentProduct.meal.getId()))
                                        .build();
                                orderItemProductList.add(orderItemProduct);

                            }
                        }
                        // Menu options are built like meal options, but their group name comes
                        // from menuService.getMenuItem instead of propertyService.
                        if (contentItem.contentOptions.size() > 0) {
                            for (OrderContentDetail.ContentItem.ContentOptions contentOption : contentItem.contentOptions) {
                                boolean priceable = false;
                                if (contentOption.propPrice > 0) {
                                    priceable = true;
                                }
                                Order.OrderItem.OrderItemOption orderItemOption = new Order.OrderItem.OrderItemOptionBuilder()
                                        .id(-1L)
                                        .orderItemId(-1L)
                                        .orderId(-1L)
                                        .propItemId(contentItem.itemId)
                                        .propItemName(quickOrderInteractor.menuService.getMenuItem(contentItem.itemId).getName())
                                        .position(orderCartItem.position)
                                        .priceable(priceable ? 1 : 0)
                                        .propName(contentOption.propName)
                                        .propPrice(contentOption.propPrice)
                                        .propQuantity((int) (orderCartItem.quantity * 1000.0))
                                        .propType(contentOption.propType)
                                        .build();
                                orderItemOptionList.add(orderItemOption);
                            }
                        }
                    }
                }

                // Menu items are always printable, have type 0 and an empty kitchen name. Their
                // history id comes from the menu's latest history row.
                Order.OrderItem orderItem = new Order.OrderItemBuilder()
                        .id(-1L)
                        .orderId(-1L)
                        .itemId(menu.getId())
                        .completed(orderCompleteDate)
                        .quantity((int)(orderCartItem.quantity *1000.0))
                        .readyQuantity(0)
                        .paidQuantity((int)(orderCartItem.paidquantity *1000.0))
                        .zayi((int) orderCartItem.zayiquantity *1000)
                        .ikram((int)orderCartItem.ikramquantity*1000)
                        .profit(meal_profit)
                        .position(orderCartItem.position)
                        .printable(1)
                        .type(0)
                        .kitchenName("")
                        .itemHistoryId(quickOrderInteractor.menuService.getMaxMenuHistroyId(menu.getId()))
                        .orderItemOptionList(orderItemOptionList)
                        .orderItemProductList(orderItemProductList)
                        .build();

                orderItemList.add(orderItem);
            }
        }

        // Every table order starts with an ORDER_CREATED history entry by the current user. The
        // user code is that user's latest history id.
        Order.EditHistory editHistoryCreateOrder =
                new Order.EditHistoryBuilder()
                        .id(-1L)
                        .orderId(-1L)
                        .userName(AppData.user.getUsername())
                        .userCode(quickOrderInteractor.userService.getMaxUserHistroyId(AppData.user.getId()))
                        .detailCode(OrderDetailCode.ORDER_CREATED.getCode()) //Order detail code
                        .updateDate(orderCompleteDate)
                        .actionId(Action.INSERT.getCode()) //action id
                        .build();
        editHistoryList.add(editHistoryCreateOrder);

        LinkedList<OrderCartItem> mergeCartItems = AppData.ORDER_CART_ITEM_LIST;

        // A second history entry is added only when the interactor reports that an ikram quantity
        // was added to the cart.
        if(quickOrderInteractor.isIkramAdded()){
            Order.EditHistory editHistoryIkramAdded =
                    new Order.EditHistoryBuilder()
                            .id(-1L)
                            .orderId(-1L)
                            .userName(AppData.user.getUsername())
                            .userCode(quickOrderInteractor.userService.getMaxUserHistroyId(AppData.user.getId()))
                            .detailCode(OrderDetailCode.IKRAM_ADDED.getCode()) //Order detail code
                            .updateDate(orderCompleteDate)
                            .actionId(Action.INSERT.getCode()) //action id
                            .build();
            editHistoryList.add(editHistoryIkramAdded);
        }

        // The total is price − discount + tax from AppData; price 100, discount 10 and tax 8 store
        // 98. The order is of the table type, in the received state, linked to the table's latest
        // history row, and has no payments yet.
        Order order =
                new OrderBuilder()
                        .id(-1L)
                        .userHistoryId(quickOrderInteractor.userService.getMaxUserHistroyId(AppData.user.getId()))
                        .created(orderCompleteDate)
                        .completed(orderCompleteDate)
                        .localIPAddress(AppData.localIPAddress)
                        .orderNote(orderData.note)
                        .orderState(OrderState.ORDER_RECIEVED.getCode())
                        .totalAmount(AppData.price - AppData.discountAmount + AppData.taxAmount)
                        .orderType(OrderType.TABLE_ORDER.getCode())
                        .personCount(AppData.personCount)
                        .tableHistoryId(quickOrderInteractor.tableService.getMaxTableHistroyId(tableId))
                        .profit(orderProfitAmount)
                        .deliveryTime(null)
                        .discount(null)
                        .tax(orderData.tax)
                        .paymentList(null)
                        .editHistoryList(editHistoryList)
                        .orderItemList(orderItemList)
                        .action(Action.INSERT)
                        .build();

        //Start to insert order to database
        try {
            // The id returned by the insert is linked to the table below. If a ReposException is
            // thrown here, stock changes already written in the loop stay, and no print or
            // callback happens.
            id = quickOrderInteractor.orderService.insert(DataOperationAction.LOCALDB.getAction(), order);
            TableModel tableModel = quickOrderInteractor.tableService.getTable(tableId);
            // The table record is rebuilt with every field kept except the status, which becomes
            // ORDER_RECIEVE, and the order id, which becomes the one just inserted.
            tableModel = new TableModel(
                    tableModel.getTableId(),
                    MealTableStatusCode.ORDER_RECIEVE.getCode(),
                    tableModel.getIsEnabled(),
                    tableModel.getTableName(),
                    tableModel.getTableDetail(),
                    tableModel.getPrevStatusCode(),
                    tableModel.getMasterTableId(),
                    id,
                    tableModel.getTableCategoryId(),
                    tableModel.getActionState());
            quickOrderInteractor.tableService.update(tableModel, DataOperationAction.LOCALDB.getAction());

            // The rating counter is raised only when the WAITER flavor's description is the string
            // "waiter".
            if ("waiter".equals(FlavorType.WAITER.getDescription())) {
                quickOrderInteractor.increaseWaiterOrderCountForRating();
            }

            // Printing uses the saved Order object and the table's latest history data. No
            // transfer order is passed, so the argument is null.
            quickOrderInteractor.print(
                    activity,
                    order,
                    null,
                    "TableOrder",
                    quickOrderInteractor.tableService.getLastTableDataFromHistory(tableId)
            );
            // The callback receives "TABLE_ORDERS_INSERT" as its action and the item count as the
            // meal count. It clears the cart and moves the screen to the table orders list.
            onSuccessTableOrderCompleted(
                    order,
                    false,
                    "TABLE_ORDERS_INSERT",
                    orderItemList.size(),
                    id,
                    order_action_type,
                    criticalList
            );
        } catch (ReposException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the shared cart from an existing order so it can be edited or paid. Each stored
     * item is turned back into an OrderCartItem with its content groups, quantities and history
     * prices. The method then refreshes the totals and the fragment's summary. Items whose history
     * row is missing are left out of the cart.
     */
    public void createOrderCartItemListFromOrder(Order order) {
        quickOrderInteractor.inject();
        // The cart is cleared first, so whatever the user had before is replaced by the stored
        // order's items.
        AppData.ORDER_CART_ITEM_LIST.clear();
        double mealPriceTotal;
        double optionPrice;
        boolean updated ;

        // An order passed without its items, whether null or empty, has them loaded by id.
        // Otherwise the items already on the object are used, and the database is not read for
        // them.
        if(order.getOrderItemList() == null || order.getOrderItemList().size() == 0){
            List<Order.OrderItem> orderItemList = quickOrderInteractor.orderService.getOrderItemListByOrderId(order.getId());
            for (Order.OrderItem orderItem : orderItemList) {
                OrderCartItem orderCartItem = new OrderCartItem();
                OrderContentDetail orderContentDetail = new OrderContentDetail();
                OrderProduct orderProduct = new OrderProduct();

                if (orderItem.getType() == 1) {
                    orderProduct.type = 1;
                    orderProduct.object = quickOrderInteractor.mealService.getMeal(orderItem.getItemId());
                } else {
                    orderProduct.type = 0;
                    orderProduct.object = quickOrderInteractor.menuService.getMenu(orderItem.getItemId());
                }

                // Content groups are collected in first-seen order, product groups first and then
                // option groups, with each group id once. Products in groups 7 and 7 and an option
                // in group 9 give groups [7, 9].
                ArrayList<OrderContentDetail.ContentItem> contentItems = new ArrayList<>();
                for (Order.OrderItem.OrderItemProduct contentProduct : orderItem.getOrderItemProductList()) {
                    OrderContentDetail.ContentItem contentItem = new OrderContentDetail.ContentItem();
                    contentItem.itemId = contentProduct.getPropItemId();
                    updated = false;
                    for (OrderContentDetail.ContentItem item : contentItems) {
                        if(item.itemId == contentItem.itemId){
                            updated = true;
                        }
                    }
                    if(!updated)contentItems.add(contentItem);
                }
                for (Order.OrderItem.OrderItemOption orderItemOption : orderItem.getOrderItemOptionList()) {
                    OrderContentDetail.ContentItem contentItem = new OrderContentDetail.ContentItem();
                    contentItem.itemId = orderItemOption.getPropItemId();
                    updated = false;
                    for (OrderContentDetail.ContentItem item : contentItems) {
                        if(item.itemId == contentItem.itemId){
                            updated = true;
                        }
                    }
                    if(!updated)contentItems.add(contentItem);
                }

                // Each group then collects its own options and products by matching propItemId. A
                // group can end up holding both.
                for (OrderContentDetail.ContentItem contentItem : contentItems) {
                    ArrayList<OrderContentDetail.ContentItem.ContentOptions> contentOptions = new ArrayList<>();
                    for (Order.OrderItem.OrderItemOption contentOption : orderItem.getOrderItemOptionList()) {
                        if (contentItem.itemId == contentOption.getPropItemId()) {
                            OrderContentDetail.ContentItem.ContentOptions option = new OrderContentDetail.ContentItem.ContentOptions();
                            option.propName = contentOption.getPropName();
                            if (orderItem.getType() == 1) {
                                option.propPrice = contentOption.getPropPrice();
                            } else {
                                option.propPrice = contentOption.getPropPrice();
                            }
                            option.propType = contentOption.getPropType();
                            contentOptions.add(option);
                        }
                    }
                    contentItem.contentOptions = contentOptions;

                    ArrayList<OrderContentDetail.ContentItem.ContentProducts> contentProducts = new ArrayList<>();
                    for (Order.OrderItem.OrderItemProduct contentProduct : orderItem.getOrderItemProductList()) {
                        if (contentItem.itemId == contentProduct.getPropItemId()) {
                            OrderContentDetail.ContentItem.ContentProducts product = new OrderContentDetail.ContentItem.ContentProducts();
                            product.extraPrice = contentProduct.getExtraPrice();
                            product.meal = quickOrderInteractor.mealService.getMeal(contentProduct.getMealId());
                            contentProducts.add(product);
                        }
                    }
                    contentItem.contentProducts = contentProducts;
                }

                orderContentDetail.contentItems = contentItems;
                orderCartItem.orderProduct = orderProduct;
                orderCartItem.orderContentDetail = orderContentDetail;
                orderCartItem.position = orderItem.getPosition();
                // mainquantity is the quantity without ikram and zayi: stored 3000, ikram 1000 and
                // zayi 0 give 2.0. The other quantities are the stored values divided by 1000.
                orderCartItem.mainquantity = (orderItem.getQuantity()-orderItem.getIkram()-orderItem.getZayi()) / 1000.0;
                orderCartItem.quantity = orderItem.getQuantity() / 1000.0;
                orderCartItem.paidquantity = orderItem.getPaidQuantity() / 1000.0;
                orderCartItem.readyquantity = orderItem.getReadyQuantity() / 1000.0;
                orderCartItem.ikramquantity = orderItem.getIkram() / 1000.0;
                orderCartItem.zayiquantity = orderItem.getZayi() / 1000.0;

                if (orderItem.getType() == 1) {
                    // Prices come from the history row saved with the item, so an edited order
                    // keeps its original prices even when the catalogue has changed.
                    MealHistory mealHistory = quickOrderInteractor.mealService.getMealFromHistory(orderItem.getItemId(), orderItem.getItemHistoryId());
                    if (mealHistory != null) {
                        optionPrice = 0;
                        for (Order.OrderItem.OrderItemOption orderItemOption : orderItem.getOrderItemOptionList()) {
                            // Option prices are summed per unit in hundredths divided by 100.
                            // Options of 150 and 50 give 2.0 per unit; at a quantity of 3000 the
                            // option total is 2.0 × 3000 / 1000 = 6.0.
                            optionPrice += (double) orderItemOption.getPropPrice() / 100;
                        }

                        orderCartItem.totalPrice= (mealHistory.getPrice() * orderItem.getQuantity())/1000.0;
                        orderCartItem.totaldiscountPrice= (mealHistory.getDiscountPrice() * orderItem.getQuantity())/1000.0;
                        orderCartItem.unitPrice=(mealHistory.getPrice());
                        orderCartItem.unitdiscountPrice=(mealHistory.getDiscountPrice());
                        orderCartItem.unitoptionPrice=(optionPrice);
                        orderCartItem.optionPrice=((optionPrice) * orderItem.getQuantity())/1000.0;
                        // updated is reused here as a skip flag. It is true only when the history
                        // row is missing, and in that case the item is not added to the cart.
                        updated = false;
                    } else {
                        updated = true;
                    }
                } else {
                    MenuHistory menuHistory = quickOrderInteractor.menuService.getMenuFromHistory(orderItem.getItemId(), orderItem.getItemHistoryId());
                    if (menuHistory != null) {
                        optionPrice = 0;
                        for (Order.OrderItem.OrderItemOption orderItemOption : orderItem.getOrderItemOptionList()) {
                            optionPrice += (double) orderItemOption.getPropPrice() / 100;
                        }
                        // For menus, the extra prices of chosen products are added to the per-unit
                        // option price as well. An option of 100 and a product extra of 200 give
                        // 3.0 per unit.
                        for (Order.OrderItem.OrderItemProduct orderItemProduct : orderItem.getOrderItemProductList()) {
                            mealPriceTotal = orderItemProduct.getExtraPrice() / 100.0;
                            optionPrice = optionPrice + mealPriceTotal;
                        }

                        orderCartItem.totalPrice= (menuHistory.getPrice() * orderItem.getQuantity())/1000.0;
                        orderCartItem.totaldiscountPrice= (menuHistory.getDiscountPrice() * orderItem.getQuantity())/1000.0;
                        orderCartItem.unitPrice=(menuHistory.getPrice());
                        orderCartItem.unitdiscountPrice=(menuHistory.getDiscountPrice());
                        orderCartItem.unitoptionPrice=(optionPrice);
                        orderCartItem.optionPrice=((optionPrice) * orderItem.getQuantity())/1000.0;
                        updated = false;
                    }else {
                        updated = true;
                    }
                }
                if(!updated) AppData.ORDER_CART_ITEM_LIST.add(orderCartItem);
            }

        }else {
            // Same rebuild as above, but the items are taken from the order object itself.
            for (Order.OrderItem orderItem : order.getOrderItemList()) {
                OrderCartItem orderCartItem = new OrderCartItem();
                OrderContentDetail orderContentDetail = new OrderContentDetail();
                OrderProduct orderProduct = new OrderProduct();

                if (orderItem.getType() == 1) {
                    orderProduct.type = 1;
                    orderProduct.object = quickOrderInteractor.mealService.getMeal(orderItem.getItemId());
                } else {
                    orderProduct.type = 0;
                    orderProduct.object = quickOrderInteractor.menuService.getMenu(orderItem.getItemId());
                }

                ArrayList<OrderContentDetail.ContentItem> contentItems = new ArrayList<>();
                for (Order.OrderItem.OrderItemProduct contentProduct : orderItem.getOrderItemProductList()) {
                    OrderContentDetail.ContentItem contentItem = new OrderContentDetail.ContentItem();
                    contentItem.itemId = contentProduct.getPropItemId();
                    updated = false;
                    for (OrderContentDetail.ContentItem item : contentItems) {
                        if(item.itemId == contentItem.itemId){
                            updated = true;
                        }
                    }
                    if(!updated)contentItems.add(contentItem);
                }
                for (Order.OrderItem.OrderItemOption orderItemOption : orderItem.getOrderItemOptionList()) {
                    OrderContentDetail.ContentItem contentItem = new OrderContentDetail.ContentItem();
                    contentItem.itemId = orderItemOption.getPropItemId();
                    updated = false;
                    for (OrderContentDetail.ContentItem item : contentItems) {
                        if(item.itemId == contentItem.itemId){
                            updated = true;
                        }
                    }
                    if(!updated)contentItems.add(contentItem);
                }

                for (OrderContentDetail.ContentItem contentItem : contentItems) {
                    ArrayList<OrderContentDetail.ContentItem.ContentOptions> contentOptions = new ArrayList<>();
                    for (Order.OrderItem.OrderItemOption contentOption : orderItem.getOrderItemOptionList()) {
                        if (contentItem.itemId == contentOption.getPropItemId()) {
                            OrderContentDetail.ContentItem.ContentOptions option = new OrderContentDetail.ContentItem.ContentOptions();
                            option.propName = contentOption.getPropName();
                            if (orderItem.getType() == 1) {
                                option.propPrice = contentOption.getPropPrice();
                            } else {
                                option.propPrice = contentOption.getPropPrice();
                            }
                            option.propType = contentOption.getPropType();
                            contentOptions.add(option);
                        }
                    }
                    contentItem.contentOptions = contentOptions;

                    ArrayList<OrderContentDetail.ContentItem.ContentProducts> contentProducts = new ArrayList<>();
                    for (Order.OrderItem.OrderItemProduct contentProduct : orderItem.getOrderItemProductList()) {
                        if (contentItem.itemId == contentProduct.getPropItemId()) {
                            OrderContentDetail.ContentItem.ContentProducts product = new OrderContentDetail.ContentItem.ContentProducts();
                            product.extraPrice = contentProduct.getExtraPrice();
                            product.meal = quickOrderInteractor.mealService.getMeal(contentProduct.getMealId());
                            contentProducts.add(product);
                        }
                    }
                    contentItem.contentProducts = contentProducts;
                }

                orderContentDetail.contentItems = contentItems;
                orderCartItem.orderProduct = orderProduct;
                orderCartItem.orderContentDetail = orderContentDetail;
                orderCartItem.position = orderItem.getPosition();
                orderCartItem.mainquantity = (orderItem.getQuantity() -
                        orderItem.getIkram()-
                        orderItem.getZayi()) / 1000.0;
                orderCartItem.quantity = orderItem.getQuantity() / 1000.0;
                orderCartItem.paidquantity = orderItem.getPaidQuantity() / 1000.0;
                orderCartItem.readyquantity = orderItem.getReadyQuantity() / 1000.0;
                orderCartItem.ikramquantity = orderItem.getIkram() / 1000.0;
                orderCartItem.zayiquantity = orderItem.getZayi() / 1000.0;

                if (orderItem.getType() == 1) {
                    MealHistory mealHistory = quickOrderInteractor.mealService.getMealFromHistory(orderItem.getItemId(), orderItem.getItemHistoryId());
                    if (mealHistory != null) {
                        optionPrice = 0;
                        for (Order.OrderItem.OrderItemOption orderItemOption : orderItem.getOrderItemOptionList()) {
                            optionPrice += (double) orderItemOption.getPropPrice() / 100;
                        }

                        orderCartItem.totalPrice= (mealHistory.getPrice() * orderItem.getQuantity())/1000.0;
                        orderCartItem.totaldiscountPrice= (mealHistory.getDiscountPrice() * orderItem.getQuantity())/1000.0;
                        orderCartItem.unitPrice=(mealHistory.getPrice());
                        orderCartItem.unitdiscountPrice=(mealHistory.getDiscountPrice());
                        orderCartItem.unitoptionPrice=(optionPrice);
                        orderCartItem.optionPrice=((optionPrice) * orderItem.getQuantity())/1000.0;
                        updated = false;
                    } else {
                        updated = true;
                    }
                } else {
                    MenuHistory menuHistory = quickOrderInteractor.menuService.getMenuFromHistory(orderItem.getItemId(), orderItem.getItemHistoryId());
                    if (menuHistory != null) {
                        optionPrice = 0;
                        for (Order.OrderItem.OrderItemOption orderItemOption : orderItem.getOrderItemOptionList()) {
                            optionPrice += (double) orderItemOption.getPropPrice() / 100;
                        }
                        for (Order.OrderItem.OrderItemProduct orderItemProduct : orderItem.getOrderItemProductList()) {
                            mealPriceTotal = orderItemProduct.getExtraPrice() / 100.0;
                            optionPrice = optionPrice + mealPriceTotal;
                        }

                        orderCartItem.totalPrice= (menuHistory.getPrice() * orderItem.getQuantity())/1000.0;
                        orderCartItem.totaldiscountPrice= (menuHistory.getDiscountPrice() * orderItem.getQuantity())/1000.0;
                        orderCartItem.unitPrice=(menuHistory.getPrice());
                        orderCartItem.unitdiscountPrice=(menuHistory.getDiscountPrice());
                        orderCartItem.unitoptionPrice=(optionPrice);
                        orderCartItem.optionPrice=((optionPrice) * orderItem.getQuantity())/1000.0;
                        updated = false;
                    }else {
                        updated = true;
                    }
                }
                if(!updated)AppData.ORDER_CART_ITEM_LIST.add(orderCartItem);
            }
        }
        // Totals are recomputed by the interactor after the cart is filled; the two refresh calls
        // below read those totals. The view must be a QuickOrderFragment here.
        quickOrderInteractor.getTotalPrice();
        QuickOrderFragment quickOrderFragment = (QuickOrderFragment) quickOrderView;
        quickOrderFragment.refreshSummaryAdapter();
        quickOrderFragment.refreshOrderInfo();

    }


    /**
     * Asks for confirmation with the shared two-button dialog. Only the confirm button clears the
     * current order through the fragment. Cancel only closes the dialog.
     */
    public void clearOrder(
            Activity activity
    ) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_2button, null);
        builder.setView(view);
        TextView txtMessage = view.findViewById(R.id.txtMessage);
        Button confirmButton = view.findViewById(R.id.confirm_button);
        Button cancelButton = view.findViewById(R.id.cancel_button);
        confirmButton.setText(LoginActivity.getStringResources().getString(R.string.ok));
        cancelButton.setText(LoginActivity.getStringResources().getString(R.string.cancel));
        txtMessage.setText(LoginActivity.getStringResources().getString(R.string.Alert_Cancel_Message));
        AlertDialog dialog = builder.create();
        confirmButton.setOnClickListener(v -> {
            dialog.dismiss();
            ((QuickOrderFragment) quickOrderView).cleanOrder();
        });
        cancelButton.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }


    /**
     * Prints a provisional receipt for the current order without saving anything. The print runs
     * on a single background thread so the caller is not blocked.
     */
    public void printTempOrder(
            Activity activity,
            OrderData orderData,
            PocketOrder pocketOrder
    ) {
        quickOrderInteractor.inject();

        // shutdown right after submit stops new tasks from being accepted. The task already
        // submitted still runs, and the thread ends once it finishes.
        ExecutorService ex = Executors.newSingleThreadExecutor();
        ex.submit(() -> {
            ArrayList<Order.OrderItem> orderItemList = new ArrayList<>();
            // When the BUPOS flavor's description is "waiter", a temporary order is printed along
            // with the pocket order as a transfer adapter. Otherwise printing goes to the local
            // print server.
            if ("waiter".equals(FlavorType.BUPOS.getDescription())) {
                Order.PocketTempOrderAdapter transferOrder = new Order.PocketTempOrderAdapter(null, pocketOrder);
                // The temporary order carries -1 ids, state -1 and the TEMP_ORDER type. Its total
                // is price + tax with no discount subtracted. Its item list is empty, so the item
                // details reach the print through the pocket order adapter.
                Order order = new OrderBuilder()
                        .id(-1L)
                        .userHistoryId(-1L)
                        .created(new Date(System.currentTimeMillis()))
                        .completed(null)
                        .localIPAddress(AppData.localIPAddress)
                        .orderNote(orderData.note)
                        .orderState(-1)
                        .totalAmount(AppData.price + AppData.taxAmount)
                        .orderType(OrderType.TEMP_ORDER.getCode())
                        .personCount(AppData.personCount)
                        .tableHistoryId(-1L)
                        .profit(0.0)
                        .deliveryTime(null)
                        .discount(orderData.discount)
                        .tax(orderData.tax)
                        .paymentList(null)
                        .editHistoryList(null)
                        .orderItemList(orderItemList)
                        .action(Action.INSERT)
                        .build();

                try {
                    quickOrderInteractor.print(activity, order, transferOrder, "TempOrder", null);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // Any failure while printing is only printed to the log, since it happens off
                    // the UI thread and is not passed back to the caller.
                    quickOrderInteractor.printService.printTempOrderToLocalPrintServer(activity);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        ex.shutdown();
    }


    /**
     * Runs after a non-table order completes. It records a lending entry when needed, sends the
     * chosen SMS, then resets the cart, customer and payment fields.
     */
    @Override
    public void onSuccessOrderCompleted(int mealcount, Order order, long lastOrder) {
        QuickOrderFragment quickOrderFragment = (QuickOrderFragment) quickOrderView;
        // For a lending order, the ticket amount is stored as the amount lent to the customer,
        // linked to the customer's latest history row and the new order id. The customer and the
        // flag are then cleared.
        if (AppData.isLendingOrder && AppData.customer != null) {
            quickOrderFragment.orderService.insertLendingOrder(new LendingOrder(-1L,
                    quickOrderFragment.customerService.getMaxCustomerHistroyId(AppData.customer.getId()), lastOrder,
                    Constants.LendingState.NEW.getCode(), QuickOrderFragment.ticketPaymentAmount),
                    DataOperationAction.LOCALDB.getAction());
            AppData.customer = null;
            AppData.customerAddress = null;
            AppData.isLendingOrder = false;
        }
        // Selection 1 sends the courier message and needs a chosen courier; selection 2 sends the
        // customer message. Both need AppData.customer with a phone. The lending branch above
        // clears AppData.customer first, so a lending order skips both SMS branches.
        int pocketOrdersmsselection = AppData.pocketOrdersmsselection;
        if (pocketOrdersmsselection != 0) {
            if (pocketOrdersmsselection == 1) {
                Customer customer = AppData.customer;
                if (customer != null && customer.getPhone() != null && quickOrderFragment.kurye != null) {
                    quickOrderFragment.quickOrderPresenter.sendKuryeSMS(quickOrderFragment.requireActivity(),
                            quickOrderFragment.kurye, lastOrder);
                }
            } else if (pocketOrdersmsselection == 2) {
                Customer customer = AppData.customer;
                if (customer != null && customer.getPhone() != null) {
                    FragmentActivity fragmentActivity = quickOrderFragment.requireActivity();
                    quickOrderFragment.quickOrderPresenter.quickOrderInteractor.sendCustomerSMS(fragmentActivity, lastOrder);
                }
            }
        }
        quickOrderFragment.cleanOrder();
        quickOrderFragment.cleanCustomerInfos();
        // Order type 1 also closes the pocket order screen. Other types clear the order note
        // instead. Cash fields are cleared in both cases.
        if (order.getOrderType() == 1) {
            quickOrderFragment.closePocketOrderScreen();
            quickOrderFragment.tvCashPaymentAmount.setText("");
            quickOrderFragment.tvCashPaymentAmountDecimal.setText("");
        } else {
            quickOrderFragment.tvCashPaymentAmount.setText("");
            quickOrderFragment.tvCashPaymentAmountDecimal.setText("");
            quickOrderFragment.txtOrderNote.setText("");
        }
        quickOrderFragment.setEventForOrderCount();
    }

    /**
     * Runs after part of an order has been paid. It removes the paid quantities from the cart. If
     * anything is left, it resets the partial payment fields and recomputes the price for the
     * remainder; otherwise it closes the partial orders and resets the screen.
     */
    @Override
    public void onSuccessCompletedOrderPartial(int mealcount, Order order, long lastOrder) {
        QuickOrderFragment quickOrderFragment = (QuickOrderFragment) quickOrderView;
        // Must run before the paid list is cleared below, because it reads
        // AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID to subtract what was paid.
        quickOrderFragment.quickOrderPresenter.createOrderCartItemListForPartialPayment();
        AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID.clear();
        LinkedList<OrderCartItem> cartItems = AppData.ORDER_CART_ITEM_LIST;
        if (cartItems.size() != 0) {
            // The adapter is replaced with a new one over ORDER_CART_ITEM_LIST_PARTIAL, which now
            // holds only the unpaid items.
            quickOrderFragment.partialPaymentAdapter.notifyDataSetChanged();
            quickOrderFragment.partialPaymentAdapter = new PartialPaymentAdapter(quickOrderFragment.requireContext(),
                    AppData.ORDER_CART_ITEM_LIST_PARTIAL);
            quickOrderFragment.partiallistview.setAdapter(quickOrderFragment.partialPaymentAdapter);
            quickOrderFragment.remainingAmoountPartial = 0.0;
            AppData.partialprice = 0.0;
            quickOrderFragment.tvCreditPaymentAmountPartial.setText("");
            quickOrderFragment.tvTicketPaymentAmountPartial.setText("");
            quickOrderFragment.tvCreditPaymentAmountDecimalPartial.setText("");
            quickOrderFragment.tvTicketPaymentAmountDecimalPartial.setText("");
            quickOrderFragment.tvCashPaymentAmountPartial.setText("");
            quickOrderFragment.tvCashPaymentAmountDecimalPartial.setText("");
            // The summary text uses AppData.price before it is recomputed below, so it shows the
            // price as it stood when this method began.
            quickOrderFragment.txtOrderSummary.setText(LoginActivity.getStringResources().getString(R.string.Order_Summary)
                    + " (" + cartItems.size() + ") : " + Util.FormatDecimal(AppData.price) + " " + AppData.symbollocale);
            quickOrderFragment.refreshSummaryAdapter();
            // The price is rebuilt from the items left: (unit price or discount price + unit
            // option price) × mainquantity. Unit 10, option 2 and mainquantity 2 give 24. The tax
            // is then recalculated from that value.
            AppData.price = 0.0;
            for (OrderCartItem cartItem : AppData.ORDER_CART_ITEM_LIST) {
                if (cartItem.totaldiscountPrice > 0) {
                    AppData.price = (cartItem.unitdiscountPrice + cartItem.unitoptionPrice) * cartItem.mainquantity + AppData.price;
                } else {
                    AppData.price = (cartItem.unitPrice + cartItem.unitoptionPrice) * cartItem.mainquantity + AppData.price;
                }
            }
            quickOrderFragment.calculateTaxAmount(AppData.price);
            return;
        }
        // Nothing is left to pay, so the partial price is zeroed and the partial orders are
        // closed. The partial panel is hidden.
        AppData.partialprice = 0.0;
        quickOrderInteractor.closePartialOrders();
        if (order.getOrderType() == 1) {
            quickOrderFragment.closePocketOrderScreen();
            quickOrderFragment.tvCashPaymentAmount.setText("");
            quickOrderFragment.tvCashPaymentAmountDecimal.setText("");
        } else {
            quickOrderFragment.tvCashPaymentAmount.setText("");
            quickOrderFragment.tvCashPaymentAmountDecimal.setText("");
            quickOrderFragment.txtOrderNote.setText("");
        }
        quickOrderFragment.cleanOrder();
        quickOrderFragment.llpartial.setVisibility(View.GONE);
        if (quickOrderFragment.isOrientationLandscape()) {
            quickOrderFragment.llpos3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies an accepted discount. It stores the discount, then redraws subtotal, tax, amount
     * due, per-guest share, remaining amount and change from the AppData totals and the static
     * payment amounts in QuickOrderFragment.
     */
    public void onSuccessSetDiscount() {
        QuickOrderFragment quickOrderFragment = (QuickOrderFragment) quickOrderView;
        // The percentage is cut to an int, so 12.5 is stored as 12. The amount and reference are
        // kept as they are.
        AppData.discount = new Order.DiscountBuilder().amount(AppData.discountAmount).reference(AppData.discountRef)
                .percentage((int) AppData.discountPerc).build();
        // The guest count is read from the text field. Text that is not a number throws
        // NumberFormatException; 0 guests divides a double by zero rather than throwing.
        int numberOfCustomers = Integer.parseInt(quickOrderFragment.txtNumberOfCustomers.getText().toString());
        quickOrderFragment.tvDiscount.setText(LoginActivity.getStringResources().getString(R.string.Discount_Amount) + " "
                + Util.FormatDecimal(AppData.discountAmount) + " " + AppData.symbollocale);
        if (AppData.saleTax != null) {
            quickOrderFragment.tvTaxAmount.setText(AppData.saleTax.getName() + "(%" + AppData.saleTax.getPercent() + "): "
                    + Util.FormatDecimal(AppData.taxAmounttoShow) + " " + AppData.symbollocale);
        }
        quickOrderFragment.tvtotal.setText("(" + LoginActivity.getStringResources().getString(R.string.Subtotal) + " : "
                + Util.FormatDecimal(AppData.price) + " " + AppData.symbollocale + ")");
        quickOrderFragment.tvTotalAccount.setText(LoginActivity.getStringResources().getString(R.string.Amount_to_Paid) + " : "
                + Util.FormatDecimal(AppData.price - AppData.discountAmount + AppData.taxAmount) + " " + AppData.symbollocale);
        quickOrderFragment.totalPerCount.setText(LoginActivity.getStringResources().getString(R.string.Guest) + " : "
                + Util.FormatDecimal((AppData.price - AppData.discountAmount + AppData.taxAmount) / numberOfCustomers) + " "
                + AppData.symbollocale);
        quickOrderFragment.tvRemainPayment.setText(Util.FormatDecimal(AppData.price - AppData.discountAmount + AppData.taxAmount)
                + " " + AppData.symbollocale);
        double creditPaymentAmount = QuickOrderFragment.creditPaymentAmount;
        // The amount due is pre-filled into a payment field only when exactly one payment kind is
        // in use. Nothing paid at all, or cash only, fills cash; credit only fills credit; ticket
        // only fills ticket. Mixed payments are left as typed.
        if (creditPaymentAmount == 0 && QuickOrderFragment.ticketPaymentAmount == 0) {
            quickOrderFragment.splitValues(AppData.price - AppData.discountAmount + AppData.taxAmount,
                    quickOrderFragment.tvCashPaymentAmount, quickOrderFragment.tvCashPaymentAmountDecimal);
        } else {
            double cashPaymentAmount = QuickOrderFragment.cashPaymentAmount;
            if (cashPaymentAmount == 0 && QuickOrderFragment.ticketPaymentAmount == 0) {
                quickOrderFragment.splitValues(AppData.price - AppData.discountAmount + AppData.taxAmount,
                        quickOrderFragment.tvCreditPaymentAmount, quickOrderFragment.tvCreditPaymentAmountDecimal);
            } else if (cashPaymentAmount == 0 && creditPaymentAmount == 0) {
                quickOrderFragment.splitValues(AppData.price - AppData.discountAmount + AppData.taxAmount,
                        quickOrderFragment.tvTicketPaymentAmount, quickOrderFragment.tvTicketPaymentAmountDecimal);
            }
        }
        QuickOrderFragment.remainingAmount = 0.0;
        // The remaining amount is the rounded price − discount + tax − all three payments. Price
        // 100, discount 10, tax 8 and payments of 50 plus 60 give −12, which is shown as 12
        // change.
        double remainingAmount = Util.FormatDecimalDouble(AppData.price) - AppData.discountAmount + AppData.taxAmount
                - (QuickOrderFragment.cashPaymentAmount + QuickOrderFragment.creditPaymentAmount
                + QuickOrderFragment.ticketPaymentAmount);
        QuickOrderFragment.remainingAmount = remainingAmount;
        if (remainingAmount < 0) {
            quickOrderFragment.tvChangePayment.setText(Util.FormatDecimal(-QuickOrderFragment.remainingAmount) + " "
                    + AppData.symbollocale);
            quickOrderFragment.tvRemainPayment.setText("-");
            quickOrderFragment.checkTabletPaymentScreenBotNoRemain();
        } else if (remainingAmount == 0) {
            quickOrderFragment.tvRemainPayment.setText("-");
            quickOrderFragment.tvChangePayment.setText("-");
            quickOrderFragment.checkTabletPaymentScreenBotNoChange();
        } else {
            quickOrderFragment.tvRemainPayment.setText(Util.FormatDecimal(QuickOrderFragment.remainingAmount) + " "
                    + AppData.symbollocale);
            quickOrderFragment.tvChangePayment.setText("-");
            quickOrderFragment.checkTabletPaymentScreenBotNoChange();
        }
        // The total paid is the sum of the three static payment amounts, shown whatever branch was
        // taken above.
        quickOrderFragment.tvTotalPayment.setText(Util.FormatDecimal(QuickOrderFragment.cashPaymentAmount
                + QuickOrderFragment.creditPaymentAmount + QuickOrderFragment.ticketPaymentAmount) + " "
                + AppData.symbollocale);
    }

    /**
     * Same redraw as a successful discount, but AppData.discount is set to null. In portrait the
     * discount line is hidden and the top of the payment screen is rebuilt. AppData.discountAmount
     * itself is used as it already stands.
     */
    public void onFailSetDiscount() {
        QuickOrderFragment quickOrderFragment = (QuickOrderFragment) quickOrderView;
        if (!quickOrderFragment.isOrientationLandscape()) {
            quickOrderFragment.llDiscountLine.setVisibility(View.INVISIBLE);
            quickOrderFragment.createTabletPaymentScreenTop();
        }
        AppData.discount = null;
        int numberOfCustomers = Integer.parseInt(quickOrderFragment.txtNumberOfCustomers.getText().toString());
        quickOrderFragment.tvDiscount.setText(LoginActivity.getStringResources().getString(R.string.Discount_Amount) + " "
                + Util.FormatDecimal(AppData.discountAmount) + " " + AppData.symbollocale);
        if (AppData.saleTax != null) {
            quickOrderFragment.tvTaxAmount.setText(AppData.saleTax.getName() + "(%" + AppData.saleTax.getPercent() + "): "
                    + Util.FormatDecimal(AppData.taxAmounttoShow) + " " + AppData.symbollocale);
        }
        quickOrderFragment.tvtotal.setText("(" + LoginActivity.getStringResources().getString(R.string.Subtotal) + " : "
                + Util.FormatDecimal(AppData.price) + " " + AppData.symbollocale + ")");
        quickOrderFragment.tvTotalAccount.setText(LoginActivity.getStringResources().getString(R.string.Amount_to_Paid) + " : "
                + Util.FormatDecimal(AppData.price - AppData.discountAmount + AppData.taxAmount) + " " + AppData.symbollocale);
        quickOrderFragment.totalPerCount.setText(LoginActivity.getStringResources().getString(R.string.Guest) + " : "
                + Util.FormatDecimal((AppData.price - AppData.discountAmount + AppData.taxAmount) / numberOfCustomers) + " "
                + AppData.symbollocale);
        quickOrderFragment.tvRemainPayment.setText(Util.FormatDecimal(AppData.price - AppData.discountAmount + AppData.taxAmount)
                + " " + AppData.symbollocale);
        double creditPaymentAmount = QuickOrderFragment.creditPaymentAmount;
        if (creditPaymentAmount == 0 && QuickOrderFragment.ticketPaymentAmount == 0) {
            quickOrderFragment.splitValues(AppData.price - AppData.discountAmount + AppData.taxAmount,
                    quickOrderFragment.tvCashPaymentAmount, quickOrderFragment.tvCashPaymentAmountDecimal);
        } else {
            double cashPaymentAmount = QuickOrderFragment.cashPaymentAmount;
            if (cashPaymentAmount == 0 && QuickOrderFragment.ticketPaymentAmount == 0) {
                quickOrderFragment.splitValues(AppData.price - AppData.discountAmount + AppData.taxAmount,
                        quickOrderFragment.tvCreditPaymentAmount, quickOrderFragment.tvCreditPaymentAmountDecimal);
            } else if (cashPaymentAmount == 0 && creditPaymentAmount == 0) {
                quickOrderFragment.splitValues(AppData.price - AppData.discountAmount + AppData.taxAmount,
                        quickOrderFragment.tvTicketPaymentAmount, quickOrderFragment.tvTicketPaymentAmountDecimal);
            }
        }
        QuickOrderFragment.remainingAmount = 0.0;
        double remainingAmount = Util.FormatDecimalDouble(AppData.price) - AppData.discountAmount + AppData.taxAmount
                - (QuickOrderFragment.cashPaymentAmount + QuickOrderFragment.creditPaymentAmount
                + QuickOrderFragment.ticketPaymentAmount);
        QuickOrderFragment.remainingAmount = remainingAmount;
        if (remainingAmount < 0) {
            quickOrderFragment.tvChangePayment.setText(Util.FormatDecimal(-QuickOrderFragment.remainingAmount) + " "
                    + AppData.symbollocale);
            quickOrderFragment.tvRemainPayment.setText("-");
            quickOrderFragment.checkTabletPaymentScreenBotNoRemain();
        } else if (remainingAmount == 0) {
            quickOrderFragment.tvRemainPayment.setText("-");
            quickOrderFragment.tvChangePayment.setText("-");
            quickOrderFragment.checkTabletPaymentScreenBotNoChange();
        } else {
            quickOrderFragment.tvRemainPayment.setText(Util.FormatDecimal(QuickOrderFragment.remainingAmount) + " "
                    + AppData.symbollocale);
            quickOrderFragment.tvChangePayment.setText("-");
            quickOrderFragment.checkTabletPaymentScreenBotNoChange();
        }
        quickOrderFragment.tvTotalPayment.setText(Util.FormatDecimal(QuickOrderFragment.cashPaymentAmount
                + QuickOrderFragment.creditPaymentAmount + QuickOrderFragment.ticketPaymentAmount) + " "
                + AppData.symbollocale);
    }

    /**
     * Runs after an existing order is updated. It clears the screen and opens the active orders
     * list, or the online orders list for order types 4 and 10.
     */
    @Override
    public void onSuccessOrderUpdated(int mealcount, Order order, long lastOrder) {
        QuickOrderFragment quickOrderFragment = (QuickOrderFragment) quickOrderView;
        quickOrderFragment.cleanOrder();
        quickOrderFragment.cleanCustomerInfos();
        if (order.getOrderType() == 1) {
            quickOrderFragment.closePocketOrderScreen();
            quickOrderFragment.tvCashPaymentAmount.setText("");
            quickOrderFragment.tvCashPaymentAmountDecimal.setText("");
        } else {
            quickOrderFragment.tvCashPaymentAmount.setText("");
            quickOrderFragment.tvCashPaymentAmountDecimal.setText("");
            quickOrderFragment.txtOrderNote.setText("");
        }
        // Types 4 and 10 go to the online orders list; every other type goes to active orders. The
        // transaction is added to the back stack, so back returns to this screen.
        if (order.getOrderType() != 4 && order.getOrderType() != 10) {
            quickOrderFragment.requireActivity().setTitle(LoginActivity.getStringResources().getString(R.string.Orders));
            FragmentTransaction transaction = quickOrderFragment.requireActivity().getSupportFragmentManager().beginTransaction();
            transaction.addToBackStack(null);
            transaction.replace(R.id.frame_container, new ActiveOrdersFragment(), null);
            transaction.commit();
        } else {
            quickOrderFragment.requireActivity().setTitle(LoginActivity.getStringResources().getString(R.string.onlineorder));
            FragmentTransaction transaction = quickOrderFragment.requireActivity().getSupportFragmentManager().beginTransaction();
            transaction.addToBackStack(null);
            transaction.replace(R.id.frame_container, new OnlineOrdersFragment(), null);
            transaction.commit();
        }
    }


    /**
     * Runs after a table order is saved. It clears the cart, shows the completion dialog and opens
     * the table orders list, unless the screen is editing an online order, in which case it goes
     * to the online orders list.
     */
    @Override
    public void onSuccessTableOrderCompleted(
            Order order,
            boolean isNumberError,
            String action,
            int mealcount,
            long lastOrder, int order_action_type,
            List<Meal> criticalMealsOrder
    ) {
        QuickOrderFragment quickOrderFragment = (QuickOrderFragment) quickOrderView;
        quickOrderFragment.cleanOrder();
        // The choice reads the fragment's own order_action_type field, not the order_action_type
        // argument. That argument is only passed on to the dialog.
        if (quickOrderFragment.order_action_type == Constants.OrderActionType.ONLINE_ORDER_UPDATE.getCode()) {
            quickOrderFragment.requireActivity().setTitle(LoginActivity.getStringResources().getString(R.string.onlineMarketsetting));
            FragmentTransaction transaction = quickOrderFragment.requireActivity().getSupportFragmentManager().beginTransaction();
            transaction.addToBackStack(null);
            transaction.replace(R.id.frame_container, new OnlineOrdersFragment(), null);
            transaction.commit();
        } else {
            quickOrderFragment.quickOrderPresenter.showOrderCompleteDialog(quickOrderFragment.requireActivity(), order,
                    isNumberError, action, mealcount, lastOrder, order_action_type, criticalMealsOrder);
            quickOrderFragment.requireActivity().setTitle(LoginActivity.getStringResources().getString(R.string.tableOrderInfo));
            FragmentTransaction transaction = quickOrderFragment.requireActivity().getSupportFragmentManager().beginTransaction();
            transaction.addToBackStack(null);
            transaction.replace(R.id.frame_container, new TableOrdersFragment(), null);
            transaction.commit();
        }
        // Only the completion path refreshes the order count event; the update callback below does
        // not.
        quickOrderFragment.setEventForOrderCount();
    }

    /**
     * Same navigation as onSuccessTableOrderCompleted, used after a table order is updated, but
     * without the order count refresh.
     */
    @Override
    public void onSuccessTableOrderUpdated(
            Order order,
            boolean isNumberError,
            String action,
            int mealcount,
            long lastOrder, int order_action_type,
            List<Meal> criticalMealsOrder
    ) {
        QuickOrderFragment quickOrderFragment = (QuickOrderFragment) quickOrderView;
        quickOrderFragment.cleanOrder();
        if (quickOrderFragment.order_action_type == Constants.OrderActionType.ONLINE_ORDER_UPDATE.getCode()) {
            quickOrderFragment.requireActivity().setTitle(LoginActivity.getStringResources().getString(R.string.onlineMarketsetting));
            FragmentTransaction transaction = quickOrderFragment.requireActivity().getSupportFragmentManager().beginTransaction();
            transaction.addToBackStack(null);
            transaction.replace(R.id.frame_container, new OnlineOrdersFragment(), null);
            transaction.commit();
        } else {
            quickOrderFragment.quickOrderPresenter.showOrderCompleteDialog(quickOrderFragment.requireActivity(), order,
                    isNumberError, action, mealcount, lastOrder, order_action_type, criticalMealsOrder);
            quickOrderFragment.requireActivity().setTitle(LoginActivity.getStringResources().getString(R.string.tableOrderInfo));
            FragmentTransaction transaction = quickOrderFragment.requireActivity().getSupportFragmentManager().beginTransaction();
            transaction.addToBackStack(null);
            transaction.replace(R.id.frame_container, new TableOrdersFragment(), null);
            transaction.commit();
        }
    }

    /**
     * Shows the customer, the amount paid and the amount left, and asks the user to confirm the
     * order as a lending order. Confirming only sets AppData.isLendingOrder; the lending record
     * itself is written later in onSuccessOrderCompleted.
     */
    public void confirmLendOrder(Activity activity, Customer selectedCustomer, OrderData orderData) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_2button, null);
        builder.setView(view);
        TextView txtMessage = view.findViewById(R.id.txtMessage);
        Button confirmButton = view.findViewById(R.id.confirm_button);
        Button cancelButton = view.findViewById(R.id.cancel_button);
        confirmButton.setText(LoginActivity.getStringResources().getString(R.string.ok));
        cancelButton.setText(LoginActivity.getStringResources().getString(R.string.cancel));
        // The ticket payment amount is taken as the amount still owed. Cash plus credit is shown
        // as paid: cash 20, credit 30 and ticket 50 show 50 paid and 50 remaining.
        double remainAmount = orderData.ticketPaymentAmount;
        double paidAmount = orderData.cashPaymentAmount + orderData.creditPaymentAmount;
        StringBuilder message = new StringBuilder();
        message.append(LoginActivity.getStringResources().getString(R.string.customername));
        message.append(" ");
        message.append(selectedCustomer.getName());
        message.append("\n");
        message.append(LoginActivity.getStringResources().getString(R.string.Total_Paid));
        message.append(" : ");
        message.append(Util.FormatDecimal(paidAmount));
        message.append(" ");
        message.append(AppData.symbollocale);
        message.append("\n");
        message.append(LoginActivity.getStringResources().getString(R.string.Remain));
        message.append(" : ");
        message.append(Util.FormatDecimal(remainAmount));
        message.append(" ");
        message.append(AppData.symbollocale);
        message.append("\n\n");
        message.append(LoginActivity.getStringResources().getString(R.string.confirmlendorder));
        txtMessage.setText(message.toString());
        AlertDialog dialog = builder.create();
        confirmButton.setOnClickListener(v -> {
            dialog.dismiss();
            AppData.isLendingOrder = true;
        });
        cancelButton.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }


    /**
     * Builds a completed order from the cart together with its payments and edit history, and
     * pushes it onto AppData.orderStack instead of saving it. The cart is then cleared and the
     * stack menu refreshed. Unlike insertTableOrder, stock counts are not changed here.
     */
    public void addOrdertoStack(OrderData orderData) {
        quickOrderInteractor.inject();
        ArrayList<Order.OrderItem> orderItemList = new ArrayList<>();
        ArrayList<Order.Payment> paymentList = new ArrayList<>();
        ArrayList<Order.EditHistory> editHistoryList = new ArrayList<>();
        Date orderCompleteDate = new Date(System.currentTimeMillis());
        double orderProfitAmount = 0;
        double meal_profit = 0;

        // Meal and menu items are built from the cart as in insertTableOrder, but no stock is
        // lowered and no critical meals are collected.
        for (OrderCartItem orderCartItem : AppData.ORDER_CART_ITEM_LIST) {

            if (orderCartItem.orderProduct.type == 1) {
                ArrayList<Order.OrderItem.OrderItemOption> orderItemOptionList = new ArrayList<>();
                ArrayList<Order.OrderItem.OrderItemProduct> orderItemProductList = new ArrayList<>();
                Meal meal = (Meal) orderCartItem.orderProduct.object;
                meal = quickOrderInteractor.mealService.getMeal(meal.getId());

                if (orderCartItem.orderContentDetail.contentItems.size() > 0) {
                    for (OrderContentDetail.ContentItem contentItem : orderCartItem.orderContentDetail.contentItems) {
                        if (contentItem.contentOptions.size() > 0) {
                            for (OrderContentDetail.ContentItem.ContentOptions contentOption : contentItem.contentOptions) {
                                boolean priceable = false;
                                if (contentOption.propPrice > 0) {
                                    priceable = true;
                                }
                                Order.OrderItem.OrderItemOption orderItemOption = new Order.OrderItem.OrderItemOptionBuilder()
                                        .id(-1L)
                                        .orderItemId(-1L)
                                        .orderId(-1L)
                                        .propItemId(contentItem.itemId)
                                        .propItemName(quickOrderInteractor.propertyService.getPropItem(contentItem.itemId).getName())
                                        .position(orderCartItem.position)
                                        .priceable(priceable ? 1 : 0)
                                        .propName(contentOption.propName)
                                        .propPrice(contentOption.propPrice)
                                        .propQuantity((int) (orderCartItem.quantity * 1000.0))
                                        .propType(contentOption.propType)
                                        .build();
                                orderItemOptionList.add(orderItemOption);
                            }
                        }
                    }
                }
                String kitchenName = meal.getKitchenName();
                int printable = meal.getPrintable();

                // Here profit is (sale price − purchase price) × quantity × 1000. A margin of 3 on
                // quantity 2 stores 6000, whereas insertTableOrder would store 6.
                if (meal.getPurchasePrice() != 0) {
                    if (meal.getDiscountPrice() > 0) {
                        meal_profit = (meal.getDiscountPrice() -
                                meal.getPurchasePrice()) *
                                orderCartItem.quantity * 1000.0;
                    } else {
                        meal_profit = (meal.getPrice() -
                                meal.getPurchasePrice()) *
                                orderCartItem.quantity * 1000.0;
                    }
                } else {
                    meal_profit = 0;
                }
                orderProfitAmount += meal_profit;


                Order.OrderItem orderItem = new Order.OrderItemBuilder()
                        .id(-1L)
                        .orderId(-1L)
                        .itemId(meal.getId())
                        .completed(orderCompleteDate)
                        .quantity((int)(orderCartItem.quantity * 1000.0))
                        .readyQuantity(0)
                        .paidQuantity((int)(orderCartItem.paidquantity * 1000.0))
                        .zayi((int) orderCartItem.zayiquantity * 1000)
                        .ikram((int)orderCartItem.ikramquantity*1000)
                        .profit(meal_profit)
                        .position(orderCartItem.position)
                        .printable(printable)
                        .type(1)
                        .kitchenName(kitchenName)
                        .itemHistoryId(quickOrderInteractor.mealService.getMaxMealHistroyId(meal.getId()))
                        .orderItemOptionList(orderItemOptionList)
                        .orderItemProductList(orderItemProductList)
                        .build();
                orderItemList.add(orderItem);

            } else {
                Menu menu = (Menu) orderCartItem.orderProduct.object;
                ArrayList<Order.OrderItem.OrderItemOption> orderItemOptionList = new ArrayList<>();
                ArrayList<Order.OrderItem.OrderItemProduct> orderItemProductList = new ArrayList<>();
                meal_profit = 0;

                if (orderCartItem.orderContentDetail.contentItems.size() > 0) {
                    for (OrderContentDetail.ContentItem contentItem : orderCartItem.orderContentDetail.contentItems) {
                        if (contentItem.contentProducts.size() > 0) {
                            for (OrderContentDetail.ContentItem.ContentProducts contentProduct : contentItem.contentProducts) {
                                // The chosen meal is taken from the cart as it is, not reloaded,
                                // so its prices are those held when it was added to the cart.
                                Meal meal = contentProduct.meal;
                                if (meal.getPurchasePrice() != 0) {
                                    if (meal.getDiscountPrice() > 0) {
                                        meal_profit = meal_profit + (meal.getDiscountPrice() - meal.getPurchasePrice()) * orderCartItem.quantity;
                                    } else {
                                        meal_profit = meal_profit + (meal.getPrice() - meal.getPurchasePrice()) * orderCartItem.quantity;
                                    }
                                }
                                orderProfitAmount += meal_profit;
                                Order.OrderItem.OrderItemProduct orderItemProduct = new Order.OrderItem.OrderItemProductBuilder()
                                        .id(-1L)
                                        .orderItemId(-1L)
                                        .orderId(-1L)
                                        .propItemName(quickOrderInteractor.menuService.getMenuItem(contentItem.itemId).getName())
                                        .propItemId(contentItem.itemId)
                                        .mealId(contentProduct.meal.getId())
                                        .extraPrice(contentProduct.extraPrice)
                                        .propType(0)
                                        .position(orderCartItem.position)
                                        .mealHistoryId(quickOrderInteractor.mealService.getMaxMealHistroyId(contentProduct.meal.getId()))
                                        .build();
                                orderItemProductList.add(orderItemProduct);

                            }
                        }
                        if (contentItem.contentOptions.size() > 0) {
                            for (OrderContentDetail.ContentItem.ContentOptions contentOption : contentItem.contentOptions) {
                                boolean priceable = false;
                                if (contentOption.propPrice > 0) {
                                    priceable = true;
                                }
                                Order.OrderItem.OrderItemOption orderItemOption = new Order.OrderItem.OrderItemOptionBuilder()
                                        .id(-1L)
                                        .orderItemId(-1L)
                                        .orderId(-1L)
                                        .propItemId(contentItem.itemId)
                                        .propItemName(quickOrderInteractor.menuService.getMenuItem(contentItem.itemId).getName())
                                        .position(orderCartItem.position)
                                        .priceable(priceable ? 1 : 0)
                                        .propName(contentOption.propName)
                                        .propPrice(contentOption.propPrice)
                                        .propQuantity((int) (orderCartItem.quantity * 1000.0))
                                        .propType(contentOption.propType)
                                        .build();
                                orderItemOptionList.add(orderItemOption);
                            }
                        }
                    }
                }

                Order.OrderItem orderItem = new Order.OrderItemBuilder()
                        .id(-1L)
                        .orderId(-1L)
                        .itemId(menu.getId())
                        .completed(orderCompleteDate)
                        .quantity((int)(orderCartItem.quantity *1000.0))
                        .readyQuantity(0)
                        .paidQuantity((int)(orderCartItem.paidquantity *1000.0))
                        .zayi((int) orderCartItem.zayiquantity *1000)
                        .ikram((int)orderCartItem.ikramquantity*1000)
                        .profit(meal_profit)
                        .position(orderCartItem.position)
                        .printable(1)
                        .type(0)
                        .kitchenName("")
                        .itemHistoryId(quickOrderInteractor.menuService.getMaxMenuHistroyId(menu.getId()))
                        .orderItemOptionList(orderItemOptionList)
                        .orderItemProductList(orderItemProductList)
                        .build();

                orderItemList.add(orderItem);
            }
        }


        double cashPaidAmount = orderData.cashPaymentAmount;
        double creditPaidAmount = orderData.creditPaymentAmount;
        double ticketPaidAmount = orderData.ticketPaymentAmount;
        double remain = orderData.remainingAmoount;
        Order.Payment payment;

        // Add Cash Payment Amount

        if (cashPaidAmount != 0) {
            // When cash was paid, the remaining amount is added to the cash entry: cash 40 with 5
            // remaining records 45. Credit and ticket entries follow when they are non-zero.
            Order.Payment cashPayment =
                    new Order.PaymentBuilder()
                            .id(-1L)
                            .orderId(-1L)
                            .userName(AppData.user.getUsername())
                            .paymentType(PaymentTypeCode.CASH.getCode())
                            .amount(cashPaidAmount + remain)
                            .isSelected(1)
                            .paymentDate(new Date(System.currentTimeMillis()))
                            .build();
            paymentList.add(cashPayment);

            // Add Credit Payment Amount

            if (creditPaidAmount != 0) {
                // Card payments use the credit card payment code and the exact amount entered.
                Order.Payment creditPayment =
                        new Order.PaymentBuilder()
                                .id(-1L)
                                .orderId(-1L)
                                .userName(AppData.user.getUsername())
                                .paymentType(PaymentTypeCode.CREDIT_CARD.getCode())
                                .amount(creditPaidAmount)
                                .isSelected(1)
                                .paymentDate(new Date(System.currentTimeMillis()))
                                .build();
                paymentList.add(creditPayment);
            }

            // Add Ticket Payment Amount

            if (ticketPaidAmount != 0) {
                // Ticket payments take their name and code from the external type picked in
                // selectExternalPayment. That choice must therefore be made first, or the fields
                // in AppData are used as they are.
                Order.Payment ticketPayment =
                        new Order.PaymentBuilder()
                                .id(-1L)
                                .orderId(-1L)
                                .userName(AppData.user.getUsername())
                                .paymentType(AppData.payment_type)
                                .paymentTypeCode(AppData.payment_code)
                                .amount(ticketPaidAmount)
                                .isSelected(1)
                                .paymentDate(new Date(System.currentTimeMillis()))
                                .build();
                paymentList.add(ticketPayment);
            }

        } else if (creditPaidAmount != 0 && ticketPaidAmount == 0) {

            // With no cash paid, a non-zero remaining amount still gets its own cash entry. Credit
            // 30 with 3 remaining records cash 3 and credit 30. With all three amounts at 0, the
            // payment list stays empty.
            if (remain != 0) {
                Order.Payment emptyPayment =
                        new Order.PaymentBuilder()
                                .id(-1L)
                                .orderId(-1L)
                                .userName(AppData.user.getUsername())
                                .paymentType(PaymentTypeCode.CASH.getCode())
                                .amount(cashPaidAmount + remain)
                                .isSelected(1)
                                .paymentDate(new Date(System.currentTimeMillis()))
                                .build();
                paymentList.add(emptyPayment);
            }

            // Add Credit Payment Amount

            payment =
                    new Order.PaymentBuilder()
                            .id(-1L)
                            .orderId(-1L)
                            .userName(AppData.user.getUsername())
                            .paymentType(PaymentTypeCode.CREDIT_CARD.getCode())
                            .amount(creditPaidAmount)
                            .isSelected(1)
                            .paymentDate(new Date(System.currentTimeMillis()))
                            .build();
            paymentList.add(payment);

        } else if (creditPaidAmount == 0 && ticketPaidAmount != 0) {

            // Ticket-only case: a non-zero remaining amount again gets its own cash entry, placed
            // before the ticket entry.
            if (remain != 0) {
                Order.Payment emptyPayment =
                        new Order.PaymentBuilder()
                                .id(-1L)
                                .orderId(-1L)
                                .userName(AppData.user.getUsername())
                                .paymentType(PaymentTypeCode.CASH.getCode())
                                .amount(cashPaidAmount + remain)
                                .isSelected(1)
                                .paymentDate(new Date(System.currentTimeMillis()))
                                .build();
                paymentList.add(emptyPayment);
            }

            // Add Ticket Payment Amount
            payment =
                    new Order.PaymentBuilder()
                            .id(-1L)
                            .orderId(-1L)
                            .userName(AppData.user.getUsername())
                            .paymentType(AppData.payment_type)
                            .paymentTypeCode(AppData.payment_code)
                            .amount(ticketPaidAmount)
                            .isSelected(1)
                            .paymentDate(new Date(System.currentTimeMillis()))
                            .build();
            paymentList.add(payment);

        } else if (creditPaidAmount != 0 && ticketPaidAmount != 0) {

            // Credit and ticket both used without cash: the remaining amount, when non-zero, is
            // followed by the credit and then the ticket entry.
            if (remain != 0) {
                Order.Payment emptyPayment =
                        new Order.PaymentBuilder()
                                .id(-1L)
                                .orderId(-1L)
                                .userName(AppData.user.getUsername())
                                .paymentType(PaymentTypeCode.CASH.getCode())
                                .amount(cashPaidAmount + remain)
                                .isSelected(1)
                                .paymentDate(new Date(System.currentTimeMillis()))
                                .build();
                paymentList.add(emptyPayment);
            }

            // Add Credit Payment Amount

            payment =
                    new Order.PaymentBuilder()
                            .id(-1L)
                            .orderId(-1L)
                            .userName(AppData.user.getUsername())
                            .paymentType(PaymentTypeCode.CREDIT_CARD.getCode())
                            .amount(creditPaidAmount)
                            .isSelected(1)
                            .paymentDate(new Date(System.currentTimeMillis()))
                            .build();
            paymentList.add(payment);

            // Add Ticket Payment Amount

            Order.Payment ticketPayment =
                    new Order.PaymentBuilder()
                            .id(-1L)
                            .orderId(-1L)
                            .userName(AppData.user.getUsername())
                            .paymentType(AppData.payment_type)
                            .paymentTypeCode(AppData.payment_code)
                            .amount(ticketPaidAmount)
                            .isSelected(1)
                            .paymentDate(new Date(System.currentTimeMillis()))
                            .build();
            paymentList.add(ticketPayment);
        }

        // Stacked orders start with an ORDER_COMPLETED history entry, not ORDER_CREATED, because
        // they are built already completed.
        Order.EditHistory editHistoryCreateOrder =
                new Order.EditHistoryBuilder()
                        .id(-1L)
                        .orderId(-1L)
                        .userName(AppData.user.getUsername())
                        .userCode(quickOrderInteractor.userService.getMaxUserHistroyId(AppData.user.getId()))
                        .detailCode(OrderDetailCode.ORDER_COMPLETED.getCode()) //Order detail code
                        .updateDate(orderCompleteDate)
                        .actionId(Action.INSERT.getCode()) //action id
                        .build();
        editHistoryList.add(editHistoryCreateOrder);

        // A discount entry is recorded only when a discount object exists with a positive amount.
        if(orderData.discount!=null && orderData.discount.getAmount()>0){
            Order.EditHistory editHistoryDiscountAdded =
                    new Order.EditHistoryBuilder()
                            .id(-1L)
                            .orderId(-1L)
                            .userName(AppData.user.getUsername())
                            .userCode(quickOrderInteractor.userService.getMaxUserHistroyId(AppData.user.getId()))
                            .detailCode(OrderDetailCode.DISCOUNT_ADDED.getCode()) //Order detail code
                            .updateDate(orderCompleteDate)
                            .actionId(Action.INSERT.getCode()) //action id
                            .build();
            editHistoryList.add(editHistoryDiscountAdded);
        }

        LinkedList<OrderCartItem> mergeCartItems = AppData.ORDER_CART_ITEM_LIST;

        if(quickOrderInteractor.isIkramAdded()){
            Order.EditHistory editHistoryIkramAdded =
                    new Order.EditHistoryBuilder()
                            .id(-1L)
                            .orderId(-1L)
                            .userName(AppData.user.getUsername())
                            .userCode(quickOrderInteractor.userService.getMaxUserHistroyId(AppData.user.getId()))
                            .detailCode(OrderDetailCode.IKRAM_ADDED.getCode()) //Order detail code
                            .updateDate(orderCompleteDate)
                            .actionId(Action.INSERT.getCode()) //action id
                            .build();
            editHistoryList.add(editHistoryIkramAdded);
        }


        // Stacked orders use the screen's current order type, have a person count of 0 and no
        // table. The total is price − discount + tax, like table orders.
        Order order =
                new OrderBuilder()
                        .id(-1L)
                        .userHistoryId(quickOrderInteractor.userService.getMaxUserHistroyId(AppData.user.getId()))
                        .created(orderCompleteDate)
                        .completed(orderCompleteDate)
                        .localIPAddress(AppData.localIPAddress)
                        .orderNote(orderData.note)
                        .orderState(OrderState.ORDER_COMPLETED.getCode())
                        .totalAmount(AppData.price -
                                AppData.discountAmount +
                                AppData.taxAmount)
                        .orderType(AppData.orderType)
                        .personCount(0)
                        .tableHistoryId(-1L)
                        .profit(orderProfitAmount)
                        .deliveryTime(null)
                        .discount(orderData.discount)
                        .tax(orderData.tax)
                        .paymentList(paymentList)
                        .editHistoryList(editHistoryList)
                        .orderItemList(orderItemList)
                        .action(Action.INSERT)
                        .build();

        // The order is only kept in memory on AppData.orderStack here; nothing is written to the
        // database by this method.
        AppData.orderStack.add(order);
        QuickOrderFragment quickOrderFragment = (QuickOrderFragment) quickOrderView;
        quickOrderFragment.cleanOrder();
        quickOrderFragment.setstackMenu();
        Toast.makeText(quickOrderFragment.getContext(), R.string.orderaddedtoStack, Toast.LENGTH_SHORT).show();
        // The partial payment panel is always hidden; in landscape the main panel is shown in its
        // place.
        if (quickOrderFragment.isOrientationLandscape()){
            quickOrderFragment.llpartial.setVisibility(View.GONE);
            quickOrderFragment.llpos3.setVisibility(View.VISIBLE);

        }else {
            quickOrderFragment.llpartial.setVisibility(View.GONE);
        }

    }

    /**
     * Shows a list of payment types and stores the picked name and code in AppData. Those values
     * are read when ticket payments are built. Dismissing the list leaves the previous choice in
     * place.
     */
    public void selectExternalPayment(Activity activity) {
        quickOrderInteractor.inject();
        HashMap<Integer, Payment_Type> paymentTypeMap = new HashMap<>();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(LoginActivity.getStringResources().getString(R.string.selectpaymenttype));
        // The waiter flavor offers the editable payment types; other flavors offer the selectable
        // ones.
        List<Payment_Type> paymentTypes = "waiter".equals(FlavorType.WAITER.getDescription())
                ? quickOrderInteractor.settingsService.getPaymentTypeListEditable()
                : quickOrderInteractor.settingsService.getPaymentTypeListSelectable();
        ArrayList<String> paymentTypeNames = new ArrayList<>();
        int index = 0;
        for (Payment_Type paymentType : paymentTypes) {
            paymentTypeNames.add(paymentType.getName());
            // The map keys are list positions, so the "which" index given to the click handler
            // finds the type shown at that row.
            paymentTypeMap.put(index, paymentType);
            index++;
        }
        builder.setItems(quickOrderInteractor.GetStringArray(paymentTypeNames), (dialog, which) -> {
            Payment_Type selectedType = paymentTypeMap.get(which);
            AppData.payment_type = selectedType.getName();
            AppData.payment_code = selectedType.getCode();
        });
        builder.create().show();
    }

    /**
     * Delegates to the interactor. order_action_type is accepted but not passed on.
     */
    public void showOrderCompleteDialog(Activity activity, Order order, boolean isNumberError, String action, int mealcount, long lastOrder, int order_action_type, List<Meal> criticalMealsOrder) {
        quickOrderInteractor.showOrderCompleteDialog(activity, order, isNumberError, action, mealcount, lastOrder, criticalMealsOrder);
    }


    /**
     * Takes the paid quantities out of the cart and copies what is left into
     * AppData.ORDER_CART_ITEM_LIST_PARTIAL. Items are matched by position, and lines with nothing
     * left to pay are dropped.
     */
    public void createOrderCartItemListForPartialPayment(){

        quickOrderInteractor.inject();

        // With nothing paid yet, only lines whose mainquantity is already 0 are removed before the
        // copy.
        if (AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID.size() != 0){

            AppData.ORDER_CART_ITEM_LIST_PARTIAL.clear();

            for (Iterator<OrderCartItem> iterator = AppData.ORDER_CART_ITEM_LIST.iterator(); iterator.hasNext();) {
                OrderCartItem cartItem = iterator.next();
                for (OrderCartItem paidcartItem: AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID) {

                    // Position is the only link between a cart line and its paid record, so
                    // positions must be unique within the cart.
                    if (cartItem.position == paidcartItem.position ){
                        cartItem.paidquantity = paidcartItem.paidquantity;
                        // mainquantity 3 with 1 paid becomes 2. Quantity and mainquantity both
                        // take that value, and the three totals are recomputed from unit prices:
                        // unit 10 gives a total price of 20.
                        cartItem.mainquantity = cartItem.mainquantity-cartItem.paidquantity;
                        cartItem.quantity = cartItem.mainquantity;
                        cartItem.mainquantity = cartItem.quantity;
                        cartItem.totalPrice = cartItem.unitPrice * cartItem.mainquantity;
                        cartItem.totaldiscountPrice = cartItem.unitdiscountPrice * cartItem.mainquantity;
                        cartItem.optionPrice = cartItem.unitoptionPrice * cartItem.mainquantity;
                        // Ikram and zayi are zeroed on the remaining line, so they are not counted
                        // again for what is still unpaid.
                        cartItem.ikramquantity = 0;
                        cartItem.zayiquantity = 0;
                        // The iterator's own remove is used because removing from the list
                        // directly while looping over it would throw a
                        // ConcurrentModificationException.
                        if (cartItem.mainquantity == 0){
                            iterator.remove();
                        }
                    }
                }
            }
            // The partial list is filled from the cart after the loop, so it holds only unpaid
            // lines with their reduced quantities.
            AppData.ORDER_CART_ITEM_LIST_PARTIAL.addAll(AppData.ORDER_CART_ITEM_LIST);

        }else {

            // Removing through the iterator avoids a ConcurrentModificationException while
            // dropping zero-quantity lines.
            for (Iterator<OrderCartItem> iterator = AppData.ORDER_CART_ITEM_LIST.iterator(); iterator.hasNext();) {
                OrderCartItem cartItem = iterator.next();
                if (cartItem.mainquantity == 0){
                    iterator.remove();
                }
            }

            AppData.ORDER_CART_ITEM_LIST_PARTIAL.clear();
            AppData.ORDER_CART_ITEM_LIST_PARTIAL.addAll(AppData.ORDER_CART_ITEM_LIST);

        }

    }


    /**
     * The courier state picker chose to prepare or to send out a delivery order: it is stored open
     * for the picked customer, and the screen hears back through onSuccessOrderCompleted.
     */
    public void insertCourierOrder(OrderData orderData, Activity activity, int state) {
        // Only orderData and state are passed on; the activity argument is not used here.
        quickOrderInteractor.insertCourierOrder(orderData, state);
    }
}
