/*
 * Reads and writes pocket orders in the POCKET_ORDERS table and its ARCHIVE_POCKET_ORDERS
 * counterpart on the writable database from AppData.dbHelper. Every method first casts the
 * injected pocketOrderDao to PocketOrderDaoImpl and draws on it for the customer, order and
 * cloud-operation services, for ID generation and for the shared logger. Reads turn each cursor
 * row into a PocketOrder and, in most lookups, attach customer history, address history and
 * courier data from the other services. Writes run inside a transaction except update, and when
 * the event type equals the LOCALDB action they queue a WAITING cloud operation and pass the
 * freshly reread row to CloudDataOperationRepository. Every failure is logged through the DAO
 * logger and rethrown, apart from a ReposException in update.
 */
package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.cloud.repositories.CloudDataOperationRepository;
import com.fenmeria.dao.PocketOrderDao;
import com.fenmeria.dao.PocketOrderDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.CloudOperation;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;
import com.fenmeria.model.PocketOrder;
import com.fenmeria.model.RecordOrder;
import com.fenmeria.model.ReposException;
import com.fenmeria.util.Util;

import java.util.ArrayList;
import java.util.Date;

/**
 * Holds no state of its own beyond the DAO reference, so each call opens the database through
 * AppData.dbHelper and reads its collaborators from the DAO at the time of the call.
 */
public final class PocketOrderServiceImpl implements PocketOrderService {

    /**
     * Must be set to a PocketOrderDaoImpl before any method is called. Every method casts it to
     * that class, so a null value fails with a NullPointerException and any other implementation
     * fails with a ClassCastException.
     */
    public PocketOrderDao pocketOrderDao;

    /**
     * Removes every row of POCKET_ORDERS in one transaction. It touches neither the archive table
     * nor any cloud operation.
     */
    public final void deleteAllPocketOrders() {
        ((PocketOrderDaoImpl) pocketOrderDao).getClass();
        // The getClass call on the line above does nothing except throw early when the DAO field
        // is null. The same pattern opens every method here.
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        db.beginTransaction();

        try {
            db.execSQL("DELETE FROM POCKET_ORDERS");
            // Without this mark, endTransaction in the finally block rolls the delete back. If
            // execSQL throws, the flag is never set, so nothing is committed.
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            String errorMsg = Util.getErrorMsg(e);
            PocketOrderDaoImpl.logger.recordException("deleteAllPocketOrders db error. deleteRestData:", errorMsg, e);
            throw e;
        } finally {
            db.endTransaction();
        }
    }
    /**
     * Deletes one POCKET_ORDERS row by primary key, and queues no cloud operation for it. If no
     * row has this ID, nothing is deleted and no error is raised.
     */
    public final void deletePocketOrder(long id) {
        ((PocketOrderDaoImpl) pocketOrderDao).getClass();
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        db.beginTransaction();

        try {
            // The ID is a long concatenated into the where clause, so the text is always a plain
            // number, for example "ID = 42", and no bind arguments are needed.
            db.delete("POCKET_ORDERS", "ID" + " = " + id, null);
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            String errorMsg = Util.getErrorMsg(e);
            PocketOrderDaoImpl.logger.recordException("deletePocketOrder db error. deletePocketOrder:", errorMsg, e);
            throw e;
        } finally {
            db.endTransaction();
        }
    }
    /**
     * Looks up an archived pocket order by ID and fills in its customer history,
     * address history, courier and archived order. Returns null if there is no row. Only the first
     * matching row is used.
     */
    public final PocketOrder getArchivePocketOrderAsPocketOrderByArchiveId(long id) {
        // The local variable shadows the field with the cast type, so the service fields on
        // PocketOrderDaoImpl can be reached directly.
        PocketOrderDaoImpl pocketOrderDao = (PocketOrderDaoImpl) this.pocketOrderDao;
        pocketOrderDao.getClass();
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();

        // The PocketOrder is built with the archive row's ID passed in as the parameter, not with
        // any column read from the row. Try-with-resources closes the cursor on every path,
        // including the early return.
        try (Cursor cursor = db.rawQuery("SELECT POCKET_ORDER_ID, CUSTOMER_HISTORY_ID, ORDER_ID, MESSENGER, STATUS, SELECTED_PHONE, SELECTED_ADDRESS FROM ARCHIVE_POCKET_ORDERS WHERE ID=?", new String[]{Long.toString(id)})) {
            if (cursor.moveToNext()) {
                long customerID = cursor.getLong(cursor.getColumnIndex("CUSTOMER_HISTORY_ID"));
                long orderID = cursor.getLong(cursor.getColumnIndex("ORDER_ID"));
                String orderNumber = cursor.getString(cursor.getColumnIndex("MESSENGER"));
                String status = cursor.getString(cursor.getColumnIndex("STATUS"));
                int selectedPhone = cursor.getInt(cursor.getColumnIndex("SELECTED_PHONE"));
                long selectedAdress = cursor.getLong(cursor.getColumnIndex("SELECTED_ADDRESS"));
                // The constructor takes its arguments in a fixed order: id, customer history ID,
                // order ID, messenger, status, phone index and address ID. The same order is used
                // wherever a PocketOrder is built in this class.
                PocketOrder pocketOrderFinal = new PocketOrder(id, customerID, orderID, orderNumber, status, selectedPhone, selectedAdress);
                pocketOrderFinal.setCustomerHistory(((CustomerServiceImpl) pocketOrderDao.customerService).getCustomerHistoryWithHID(customerID));
                pocketOrderFinal.setCustomerAddressHistory(((CustomerServiceImpl) pocketOrderDao.customerService).getCustomerAddresHistoryWithHID(selectedAdress));
                // The courier lookup runs twice, once to test for null and once to read the
                // user-history ID. A PocketOrder with no courier order is left with whatever
                // courier ID the constructor set.
                if (((OrderServiceImpl) pocketOrderDao.orderService).getCourierOrderWithOrder(orderID) != null)
                    pocketOrderFinal.setCourierid(((OrderServiceImpl) pocketOrderDao.orderService).getCourierOrderWithOrder(orderID).getUserHistoryId());
                // Only this lookup attaches the archived Order. The other single-row reads return
                // a PocketOrder without its Order.
                if (((OrderServiceImpl) pocketOrderDao.orderService).getArchiveOrder(orderID) != null)
                    pocketOrderFinal.setOrder(((OrderServiceImpl) pocketOrderDao.orderService).getArchiveOrder(orderID));
                return pocketOrderFinal;
            }

            return null;
        } catch (Throwable e) {
            String errorMsg = Util.getErrorMsg(e);
            PocketOrderDaoImpl.logger.recordException("getArchivePocketOrderAsPocketOrderByArchiveId db error. getPockerOrder:", errorMsg, e);
            throw e;
        }
    }
    /**
     * Finds the archived pocket order whose ORDER_ID matches the argument and enriches it with
     * customer history, address history and courier, but not with the Order itself. If several
     * archive rows share the order ID, only the first row the cursor returns is used. If none
     * match, the result is null.
     */
    public final PocketOrder getArchivePocketOrderFromOrderId(long orderID) {
        PocketOrderDaoImpl pocketOrderDao = (PocketOrderDaoImpl) this.pocketOrderDao;
        pocketOrderDao.getClass();
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();

        try (Cursor cursor = db.rawQuery("SELECT ID, CUSTOMER_HISTORY_ID, ORDER_ID, MESSENGER, STATUS, SELECTED_PHONE, SELECTED_ADDRESS FROM ARCHIVE_POCKET_ORDERS WHERE ORDER_ID=?", new String[]{Long.toString(orderID)}))
        {
            if (cursor.moveToNext())
            {
                long id = cursor.getLong(cursor.getColumnIndex("ID"));
                long customerID = cursor.getLong(cursor.getColumnIndex("CUSTOMER_HISTORY_ID"));
                // Read from the row rather than reusing the parameter. The query filters on this
                // same column, so both values are equal.
                long orderID1 = cursor.getLong(cursor.getColumnIndex("ORDER_ID"));
                String orderNumber = cursor.getString(cursor.getColumnIndex("MESSENGER"));
                String status = cursor.getString(cursor.getColumnIndex("STATUS"));
                int selectedPhone = cursor.getInt(cursor.getColumnIndex("SELECTED_PHONE"));
                long selectedAdress = cursor.getLong(cursor.getColumnIndex("SELECTED_ADDRESS"));
                PocketOrder pocketOrderFinal = new PocketOrder(id, customerID, orderID1, orderNumber, status, selectedPhone, selectedAdress);
                pocketOrderFinal.setCustomerHistory(((CustomerServiceImpl) pocketOrderDao.customerService).getCustomerHistoryWithHID(customerID));
                pocketOrderFinal.setCustomerAddressHistory(((CustomerServiceImpl) pocketOrderDao.customerService).getCustomerAddresHistoryWithHID(selectedAdress));

                if (((OrderServiceImpl) pocketOrderDao.orderService).getCourierOrderWithOrder(orderID1) != null)

                    pocketOrderFinal.setCourierid(((OrderServiceImpl) pocketOrderDao.orderService).getCourierOrderWithOrder(orderID1).getUserHistoryId());
                return pocketOrderFinal;
            }

            return null;
        } catch (Throwable e) {
            String errorMsg = Util.getErrorMsg(e);
            PocketOrderDaoImpl.logger.recordException("getArchivePocketOrderFromOrderId db error. getPockerOrder:", errorMsg, e);
            throw e;
        }
    }
    /**
     * Returns every archived pocket order as a bare PocketOrder built only from its columns.
     * Unlike the live list, no customer, address or courier data is attached. An empty table gives
     * an empty list, never null.
     */
    public final ArrayList<PocketOrder> getArchivePocketOrderList() {
        ((PocketOrderDaoImpl) pocketOrderDao).getClass();
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ArrayList pocketOrderList = new ArrayList();

        try (Cursor cursor = db.rawQuery("SELECT ID, CUSTOMER_HISTORY_ID, ORDER_ID, MESSENGER, STATUS, SELECTED_PHONE, SELECTED_ADDRESS FROM ARCHIVE_POCKET_ORDERS", null)) {
            while (cursor.moveToNext()) {
                // Despite its name, this variable holds the archive row's own ID, which becomes
                // the PocketOrder id. The ORDER_ID column goes into orderID below.
                long orderId = cursor.getLong(cursor.getColumnIndex("ID"));
                long customerHistoryId = cursor.getLong(cursor.getColumnIndex("CUSTOMER_HISTORY_ID"));
                long orderID = cursor.getLong(cursor.getColumnIndex("ORDER_ID"));
                String messenger = cursor.getString(cursor.getColumnIndex("MESSENGER"));
                String status = cursor.getString(cursor.getColumnIndex("STATUS"));
                int selectedPhone = cursor.getInt(cursor.getColumnIndex("SELECTED_PHONE"));
                long selectedAdress = cursor.getLong(cursor.getColumnIndex("SELECTED_ADDRESS"));
                PocketOrder pocketOrder = new PocketOrder(orderId, customerHistoryId, orderID, messenger, status, selectedPhone, selectedAdress);
                pocketOrderList.add(pocketOrder);
            }

            return pocketOrderList;
        } catch (Throwable e) {
            String errorMsg = Util.getErrorMsg(e);
            PocketOrderDaoImpl.logger.recordException("getArchivePocketOrderList db error. getPockerOrder:", errorMsg, e);
            throw e;
        }
    }

    /**
     * Same lookup as getArchivePocketOrderFromOrderId, but against the live POCKET_ORDERS table.
     * It returns the first row whose ORDER_ID matches, with customer history, address history and
     * courier attached, or null when nothing matches.
     */
    public final PocketOrder getPocketOrderFromOrderId(long orderID) {
        PocketOrderDaoImpl pocketOrderDao = (PocketOrderDaoImpl) this.pocketOrderDao;
        pocketOrderDao.getClass();
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();

        try (Cursor cursor = db.rawQuery("SELECT ID, CUSTOMER_HISTORY_ID, ORDER_ID, MESSENGER, STATUS, SELECTED_PHONE, SELECTED_ADDRESS FROM POCKET_ORDERS WHERE ORDER_ID=?", new String[]{Long.toString(orderID)}))
        {
            if (cursor.moveToNext())
            {
                long id = cursor.getLong(cursor.getColumnIndex("ID"));
                long customerID = cursor.getLong(cursor.getColumnIndex("CUSTOMER_HISTORY_ID"));
                long orderID1 = cursor.getLong(cursor.getColumnIndex("ORDER_ID"));
                String orderNumber = cursor.getString(cursor.getColumnIndex("MESSENGER"));
                String status = cursor.getString(cursor.getColumnIndex("STATUS"));
                int selectedPhone = cursor.getInt(cursor.getColumnIndex("SELECTED_PHONE"));
                long selectedAdress = cursor.getLong(cursor.getColumnIndex("SELECTED_ADDRESS"));
                PocketOrder pocketOrderFinal = new PocketOrder(id, customerID, orderID1, orderNumber, status, selectedPhone, selectedAdress);
                pocketOrderFinal.setCustomerHistory(((CustomerServiceImpl) pocketOrderDao.customerService).getCustomerHistoryWithHID(customerID));
                pocketOrderFinal.setCustomerAddressHistory(((CustomerServiceImpl) pocketOrderDao.customerService).getCustomerAddresHistoryWithHID(selectedAdress));

                if (((OrderServiceImpl) pocketOrderDao.orderService).getCourierOrderWithOrder(orderID1) != null)

                    pocketOrderFinal.setCourierid(((OrderServiceImpl) pocketOrderDao.orderService).getCourierOrderWithOrder(orderID1).getUserHistoryId());
                return pocketOrderFinal;
            }

            return null;
        } catch (Throwable e) {
            String errorMsg = Util.getErrorMsg(e);
            PocketOrderDaoImpl.logger.recordException("getPocketOrderFromOrderId db error.", errorMsg, e);
            throw e;
        }
    }
    /**
     * Lists all live pocket orders. For each row it calls the customer service twice and the order
     * service up to twice, so the number of service calls grows with the number of rows. An empty
     * table returns an empty list.
     */
    public final ArrayList<PocketOrder> getPocketOrderList() {
        PocketOrderDaoImpl pocketOrderDao = (PocketOrderDaoImpl) this.pocketOrderDao;
        pocketOrderDao.getClass();
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ArrayList pocketOrderList = new ArrayList();

        try (Cursor cursor = db.rawQuery("SELECT ID, CUSTOMER_HISTORY_ID, ORDER_ID, MESSENGER, STATUS, SELECTED_PHONE, SELECTED_ADDRESS FROM POCKET_ORDERS", null)) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("ID"));
                long customerHistoryId = cursor.getLong(cursor.getColumnIndex("CUSTOMER_HISTORY_ID"));
                long orderID = cursor.getLong(cursor.getColumnIndex("ORDER_ID"));
                String messenger = cursor.getString(cursor.getColumnIndex("MESSENGER"));
                String status = cursor.getString(cursor.getColumnIndex("STATUS"));
                int selectedPhone = cursor.getInt(cursor.getColumnIndex("SELECTED_PHONE"));
                long selectedAdress = cursor.getLong(cursor.getColumnIndex("SELECTED_ADDRESS"));
                PocketOrder pocketOrder = new PocketOrder(id, customerHistoryId, orderID, messenger, status, selectedPhone, selectedAdress);
                pocketOrder.setCustomerHistory(((CustomerServiceImpl) pocketOrderDao.customerService).getCustomerHistoryWithHID(customerHistoryId));
                pocketOrder.setCustomerAddressHistory(((CustomerServiceImpl) pocketOrderDao.customerService).getCustomerAddresHistoryWithHID(selectedAdress));

                // Rows with no courier order keep the courier ID set by the constructor. insert
                // later treats 0 and -1 as "no courier".
                if (((OrderServiceImpl) pocketOrderDao.orderService).getCourierOrderWithOrder(orderID) != null)
                    pocketOrder.setCourierid(((OrderServiceImpl) pocketOrderDao.orderService).getCourierOrderWithOrder(orderID).getUserHistoryId());
                pocketOrderList.add(pocketOrder);
            }

            return pocketOrderList;
        } catch (Throwable e) {
            String errorMsg = Util.getErrorMsg(e);
            PocketOrderDaoImpl.logger.recordException("getPocketOrderList db error. getPockerOrder:", errorMsg, e);
            throw e;
        }
    }

    /**
     * Saves the attached Order through the order service, then saves the pocket order that points
     * at it. The return value is the ID the order service gave the Order, not the pocket order's
     * ID. po must carry a non-null Order whenever the order service needs one, and eventType must
     * be non-null, because equals is called on it.
     */
    public final long insert(PocketOrder po, String eventType) {
        PocketOrderDaoImpl pocketOrderDao = (PocketOrderDaoImpl) this.pocketOrderDao;
        pocketOrderDao.getClass();
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ContentValues cValues = new ContentValues();
        db.beginTransaction();

        long result;
        try {
            Order o = po.getOrder();
            // The Order must be stored first, because its new ID is copied into po below and then
            // written as ORDER_ID for the pocket row.
            result = ((OrderServiceImpl) pocketOrderDao.orderService).insert(o, eventType);
            po.setOrderId(result);
            long pocketId = po.getId();
            if (pocketId == 0L || pocketId == -1L) {
                // An ID of 0 or -1 means none was assigned, so a new one is generated from the current
                // time in milliseconds.
                pocketId = pocketOrderDao.checkIfExistsAndGenerateNewID(System.currentTimeMillis());
            }

            // The ID is set on cValues but never written back to po. A caller that passed 0 or -1
            // still holds that value after the call.
            cValues.put("ID", pocketId);
            // Optional columns are included only when their source is non-null, so absent values
            // keep the column default. The customer-history ID is guarded by the history object,
            // not by the ID itself.
            if (po.getCustomerHistory() != null)
                cValues.put("CUSTOMER_HISTORY_ID", po.getCustomerHistoryId());
            if (po.getOrder() != null)
                cValues.put("ORDER_ID", po.getOrderId());
            if (po.getMessenger() != null)
                cValues.put("MESSENGER", po.getMessenger());
            if (po.getStatus() != null)
                cValues.put("STATUS", po.getStatus());
            cValues.put("SELECTED_PHONE", po.getSelectedPhone());
            cValues.put("SELECTED_ADDRESS", po.getSelectedAddress());
            // Conflict algorithm 4 is SQLiteDatabase.CONFLICT_IGNORE. If a row with this ID
            // already exists, the insert is silently skipped and the old row stays, with no error
            // raised.
            db.insertWithOnConflict("POCKET_ORDERS", null, cValues, 4);
            // A courier ID of 0 or -1 means none is set. Any other value adds a RecordOrder for
            // the order just saved, which is always tagged with the LOCALDB action, whatever
            // eventType was passed.
            if (po.getCourierid() != -1L && po.getCourierid() != 0L) {
                OrderService orderService = pocketOrderDao.orderService;
                RecordOrder recordOrder = new RecordOrder(-1L, result, 1);
                String action = Constants.DataOperationAction.LOCALDB.getAction();
                ((OrderServiceImpl) orderService).insertRecordOrder(recordOrder, action);
            }

            // Only changes that come from the local database are queued for cloud sync. Other
            // event types store the row without creating a cloud operation.
            if (eventType.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
                CloudDataOperationRepository cloudDataOperationRepository = new CloudDataOperationRepository();
                CloudOperationService cloudOperationService = pocketOrderDao.cloudOperationService;
                // The cloud operation names the POCKET_ORDERS table and the pocket row's ID, has
                // type INSERT and state WAITING, and carries the current time twice: once as a
                // Date and once as milliseconds.
                CloudOperation cloudOperation = new CloudOperation(-1L, Constants.TableName.POCKET_ORDERS.getDescription(), pocketId, Constants.CloudOperationType.INSERT.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()), System.currentTimeMillis());
                long cloudOperationId = ((CloudOperationServiceImpl) cloudOperationService).insert(cloudOperation);
                // The row is read back through the DAO after the insert, so the repository
                // receives the stored values rather than the caller's object. With the
                // ignore-on-conflict insert above, this can be an older row that already had the
                // same ID.
                PocketOrder pocketOrder = pocketOrderDao.getPocketOrder(pocketId);
                cloudDataOperationRepository.insertPocketOrder(pocketOrder, cloudOperationId);
            }

            // All of the steps above must succeed before this point; any exception skips it, so
            // endTransaction rolls back the pocket-order write. The error is then logged and
            // rethrown.
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            String errorMsg = Util.getErrorMsg(e);
            PocketOrderDaoImpl.logger.recordException("insert db error.", errorMsg, e);
            throw e;
        } finally {
            db.endTransaction();
        }

        return result;
    }
    /**
     * Copies a pocket order into the archive table as given. It generates no ID and does not check
     * for null fields, and it neither touches the Order nor queues a cloud operation. An existing
     * archive row with the same ID is kept unchanged, because conflict algorithm 4 ignores the
     * insert.
     */
    public final void insertOnlyArchivePocketOrder(PocketOrder po) {
        ((PocketOrderDaoImpl) pocketOrderDao).getClass();
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ContentValues cValues = new ContentValues();
        long pocketId = po.getId();
        db.beginTransaction();

        try {
            cValues.put("ID", pocketId);
            cValues.put("CUSTOMER_HISTORY_ID", po.getCustomerHistoryId());
            cValues.put("ORDER_ID", po.getOrderId());
            cValues.put("MESSENGER", po.getMessenger());
            cValues.put("STATUS", po.getStatus());
            cValues.put("SELECTED_PHONE", po.getSelectedPhone());
            cValues.put("SELECTED_ADDRESS", po.getSelectedAddress());
            // Every column is written, so a null messenger or status is stored as SQL NULL rather
            // than left at the column default.
            db.insertWithOnConflict("ARCHIVE_POCKET_ORDERS", null, cValues, 4);
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            String errorMsg = Util.getErrorMsg(e);
            PocketOrderDaoImpl.logger.recordException("insertOnlyArchivePocketOrder db error.", errorMsg, e);
            throw e;
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Writes a pocket order into the live table exactly as given: no ID generation, no Order
     * insert, no courier record and no cloud sync. This suits rows whose ID and order ID already
     * exist. A duplicate ID leaves the stored row untouched.
     */
    public final void insertOnlyPocketOrder(PocketOrder po) {
        ((PocketOrderDaoImpl) pocketOrderDao).getClass();
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ContentValues cValues = new ContentValues();
        long pocketId = po.getId();
        db.beginTransaction();

        try {
            cValues.put("ID", pocketId);
            cValues.put("CUSTOMER_HISTORY_ID", po.getCustomerHistoryId());
            cValues.put("ORDER_ID", po.getOrderId());
            cValues.put("MESSENGER", po.getMessenger());
            cValues.put("STATUS", po.getStatus());
            cValues.put("SELECTED_PHONE", po.getSelectedPhone());
            cValues.put("SELECTED_ADDRESS", po.getSelectedAddress());
            db.insertWithOnConflict("POCKET_ORDERS", null, cValues, 4);
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            String errorMsg = Util.getErrorMsg(e);
            PocketOrderDaoImpl.logger.recordException("insertOnlyPocketOrder db error.", errorMsg, e);
            throw e;
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Updates the row in place when po has a real ID, and otherwise inserts it under a newly
     * generated ID. It runs without a transaction, so the table write is kept even if queuing the
     * cloud operation afterwards fails.
     */
    public final void update(PocketOrder po, String eventType) {
        PocketOrderDaoImpl pocketOrderDao = (PocketOrderDaoImpl) this.pocketOrderDao;
        pocketOrderDao.getClass();
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ContentValues cValues = new ContentValues();

        try {
            // ID is left out here. In the update branch it serves only as the where key, and the
            // insert branch adds it below.
            cValues.put("CUSTOMER_HISTORY_ID", po.getCustomerHistoryId());
            cValues.put("ORDER_ID", po.getOrderId());
            cValues.put("MESSENGER", po.getMessenger());
            cValues.put("STATUS", po.getStatus());
            cValues.put("SELECTED_PHONE", po.getSelectedPhone());
            cValues.put("SELECTED_ADDRESS", po.getSelectedAddress());

            long pocketId;
            // An ID of 0 or -1 marks an unsaved pocket order. For example, po.getId() == 0 takes
            // the else branch, gets a new ID and is inserted, while po.getId() == 57 updates the
            // row with ID 57.
            if (po.getId() != 0L && po.getId() != -1L) {
                // Updating an ID that has no row changes nothing and raises no error, yet a cloud
                // UPDATE operation is still queued below when eventType is LOCALDB.
                db.update("POCKET_ORDERS", cValues, "ID=?", new String[]{Long.toString(po.getId())});
                if (eventType.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
                    CloudDataOperationRepository cloudDataOperationRepository = new CloudDataOperationRepository();
                    CloudOperationService cloudOperationService = pocketOrderDao.cloudOperationService;
                    // The cloud operation has the same shape as in insert, except its type is
                    // UPDATE and it refers to the existing ID.
                    CloudOperation cloudOperation = new CloudOperation(-1L, Constants.TableName.POCKET_ORDERS.getDescription(), po.getId(), Constants.CloudOperationType.UPDATE.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()), System.currentTimeMillis());
                    long cloudOperationId = ((CloudOperationServiceImpl) cloudOperationService).insert(cloudOperation);
                    PocketOrder pocketOrder = pocketOrderDao.getPocketOrder(po.getId());
                    cloudDataOperationRepository.insertPocketOrder(pocketOrder, cloudOperationId);
                }
            } else {
                // The new ID is never copied into po, so a caller who updates the same object
                // again takes this insert branch a second time and creates another row.
                pocketId = pocketOrderDao.checkIfExistsAndGenerateNewID(System.currentTimeMillis());
                cValues.put("ID", pocketId);
                // As in insert, conflict algorithm 4 means an ID that already exists is skipped
                // rather than replaced.
                db.insertWithOnConflict("POCKET_ORDERS", null, cValues, 4);
                if (eventType.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
                    CloudDataOperationRepository cloudDataOperationRepository = new CloudDataOperationRepository();
                    CloudOperationService cloudOperationService = pocketOrderDao.cloudOperationService;
                    CloudOperation cloudOperation = new CloudOperation(-1L, Constants.TableName.POCKET_ORDERS.getDescription(), pocketId, Constants.CloudOperationType.INSERT.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()), System.currentTimeMillis());
                    long cloudOperationId = ((CloudOperationServiceImpl) cloudOperationService).insert(cloudOperation);
                    PocketOrder pocketOrder = pocketOrderDao.getPocketOrder(pocketId);
                    cloudDataOperationRepository.insertPocketOrder(pocketOrder, cloudOperationId);
                }
            }
        } catch (Throwable e) {
            String errorMsg = Util.getErrorMsg(e);
            PocketOrderDaoImpl.logger.recordException("update db error.", errorMsg, e);

            // A ReposException is only printed; any other error is rethrown
            if (e instanceof ReposException) {
                e.printStackTrace();
            } else {
                throw e;
            }
        }
    }
}
