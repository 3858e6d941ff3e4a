package com.fenmeria.cloud.services.interfaces;

/** Result of a cloud (Firestore) call: the value read or written, or the failure. */
public interface CloudServicesResultListener {
    void onSuccessListener(Object result);

    void onFailureListener(Exception e);
}
