/*
 * Holds one user snapshot: the history row's own ID, the ID of the user it copies, and that user's
 * name, role code and mail as they were. All values are set by the constructor and none can be
 * changed through this class.
 */
package com.fenmeria.model;

/** A USER_HISTORY snapshot of a user, taken when its name, role or mail changes. */
public class UserHistory {
    private long historyId;
    private long userId;
    private String userName;
    private int roleCode;
    private String mail;

    public UserHistory(long historyId, long userId, String userName, int roleCode, String mail) {
        this.historyId = historyId;
        this.userId = userId;
        this.userName = userName;
        this.roleCode = roleCode;
        this.mail = mail;
    }

    public long getHistoryId() {
        return historyId;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getRoleCode() {
        return roleCode;
    }

    public String getMail() {
        return mail;
    }
}
