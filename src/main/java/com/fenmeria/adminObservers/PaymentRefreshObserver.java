package com.fenmeria.adminObservers;

/** A market payment page refreshed from the cloud after a payment (FirebaseUtil.notifyObservers). */
public interface PaymentRefreshObserver {
}
