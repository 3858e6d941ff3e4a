package com.fenmeria.services;

/** The waiter flavour's Play-subscription controller; its name tags the user service's log. */
public final class PlayStoreWaiterControllerService {
    private PlayStoreWaiterControllerService() {
    }
}
