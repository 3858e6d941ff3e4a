package com.fenmeria.services;

import com.fenmeria.model.PlayStoreManager;

import java.util.List;

/**
 * Insert, update, delete and the by-name lookup take the target table name;
 * getPlayStoreManagerById, the list query and deleteAll take none. Delete takes its id as a
 * String, while the lookup takes a long.
 */
public interface PlayStoreManagerService {
	/**
	 * get PlayStoreManager
	 * @param tableName
	 * @return
	 */
	PlayStoreManager getPlayStoreManager(String tableName);
	
	/**
	 * get PlayStoreManager by ID
	 * @param id
	 * @return
	 */
	PlayStoreManager getPlayStoreManagerById(long id);
	
	/**
	 * get PlayStoreManager list
	 * @return
	 */
	List<PlayStoreManager> getPlayStoreManagerList();
	
	/**
	 * insert PlayStoreManager
	 * @param ccm
	 * @param tableName
	 */
	void insert(PlayStoreManager ccm, String tableName);
	
	/**
	 * update PlayStoreManager
	 * @param tp
	 * @param tableName
	 */
	void update(PlayStoreManager tp, String tableName);
	
	/**
	 * delete a PlayStoreManager
	 * @param id
	 * @param tableName
	 */
	void delete(String id, String tableName);
	
	/**
	 * delete all PlayStoreManagers
	 */
	void deleteAllPlayStoreManagers();
}
