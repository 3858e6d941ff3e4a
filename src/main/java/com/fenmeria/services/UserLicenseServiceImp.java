/*
 * Reads and writes rows of the USER_LICENSE SQLite table through the shared writable database from
 * AppData.dbHelper, turning cursor rows into UserLicense objects. Every method first casts the
 * userLicenseDao field to UserLicenseDaoImp, which supplies the logger, new-ID generation and the
 * cloudOperationService, so that field must be set before any call. The write methods (insert,
 * update, delete) change the local table first. When loginFrom equals the LOCALDB action, they
 * then record a WAITING CloudOperation and hand its generated ID to CloudDataOperationRepository.
 * Each of the seven methods catches any Throwable, logs it with the DAO logger and rethrows it
 * unchanged.
 */
package com.fenmeria.services;

import com.fenmeria.dao.UserLicenseDao;
import com.fenmeria.dao.UserLicenseDaoImp;
import com.fenmeria.model.CloudOperation;
import com.fenmeria.model.Constants;
import com.fenmeria.model.UserLicense;

public final class UserLicenseServiceImp {

    /**
     * Must hold a UserLicenseDaoImp, because every method casts it to that class; any other
     * implementation fails with ClassCastException and a null value fails at the getClass call.
     */
    public UserLicenseDao userLicenseDao;

    /**
     * Deletes the row whose ID equals id, then queues a cloud DELETE only for local changes; a
     * null loginFrom throws NullPointerException after the local row is already gone.
     */
    public final void delete(long id, String loginFrom) {
        UserLicenseDaoImp userLicenseDao = (UserLicenseDaoImp) this.userLicenseDao;
        // Calling getClass on the cast reference works as a null check, so an unset DAO throws
        // NullPointerException before the database is opened.
        userLicenseDao.getClass();
        android.database.sqlite.SQLiteDatabase db = com.fenmeria.model.AppData.dbHelper.getWritableDatabase();
        try {
            // Because id is a long, the concatenated clause is always plain digits, for example
            // "ID = 42"; if no row matches, zero rows are deleted without error and the cloud step
            // below still runs.
            db.delete("USER_LICENSE", "ID = " + id, null);
            // Changes made locally are queued and pushed to the cloud
            if (loginFrom.equals(com.fenmeria.model.Constants.DataOperationAction.LOCALDB.getAction())) {
                // A new repository instance is created for each queued change; the operation row
                // is inserted first so its generated ID can be passed to the repository call.
                com.fenmeria.cloud.repositories.CloudDataOperationRepository cloudDataOperationRepository = new com.fenmeria.cloud.repositories.CloudDataOperationRepository();
                CloudOperationService cloudOperationService = userLicenseDao.cloudOperationService;
                Constants.TableName tableName = Constants.TableName.USER_LICENSE;
                // The -1 ID lets the operation service assign one; the same current time is stored
                // both as a Date and as epoch milliseconds, and the state starts as WAITING.
                CloudOperation operation = new CloudOperation(-1L, tableName.getDescription(), id, com.fenmeria.model.Constants.CloudOperationType.DELETE.getCode(), com.fenmeria.model.Constants.CloudOperationState.WAITING.getCode(), new java.util.Date(System.currentTimeMillis()), System.currentTimeMillis());
                long insertedId = ((com.fenmeria.services.CloudOperationServiceImpl) cloudOperationService).insert(operation);
                // The repository receives the table description, the deleted row ID and the
                // operation ID, which ties the cloud delete to the queued operation.
                cloudDataOperationRepository.deleteCloudData(tableName.getDescription(), id, insertedId);
            } else {
                // Any loginFrom other than the LOCALDB action ends after the local change, so no
                // cloud operation is recorded.
                return;
            }
        } catch (Throwable e) {
            String errStr = com.fenmeria.util.Util.getErrorMsg(e);
            // The message is logged before rethrowing, so the caller still gets the original
            // Throwable.
            UserLicenseDaoImp.logger.recordException("db error. " + "UserLicenseDaoImp delete: ", errStr, e);
            throw e;
        }
    }

    /**
     * Returns the license whose ID equals id, or null when no row matches; if several rows
     * matched, the last row read would win.
     */
    public final UserLicense getUserLicense(long id) {
        UserLicenseDaoImp userLicenseDao = (UserLicenseDaoImp) this.userLicenseDao;
        userLicenseDao.getClass();
        // A writable handle is used even for this read, the same as in every other method here.
        android.database.sqlite.SQLiteDatabase db = com.fenmeria.model.AppData.dbHelper.getWritableDatabase();
        String selectQuery = "SELECT ID, USER_ID, USER_NAME, USER_ROLE_CODE, SUBSCRIPTION_MANAGER_SKU, LICENSE_ACTIVE "
                + " FROM USER_LICENSE "
                + " WHERE ID =?";
        try {
            // The ID is bound as a string argument rather than concatenated, for example 42
            // becomes "42".
            android.database.Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
            UserLicense userLicense = null;
            try {
                while (cursor.moveToNext()) {
                    // The ID comes from the parameter rather than the cursor, since the WHERE
                    // clause guarantees each row has that value.
                    long userLicenseId = id;
                    long userId = cursor.getLong(cursor.getColumnIndex("USER_ID"));
                    String userName = cursor.getString(cursor.getColumnIndex("USER_NAME"));
                    int userRoleCode = cursor.getInt(cursor.getColumnIndex("USER_ROLE_CODE"));
                    String subscriptionManagerSku = cursor.getString(cursor.getColumnIndex("SUBSCRIPTION_MANAGER_SKU"));
                    int licenseActive = cursor.getInt(cursor.getColumnIndex("LICENSE_ACTIVE"));
                    userLicense = new UserLicense(userLicenseId, userId, userName, userRoleCode, subscriptionManagerSku, licenseActive);
                    id = userLicenseId;
                }
            } catch (Throwable e) {
                // On a read failure the cursor is closed here, and any failure while closing is
                // attached as suppressed, so the first error is the one rethrown.
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable e2) {
                        e.addSuppressed(e2);
                    }
                }
                throw e;
            }
            // On the normal path the cursor is closed before returning, so the handle is released
            // on both paths.
            cursor.close();
            return userLicense;
        } catch (Throwable e) {
            String errStr = com.fenmeria.util.Util.getErrorMsg(e);
            UserLicenseDaoImp.logger.recordException("db error. " + "getUserLicenseByUserId: ", errStr, e);
            throw e;
        }
    }

    /**
     * Looks up by USER_ID and returns null when nothing matches; if several rows share the user
     * ID, the object from the last row read is returned.
     */
    public final UserLicense getUserLicenseByUserId(long userId) {
        UserLicenseDaoImp userLicenseDao = (UserLicenseDaoImp) this.userLicenseDao;
        userLicenseDao.getClass();
        android.database.sqlite.SQLiteDatabase db = com.fenmeria.model.AppData.dbHelper.getWritableDatabase();
        String selectQuery = "SELECT ID, USER_ID, USER_NAME, USER_ROLE_CODE, SUBSCRIPTION_MANAGER_SKU, LICENSE_ACTIVE "
                + " FROM USER_LICENSE "
                + " WHERE USER_ID =?";
        try {
            android.database.Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(userId)});
            UserLicense userLicense = null;
            try {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex("ID"));
                    String userName = cursor.getString(cursor.getColumnIndex("USER_NAME"));
                    int userRoleCode = cursor.getInt(cursor.getColumnIndex("USER_ROLE_CODE"));
                    String subscriptionManagerSku = cursor.getString(cursor.getColumnIndex("SUBSCRIPTION_MANAGER_SKU"));
                    int licenseActive = cursor.getInt(cursor.getColumnIndex("LICENSE_ACTIVE"));
                    // USER_ID is not read from the cursor; the parameter is reused because the
                    // filter guarantees it.
                    userLicense = new UserLicense(id, userId, userName, userRoleCode, subscriptionManagerSku, licenseActive);
                }
            } catch (Throwable e) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable e2) {
                        e.addSuppressed(e2);
                    }
                }
                throw e;
            }
            cursor.close();
            return userLicense;
        } catch (Throwable e) {
            String errStr = com.fenmeria.util.Util.getErrorMsg(e);
            UserLicenseDaoImp.logger.recordException("db error. " + "getUserLicenseByUserId: ", errStr, e);
            throw e;
        }
    }

    /**
     * Returns every row as a new list, empty rather than null when the table is empty; with no
     * ORDER BY, the order is whatever SQLite returns.
     */
    public final java.util.ArrayList<UserLicense> getUserLicenseList() {
        UserLicenseDaoImp userLicenseDao = (UserLicenseDaoImp) this.userLicenseDao;
        userLicenseDao.getClass();
        android.database.sqlite.SQLiteDatabase db = com.fenmeria.model.AppData.dbHelper.getWritableDatabase();
        String selectQuery = "SELECT ID, USER_ID, USER_NAME , USER_ROLE_CODE, SUBSCRIPTION_MANAGER_SKU, LICENSE_ACTIVE"
                + " FROM USER_LICENSE";
        java.util.ArrayList<UserLicense> arrayList = new java.util.ArrayList<>();
        try {
            // No selection arguments are needed, because the query has no placeholders.
            android.database.Cursor cursor = db.rawQuery(selectQuery, null);
            try {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex("ID"));
                    long userId = cursor.getLong(cursor.getColumnIndex("USER_ID"));
                    String userName = cursor.getString(cursor.getColumnIndex("USER_NAME"));
                    int userRoleCode = cursor.getInt(cursor.getColumnIndex("USER_ROLE_CODE"));
                    String subscriptionManagerSku = cursor.getString(cursor.getColumnIndex("SUBSCRIPTION_MANAGER_SKU"));
                    int licenseActive = cursor.getInt(cursor.getColumnIndex("LICENSE_ACTIVE"));
                    arrayList.add(new UserLicense(id, userId, userName, userRoleCode, subscriptionManagerSku, licenseActive));
                }
            } catch (Throwable e) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable e2) {
                        e.addSuppressed(e2);
                    }
                }
                throw e;
            }
            cursor.close();
            return arrayList;
        } catch (Throwable e) {
            String errStr = com.fenmeria.util.Util.getErrorMsg(e);
            UserLicenseDaoImp.logger.recordException("db error. " + "getUserLicenseList: ", errStr, e);
            throw e;
        }
    }

    /**
     * Returns the rows whose USER_ROLE_CODE equals userRole, or an empty list when none match.
     */
    public final java.util.ArrayList<UserLicense> getUserLicenseListByRole(int userRole) {
        UserLicenseDaoImp userLicenseDao = (UserLicenseDaoImp) this.userLicenseDao;
        userLicenseDao.getClass();
        android.database.sqlite.SQLiteDatabase db = com.fenmeria.model.AppData.dbHelper.getWritableDatabase();
        String selectQuery = "SELECT ID, USER_ID, USER_NAME , USER_ROLE_CODE, SUBSCRIPTION_MANAGER_SKU, LICENSE_ACTIVE"
                + " FROM USER_LICENSE"
                + " WHERE USER_ROLE_CODE=?";
        java.util.ArrayList<UserLicense> arrayList = new java.util.ArrayList<>();
        try {
            // The role is bound as its decimal string, for example 3 becomes "3".
            android.database.Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(userRole)});
            try {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex("ID"));
                    long userId = cursor.getLong(cursor.getColumnIndex("USER_ID"));
                    String userName = cursor.getString(cursor.getColumnIndex("USER_NAME"));
                    int userRoleCode = cursor.getInt(cursor.getColumnIndex("USER_ROLE_CODE"));
                    String subscriptionManagerSku = cursor.getString(cursor.getColumnIndex("SUBSCRIPTION_MANAGER_SKU"));
                    int licenseActive = cursor.getInt(cursor.getColumnIndex("LICENSE_ACTIVE"));
                        arrayList.add(new UserLicense(id, userId, userName, userRoleCode, subscriptionManagerSku, licenseActive));
                }
            } catch (Throwable e) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable e2) {
                        e.addSuppressed(e2);
                    }
                }
                throw e;
            }
            cursor.close();
            return arrayList;
        } catch (Throwable e) {
            String errStr = com.fenmeria.util.Util.getErrorMsg(e);
            UserLicenseDaoImp.logger.recordException("db error. " + "getUserLicenseListByRole: ", errStr, e);
            throw e;
        }
    }

    /**
     * Inserts a new row and, for local changes, queues a cloud INSERT; the passed object may be
     * changed because a generated ID is written back into it.
     */
    public final void insert(UserLicense userLicense, String loginFrom) {
        UserLicenseDaoImp userLicenseDao = (UserLicenseDaoImp) this.userLicenseDao;
        userLicenseDao.getClass();
        android.database.sqlite.SQLiteDatabase db = com.fenmeria.model.AppData.dbHelper.getWritableDatabase();
        android.content.ContentValues insertVals = new android.content.ContentValues();
        try {
            long userLicenseId = -1L;
            // Both -1 and 0 count as "no ID yet"; for example, a license with ID 0 gets a fresh ID
            // from the DAO, seeded by the current time, and any other value is used as given.
            if (userLicense.getId() == -1L || userLicense.getId() == 0L) {
                userLicenseId = userLicenseDao.checkIfExistsAndGenerateNewID(System.currentTimeMillis());
                // The generated ID is stored back on the object, so both the caller and the cloud
                // payload below see the same ID as the new row.
                userLicense.setId(userLicenseId);
            } else {
                userLicenseId = userLicense.getId();
            }
            insertVals.clear();
            insertVals.put("ID", userLicenseId);
            insertVals.put("USER_ID", userLicense.getUserId());
            insertVals.put("USER_NAME", userLicense.getUserName());
            insertVals.put("USER_ROLE_CODE", userLicense.getUserRoleCode());
            insertVals.put("SUBSCRIPTION_MANAGER_SKU", userLicense.getSubscriptionManagerSku());
            insertVals.put("LICENSE_ACTIVE", userLicense.getLicenseActive());
            // insertOrThrow throws SQLException instead of returning -1 when the row cannot be
            // written, so the catch below logs the failure and no cloud operation is queued.
            db.insertOrThrow("USER_LICENSE", null, insertVals);
            if (loginFrom.equals(com.fenmeria.model.Constants.DataOperationAction.LOCALDB.getAction())) {
                com.fenmeria.cloud.repositories.CloudDataOperationRepository cloudDataOperationRepository = new com.fenmeria.cloud.repositories.CloudDataOperationRepository();
                CloudOperationService cloudOperationService = userLicenseDao.cloudOperationService;
                CloudOperation operation = new CloudOperation(-1L, Constants.TableName.USER_LICENSE.getDescription(), userLicenseId, com.fenmeria.model.Constants.CloudOperationType.INSERT.getCode(), com.fenmeria.model.Constants.CloudOperationState.WAITING.getCode(), new java.util.Date(System.currentTimeMillis()), System.currentTimeMillis());
                // The operation row is inserted before the repository call because its generated
                // ID is a required argument.
                long insertedId = ((com.fenmeria.services.CloudOperationServiceImpl) cloudOperationService).insert(operation);
                // The object passed here already carries the final row ID, including one generated
                // above.
                cloudDataOperationRepository.insertUpdateUserLicense(userLicense, insertedId);
            } else {
                return;
            }
        } catch (Throwable e) {
            String errStr = com.fenmeria.util.Util.getErrorMsg(e);
            UserLicenseDaoImp.logger.recordException("db error. " + "getUserLicenseByUserId insert: ", errStr, e);
            throw e;
        }
    }

    /**
     * Overwrites all six columns of the row matched by the license ID, then queues a cloud UPDATE
     * for local changes; the ID is never generated here, so it must already be set.
     */
    public final void update(UserLicense userLicense, String loginFrom) {
        UserLicenseDaoImp userLicenseDao = (UserLicenseDaoImp) this.userLicenseDao;
        userLicenseDao.getClass();
        android.database.sqlite.SQLiteDatabase db = com.fenmeria.model.AppData.dbHelper.getWritableDatabase();
        android.content.ContentValues insertVals = new android.content.ContentValues();
        try {
            insertVals.clear();
            insertVals.put("ID", userLicense.getId());
            insertVals.put("USER_ID", userLicense.getUserId());
            insertVals.put("USER_NAME", userLicense.getUserName());
            insertVals.put("USER_ROLE_CODE", userLicense.getUserRoleCode());
            insertVals.put("SUBSCRIPTION_MANAGER_SKU", userLicense.getSubscriptionManagerSku());
            insertVals.put("LICENSE_ACTIVE", userLicense.getLicenseActive());
            // The count of changed rows is ignored: updating a missing ID changes nothing, raises
            // no error, and still queues the cloud update.
            db.update("USER_LICENSE", insertVals, "ID=?", new String[]{Long.toString(userLicense.getId())});
            if (loginFrom.equals(com.fenmeria.model.Constants.DataOperationAction.LOCALDB.getAction())) {
                com.fenmeria.cloud.repositories.CloudDataOperationRepository cloudDataOperationRepository = new com.fenmeria.cloud.repositories.CloudDataOperationRepository();
                CloudOperationService cloudOperationService = userLicenseDao.cloudOperationService;
                CloudOperation operation = new CloudOperation(-1L, Constants.TableName.USER_LICENSE.getDescription(), userLicense.getId(), com.fenmeria.model.Constants.CloudOperationType.UPDATE.getCode(), com.fenmeria.model.Constants.CloudOperationState.WAITING.getCode(), new java.util.Date(System.currentTimeMillis()), System.currentTimeMillis());
                // Apart from the UPDATE type code, the operation is built the same way as in
                // insert and delete.
                long insertedId = ((com.fenmeria.services.CloudOperationServiceImpl) cloudOperationService).insert(operation);
                // Insert and update both use insertUpdateUserLicense; only the queued operation
                // type differs.
                cloudDataOperationRepository.insertUpdateUserLicense(userLicense, insertedId);
            } else {
                return;
            }
        } catch (Throwable e) {
            String errStr = com.fenmeria.util.Util.getErrorMsg(e);
            UserLicenseDaoImp.logger.recordException("db error. " + "getUserLicenseByUserId update: ", errStr, e);
            throw e;
        }
    }

}
