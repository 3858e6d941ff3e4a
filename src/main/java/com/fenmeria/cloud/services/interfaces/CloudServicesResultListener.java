package com.fenmeria.cloud.services.interfaces;

/** Result of an asynchronous cloud service call. */
public interface CloudServicesResultListener {
    void onSuccessListener(Object result);

    void onFailureListener(Exception e);
}
