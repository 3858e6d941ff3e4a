package com.fenmeria.services;

/** The Play Store purchases seen on this device (PLAYSTORE_HISTORY). */
public interface PlayStoreHistoryService {
}
