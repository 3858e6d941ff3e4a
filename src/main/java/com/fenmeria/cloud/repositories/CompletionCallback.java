package com.fenmeria.cloud.repositories;

/** Result of a cloud write; on success it carries a count or a time in millis. */
public interface CompletionCallback {
    void onSuccessListener(Long success);

    void onFailureListener(Exception e);
}
