/*
 * Declares access to live and archived pocket orders: lookups by order ID or archive ID, list
 * reads, inserts and updates tagged with an event type, and deletes.
 */
package com.fenmeria.services;

import com.fenmeria.model.PocketOrder;

import java.util.ArrayList;

/** Delivery ("pocket") orders, live and archived. */
public interface PocketOrderService {
    void deleteAllPocketOrders();

    void deletePocketOrder(long id);

    PocketOrder getArchivePocketOrderAsPocketOrderByArchiveId(long id);

    PocketOrder getArchivePocketOrderFromOrderId(long orderID);

    ArrayList<PocketOrder> getArchivePocketOrderList();

    /**
     * This is the only lookup declared to throw ReposException.
     */
    PocketOrder getPocketOrderFromOrderId(long orderID) throws com.fenmeria.model.ReposException;

    ArrayList<PocketOrder> getPocketOrderList();

    long insert(PocketOrder po, String eventType);

    /**
     * Unlike insert, the insertOnly methods take no event type and return nothing.
     */
    void insertOnlyArchivePocketOrder(PocketOrder po);

    void insertOnlyPocketOrder(PocketOrder po);

    void update(PocketOrder po, String eventType);
}
