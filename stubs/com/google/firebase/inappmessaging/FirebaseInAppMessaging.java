// Stand-in for Firebase In-App Messaging: no campaign is ever shown, so dismiss listeners are never called.
package com.google.firebase.inappmessaging;

public class FirebaseInAppMessaging {
    private static final FirebaseInAppMessaging INSTANCE = new FirebaseInAppMessaging();

    private FirebaseInAppMessaging() {
    }

    public static FirebaseInAppMessaging getInstance() {
        return INSTANCE;
    }

    public void addDismissListener(FirebaseInAppMessagingDismissListener listener) {
    }
}
