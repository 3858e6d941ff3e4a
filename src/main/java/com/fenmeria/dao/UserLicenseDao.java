package com.fenmeria.dao;

/** Access to USER_LICENSE (UserLicenseDaoImp). */
public interface UserLicenseDao {
}
