/*
 * Marks a product's unread chat messages as read in the Firebase Realtime Database and clears the
 * local unread list. The constructor takes SettingsService from the Dagger component and the
 * NotificationManager from the application context, so it must run after MainApplication.onCreate.
 * getPathChild picks the top-level chat node from the build flavor constants, and markAsRead
 * builds each message's path under that node.
 */
package com.fenmeria.cloud.services;

import android.app.NotificationManager;
import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.database.FirebaseDatabase;
import com.fenmeria.chat.FriendlyMessage;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.dagger.MainApplication;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.services.SettingsService;

import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ChatDataService {
    public final SettingsService settingsService;
    public final NotificationManager notificationManager;

    public static final Logger log = LoggerFactory.getLogger(ChatDataService.class);

    public ChatDataService() {
        AppComponent appComponent = Objects.requireNonNull(AppData.mainApplication.component);
        settingsService = appComponent.getSettingsService();

        Context context = Objects.requireNonNull(MainApplication.appContext);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Returns the CASH node for the REPOS and BUPOS flavors and the WAITER or KITCHEN node for
     * those flavors. It also returns CASH when none of them match.
     */
    public static String getPathChild() {
        return Constants.FlavorType.REPOS.getDescription() == "waiterPlay" ||
                Constants.FlavorType.REPOS_PLAY_STORE.getDescription() == "waiterPlay" ||
                Constants.FlavorType.BUPOS.getDescription() == "waiterPlay" ||
                Constants.FlavorType.BUPOS_PLAY_STORE.getDescription() == "waiterPlay"

                ? Constants.ChatAppType.CASH.getDescription()
                : Constants.FlavorType.WAITER.getDescription() == "waiterPlay"
                ? Constants.ChatAppType.WAITER.getDescription()
                : (Constants.FlavorType.KITCHEN.getDescription() == "waiterPlay"
                ? Constants.ChatAppType.KITCHEN.getDescription()
                : Constants.ChatAppType.CASH.getDescription());
    }

    public final void markAsRead(String productSKU) {
        // Cancels every notification of the app, not only those for this product.
        notificationManager.cancelAll();
        if (AppData.notReadMessageList.size() > 0) {
            for (FriendlyMessage friendlyMessage : AppData.notReadMessageList) {
                // The path is "<chat node>/<productSKU>/<message key>", so message key k for SKU A
                // is written under "<chat node>/A/k".
                String key = getPathChild() + "/" + productSKU + "/" + friendlyMessage.getKey();
                // A copy with the last two constructor flags set to true; every other field is
                // carried over unchanged.
                FriendlyMessage message = new FriendlyMessage(friendlyMessage.getKey(), friendlyMessage.getMasterMail(), friendlyMessage.getText(), friendlyMessage.getName(), friendlyMessage.getPhotoUrl(),
                        friendlyMessage.getImageUrl(), friendlyMessage.getMail(), friendlyMessage.getTime(), friendlyMessage.getStoragePath(), true, true);

                // Jackson turns the copy into a field map, so updateChildren replaces only those
                // fields of the stored message. The write is started but not awaited.
                Map<String, Object> objectMap = new ObjectMapper().convertValue(message, Map.class);
                FirebaseDatabase.getInstance().getReference().child(key).updateChildren(objectMap);

            }
        }
        // The list is cleared right after the writes are started, whether or not they succeed.
        AppData.notReadMessageList.clear();

    }
}
