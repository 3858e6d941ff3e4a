/*
 * Talks to the delivery platform's HTTP API and mirrors its orders in a local table. Each public
 * request starts its own thread, logs in again through token() for a fresh session token, then
 * POSTs JSON through call(). The outcome string goes to the registered observers on the main
 * thread, while getOrders instead posts the caller's callback. Orders are stored whole as JSON in
 * DATA, with ID, confirmation ID and status copied beside it for filtering and sorting; reads
 * rebuild orders from DATA alone.
 */
package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.fenmeria.cashObserver.CashGetirASyncObserver;
import com.fenmeria.getir.auth.GetirAuthReq;
import com.fenmeria.getir.auth.GetirAuthRes;
import com.fenmeria.getir.dbmodels.GetirOrder;
import com.fenmeria.getir.order_states.GetirFootOrdersCancelOptionsReq;
import com.fenmeria.getir.order_states.GetirFootOrdersCancelOptionsRes;
import com.fenmeria.getir.order_states.GetirFootOrdersCancelReq;
import com.fenmeria.getir.order_states.GetirFootOrdersDeliverReq;
import com.fenmeria.getir.order_states.GetirFootOrdersHandoverReq;
import com.fenmeria.getir.order_states.GetirFootOrdersPrepareReq;
import com.fenmeria.getir.order_states.GetirFootOrdersVerifyReq;
import com.fenmeria.getir.order_states.GetirFootOrdersVerifyScheduledReq;
import com.fenmeria.getir.orders.GetirFootOrdersUnapprovedRes;
import com.fenmeria.getir.util.GetirConstants;
import com.fenmeria.getir.util.GetirUtil;
import com.fenmeria.model.AppData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GetirServiceImpl implements GetirService {
    public static final Logger log = LoggerFactory.getLogger(GetirServiceImpl.class);
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * One client shared by every request of this instance, so its connection pool and threads are
     * reused.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void login(String appSecretKey, String restaurantSecretKey) {
        // call() blocks on the network, so the work runs on a new thread instead of the caller's.
        new Thread(() -> {
            String result;
            try {
                // The token is thrown away; a successful login only shows that the two keys are
                // accepted.
                token(appSecretKey, restaurantSecretKey);
                result = "OK login";
            } catch (IOException e) {
                // Only IOException, which covers network errors and non-2xx answers from call(),
                // becomes ERROR; any other exception ends the thread without a result being
                // posted.
                log.error("login error. " + e);
                result = "ERROR";
            }
            notifyObservers(result);
        }).start();
    }

    @Override
    public void getOrders(String appSecretKey, String restaurantSecretKey, Runnable onDone) {
        new Thread(() -> {
            try {
                String token = token(appSecretKey, restaurantSecretKey);
                String json = call("/food-orders/active", java.util.Collections.singletonMap("token", token));
                List<GetirFootOrdersUnapprovedRes> orders =
                        gson.fromJson(json, new TypeToken<List<GetirFootOrdersUnapprovedRes>>() { }.getType());
                for (GetirFootOrdersUnapprovedRes res : orders) {
                    insertOrUpdateOrder(GetirOrder.from(res));
                }
            } catch (IOException e) {
                log.error("getOrders error. " + e);
            }
            // onDone is posted whether or not the fetch succeeded; a failure is only logged and
            // never reaches the observers.
            mainHandler.post(onDone);
        }).start();
    }

    @Override
    public void setOrderStatus(String confirmationId, String foodOrderId, String appSecretKey, String restaurantSecretKey,
                               boolean isScheduled, int status, String action, String note) {
        // This runs on the calling thread before the request starts. With foodOrderId null the
        // order must already be saved, because getOrder returns null for an unknown confirmation
        // ID and reading .id would then throw here.
        String orderId = foodOrderId != null ? foodOrderId : getOrder(confirmationId).id;
        new Thread(() -> {
            String result;
            try {
                String token = token(appSecretKey, restaurantSecretKey);
                // action must not be null, because switching on a null String throws before any
                // request is sent.
                switch (action) {
                    case "VERIFY_SCHEDULED":
                        call("/food-orders/verify-scheduled", new GetirFootOrdersVerifyScheduledReq(token, orderId));
                        result = "OK setScheduledOrderStatusVerified";
                        break;
                    case "VERIFY":
                        call("/food-orders/verify", new GetirFootOrdersVerifyReq(token, orderId));
                        result = "OK setOrderStatusVerified";
                        break;
                    case "PREPARE":
                        call("/food-orders/prepare", new GetirFootOrdersPrepareReq(token, orderId));
                        result = "OK setOrderStatusPrepare";
                        break;
                    case "HANDOVER":
                        call("/food-orders/handover", new GetirFootOrdersHandoverReq(token, orderId));
                        result = "OK setOrderStatusHandovered";
                        break;
                    case "DELIVER":
                        call("/food-orders/deliver", new GetirFootOrdersDeliverReq(token, orderId));
                        result = "OK setOrderStatusDelivered";
                        break;
                    case "CANCEL_OPTIONS":
                        String json = call("/food-orders/cancel-options", new GetirFootOrdersCancelOptionsReq(token, orderId));
                        // The options are left in a shared AppData list for observers to read; the
                        // result string only signals that they arrived.
                        AppData.getirFootOrdersCancelledResList =
                                new ArrayList<>(Arrays.asList(gson.fromJson(json, GetirFootOrdersCancelOptionsRes[].class)));
                        result = "OK getOrderCancelOptions";
                        break;
                    // Every action not matched above, whether CANCEL_ORDER or any other string,
                    // cancels the order.
                    default:
                        GetirFootOrdersCancelReq cancel = new GetirFootOrdersCancelReq();
                        cancel.setToken(token);
                        cancel.setFoodOrderId(orderId);
                        // The cancel reason note is passed as both arguments of the body.
                        cancel.body = new GetirFootOrdersCancelReq.Body(note, note);
                        call("/food-orders/cancel", cancel);
                        result = "OK setOrderStatusCanceled";
                }
            } catch (IOException e) {
                log.error("setOrderStatus " + action + " error. " + e);
                result = "ERROR";
            }
            notifyObservers(result);
        }).start();
    }

    /** Logs in and gives the session token. */
    private String token(String appSecretKey, String restaurantSecretKey) throws IOException {
        // Logs in anew each time, so every public request makes two HTTP calls: this login, then
        // the action.
        String json = call("/auth/login", new GetirAuthReq(appSecretKey, restaurantSecretKey));
        return gson.fromJson(json, GetirAuthRes.class).getToken();
    }

    /** POSTs the body as JSON to base URL + path; a non-2xx answer throws. */
    private String call(String path, Object body) throws IOException {
        Request request = new Request.Builder().url(GetirUtil.getBaseURL() + path)
                .post(RequestBody.create(gson.toJson(body), JSON)).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                // For example, a rejected login with status 401 throws an IOException whose
                // message is HTTP 401 /auth/login.
                throw new IOException("HTTP " + response.code() + " " + path);
            }
            // The whole body is read into the returned String, and try-with-resources then closes
            // the response.
            return response.body().string();
        }
    }

    private void notifyObservers(String result) {
        mainHandler.post(() -> {
            // Iterates a copy, so an observer may register or unregister from inside its callback
            // without disturbing this loop.
            for (CashGetirASyncObserver observer : new ArrayList<>(AppData.mCashGetirAsyncObservers)) {
                observer.onDataChangedFromGetirAsync(result);
            }
        });
    }

    @Override
    public void insertOrUpdateOrder(GetirOrder order) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ID", order.id);
        values.put("CONFIRMATION_ID", order.confirmationId);
        values.put("STATUS", order.status);
        values.put("DATA", gson.toJson(order));
        // With CONFLICT_REPLACE, a row that clashes with a uniqueness constraint of the table is
        // deleted and this one inserted, instead of the insert failing.
        db.insertWithOnConflict("GETIR_ORDER", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public GetirOrder getOrder(String confirmationId) {
        try (Cursor c = AppData.dbHelper.getReadableDatabase().rawQuery(
                "SELECT DATA FROM GETIR_ORDER WHERE CONFIRMATION_ID = ?", new String[]{confirmationId})) {
            // Returns null when no row has this confirmation ID; if several do, the first one the
            // cursor returns is used.
            return c.moveToFirst() ? gson.fromJson(c.getString(0), GetirOrder.class) : null;
        }
    }

    @Override
    public ArrayList<GetirOrder> getOrderList(int tabIndex) {
        // The split point is the DELIVERED status code: tab 0 takes statuses below it, and any
        // other tabIndex takes that code and everything above.
        String where = tabIndex == 0 ? "STATUS < ?" : "STATUS >= ?";
        ArrayList<GetirOrder> orders = new ArrayList<>();
        try (Cursor c = AppData.dbHelper.getReadableDatabase().rawQuery(
                "SELECT DATA FROM GETIR_ORDER WHERE " + where + " ORDER BY CONFIRMATION_ID",
                new String[]{String.valueOf(GetirConstants.OrderStatus.DELIVERED.getCode())})) {
            while (c.moveToNext()) {
                orders.add(gson.fromJson(c.getString(0), GetirOrder.class));
            }
        }
        return orders;
    }
}
