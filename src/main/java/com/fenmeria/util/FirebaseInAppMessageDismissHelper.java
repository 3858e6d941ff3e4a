/*
 * Listens for in-app message dismissals and only logs each one at info level; the dismissed
 * message itself is never read.
 */
package com.fenmeria.util;

import com.google.firebase.inappmessaging.FirebaseInAppMessagingDismissListener;
import com.google.firebase.inappmessaging.model.InAppMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Notes each in-app message that the user dismissed. */
public class FirebaseInAppMessageDismissHelper implements FirebaseInAppMessagingDismissListener {
    private static final Logger log = LoggerFactory.getLogger(FirebaseInAppMessageDismissHelper.class);

    @Override
    public void messageDismissed(InAppMessage inAppMessage) {
        log.info("FirebaseInAppMessageDismissHelper -> messageDismissed");
    }
}
