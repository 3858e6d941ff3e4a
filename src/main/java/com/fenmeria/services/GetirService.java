package com.fenmeria.services;

import com.fenmeria.getir.dbmodels.GetirOrder;

import java.util.ArrayList;

/**
 * The delivery-platform desk: its HTTP API (base URL from GetirUtil.getBaseURL()) and the orders
 * kept in table GETIR_ORDER. Requests run off the main thread; their result string ("OK ..." or
 * "ERROR") goes to AppData.mCashGetirAsyncObservers on the main thread.
 */
public interface GetirService {

    /** Logs in with the app and restaurant keys; the result is "OK login" or "ERROR". */
    void login(String appSecretKey, String restaurantSecretKey);

    /** Fetches the platform's open orders, saves them and then runs onDone on the main thread. */
    void getOrders(String appSecretKey, String restaurantSecretKey, Runnable onDone);

    /**
     * Sends one state change of the order with this confirmation id. action is VERIFY,
     * VERIFY_SCHEDULED, PREPARE, HANDOVER, DELIVER, CANCEL_OPTIONS or CANCEL_ORDER; foodOrderId
     * null means the one saved with the order; note is the cancel reason.
     */
    void setOrderStatus(String confirmationId, String foodOrderId, String appSecretKey, String restaurantSecretKey,
                        boolean isScheduled, int status, String action, String note);

    void insertOrUpdateOrder(GetirOrder order);

    GetirOrder getOrder(String confirmationId);

    /** Tab 0: the open orders; tab 1: the delivered and cancelled ones. */
    ArrayList<GetirOrder> getOrderList(int tabIndex);
}
