package com.fenmeria.getir.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenmeria.getir.activity.GetirOrdersDisplayAdapter;
import com.fenmeria.getir.dbmodels.GetirOrder;
import com.fenmeria.model.AppData;
import com.fenmeria.services.GetirService;
import com.fenmeria.services.SettingsService;
import com.reposwaiter.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The desk's confirm dialogs: each confirmed one sends the order's next state through GetirService. */
public class GetirUtil {
    public static final Logger log = LoggerFactory.getLogger(GetirUtil.class);

    /** The platform API's address; the settings value GETIR_BASE_URL, when there is one, replaces it. */
    public static final String DEFAULT_BASE_URL = "https://food-external-api-gateway.getirapi.com";
    private static String baseURL = DEFAULT_BASE_URL;

    private final Activity activity;
    private final GetirService getirService;

    public GetirUtil(Activity activity) {
        this.activity = activity;
        this.getirService = AppData.mainApplication.component.getGetirService();
        SettingsService settingsService = AppData.mainApplication.component.getSettingsService();
        String url = settingsService.getValue("GETIR_BASE_URL");
        baseURL = url == null || url.equals("") ? DEFAULT_BASE_URL : url;
        // The keys saved at the last login (LoginGetir, CashRegisterGetir.onStart) come back after a restart.
        String restaurantKey = settingsService.getValue("GetirRestaurantSecretKey");
        String appKey = settingsService.getValue("GetirAppSecretKey");
        if (AppData.GetirRestaurantSecretKey.equals("") && restaurantKey != null && appKey != null) {
            AppData.GetirRestaurantSecretKey = restaurantKey;
            AppData.getirFoodSecret = restaurantKey;
            AppData.getirFoodKey = appKey;
        }
    }

    public static String getBaseURL() {
        return baseURL;
    }

    /** Accepts the shown order: a scheduled order waiting for approval is pre-accepted. */
    public void checkOrderApprovedAlert(GetirService service, boolean appTypeTwo, Context context) {
        GetirOrder order = GetirOrdersDisplayAdapter.selectedOrder;
        boolean scheduled = order.status == GetirConstants.OrderStatus.APPROVAL_PENDING_FOR_SCHEDULED_ORDER.getCode();
        confirm(context, scheduled ? R.string.preConfirm : R.string.confirm, () -> service.setOrderStatus(order.confirmationId, null,
                AppData.getirFoodKey, AppData.getirFoodSecret, scheduled, order.status, scheduled ? "VERIFY_SCHEDULED" : "VERIFY", null));
    }

    /** Cancels or rejects the shown order: asks the platform for the reasons first. */
    public void checkOrderVerifyAlert(boolean unused, Context context) {
        GetirOrder order = GetirOrdersDisplayAdapter.selectedOrder;
        confirm(context, R.string.YSRejectReason, () -> getirService.setOrderStatus(order.confirmationId, null,
                AppData.getirFoodKey, AppData.getirFoodSecret, false, order.status, "CANCEL_OPTIONS", null));
    }

    /** complete: the order is delivered; else a prepared order goes to the courier, any other is marked prepared. */
    public void checkOrderDeliverAlert(boolean complete, Context context) {
        GetirOrder order = GetirOrdersDisplayAdapter.selectedOrder;
        String action = complete ? "DELIVER"
                : order.status == GetirConstants.OrderStatus.PREPARED.getCode() ? "HANDOVER" : "PREPARE";
        confirm(context, complete ? R.string.getirOrderStatus900 : R.string.sentOrder, () -> getirService.setOrderStatus(order.confirmationId,
                null, AppData.getirFoodKey, AppData.getirFoodSecret, false, order.status, action, null));
    }

    /** The shown order as a slip, for the printers. */
    public void manuelPrint() {
        GetirOrder order = GetirOrdersDisplayAdapter.selectedOrder;
        StringBuilder slip = new StringBuilder(order.confirmationId).append('\n');
        for (GetirOrder.GetirOrderProduct p : order.getirOrderProducts) {
            slip.append(p.count).append(" x ").append(p.name).append(' ').append(p.totalPrice).append('\n');
        }
        slip.append(order.totalPrice).append(' ').append(AppData.symbollocale);
        com.fenmeria.util.printer.USBPrinter.getInstance(null, activity).print("Cash", slip.toString());
    }

    private void confirm(Context context, int message, Runnable onConfirm) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_2button, null);
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.AlertDialogTheme).setView(view).create();
        ((TextView) view.findViewById(R.id.txtMessage)).setText(message);
        view.findViewById(R.id.confirm_button).setOnClickListener(v -> {
            dialog.dismiss();
            onConfirm.run();
        });
        view.findViewById(R.id.cancel_button).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
