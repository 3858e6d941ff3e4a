/*
 * Orders and their dependent rows are stored in the local SQLite database and rebuilt on read.
 * Every live order write goes through update: insert first scales the amounts to hundredths, then
 * the ORDERS row, the child rows from writeChildren and the edit history are written in one
 * transaction, and a cloud operation is queued only after the commit. The archive path reuses
 * orderValues and writeChildren with an ARCHIVE_ prefix. Reads go through orders, items and
 * payments, whose fixed column lists set the cursor indexes. Courier, record and lending rows are
 * written with REPLACE and queued as INSERT_OR_UPDATE.
 */
package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.activity.quickorder.OrderProduct;
import com.fenmeria.dao.IdGenerator;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.CourierOrder;
import com.fenmeria.model.LendingOrder;
import com.fenmeria.model.Meal;
import com.fenmeria.model.Menu;
import com.fenmeria.model.Order;
import com.fenmeria.model.RecordOrder;
import com.fenmeria.util.LoggerUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * ORDERS with ORDER_ITEM, ORDER_PAYMENT and ORDER_EDIT_HISTORY, their ARCHIVE_ copies, and the
 * COURIER_ORDERS, RECORD_ORDERS and LENDING_ORDERS rows. Dates are epoch millis; the options and
 * products of an item are kept as JSON in its row. A local write queues its cloud operation.
 */
public final class OrderServiceImpl implements OrderService {
    public static final LoggerUtil logger = new LoggerUtil(OrderServiceImpl.class);
    /**
     * Lists the order columns without the key. orders() puts ID or ORDER_ID in front, so index 0
     * is the key and these columns take indexes 1 to 18; orderValues writes the same names.
     */
    private static final String ORDER_COLUMNS = "USER_HISTORY_ID, CREATED, COMPLETED, LOCAL_IP, ORDER_NOTE, ORDER_STATE, TOTAL_AMOUNT, ORDER_TYPE, PERSON_COUNT, TABLE_HISTORY_ID, PROFIT, DELIVERY_TIME, DISCOUNT_AMOUNT, DISCOUNT_PERCENTAGE, DISCOUNT_REFERENCE, TAX_AMOUNT, TAX_PERCENTAGE, TAX_NAME";
    /**
     * items() reads these columns by position, from 0 for ID to 17 for PRODUCTS.
     */
    private static final String ITEM_COLUMNS = "ID, ORDER_ID, ITEM_ID, ITEM_HISTORY_ID, COMPLETED, QUANTITY, READY_QUANTITY, PAID_QUANTITY, IKRAM, ZAYI, PROFIT, POSITION, PRINTABLE, TYPE, PRODUCT_ORIGIN, KITCHEN_NAME, OPTIONS, PRODUCTS";
    /**
     * payments() reads these columns by position, from 0 to 7.
     */
    private static final String PAYMENT_COLUMNS = "ID, ORDER_ID, USER_NAME, PAYMENT_TYPE, PAYMENT_TYPE_CODE, AMOUNT, IS_SELECTED, PAYMENT_DATE";
    /**
     * Turns item option and product lists into JSON text for the OPTIONS and PRODUCTS columns, and
     * back in items().
     */
    private final Gson gson = new Gson();
    public CloudOperationService cloudOperationService;
    /**
     * Used only by getOrderProductsWithSearch, which casts it to MealServiceImpl.
     */
    public MealService mealService;

    public OrderServiceImpl(CloudOperationService cloudOperationService, MealService mealService) {
        this.cloudOperationService = cloudOperationService;
        this.mealService = mealService;
    }

    private static SQLiteDatabase db() {
        return AppData.dbHelper.getWritableDatabase();
    }

    /**
     * A null date is stored as SQL NULL, and date() turns NULL back into null, so an unset date
     * stays unset after a round trip.
     */
    private static Long millis(Date date) {
        return date == null ? null : date.getTime();
    }

    private static Date date(Cursor c, int index) {
        return c.isNull(index) ? null : new Date(c.getLong(index));
    }

    /**
     * Builds the one-element argument array for the "=?" clauses.
     */
    private static String[] arg(long value) {
        return new String[]{Long.toString(value)};
    }

    /**
     * Stores an order that its caller built in money units (a sale, a table order, an order from the
     * cloud): its total, discount, tax and payments are turned into hundredths, the unit of the
     * tables and of every reader, and the order object then holds them so.
     */
    @Override
    public long insert(Order order, String action) {
        // The passed object is changed in place, so a total of 12.5 becomes 1250 and stays so
        // after the call. An order already in hundredths would be scaled a second time.
        toHundredths(order);
        return update(order, action);
    }

    /**
     * Only amounts are scaled; percentages and the order and item profits are not. A discount of
     * 2.5 at 10 becomes 250 at 10. Math.round rounds halves upward, so 0.125 gives 12.5 and is
     * stored as 13.
     */
    private static void toHundredths(Order order) {
        order.setTotalAmount(Math.round(order.getTotalAmount() * 100.0));
        Order.Discount discount = order.getDiscount();
        if (discount != null) {
            order.setDiscount(new Order.DiscountBuilder().amount(Math.round(discount.getAmount() * 100.0))
                    .percentage(discount.getPercentage()).reference(discount.getReference()).build());
        }
        Order.Tax tax = order.getTax();
        if (tax != null) {
            order.setTax(new Order.TaxBuilder().amount(Math.round(tax.getAmount() * 100.0))
                    .percentage(tax.getPercentage()).taxName(tax.getTaxName()).build());
        }
        if (order.getPaymentList() != null) {
            for (Order.Payment payment : order.getPaymentList()) {
                payment.setAmount(Math.round(payment.getAmount() * 100.0));
            }
        }
    }

    /** Stores an order read from the tables, amounts in hundredths. A new order (id <= 0) gets a free id; an existing one is replaced with the items, payments and history it carries. */
    @Override
    public long update(Order order, String action) {
        SQLiteDatabase db = db();
        // An id of 0 or less marks a new order. The generated id is set on the object, so the
        // caller sees it.
        boolean isNew = order.getId() <= 0;
        // The ORDERS row and its children are committed together. On an exception, endTransaction
        // runs without setTransactionSuccessful, so everything rolls back and the exception
        // propagates before anything is queued.
        db.beginTransaction();
        try {
            if (isNew) {
                order.setId(IdGenerator.firstFree("ORDERS", "ID", System.currentTimeMillis()));
            }
            // orderValues leaves out the key, which is added here as ID.
            ContentValues values = orderValues(order);
            values.put("ID", order.getId());
            // REPLACE deletes and reinserts the row, so columns missing from values, such as
            // discount or tax when the order has none, fall back to their defaults. Removing the
            // discount from the object therefore removes it from the table.
            db.insertWithOnConflict("ORDERS", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            writeChildren(db, "", order);
            // A null edit history list leaves the stored history as it is; a non-null list
            // replaces all of it.
            if (order.getEditHistoryList() != null) {
                db.delete("ORDER_EDIT_HISTORY", "ORDER_ID=?", arg(order.getId()));
                for (Order.EditHistory history : order.getEditHistoryList()) {
                    insertEditHistory(db, order.getId(), history);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // isNew was decided before the id was assigned, so a new order is queued as INSERT, and
        // the queueing runs only after a successful commit.
        if (CloudQueue.isLocal(action)) {
            CloudQueue.add(cloudOperationService, Constants.TableName.ORDER, order.getId(),
                    isNew ? Constants.CloudOperationType.INSERT : Constants.CloudOperationType.UPDATE);
        }
        return order.getId();
    }

    @Override
    public long insert(String action, Order order) {
        // Delegates to insert(order, action), so this form also scales the amounts to hundredths.
        return insert(order, action);
    }

    /** Stores an order as archived (ARCHIVE_ORDERS keyed by ORDER_ID), with its items and payments. */
    @Override
    public void insertArchieveOrder(Order order) {
        // Archiving also scales in place, so the order must hold money units.
        toHundredths(order);
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            ContentValues values = orderValues(order);
            values.put("ORDER_ID", order.getId());
            // A delete followed by a plain insert keeps one ARCHIVE_ORDERS row per ORDER_ID. Edit
            // history is not archived, and no cloud operation is queued.
            db.delete("ARCHIVE_ORDERS", "ORDER_ID=?", arg(order.getId()));
            db.insert("ARCHIVE_ORDERS", null, values);
            writeChildren(db, "ARCHIVE_", order);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The prefix is "" for live tables and "ARCHIVE_" for the archive. A null list leaves its rows
     * untouched. A non-null list, even an empty one, first deletes all of the order's rows in that
     * table, so the list must be complete.
     */
    private void writeChildren(SQLiteDatabase db, String prefix, Order order) {
        if (order.getOrderItemList() != null) {
            db.delete(prefix + "ORDER_ITEM", "ORDER_ID=?", arg(order.getId()));
            for (Order.OrderItem item : order.getOrderItemList()) {
                // The order id and any new item id are written back into the item objects.
                item.setOrderId(order.getId());
                if (item.getOrderItemId() <= 0) {
                    // The free id is looked up in the prefixed table, so archive item ids come
                    // from the archive table.
                    item.setOrderItemId(IdGenerator.firstFree(prefix + "ORDER_ITEM", "ID", System.currentTimeMillis()));
                }
                ContentValues v = new ContentValues();
                v.put("ID", item.getOrderItemId());
                v.put("ORDER_ID", order.getId());
                v.put("ITEM_ID", item.getItemId());
                v.put("ITEM_HISTORY_ID", item.getItemHistoryId());
                v.put("COMPLETED", millis(item.getCompleted()));
                v.put("QUANTITY", item.getQuantity());
                v.put("READY_QUANTITY", item.getReadyQuantity());
                v.put("PAID_QUANTITY", item.getPaidQuantity());
                v.put("IKRAM", item.getIkram());
                v.put("ZAYI", item.getZayi());
                v.put("PROFIT", item.getProfit());
                v.put("POSITION", item.getPosition());
                v.put("PRINTABLE", item.getPrintable());
                v.put("TYPE", item.getType());
                v.put("PRODUCT_ORIGIN", item.getProductOrigin());
                v.put("KITCHEN_NAME", item.getKitchenName());
                // Gson writes a null list as the text "null"; items() reads that back as null and
                // turns it into an empty list.
                v.put("OPTIONS", gson.toJson(item.getOrderItemOptionList()));
                v.put("PRODUCTS", gson.toJson(item.getOrderItemProductList()));
                db.insert(prefix + "ORDER_ITEM", null, v);
            }
        }
        if (order.getPaymentList() != null) {
            db.delete(prefix + "ORDER_PAYMENT", "ORDER_ID=?", arg(order.getId()));
            for (Order.Payment payment : order.getPaymentList()) {
                // Payments get the same write-back of order id and new id. Their amounts are in
                // hundredths by this point.
                payment.setOrderId(order.getId());
                if (payment.getId() <= 0) {
                    payment.setId(IdGenerator.firstFree(prefix + "ORDER_PAYMENT", "ID", System.currentTimeMillis()));
                }
                ContentValues v = new ContentValues();
                v.put("ID", payment.getId());
                v.put("ORDER_ID", order.getId());
                v.put("USER_NAME", payment.getUserName());
                v.put("PAYMENT_TYPE", payment.getPaymentType());
                v.put("PAYMENT_TYPE_CODE", payment.getPaymentTypeCode());
                v.put("AMOUNT", payment.getAmount());
                v.put("IS_SELECTED", payment.getIsSelected());
                v.put("PAYMENT_DATE", millis(payment.getPaymentDate()));
                db.insert(prefix + "ORDER_PAYMENT", null, v);
            }
        }
    }

    /**
     * Only appends a row. update deletes the history first and then appends each entry;
     * updateOrderState appends a single one. A history entry with an id of 0 or less gets a new
     * id, set on the object.
     */
    private static void insertEditHistory(SQLiteDatabase db, long orderId, Order.EditHistory history) {
        if (history.getId() <= 0) {
            history.setId(IdGenerator.firstFree("ORDER_EDIT_HISTORY", "ID", System.currentTimeMillis()));
        }
        history.setOrderId(orderId);
        ContentValues v = new ContentValues();
        v.put("ID", history.getId());
        v.put("ORDER_ID", orderId);
        v.put("USER_HISTORY_ID", history.getUserHistoryId());
        v.put("USER_NAME", history.getUserName());
        v.put("DETAIL_CODE", history.getDetailCode());
        v.put("ACTION_ID", history.getActionId());
        v.put("COMPLETED", millis(history.getCompleted()));
        db.insert("ORDER_EDIT_HISTORY", null, v);
    }

    /**
     * The key column is left out because the two tables key differently: update adds ID and
     * insertArchieveOrder adds ORDER_ID. The three discount columns, like the three tax columns,
     * are written together and only when that part of the order is present.
     */
    private static ContentValues orderValues(Order order) {
        ContentValues v = new ContentValues();
        v.put("USER_HISTORY_ID", order.getUserHistoryId());
        v.put("CREATED", millis(order.getCreated()));
        v.put("COMPLETED", millis(order.getCompleted()));
        v.put("LOCAL_IP", order.getLocalIPAddress());
        v.put("ORDER_NOTE", order.getOrderNote());
        v.put("ORDER_STATE", order.getOrderState());
        v.put("TOTAL_AMOUNT", order.getTotalAmount());
        v.put("ORDER_TYPE", order.getOrderType());
        v.put("PERSON_COUNT", order.getPersonCount());
        v.put("TABLE_HISTORY_ID", order.getTableHistoryId());
        v.put("PROFIT", order.getProfit());
        v.put("DELIVERY_TIME", millis(order.getDeliveryTime()));
        if (order.getDiscount() != null) {
            v.put("DISCOUNT_AMOUNT", order.getDiscount().getAmount());
            v.put("DISCOUNT_PERCENTAGE", order.getDiscount().getPercentage());
            v.put("DISCOUNT_REFERENCE", order.getDiscount().getReference());
        }
        if (order.getTax() != null) {
            v.put("TAX_AMOUNT", order.getTax().getAmount());
            v.put("TAX_PERCENTAGE", order.getTax().getPercentage());
            v.put("TAX_NAME", order.getTax().getTaxName());
        }
        return v;
    }

    /** Deletes the order with its items, payments and edit history. */
    @Override
    public void delete(Order order, String action) {
        // Child rows are deleted before the ORDERS row, all in one transaction. The DELETE is
        // queued only after the commit.
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (String table : new String[]{"ORDER_ITEM", "ORDER_PAYMENT", "ORDER_EDIT_HISTORY"}) {
                db.delete(table, "ORDER_ID=?", arg(order.getId()));
            }
            db.delete("ORDERS", "ID=?", arg(order.getId()));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (CloudQueue.isLocal(action)) {
            CloudQueue.add(cloudOperationService, Constants.TableName.ORDER, order.getId(), Constants.CloudOperationType.DELETE);
        }
    }

    @Override
    public void updateOrderState(long orderId, int orderState, Order.EditHistory editHistory, String action) {
        SQLiteDatabase db = db();
        ContentValues v = new ContentValues();
        v.put("ORDER_STATE", orderState);
        // Only ORDER_STATE is written. The state change and the history row are separate writes
        // outside a transaction, and an UPDATE is queued even when no row has this id.
        db.update("ORDERS", v, "ID=?", arg(orderId));
        if (editHistory != null) {
            insertEditHistory(db, orderId, editHistory);
        }
        if (CloudQueue.isLocal(action)) {
            CloudQueue.add(cloudOperationService, Constants.TableName.ORDER, orderId, Constants.CloudOperationType.UPDATE);
        }
    }

    /** Removes the order's sale tax. */
    @Override
    public void clearTax(Order order, String action) {
        ContentValues v = new ContentValues();
        // A NULL TAX_AMOUNT is what orders() checks at index 16 to leave the tax null. The
        // object's tax is cleared to match.
        v.putNull("TAX_AMOUNT");
        v.putNull("TAX_PERCENTAGE");
        v.putNull("TAX_NAME");
        db().update("ORDERS", v, "ID=?", arg(order.getId()));
        order.setTax(null);
        if (CloudQueue.isLocal(action)) {
            CloudQueue.add(cloudOperationService, Constants.TableName.ORDER, order.getId(), Constants.CloudOperationType.UPDATE);
        }
    }

    /**
     * Live orders use ORDERS keyed by ID; archived ones use ARCHIVE_ORDERS keyed by ORDER_ID. Rows
     * are sorted by that key. Items and payments are not loaded here.
     */
    private List<Order> orders(String table, String idColumn, String where, String[] args) {
        ArrayList<Order> list = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT " + idColumn + ", " + ORDER_COLUMNS + " FROM " + table
                + (where == null ? "" : " WHERE " + where) + " ORDER BY " + idColumn, args)) {
            while (c.moveToNext()) {
                Order o = new Order();
                o.setId(c.getLong(0));
                o.setUserHistoryId(c.getLong(1));
                o.setCreated(date(c, 2));
                o.setCompleted(date(c, 3));
                o.setLocalIPAddress(c.getString(4));
                o.setOrderNote(c.getString(5));
                o.setOrderState(c.getInt(6));
                // Stays in hundredths as stored; an order of 12.50 reads as 1250.
                o.setTotalAmount(c.getDouble(7));
                o.setOrderType(c.getInt(8));
                o.setPersonCount(c.getInt(9));
                o.setTableHistoryId(c.getLong(10));
                o.setProfit(c.getDouble(11));
                o.setDeliveryTime(date(c, 12));
                // A discount exists only when DISCOUNT_AMOUNT is not NULL; its percentage and
                // reference are read as they are.
                if (!c.isNull(13)) {
                    o.setDiscount(new Order.DiscountBuilder().amount(c.getDouble(13)).percentage(c.getDouble(14)).reference(c.getString(15)).build());
                }
                if (!c.isNull(16)) {
                    o.setTax(new Order.TaxBuilder().amount(c.getDouble(16)).percentage(c.getDouble(17)).taxName(c.getString(18)).build());
                }
                list.add(o);
            }
        }
        return list;
    }

    @Override
    public Order getOrder(long id) {
        List<Order> list = orders("ORDERS", "ID", "ID=?", arg(id));
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public Order getArchiveOrder(long id) {
        List<Order> list = orders("ARCHIVE_ORDERS", "ORDER_ID", "ORDER_ID=?", arg(id));
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<Order> getOrderList() {
        return orders("ORDERS", "ID", null, null);
    }

    @Override
    public List<Order> getOrderList(int days) {
        // The L suffix makes the product a long: 5 days give 5 × 86,400,000 = 432,000,000 ms
        // before now, compared with CREATED in epoch millis.
        return orders("ORDERS", "ID", "ORDER_TYPE=? AND CREATED>=?", new String[]{String.valueOf(Constants.OrderType.ONLINE_ORDER.getCode()),
                Long.toString(System.currentTimeMillis() - days * 86_400_000L)});
    }

    /** The orders not completed yet, with their lines (a reprint or a delete slip prints them). */
    @Override
    public List<Order> getActiveOrderList() {
        // Every state other than the completed code counts as active. Items are loaded for each
        // order, but payments are not.
        List<Order> list = orders("ORDERS", "ID", "ORDER_STATE<>?", arg(Constants.OrderState.ORDER_COMPLETED.getCode()));
        for (Order order : list) order.setOrderItemList(items("ORDER_ITEM", order.getId()));
        return list;
    }

    @Override
    public List<Order> getOrderListArchive() {
        return orders("ARCHIVE_ORDERS", "ORDER_ID", null, null);
    }

    private List<Order.OrderItem> items(String table, long orderId) {
        ArrayList<Order.OrderItem> list = new ArrayList<>();
        // Rows with the same POSITION are ordered by ID, so the order of items is stable.
        try (Cursor c = db().rawQuery("SELECT " + ITEM_COLUMNS + " FROM " + table + " WHERE ORDER_ID=? ORDER BY POSITION, ID", arg(orderId))) {
            while (c.moveToNext()) {
                Order.OrderItem item = new Order.OrderItem();
                item.setOrderItemId(c.getLong(0));
                item.setOrderId(c.getLong(1));
                item.setItemId(c.getLong(2));
                item.setItemHistoryId(c.getLong(3));
                item.setCompleted(date(c, 4));
                item.setQuantity(c.getInt(5));
                item.setReadyQuantity(c.getInt(6));
                item.setPaidQuantity(c.getInt(7));
                item.setIkram(c.getInt(8));
                item.setZayi(c.getInt(9));
                item.setProfit(c.getDouble(10));
                item.setPosition(c.getInt(11));
                item.setPrintable(c.getInt(12));
                item.setType(c.getInt(13));
                item.setProductOrigin(c.getString(14));
                item.setKitchenName(c.getString(15));
                // fromJson gives null for a NULL column or the text "null"; the next lines turn
                // that into an empty list, so callers can always iterate.
                List<Order.OrderItem.OrderItemOption> options = gson.fromJson(c.getString(16), new TypeToken<ArrayList<Order.OrderItem.OrderItemOption>>() {}.getType());
                List<Order.OrderItem.OrderItemProduct> products = gson.fromJson(c.getString(17), new TypeToken<ArrayList<Order.OrderItem.OrderItemProduct>>() {}.getType());
                item.setOrderItemOptionList(options == null ? new ArrayList<>() : options);
                item.setOrderItemProductList(products == null ? new ArrayList<>() : products);
                list.add(item);
            }
        }
        return list;
    }

    @Override
    public List<Order.OrderItem> getOrderItemListByOrderId(long orderId) {
        return items("ORDER_ITEM", orderId);
    }

    @Override
    public List<Order.OrderItem> getArchieveOrderItemList(long orderId) {
        return items("ARCHIVE_ORDER_ITEM", orderId);
    }

    private List<Order.Payment> payments(String table, long orderId) {
        ArrayList<Order.Payment> list = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT " + PAYMENT_COLUMNS + " FROM " + table + " WHERE ORDER_ID=? ORDER BY ID", arg(orderId))) {
            while (c.moveToNext()) {
                // The amount is read in hundredths, as stored.
                list.add(new Order.PaymentBuilder().id(c.getLong(0)).orderId(c.getLong(1)).userName(c.getString(2))
                        .paymentType(c.getString(3)).paymentTypeCode(c.getLong(4)).amount(c.getDouble(5))
                        .isSelected(c.getInt(6)).paymentDate(date(c, 7)).build());
            }
        }
        return list;
    }

    @Override
    public List<Order.Payment> getOrderPaymentList(long orderId) {
        return payments("ORDER_PAYMENT", orderId);
    }

    @Override
    public List<Order.Payment> getArchiveOrderPaymentListByOrder(long orderId) {
        return payments("ARCHIVE_ORDER_PAYMENT", orderId);
    }

    @Override
    public List<Order.EditHistory> getOrderEditHistoryList(Order order) {
        ArrayList<Order.EditHistory> list = new ArrayList<>();
        // Only the order's id is used; entries come back in ID order.
        try (Cursor c = db().rawQuery("SELECT ID, ORDER_ID, USER_HISTORY_ID, USER_NAME, DETAIL_CODE, ACTION_ID, COMPLETED FROM ORDER_EDIT_HISTORY WHERE ORDER_ID=? ORDER BY ID", arg(order.getId()))) {
            while (c.moveToNext()) {
                Order.EditHistory history = new Order.EditHistory();
                history.setId(c.getLong(0));
                history.setOrderId(c.getLong(1));
                history.setUserHistoryId(c.getLong(2));
                history.setUserName(c.getString(3));
                history.setDetailCode(c.getInt(4));
                history.setActionId(c.getInt(5));
                history.setCompleted(date(c, 6));
                list.add(history);
            }
        }
        return list;
    }

    /** The enabled meals of a category ("MealCategory"), or whose name or QR code contains the text, as sale-screen products. */
    @Override
    public List<OrderProduct> getOrderProductsWithSearch(String text, String searchType) {
        ArrayList<OrderProduct> list = new ArrayList<>();
        // "Menu" skips meals entirely. Other types go to MealServiceImpl.getMealFromSearch, where
        // "Barcode" matches the QR exactly, "MealCategory" matches the category name, and any
        // other type searches by name.
        for (Object found : "Menu".equals(searchType) ? new ArrayList<>() : ((MealServiceImpl) mealService).getMealFromSearch(text, searchType)) {
            Meal meal = (Meal) found;
            // Only an ENABLED value of 0 skips the meal; any other value counts as enabled.
            if (meal.getEnabled() == 0) {
                continue;
            }
            OrderProduct product = new OrderProduct();
            // Type 1 marks a meal and type 0 a menu; object holds the matching model.
            product.type = 1;
            product.object = meal;
            list.add(product);
        }
        // Menus (type 0): all of them on the menus page ("Menu"), by name in a name search.
        for (Menu menu : AppData.mainApplication.component.getMenuService().getMenuList()) {
            // && binds tighter than ||, so "Menu" adds every menu, while "MealName" adds menus
            // whose name contains the text ignoring case, so "piz" matches "Pizza Menu". Other
            // types add no menus. Menus come after the meals in the result.
            if ("Menu".equals(searchType) || "MealName".equals(searchType) && menu.getMenuName().toLowerCase().contains(text.toLowerCase())) {
                OrderProduct product = new OrderProduct();
                product.type = 0;
                product.object = menu;
                list.add(product);
            }
        }
        return list;
    }

    @Override
    public int getTableSize() {
        // queryNumEntries returns a long, which is narrowed to int here.
        return (int) DatabaseUtils.queryNumEntries(db(), "ORDERS");
    }

    @Override
    public int getArchieveTableSize() {
        return (int) DatabaseUtils.queryNumEntries(db(), "ARCHIVE_ORDERS");
    }

    /** The newest creation time of a live or archived order, or null without orders. */
    @Override
    public Date getMaxDate() {
        // UNION ALL merges both tables. MAX over no rows is NULL, which date() returns as null.
        try (Cursor c = db().rawQuery("SELECT MAX(CREATED) FROM (SELECT CREATED FROM ORDERS UNION ALL SELECT CREATED FROM ARCHIVE_ORDERS)", null)) {
            return c.moveToNext() ? date(c, 0) : null;
        }
    }

    /** True once a waiter has taken an order (live or archived). */
    @Override
    public boolean isWaiterLicenceEnable() {
        // The count comes from the settings service.
        return AppData.mainApplication.component.getSettingsService().getWaiterOrderCount() > 0;
    }

    @Override
    public void insertCourierOrder(CourierOrder courierOrder, String action) {
        // A positive id is kept; otherwise firstFree picks one. The chosen id is not set on the
        // courierOrder object. REPLACE overwrites any row with the same ID.
        long id = courierOrder.getId() > 0 ? courierOrder.getId() : IdGenerator.firstFree("COURIER_ORDERS", "ID", System.currentTimeMillis());
        ContentValues v = new ContentValues();
        v.put("ID", id);
        v.put("ORDER_ID", courierOrder.getOrderId());
        v.put("USER_HISTORY_ID", courierOrder.getUserHistoryId());
        db().insertWithOnConflict("COURIER_ORDERS", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        if (CloudQueue.isLocal(action)) {
            // Queued as INSERT_OR_UPDATE because the method does not check whether the row existed
            // before.
            CloudQueue.add(cloudOperationService, Constants.TableName.COURIER_ORDERS, id, Constants.CloudOperationType.INSERT_OR_UPDATE);
        }
    }

    private List<CourierOrder> courierOrders(String where, String[] args) {
        ArrayList<CourierOrder> list = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT ID, ORDER_ID, USER_HISTORY_ID FROM COURIER_ORDERS" + (where == null ? "" : " WHERE " + where) + " ORDER BY ID", args)) {
            while (c.moveToNext()) {
                list.add(new CourierOrder(c.getLong(0), c.getLong(1), c.getLong(2)));
            }
        }
        return list;
    }

    @Override
    public CourierOrder getCourierOrder(long id) {
        List<CourierOrder> list = courierOrders("ID=?", arg(id));
        return list.isEmpty() ? null : list.get(0);
    }

    /** The newest courier record of the order, or null. */
    @Override
    public CourierOrder getCourierOrderWithOrder(long orderId) {
        List<CourierOrder> list = courierOrders("ORDER_ID=?", arg(orderId));
        // Rows are in ID order, so the last one has the highest ID. With rows 3 and 9 for the same
        // order, row 9 is returned.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    @Override
    public List<CourierOrder> getCourierOrderList() {
        return courierOrders(null, null);
    }

    @Override
    public void insertRecordOrder(RecordOrder recordOrder, String action) {
        // Same id choice and REPLACE as the courier rows; the chosen id is not set on the object.
        long id = recordOrder.getId() > 0 ? recordOrder.getId() : IdGenerator.firstFree("RECORD_ORDERS", "ID", System.currentTimeMillis());
        ContentValues v = new ContentValues();
        v.put("ID", id);
        v.put("ORDER_ID", recordOrder.getOrderId());
        v.put("ORDER_STATE", recordOrder.getOrderState());
        v.put("ORDER_DATE", millis(recordOrder.getOrderDate()));
        v.put("MEAL_ID", recordOrder.getMealId());
        db().insertWithOnConflict("RECORD_ORDERS", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        if (CloudQueue.isLocal(action)) {
            CloudQueue.add(cloudOperationService, Constants.TableName.RECORD_ORDERS, id, Constants.CloudOperationType.INSERT_OR_UPDATE);
        }
    }

    private List<RecordOrder> recordOrders(String where, String[] args) {
        ArrayList<RecordOrder> list = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT ID, ORDER_ID, ORDER_STATE, ORDER_DATE, MEAL_ID FROM RECORD_ORDERS" + (where == null ? "" : " WHERE " + where) + " ORDER BY ID", args)) {
            while (c.moveToNext()) {
                // The constructor takes the id, order id and state; the date and meal id are set
                // afterwards.
                RecordOrder record = new RecordOrder(c.getLong(0), c.getLong(1), c.getInt(2));
                record.setOrderDate(date(c, 3));
                record.setMealId(c.getLong(4));
                list.add(record);
            }
        }
        return list;
    }

    @Override
    public RecordOrder getRecordOrder(long id) {
        List<RecordOrder> list = recordOrders("ID=?", arg(id));
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<RecordOrder> getRecordOrderList() {
        return recordOrders(null, null);
    }

    @Override
    public void insertLendingOrder(LendingOrder lendingOrder, String action) {
        // Same id pattern. AMOUNT is stored as given, since toHundredths never scales lending
        // rows.
        long id = lendingOrder.getId() > 0 ? lendingOrder.getId() : IdGenerator.firstFree("LENDING_ORDERS", "ID", System.currentTimeMillis());
        ContentValues v = new ContentValues();
        v.put("ID", id);
        v.put("CUSTOMER_HISTORY_ID", lendingOrder.getCustomerHistoryId());
        v.put("ORDER_ID", lendingOrder.getOrderId());
        v.put("STATE", lendingOrder.getState());
        v.put("AMOUNT", lendingOrder.getAmount());
        db().insertWithOnConflict("LENDING_ORDERS", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        if (CloudQueue.isLocal(action)) {
            CloudQueue.add(cloudOperationService, Constants.TableName.LENDING_ORDERS, id, Constants.CloudOperationType.INSERT_OR_UPDATE);
        }
    }

    private List<LendingOrder> lendingOrders(String where, String[] args) {
        ArrayList<LendingOrder> list = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT ID, CUSTOMER_HISTORY_ID, ORDER_ID, STATE, AMOUNT FROM LENDING_ORDERS" + (where == null ? "" : " WHERE " + where) + " ORDER BY ID", args)) {
            while (c.moveToNext()) {
                list.add(new LendingOrder(c.getLong(0), c.getLong(1), c.getLong(2), c.getInt(3), c.getDouble(4)));
            }
        }
        return list;
    }

    @Override
    public LendingOrder getLendingOrder(long id) {
        List<LendingOrder> list = lendingOrders("ID=?", arg(id));
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<LendingOrder> getLendingOrderList() {
        return lendingOrders(null, null);
    }
}
