/*
 * Declares order storage: writing, deleting and archiving orders, state and tax changes, reads of
 * live and archived orders with their items, payments and edit history, product search for the
 * sale screen, table counts, the newest creation time, and courier, record and lending rows. Most
 * writes take an action string that decides whether a cloud operation is queued.
 */
package com.fenmeria.services;

import com.fenmeria.activity.quickorder.OrderProduct;
import com.fenmeria.model.CourierOrder;
import com.fenmeria.model.LendingOrder;
import com.fenmeria.model.Order;
import com.fenmeria.model.RecordOrder;

import java.util.Date;
import java.util.List;

/** Orders with their items, payments and edit history; their archive; courier, record and lending rows. */
public interface OrderService {
    /**
     * Both insert forms take the same order and action in swapped order. The order must hold money
     * units, which are scaled to hundredths.
     */
    long insert(Order order, String action);

    long insert(String action, Order order);

    /**
     * Unlike insert, update takes amounts already in hundredths, as read back from the tables.
     */
    long update(Order order, String action);

    void insertArchieveOrder(Order order);

    /**
     * Deletes the order together with its items, payments and edit history.
     */
    void delete(Order order, String action);

    void updateOrderState(long orderId, int orderState, Order.EditHistory editHistory, String action);

    void clearTax(Order order, String action);

    Order getOrder(long id);

    Order getArchiveOrder(long id);

    List<Order> getOrderList();

    /** The web orders (ONLINE_ORDER) created in the last days days (the online-order tabs ask for 5 or 6, by flavour). */
    List<Order> getOrderList(int days);

    List<Order> getActiveOrderList();

    List<Order> getOrderListArchive();

    List<Order.OrderItem> getOrderItemListByOrderId(long orderId);

    List<Order.OrderItem> getArchieveOrderItemList(long orderId);

    List<Order.Payment> getOrderPaymentList(long orderId);

    List<Order.Payment> getArchiveOrderPaymentListByOrder(long orderId);

    List<Order.EditHistory> getOrderEditHistoryList(Order order);

    List<OrderProduct> getOrderProductsWithSearch(String text, String searchType);

    int getTableSize();

    int getArchieveTableSize();

    Date getMaxDate();

    boolean isWaiterLicenceEnable();

    void insertCourierOrder(CourierOrder courierOrder, String action);

    CourierOrder getCourierOrder(long id);

    CourierOrder getCourierOrderWithOrder(long orderId);

    List<CourierOrder> getCourierOrderList();

    void insertRecordOrder(RecordOrder recordOrder, String action);

    RecordOrder getRecordOrder(long id);

    List<RecordOrder> getRecordOrderList();

    void insertLendingOrder(LendingOrder lendingOrder, String action);

    LendingOrder getLendingOrder(long id);

    List<LendingOrder> getLendingOrderList();
}
