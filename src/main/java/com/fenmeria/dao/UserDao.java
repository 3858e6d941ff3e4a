package com.fenmeria.dao;

/** Access to USER, USER_HISTORY and USER_AUTHORIZATIONS reads (UserDaoImpl). */
public interface UserDao {
}
