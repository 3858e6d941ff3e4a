/*
 * Reads and writes the USER, USER_AUTHORIZATIONS and USER_HISTORY SQLite tables through raw
 * queries on AppData.dbHelper, and queues cloud sync work for local edits. Most writes take an
 * action string. With DataOperationAction.LOCALDB they first change the local rows, then record a
 * WAITING CloudOperation through the DAO's cloudOperationService, then pass the row, read back
 * from the database, with that operation id to a new CloudDataOperationRepository. With CLOUD,
 * passwords are stored as given and no operation is queued. Several calls cast the injected
 * UserDao to UserDaoImpl, which also supplies the shared error logger, and every database failure
 * is logged and then rethrown.
 */
package com.fenmeria.services

import android.content.ContentValues

import com.fenmeria.cloud.dagger.AppComponent
import com.fenmeria.cloud.repositories.CloudDataOperationRepository
import com.fenmeria.dao.UserDao
import com.fenmeria.dao.UserDaoImpl
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
import com.fenmeria.model.Constants.CloudOperationState
import com.fenmeria.model.Constants.CloudOperationType
import com.fenmeria.model.Constants.DataOperationAction
import com.fenmeria.model.Constants.TableName
import com.fenmeria.model.User
import com.fenmeria.model.UserHistory
import com.fenmeria.model.User_Auth
import com.fenmeria.util.LoggerUtil
import com.fenmeria.util.SecurityUtil
import com.fenmeria.util.Util

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class UserServiceImpl : UserService {
    private val log: Logger = LoggerFactory.getLogger(PlayStoreWaiterControllerService::class.java)
    /**
     * Set once in init from the application's dependency component; the methods below that cast it
     * to UserDaoImpl throw ClassCastException if the component supplies another UserDao.
     */
    private var userDao:UserDao

    init {
        // The !! throws if the application component has not been built yet, so this service can
        // only be constructed after AppData.mainApplication.component is set.
        val appComponent: AppComponent = AppData.mainApplication.component!!
        this.userDao = appComponent.getUserDao()
    }

    override fun getUserDao(): UserDao {
        return userDao
    }

    /**
     * Returns every authorization row with no filter and no ORDER BY, so the order is whatever
     * SQLite yields; an empty table gives an empty list.
     */
    override fun getAllUserAuthList(): ArrayList<User_Auth> {
        getUserDao()
        val db = AppData.dbHelper!!.writableDatabase

        val result = ArrayList<User_Auth>()
        try{
            // use closes the cursor even when the method returns from inside the block.
            db.rawQuery("SELECT " +
                    "ID, " +
                    "USER_ID, " +
                    "AUTH_CODE, " +
                    "ENABLED " +
                    "FROM USER_AUTHORIZATIONS", null).use { c ->

                while (c.moveToNext()) {
                    val userAuth = User_Auth(
                        id = c.getLong(c.getColumnIndex("ID")),
                        userId = c.getLong(c.getColumnIndex("USER_ID")),
                        authCode = c.getInt(c.getColumnIndex("AUTH_CODE")),
                        enabled = c.getInt(c.getColumnIndex("ENABLED"))
                    )
                    result.add(userAuth)
                }

                return result
            }
        }catch(th:Throwable){
            // The error is logged and rethrown, so callers still receive the original failure.
            UserDaoImpl.logger!!.recordException("db error. getUserAuthList: ",Util.getErrorMsg(th), th)
            throw th
        }
    }

    /**
     * Looks a user up by exact USER_NAME; a null name returns null before any query runs.
     */
    override fun getUser(username: String?): User? {
        getUserDao()
        val db = AppData.dbHelper!!.writableDatabase;
        if(username == null){
            return null
        }

        try{
            // The name is bound as a parameter; the username in the result is the argument itself,
            // not a column read back.
            db.rawQuery("SELECT " +
                    "ID, " +
                    "ROLE, " +
                    "PASSWORD, " +
                    "ENABLED ," +
                    "PHONE," +
                    " COUNTRY_CODE ," +
                    "MAIL " +
                    "FROM USER WHERE USER_NAME=?",
                arrayOf(username)).use { c ->
                while (c.moveToNext()) {
                    // Returns on the first row, so if several rows share the name, only the first
                    // one SQLite yields is used.
                    return User(
                        c.getLong(c.getColumnIndex("ID")),
                        username,
                        c.getString(c.getColumnIndex("PASSWORD")),
                        c.getInt(c.getColumnIndex("ROLE")),
                        c.getInt(c.getColumnIndex("ENABLED")),
                        c.getString(c.getColumnIndex("PHONE")),
                        c.getString(c.getColumnIndex("COUNTRY_CODE")),
                        c.getString(c.getColumnIndex("MAIL"))
                    )
                }
                // Reached only when no row matches the name.
                return null
            }
        }catch(th:Throwable){
            UserDaoImpl.logger!!.recordException("db error. getUser: ",Util.getErrorMsg(th),th)
            throw th
        }
    }

    /**
     * Maps a role description to its numeric code by exact, case-sensitive string comparison,
     * checking the roles in order. Any text that matches none of them, including an empty string,
     * gives 0.
     */
    override fun getRoleCode(role: String): Int {
        if(role == Constants.Role.CASH_REGISTER.description){
            return Constants.RoleCode.CASH_REGISTER.description
        }
        else if(role == Constants.Role.SERVICE.description){
            return Constants.RoleCode.SERVICE.description
        }
        else if(role == Constants.Role.ADMIN.description){
            return Constants.RoleCode.ADMIN.description
        }
        else if(role == Constants.Role.KITCHEN.description){
            return Constants.RoleCode.KITCHEN.description
        }
        else if(role == Constants.Role.WAITER.description){
            return Constants.RoleCode.WAITER.description
        }
        else if(role == Constants.Role.COURIER.description){
            return Constants.RoleCode.COURIER.description
        }
        else if(role == Constants.Role.REMOTE.description){
            return Constants.RoleCode.REMOTE.description
        }
        else
            return 0
    }

    /**
     * Lists all users except the one literally named 'master', sorted by USER_NAME; every column,
     * including ROLE, is read from the row.
     */
    override fun getUserList(): ArrayList<User> {
        getUserDao()
        val db = AppData.dbHelper!!.writableDatabase

        val result = ArrayList<User>()
        try{
            db.rawQuery("SELECT " +
                    "ID, " +
                    "USER_NAME, " +
                    "PASSWORD, " +
                    "ROLE, " +
                    "ENABLED ," +
                    "PHONE," +
                    " COUNTRY_CODE ," +
                    "MAIL " +
                    "FROM USER WHERE USER_NAME <> 'master'" +
                    " ORDER BY USER_NAME", null).use { c ->

                while (c.moveToNext()) {
                    val user = User(
                        id = c.getLong(c.getColumnIndex("ID")),
                        username = c.getString(c.getColumnIndex("USER_NAME")),
                        password = c.getString(c.getColumnIndex("PASSWORD")),
                        roleCode = c.getInt(c.getColumnIndex("ROLE")),
                        enabled = c.getInt(c.getColumnIndex("ENABLED")),
                        phone = c.getString(c.getColumnIndex("PHONE")),
                        country_code = c.getString(c.getColumnIndex("COUNTRY_CODE")),
                        mail = c.getString(c.getColumnIndex("MAIL"))
                    )
                    result.add(user)
                }

                return result
            }
        }catch(th:Throwable){
            UserDaoImpl.logger!!.recordException("db error. getUserList: ",Util.getErrorMsg(th), th)
            throw th
        }
    }

    /**
     * Lists the users with the given role code, again excluding 'master', in no set order. The
     * code is bound as its decimal string, and roleCode in each result is the argument rather than
     * a value read from the row.
     */
    override fun getUserList(role: Int): ArrayList<User> {
        getUserDao()
        val db = AppData.dbHelper!!.writableDatabase

        val result = ArrayList<User>()
        try{
            db.rawQuery("SELECT " +
                    "ID, " +
                    "USER_NAME, " +
                    "ENABLED , " +
                    "PASSWORD," +
                    "PHONE," +
                    " COUNTRY_CODE ," +
                    "MAIL " +
                    "FROM USER WHERE ROLE=? AND USER_NAME <> 'master'", arrayOf(role.toString())).use { c ->

                while (c.moveToNext()) {
                    val user = User(
                        id = c.getLong(c.getColumnIndex("ID")),
                        username = c.getString(c.getColumnIndex("USER_NAME")),
                        enabled = c.getInt(c.getColumnIndex("ENABLED")),
                        password = c.getString(c.getColumnIndex("PASSWORD")),
                        phone =  c.getString(c.getColumnIndex("PHONE")),
                        country_code =  c.getString(c.getColumnIndex("COUNTRY_CODE")),
                        mail =  c.getString(c.getColumnIndex("MAIL")),
                        roleCode = role)
                    result.add(user)
                }

                return result
            }
        }catch(th:Throwable){
            UserDaoImpl.logger!!.recordException("db error. getUserList: ",Util.getErrorMsg(th), th)
            throw th
        }

    }

    /**
     * Finds a user only when both the name and the role code match; a null name returns null, and
     * a matching name with another role also returns null.
     */
    override fun getUserWithNameAndRole(role: Int, username: String?): User? {
        getUserDao()
        val db = AppData.dbHelper!!.writableDatabase;
        if(username == null){
            return null
        }

        try{
            db.rawQuery("SELECT " +
                    "ID, " +
                    "ROLE, " +
                    "PASSWORD, " +
                    "ENABLED ," +
                    "PHONE," +
                    " COUNTRY_CODE ," +
                    "MAIL " +
                    "FROM USER WHERE USER_NAME=? AND ROLE=?",
                arrayOf(username,role.toString())).use { c ->
                while (c.moveToNext()) {
                    return User(
                        c.getLong(c.getColumnIndex("ID")),
                        username,
                        c.getString(c.getColumnIndex("PASSWORD")),
                        role,
                        c.getInt(c.getColumnIndex("ENABLED")),
                        c.getString(c.getColumnIndex("PHONE")),
                        c.getString(c.getColumnIndex("COUNTRY_CODE")),
                        c.getString(c.getColumnIndex("MAIL"))
                    )
                }
                return null
            }
        }catch(th:Throwable){
            UserDaoImpl.logger!!.recordException("db error. getUser: ",Util.getErrorMsg(th),th)
            throw th
        }
    }

    /**
     * Delegates to UserDaoImpl, so it needs the injected DAO to be that class.
     */
    override fun getUserHistoryWithHID(historyId: Long): UserHistory {
        return (getUserDao() as UserDaoImpl).getUserHistoryWithHID(historyId)
    }

    /**
     * Returns the largest HID recorded for the given user ID.
     */
    override fun getMaxUserHistroyId(id:Long): Long {
        getUserDao()
        val db = AppData.dbHelper!!.writableDatabase;

        try{
            // An aggregate MAX yields one row even when no history matches, so the loop returns on
            // that first row with the value Cursor.getLong gives for it.
            db.rawQuery("SELECT " +
                    "MAX(HID) " +
                    "FROM USER_HISTORY WHERE ID=?", arrayOf("$id")).use { c ->
                while (c.moveToNext()) {
                    return c.getLong(0)
                }

                // Reached only if the cursor produces no row at all.
                return 1;
            }
        }catch(th:Throwable){
            UserDaoImpl.logger!!.recordException("db error. getMaxUserHistroyId: ",Util.getErrorMsg(th), th)
            throw th
        }
    }

    /**
     * Filters on the fixed role code 4 instead of a Constants lookup, excludes 'master', and reads
     * ROLE from each row.
     */
    override fun getWaiterUserList(): ArrayList<User> {
        getUserDao()
        val db = AppData.dbHelper!!.writableDatabase

        val result = ArrayList<User>()
        try{
            db.rawQuery("SELECT " +
                    "ID, " +
                    "USER_NAME, " +
                    "ENABLED , " +
                    "PASSWORD," +
                    "PHONE," +
                    "ROLE ," +
                    "COUNTRY_CODE ," +
                    "MAIL " +
                    "FROM USER WHERE ROLE==4 AND USER_NAME <> 'master'", null).use { c ->

                while (c.moveToNext()) {
                    val user = User(
                        id = c.getLong(c.getColumnIndex("ID")),
                        username = c.getString(c.getColumnIndex("USER_NAME")),
                        enabled = c.getInt(c.getColumnIndex("ENABLED")),
                        roleCode = c.getInt(c.getColumnIndex("ROLE")),
                        password = c.getString(c.getColumnIndex("PASSWORD")),
                        phone =  c.getString(c.getColumnIndex("PHONE")),
                        country_code =  c.getString(c.getColumnIndex("COUNTRY_CODE")),
                        mail =  c.getString(c.getColumnIndex("MAIL")))
                    result.add(user)
                }

                return result
            }
        }catch(th:Throwable){
            UserDaoImpl.logger!!.recordException("db error. getWaiterUserList: ",Util.getErrorMsg(th), th)
            throw th
        }
    }

    /**
     * Same query as the list above but with the fixed role code 5; the row order is not set.
     */
    override fun getKitchenUserList(): ArrayList<User> {
        getUserDao()
        val db = AppData.dbHelper!!.writableDatabase

        val result = ArrayList<User>()
        try{
            db.rawQuery("SELECT " +
                    "ID, " +
                    "USER_NAME, " +
                    "ENABLED , " +
                    "PASSWORD," +
                    "PHONE," +
                    "ROLE ," +
                    "COUNTRY_CODE ," +
                    "MAIL " +
                    "FROM USER WHERE ROLE==5 AND USER_NAME <> 'master'", null).use { c ->

                while (c.moveToNext()) {
                    val user = User(
                        id = c.getLong(c.getColumnIndex("ID")),
                        username = c.getString(c.getColumnIndex("USER_NAME")),
                        enabled = c.getInt(c.getColumnIndex("ENABLED")),
                        password = c.getString(c.getColumnIndex("PASSWORD")),
                        phone =  c.getString(c.getColumnIndex("PHONE")),
                        country_code =  c.getString(c.getColumnIndex("COUNTRY_CODE")),
                        mail =  c.getString(c.getColumnIndex("MAIL")),
                        roleCode = c.getInt(c.getColumnIndex("ROLE")))
                    result.add(user)
                }

                return result
            }
        }catch(th:Throwable){
            UserDaoImpl.logger!!.recordException("db error. getKitchenUserList: ",Util.getErrorMsg(th), th)
            throw th
        }
    }

    /**
     * Inserts a user row and, for LOCALDB, a matching history row, two cloud operations and the
     * cloud pushes for both. Any action other than LOCALDB writes only the USER row.
     */
    override fun insert(user: User, action:String) {
        val userDao = getUserDao() as UserDaoImpl
        val db = AppData.dbHelper!!.writableDatabase;

        val values = ContentValues()
        try{
            // An id of -1 or 0 means none was assigned yet, so one is generated by UserDaoImpl
            // seeded with the current time in milliseconds; any other id is kept as given.
            val id = if(user.id == -1L || user.id == 0L) userDao.checkIfExistsAndGenerateNewID("USER", "ID", java.lang.System.currentTimeMillis()) else user.id
            values.put("ID", id)
            values.put("USER_NAME", user.username)
            // A CLOUD insert stores the password text as received.
            if(action == DataOperationAction.CLOUD.action)
                values.put("PASSWORD", if(user.password != "") user.password else "")
            else
                values.put("PASSWORD", if(user.password != "") SecurityUtil.getHash(user.password, "SHA-256", "_56%rdr") else "")
            values.put("ROLE", user.roleCode)
            values.put("ENABLED", user.enabled)
            values.put("PHONE", user.phone)
            values.put("COUNTRY_CODE", user.country_code)
            values.put("MAIL", user.mail)

            // insertOrThrow raises on a constraint failure such as a duplicate ID instead of
            // returning -1, so the catch below logs it and the history and cloud steps are
            // skipped.
            db.insertOrThrow("USER", null, values)

            if(action == DataOperationAction.LOCALDB.action){
                var cdor = CloudDataOperationRepository();
                // The history row gets its own generated HID, seeded the same way as the user ID.
                var hid = userDao.checkIfExistsAndGenerateNewID("USER_HISTORY", "HID", java.lang.System.currentTimeMillis());
                values.clear()
                values.put("HID", hid)
                values.put("ID", id)
                values.put("USER_NAME", user.username)
                values.put("ROLECODE", user.roleCode)
                values.put("MAIL", user.mail)

                // The history row has to exist before getUserHistoryWithHID reads it back for the
                // cloud push below.
                db.insertOrThrow("USER_HISTORY", null, values)

                //generate cloud operation
                values.clear()
                // Each queued operation starts in the WAITING state, and its returned id is passed
                // as pos so the cloud call can be linked to it.
                var cloudOperationId = userDao.cloudOperationService.insert(CloudOperation(-1L,
                    tableName = TableName.USER.description,
                    rowId = UserDaoImpl.getMaxID(),
                    cloudOperationType = CloudOperationType.INSERT.code,
                    cloudOperationState = CloudOperationState.WAITING.code,
                    modifiedAt = Date(java.lang.System.currentTimeMillis()),
                    createdAt = java.lang.System.currentTimeMillis()
                ));

                //generate cloud operation
                var cloudOperationIdHist = userDao.cloudOperationService.insert(CloudOperation(-1L,
                    tableName = TableName.USER_HISTORY.description,
                    rowId = hid,
                    cloudOperationType = CloudOperationType.INSERT.code,
                    cloudOperationState = CloudOperationState.WAITING.code,
                    modifiedAt = Date(java.lang.System.currentTimeMillis()),
                    createdAt = java.lang.System.currentTimeMillis()));

                // Both pushes read the freshly written rows back from the database instead of
                // sending the argument object, so they carry the stored (hashed) password and the
                // generated IDs.
                cdor.insertUpdateUser(user = userDao.getUser(id), pos = cloudOperationId)
                cdor.insertUserHistory(userHistory = userDao.getUserHistoryWithHID(hid), pos = cloudOperationIdHist)
            }
        }catch(th:Throwable){
            UserDaoImpl.logger!!.recordException("db error. insert: ",Util.getErrorMsg(th), th)
            throw th
        }
    }

    /**
     * Writes one authorization row and, for LOCALDB, queues and pushes its cloud insert.
     */
    override fun insertAuth(auth: User_Auth, action:String) {
        val userDao = getUserDao() as UserDaoImpl
        val db = AppData.dbHelper!!.writableDatabase;

        val values = ContentValues()
        try{
            // As in insert, an id of -1 or 0 is replaced by a generated one.
            val id = if(auth.id == -1L || auth.id == 0L) userDao.checkIfExistsAndGenerateNewID("USER_AUTHORIZATIONS", "ID", java.lang.System.currentTimeMillis()) else auth.id
            // delete existing auth data
            userDao.deleteUserAuth(auth.userId, auth.authCode, DataOperationAction.LOCALDB.action)
            // The delete above always runs with LOCALDB, whatever this call's action is, and it
            // removes any earlier row for the same user and code. A repeated (userId, authCode)
            // pair therefore ends up as the single new row.
            values.put("ID", id)
            values.put("USER_ID", auth.userId)
            values.put("AUTH_CODE", auth.authCode)
            values.put("ENABLED", auth.enabled)

            db.insertOrThrow("USER_AUTHORIZATIONS", null, values)

            if(action == DataOperationAction.LOCALDB.action){
                var cdor = CloudDataOperationRepository();
                //generate cloud operation
                var cloudOperationId = userDao.cloudOperationService.insert(CloudOperation(-1L,
                    tableName = TableName.USER_AUTHORIZATIONS.description,
                    rowId = id,
                    cloudOperationType = CloudOperationType.INSERT.code,
                    cloudOperationState = CloudOperationState.WAITING.code,
                    modifiedAt = Date(java.lang.System.currentTimeMillis()),
                    createdAt = java.lang.System.currentTimeMillis(),
                ));

                // The row is read back by the id just used, so the push sends exactly what was
                // stored.
                cdor.insertUpdateUserAuth(userDao.getUserAuth(id), pos = cloudOperationId)
            }
        }catch(th:Throwable){
            UserDaoImpl.logger!!.recordException("db error. insertAuth: ",Util.getErrorMsg(th), th)
            throw th
        }
    }

    /**
     * Inserts a history row directly, with no cloud operation for any caller.
     */
    override fun insertUserHistory(history: UserHistory) {
        getUserDao()
        val db = AppData.dbHelper!!.writableDatabase;

        val values = ContentValues()
        try{
            values.clear()
            // A historyId of -1 or 0 is replaced by UserDaoImpl.getNewUserHistroyId(); any other
            // value is stored as given.
            values.put("HID", if(history.historyId != -1L && history.historyId != 0L) history.historyId else UserDaoImpl.getNewUserHistroyId())
            values.put("ID", history.userId)
            values.put("USER_NAME", history.userName)
            values.put("ROLECODE", history.roleCode)
            values.put("MAIL", history.mail)

            db.insertOrThrow("USER_HISTORY", null, values)
        }catch(th:Throwable){
            UserDaoImpl.logger!!.recordException("db error. insertUserHistory: ",Util.getErrorMsg(th), th)
            throw th
        }
    }

    /**
     * Updates a user row by ID and, for LOCALDB, queues the cloud update, clears the old cloud
     * data when the mail changes, and records history when the name, role or mail changes.
     */
    override fun update(user: User, clearPassword: Boolean, action:String) {
        val userDao = getUserDao() as UserDaoImpl
        val db = AppData.dbHelper!!.writableDatabase;

        val values = ContentValues()
        try{
            values.put("USER_NAME", user.username)
            values.put("ENABLED", user.enabled)
            // clearPassword wins over any password in the object. Otherwise an empty password
            // leaves PASSWORD out of the update, so the stored value is kept.
            if(clearPassword){
                values.put("PASSWORD", "")
            }else if(user.password != ""){
                if(action == DataOperationAction.CLOUD.action)
                    values.put("PASSWORD", user.password)
                else{
                    // A non-cloud password exactly 64 characters long is stored unchanged, while
                    // any other length is hashed first. For example, "secret12" (8 characters) is
                    // hashed, but a 64-character value is written as is.
                    if (user.password.length != 64)
                        values.put("PASSWORD", SecurityUtil.getHash(user.password, "SHA-256", "_56%rdr"))
                    else
                        values.put("PASSWORD", user.password)
                }
            }
            // ROLE is written only when user.role is set; when it is null, the stored role code is
            // kept.
            if(user.role != null)
                values.put("ROLE", user.roleCode)
            values.put("PHONE", user.phone)
            values.put("COUNTRY_CODE", user.country_code)
            values.put("MAIL", user.mail)

            // The old row must be read before the update so that it can be compared with the
            // stored result below.
            var old = userDao.getUser(user.id)

            // The number of matched rows is ignored, so an unknown ID changes nothing and raises
            // no error.
            db.update("USER", values, "ID=?", arrayOf(""+user.id))

            if(action == DataOperationAction.LOCALDB.action){
                var cdor = CloudDataOperationRepository();
                //generate cloud operation
                var cloudOperationId = userDao.cloudOperationService.insert(CloudOperation(-1L,
                    tableName = TableName.USER.description,
                    rowId = user.id,
                    cloudOperationType = CloudOperationType.UPDATE.code,
                    cloudOperationState = CloudOperationState.WAITING.code,
                    modifiedAt = Date(java.lang.System.currentTimeMillis()),
                    createdAt = java.lang.System.currentTimeMillis(),
                ));

                // Reads the row back after the update, so the comparisons below see the stored
                // values rather than the argument.
                var newNew = userDao.getUser(user.id)
                cdor.insertUpdateUser(newNew, pos = cloudOperationId)

                //create new user data if, the mail address has changed. The old cloud data are deleted.
                if(old.mail != newNew.mail){
                    cdor.deleteCloudUserData(old)
                }

                // record a history entry when the username, the role code or the mail has changed
                if(old.username != newNew.username || old.roleCode != newNew.roleCode ||
                    old.mail != newNew.mail){
                    // The history row records the new name, role code and mail from the argument,
                    // under a freshly generated HID.
                    var hid = userDao.checkIfExistsAndGenerateNewID("USER_HISTORY", "HID", java.lang.System.currentTimeMillis());
                    values.clear()
                    values.put("HID", hid)
                    values.put("ID", user.id)
                    values.put("USER_NAME", user.username)
                    values.put("ROLECODE", user.roleCode)
                    values.put("MAIL", user.mail)

                    db.insertOrThrow("USER_HISTORY", null, values)
                    values.clear()

                    //generate cloud operation
                    var cloudOperationIdHist = userDao.cloudOperationService.insert(CloudOperation(-1L,
                        tableName = TableName.USER_HISTORY.description,
                        rowId = hid,
                        cloudOperationType = CloudOperationType.INSERT.code,
                        cloudOperationState = CloudOperationState.WAITING.code,
                        modifiedAt = Date(java.lang.System.currentTimeMillis()),
                        createdAt = java.lang.System.currentTimeMillis()));
                    cdor.insertUserHistory(userDao.getUserHistoryWithHID(hid), pos = cloudOperationIdHist)
                }
            }
        }catch(th:Throwable){
            UserDaoImpl.logger!!.recordException("db error. update: ",Util.getErrorMsg(th), th)
            throw th
        }
    }

    /**
     * Rewrites USER_ID, AUTH_CODE and ENABLED for the row with auth.id. For LOCALDB it queues an
     * UPDATE operation and pushes the stored row.
     */
    override fun updateAuth(auth: User_Auth, action:String) {
        val userDao = getUserDao() as UserDaoImpl
        val db = AppData.dbHelper!!.writableDatabase;

        val values = ContentValues()
        try{
            values.put("USER_ID", auth.userId)
            values.put("AUTH_CODE", auth.authCode)
            values.put("ENABLED", auth.enabled)

            // If no row has that id, nothing changes, but a LOCALDB call still queues the
            // operation.
            db.update("USER_AUTHORIZATIONS", values, "ID=?", arrayOf(""+auth.id))

            if(action == DataOperationAction.LOCALDB.action){
                var cdor = CloudDataOperationRepository();
                //generate cloud operation
                var cloudOperationId = userDao.cloudOperationService.insert(CloudOperation(-1L,
                    tableName = TableName.USER_AUTHORIZATIONS.description,
                    rowId = auth.id,
                    cloudOperationType = CloudOperationType.UPDATE.code,
                    cloudOperationState = CloudOperationState.WAITING.code,
                    modifiedAt = Date(java.lang.System.currentTimeMillis()),
                    createdAt = java.lang.System.currentTimeMillis(),
                ));

                cdor.insertUpdateUserAuth(userDao.getUserAuth(auth.id), pos = cloudOperationId)
            }
        }catch(th:Throwable){
            UserDaoImpl.logger!!.recordException("db error. insertAuth: ",Util.getErrorMsg(th), th)
            throw th
        }
    }

    /**
     * Delegates to UserDaoImpl, so it depends on the injected DAO being that class.
     */
    override fun getUser(id: Long): User? = (getUserDao() as UserDaoImpl).getUser(id)

    override fun getUserAuth(id: Long):User_Auth? = (getUserDao() as UserDaoImpl).getUserAuth(id)

    /**
     * Returns true only when the first row matching this user and code has ENABLED equal to 1. Any
     * other ENABLED value, or no matching row, gives false.
     */
    override fun isUserAuthorized(authCode: Int, userId: Long): Boolean{
        getUserDao()
        val db = AppData.dbHelper!!.writableDatabase;

        try{
            db.rawQuery("SELECT " +
                    "ENABLED " +
                    "FROM USER_AUTHORIZATIONS WHERE USER_ID=? AND AUTH_CODE =?", arrayOf("" + userId, "" + authCode)).use { c ->
                while (c.moveToNext()) {
                    val enabled = c.getInt(c.getColumnIndex("ENABLED"))
                    if(enabled == 1)
                        return true
                    else
                        return false
                }

                return false
            }
        }catch(th:Throwable){
            UserDaoImpl.logger!!.recordException("db error. isUserAuthorized: ",Util.getErrorMsg(th), th)
            throw th
        }
    }

    /**
     * A direct delegation; the action is passed through unchanged.
     */
    override fun deleteUserAuth(userId: Long, authCode: Int, action:String) = (getUserDao() as UserDaoImpl).deleteUserAuth(userId, authCode, action)

    /**
     * Removes every authorization of a user and, for LOCALDB, queues one cloud DELETE per removed
     * row.
     */
    override fun deleteUserAuth(userId: Long, action:String) {
        val userDao = getUserDao() as UserDaoImpl
        val logger: LoggerUtil? = UserDaoImpl.logger
        val db = AppData.dbHelper!!.writableDatabase;
        // Both handles come from the same helper; reads go through this one, and deletes through
        // the handle above.
        val readDb = AppData.dbHelper!!.writableDatabase;

        // collect the authorizations of the user before deleting them
        val authList = ArrayList<User_Auth>()
        try{
            readDb.rawQuery("SELECT " +
                    "ID, " +
                    "USER_ID, " +
                    "AUTH_CODE, " +
                    "ENABLED " +
                    "FROM USER_AUTHORIZATIONS WHERE USER_ID=?", arrayOf(userId.toString())).use { c ->

                while (c.moveToNext()) {
                    val userAuth = User_Auth(
                        id = c.getLong(c.getColumnIndex("ID")),
                        userId = c.getLong(c.getColumnIndex("USER_ID")),
                        authCode = c.getInt(c.getColumnIndex("AUTH_CODE")),
                        enabled = c.getInt(c.getColumnIndex("ENABLED"))
                    )
                    authList.add(userAuth)
                }
            }
        }catch(th:Throwable){
            logger!!.recordException("db error. getUserAuthList: ",Util.getErrorMsg(th), th)
            throw th
        }

        try{

            // The user ID is formatted into the where clause instead of being bound as an
            // argument.
            db.delete("USER_AUTHORIZATIONS", "USER_ID = $userId", null)

            if(action == DataOperationAction.LOCALDB.action){
                var cdor = CloudDataOperationRepository();
                // An empty list queues nothing. With three authorizations, for example, three
                // operations and three cloud delete calls are made, one per row ID.
                for (auth in authList) {
                    //generate cloud operation
                    var cloudOperationId = userDao.cloudOperationService.insert(CloudOperation(-1L,
                        tableName = TableName.USER_AUTHORIZATIONS.description,
                        rowId = auth.id,
                        cloudOperationType = CloudOperationType.DELETE.code,
                        cloudOperationState = CloudOperationState.WAITING.code,
                        modifiedAt = Date(java.lang.System.currentTimeMillis()),
                        createdAt = java.lang.System.currentTimeMillis(),
                    ));

                    cdor.deleteCloudData(tableName =  TableName.USER_AUTHORIZATIONS.description, primaryColumn = auth.id, operationId = cloudOperationId)
                }
            }
        }catch(th:Throwable){
            logger!!.recordException("db error. deleteCourierOrder: ",Util.getErrorMsg(th), th)
            throw th
        }
    }

    /**
     * Deletes one authorization by its row ID and, for LOCALDB, queues and sends a single cloud
     * DELETE for that ID.
     */
    override fun deleteUserAuthWithId(id: Long, action:String) {
        val userDao = getUserDao() as UserDaoImpl
        val db = AppData.dbHelper!!.writableDatabase;
        try{

            db.delete("USER_AUTHORIZATIONS", "ID = $id", null)

            if(action == DataOperationAction.LOCALDB.action){
                var cdor = CloudDataOperationRepository();
                //generate cloud operation
                var cloudOperationId = userDao.cloudOperationService.insert(CloudOperation(-1L,
                    tableName = TableName.USER_AUTHORIZATIONS.description,
                    rowId = id,
                    cloudOperationType = CloudOperationType.DELETE.code,
                    cloudOperationState = CloudOperationState.WAITING.code,
                    modifiedAt = Date(java.lang.System.currentTimeMillis()),
                    createdAt = java.lang.System.currentTimeMillis(),
                ));

                // The cloud delete gets the operation id, so it is tied to the queued entry.
                cdor.deleteCloudData(tableName =  TableName.USER_AUTHORIZATIONS.description, primaryColumn = id, operationId = cloudOperationId)
            }
        }catch(th:Throwable){
            UserDaoImpl.logger!!.recordException("db error. deleteUserAuthWithId: ",Util.getErrorMsg(th), th)
            throw th
        }
    }

    /**
     * Deletes a user row; for LOCALDB it queues a cloud DELETE and also removes the user's cloud
     * data.
     */
    override fun delete(id: Long, action:String) {
        val userDao = getUserDao() as UserDaoImpl
        val db = AppData.dbHelper!!.writableDatabase;
        // The user is read before the delete so that deleteCloudUserData still gets the removed
        // user's data. This read sits outside the try, so its failures are not logged here.
        var oldUser = userDao.getUser(id)

        try{

            // Only the USER row is removed here; the user's authorizations and history rows stay.
            db.delete("USER", "ID = $id", null)

            if(action == DataOperationAction.LOCALDB.action){
                var cdor = CloudDataOperationRepository();
                //generate cloud operation
                var cloudOperationId = userDao.cloudOperationService.insert(CloudOperation(-1L,
                    tableName = TableName.USER.description,
                    rowId = id,
                    cloudOperationType = CloudOperationType.DELETE.code,
                    cloudOperationState = CloudOperationState.WAITING.code,
                    modifiedAt = Date(java.lang.System.currentTimeMillis()),
                    createdAt = java.lang.System.currentTimeMillis(),
                ));

                cdor.deleteCloudData(tableName =  TableName.USER.description, primaryColumn = id, operationId = cloudOperationId)
                cdor.deleteCloudUserData(oldUser)
            }

        }catch(th:Throwable){
            UserDaoImpl.logger!!.recordException("db error. delete: ",Util.getErrorMsg(th), th)
            throw th
        }
    }

    /**
     * Empties USER and USER_AUTHORIZATIONS in one transaction, so either both are cleared or
     * neither is. No cloud operations are queued.
     */
    override fun deleteAllUsers() {
        getUserDao()
        val db = AppData.dbHelper!!.writableDatabase;

        val nameFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        db.beginTransaction()
        try{
            db.execSQL("DELETE FROM USER");
            db.execSQL("DELETE FROM USER_AUTHORIZATIONS");
            // Without this call, endTransaction rolls both deletes back.
            db.setTransactionSuccessful()
        }catch(th:Throwable){
            UserDaoImpl.logger!!.recordException("db error. delete: ",Util.getErrorMsg(th), th)
            throw th
        }
        finally {
            // Runs on success and on failure, so the transaction is always closed.
            db.endTransaction()
        }

    }

    /**
     * Empties USER_HISTORY inside a transaction, with no cloud operation.
     */
    override fun deleteAllHistories() {
        getUserDao()
        val db = AppData.dbHelper!!.writableDatabase;

        db.beginTransaction()
        try{
            db.execSQL("DELETE FROM USER_HISTORY");
            db.setTransactionSuccessful()
        }catch(th:Throwable){
            UserDaoImpl.logger!!.recordException("db error. deleteAllHistories: ",Util.getErrorMsg(th), th)
            throw th
        }
        finally {
            db.endTransaction()
        }

    }

    /**
     * Changes only the PASSWORD column of the user with user.id, leaving the other fields of the
     * argument unused.
     */
    override fun update(user: User,password: String, action:String) {
        val userDao = getUserDao() as UserDaoImpl
        val db = AppData.dbHelper!!.writableDatabase;

        val values = ContentValues()
        try{
            // Unlike the other update, this has no length-64 check or empty-password case: for any
            // non-CLOUD action the given text is always hashed, even when it is empty.
            if(action == DataOperationAction.CLOUD.action)
                values.put("PASSWORD", password)
            else
                values.put("PASSWORD", SecurityUtil.getHash(password, "SHA-256", "_56%rdr"))

            db.update("USER", values, "ID=?", arrayOf(""+user.id))

            if(action == DataOperationAction.LOCALDB.action){
                var cdor = CloudDataOperationRepository();
                //generate cloud operation
                var cloudOperationId = userDao.cloudOperationService.insert(CloudOperation(-1L,
                    tableName = TableName.USER.description,
                    rowId = user.id,
                    cloudOperationType = CloudOperationType.UPDATE.code,
                    cloudOperationState = CloudOperationState.WAITING.code,
                    modifiedAt = Date(java.lang.System.currentTimeMillis()),
                    createdAt = java.lang.System.currentTimeMillis(),
                ));

                // The pushed user is read back after the update, so it carries the newly stored
                // password value.
                cdor.insertUpdateUser(user = userDao.getUser(user.id), pos = cloudOperationId)
            }
        }catch(th:Throwable){
            UserDaoImpl.logger!!.recordException("db error. update2: ",Util.getErrorMsg(th), th)
            throw th
        }
    }

    /** Every row of USER_HISTORY. */
    override fun getAllHistoryList(): ArrayList<UserHistory> {
        // Collects every HID first and then loads each entry through getUserHistoryWithHID, one
        // extra lookup per row.
        val list = ArrayList<UserHistory>()
        // use closes the cursor after the loop; if the table is empty, an empty list is returned.
        AppData.dbHelper!!.writableDatabase.rawQuery("SELECT HID FROM USER_HISTORY", null).use { cursor ->
            while (cursor.moveToNext()) list.add(getUserHistoryWithHID(cursor.getLong(0)))
        }
        return list
    }
}
