/*
 * Declares the user operations: lookups by name, id, role, or name and role, plus waiter and
 * kitchen lists. It also covers inserts, updates and deletes of users and of their authorizations,
 * each with an action string, and user history snapshots. An authorization check by code and user
 * id is included, and the underlying UserDao is exposed.
 */
package com.fenmeria.services;

import com.fenmeria.dao.UserDao;
import com.fenmeria.model.User;
import com.fenmeria.model.UserHistory;
import com.fenmeria.model.User_Auth;

import java.util.ArrayList;

/** Users, their history snapshots and their authorizations. */
public interface UserService {
    UserDao getUserDao();

    ArrayList<User_Auth> getAllUserAuthList();

    User getUser(String username);

    User getUser(long id);

    int getRoleCode(String role);

    ArrayList<User> getUserList();

    ArrayList<User> getUserList(int role);

    User getUserWithNameAndRole(int role, String username);

    UserHistory getUserHistoryWithHID(long historyId);

    long getMaxUserHistroyId(long id);

    ArrayList<User> getWaiterUserList();

    ArrayList<User> getKitchenUserList();

    void insert(User user, String action);

    void insertAuth(User_Auth auth, String action);

    void insertUserHistory(UserHistory history);

    /**
     * Two update overloads: one takes a flag to clear the password, the other a new password.
     */
    void update(User user, boolean clearPassword, String action);

    void update(User user, String password, String action);

    void updateAuth(User_Auth auth, String action);

    User_Auth getUserAuth(long id);

    boolean isUserAuthorized(int authCode, long userId);

    /**
     * Authorizations can be deleted by user and code, by user alone, or by their own id.
     */
    void deleteUserAuth(long userId, int authCode, String action);

    void deleteUserAuth(long userId, String action);

    void deleteUserAuthWithId(long id, String action);

    void delete(long id, String action);

    void deleteAllUsers();

    void deleteAllHistories();

    ArrayList<UserHistory> getAllHistoryList();
}
