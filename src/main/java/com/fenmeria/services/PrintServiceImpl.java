package com.fenmeria.services;

import android.app.Activity;
import android.content.Context;

import com.fenmeria.model.AppData;
import com.fenmeria.model.MealHistory;
import com.fenmeria.model.MealTableHistory;
import com.fenmeria.model.MenuHistory;
import com.fenmeria.model.Order;
import com.fenmeria.util.printer.USBPrinter;
import com.reposwaiter.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Builds the receipt (lines with prices and the total) and the kitchen ticket (lines only) of an
 * order and sends each to its printer slot. "PrintCash" and "TempOrder" print the receipt only,
 * "PrintKitchen" the kitchen ticket only, any other kind (a completed sale) both.
 */
public final class PrintServiceImpl implements PrintService {
    public final MealService mealService;
    public final MenuService menuService;

    public PrintServiceImpl(MealService mealService, MenuService menuService) {
        this.mealService = mealService;
        this.menuService = menuService;
    }

    @Override
    public void print(Activity activity, Order order, Order.PocketTempOrderAdapter pocketOrder, String kind, Object tableHistory) {
        USBPrinter printer = USBPrinter.getInstance(null, activity);
        if (!"PrintKitchen".equals(kind)) {
            printer.print("Cash", ticket(activity, order, tableHistory, true));
        }
        if (!"PrintCash".equals(kind) && !"TempOrder".equals(kind)) {
            printer.print("Kitchen", ticket(activity, order, tableHistory, false));
        }
    }

    /** The cart not yet saved goes to the cash printer as a provisional slip, its discount taken off. */
    @Override
    public void printTempOrderToLocalPrintServer(Activity activity) {
        String text = activity.getString(R.string.ticketTemp) + "\n" + String.format(Locale.getDefault(), "%.2f %s", AppData.price - AppData.discountAmount + AppData.taxAmount, AppData.symbollocale);
        USBPrinter.getInstance(null, activity).print("Cash", text);
    }

    public String ticket(Context context, Order order, Object tableHistory, boolean withPrices) {
        StringBuilder text = new StringBuilder();
        if (AppData.restaurantData != null && AppData.restaurantData.getName() != null) {
            text.append(AppData.restaurantData.getName()).append('\n');
        }
        text.append(context.getString(R.string.reportOrderNo)).append(": ").append(order.getId()).append('\n');
        if (order.getCreated() != null) {
            text.append(new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(order.getCreated())).append('\n');
        }
        if (tableHistory instanceof MealTableHistory) {
            text.append(((MealTableHistory) tableHistory).getTableName()).append('\n');
        }
        text.append("--------------------------------\n");
        if (order.getOrderItemList() != null) {
            for (Order.OrderItem item : order.getOrderItemList()) {
                // A meal line (type 1) is named and priced from the meal history, any other from the menu history.
                MealHistory meal = item.getType() == 1 ? mealService.getMealFromHistory(item.getItemId(), item.getItemHistoryId()) : null;
                MenuHistory menu = item.getType() == 1 ? null : menuService.getMenuFromHistory(item.getItemId(), item.getItemHistoryId());
                text.append(new DecimalFormat("0.###").format(item.getQuantity() / 1000.0)).append(" x ")
                        .append(meal != null ? meal.getMealName() : menu != null ? menu.getMenuName() : "#" + item.getItemId());
                if (withPrices && (meal != null || menu != null)) {
                    double price = meal != null ? (meal.getDiscountPrice() > 0 ? meal.getDiscountPrice() : meal.getPrice())
                            : (menu.getDiscountPrice() > 0 ? menu.getDiscountPrice() : menu.getPrice());
                    if (menu != null && item.getOrderItemProductList() != null) {
                        // A menu's unit price counts its contents' extra prices, kept in hundredths.
                        for (Order.OrderItem.OrderItemProduct product : item.getOrderItemProductList()) {
                            price += product.getExtraPrice() / 100.0;
                        }
                    }
                    text.append("  ").append(String.format(Locale.getDefault(), "%.2f", price * item.getQuantity() / 1000.0));
                }
                text.append('\n');
            }
        }
        if (order.getOrderNote() != null && !order.getOrderNote().isEmpty()) {
            text.append(order.getOrderNote()).append('\n');
        }
        if (withPrices) {
            text.append("--------------------------------\n").append(context.getString(R.string.reportTotal)).append(": ")
                    .append(String.format(Locale.getDefault(), "%.2f %s", order.getTotalAmount() / 100.0, AppData.symbollocale)).append('\n');
        }
        return text.toString();
    }
}
