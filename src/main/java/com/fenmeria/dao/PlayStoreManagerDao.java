/*
 * Declares lookups of subscription records by ID or by a WHERE fragment whose ? placeholders take
 * args.
 */
package com.fenmeria.dao;

import com.fenmeria.model.PlayStoreManager;

import java.util.ArrayList;

/** Access to PLAY_SUBSCRIPTION_MANAGER reads (PlayStoreManagerDaoImpl). */
public interface PlayStoreManagerDao {
    PlayStoreManager getPlayStoreManagerById(long id);

    ArrayList<PlayStoreManager> query(String where, String[] args);
}
