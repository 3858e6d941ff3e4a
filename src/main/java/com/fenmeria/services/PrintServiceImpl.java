package com.fenmeria.services;

import android.app.Activity;

import com.fenmeria.model.AppData;
import com.fenmeria.model.MealHistory;
import com.fenmeria.model.MealTableHistory;
import com.fenmeria.model.MenuHistory;
import com.fenmeria.model.Order;
import com.fenmeria.util.printer.USBPrinter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Locale;

/**
 * Writes an order as a plain ticket (restaurant, order number, lines, total) and sends it to the
 * cash printer, and its printable lines to the kitchen printer, on a background thread. Bluetooth
 * and USB printers go through USBPrinter; an "ETHERNET" printer gets the bytes on its IP and port.
 */
public final class PrintServiceImpl implements PrintService {
    private static final Logger log = LoggerFactory.getLogger(PrintServiceImpl.class);
    private final MealService mealService;
    private final MenuService menuService;
    private Order lastTempOrder;

    public PrintServiceImpl(MealService mealService, MenuService menuService) {
        this.mealService = mealService;
        this.menuService = menuService;
    }

    @Override
    public void print(Activity activity, Order order, Order.PocketTempOrderAdapter pocketOrder, String kind, Object tableHistory) {
        if ("TempOrder".equals(kind)) {
            lastTempOrder = order;
        }
        String cash = ticket(order, kind, tableHistory, false);
        String kitchen = ticket(order, kind, tableHistory, true);
        new Thread(() -> {
            send(activity, "Cash", cash);
            if (kitchen != null) {
                send(activity, "Kitchen", kitchen);
            }
        }).start();
    }

    /** Prints the last temporary order again on this device's cash printer. */
    @Override
    public void printTempOrderToLocalPrintServer(Activity activity) {
        if (lastTempOrder != null) {
            print(activity, lastTempOrder, null, "TempOrder", null);
        }
    }

    private String ticket(Order order, String kind, Object tableHistory, boolean kitchenOnly) {
        StringBuilder text = new StringBuilder();
        if (AppData.restaurantData != null && AppData.restaurantData.getName() != null) {
            text.append(AppData.restaurantData.getName()).append('\n');
        }
        text.append(kind).append("  #").append(order.getId()).append('\n');
        if (tableHistory instanceof MealTableHistory) {
            text.append(((MealTableHistory) tableHistory).getTableName()).append('\n');
        }
        int lines = 0;
        if (order.getOrderItemList() != null) {
            for (Order.OrderItem item : order.getOrderItemList()) {
                if (kitchenOnly && item.getPrintable() != 1) {
                    continue;
                }
                lines++;
                text.append(String.format(Locale.US, "%.2f x %s", item.getQuantity() / 1000.0, name(item)));
                if (item.getOrderItemOptionList() != null) {
                    for (Order.OrderItem.OrderItemOption option : item.getOrderItemOptionList()) {
                        text.append("\n   + ").append(option.getPropName());
                    }
                }
                text.append('\n');
            }
        }
        if (kitchenOnly) {
            return lines == 0 ? null : text.toString();
        }
        text.append(String.format(Locale.US, "TOTAL %.2f", order.getTotalAmount())).append('\n');
        return text.toString();
    }

    private String name(Order.OrderItem item) {
        if (item.getType() == 1) {
            MealHistory meal = mealService.getMealFromHistory(item.getItemId(), item.getItemHistoryId());
            return meal == null ? "" : meal.getMealName();
        }
        MenuHistory menu = menuService.getMenuFromHistory(item.getItemId(), item.getItemHistoryId());
        return menu == null ? "" : menu.getMenuName();
    }

    private static void send(Activity activity, String slot, String text) {
        boolean kitchen = "Kitchen".equals(slot);
        String type = kitchen ? AppData.printerTypeKitchen : AppData.printerTypeCash;
        String ip = kitchen ? AppData.EthPrinterIpAddressKitchen : AppData.EthPrinterIpAddressCash;
        String port = kitchen ? AppData.EthPrinterIpPortKitchen : AppData.EthPrinterIpPortCash;
        if ("ETHERNET".equals(type) && ip != null && !ip.isEmpty()) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(ip, Integer.parseInt(port)), 3000);
                OutputStream stream = socket.getOutputStream();
                stream.write(USBPrinter.buildTicket(text));
                stream.flush();
            } catch (Exception e) {
                log.error("send " + slot + " -> " + e);
            }
            return;
        }
        USBPrinter.getInstance(null, activity).print(slot, text);
    }
}
