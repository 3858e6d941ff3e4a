// Stand-in for Firebase In-App Messaging (not served by the registry): no messages are ever shown;
// it only keeps the listeners the app adds.
package com.google.firebase.inappmessaging;

import java.util.ArrayList;
import java.util.List;

public class FirebaseInAppMessaging {
    private static final FirebaseInAppMessaging INSTANCE = new FirebaseInAppMessaging();
    private final List<FirebaseInAppMessagingDismissListener> dismissListeners = new ArrayList<>();

    public static FirebaseInAppMessaging getInstance() {
        return INSTANCE;
    }

    public void addDismissListener(FirebaseInAppMessagingDismissListener listener) {
        dismissListeners.add(listener);
    }
}
