package com.fenmeria.dao;

import com.fenmeria.services.CloudOperationService;
import com.fenmeria.util.LoggerUtil;

/** Free IDs and the cloud queue of USER_LICENSE, written by UserLicenseServiceImp. */
public final class UserLicenseDaoImp implements UserLicenseDao {

	public final static LoggerUtil logger = new LoggerUtil(UserLicenseDaoImp.class);

	public CloudOperationService cloudOperationService;

	// Returns the first ID, starting at the given one, not yet used in USER_LICENSE
	public final long checkIfExistsAndGenerateNewID(long id) {
		return IdGenerator.firstFree("USER_LICENSE", "ID", id);
	}

}
