/*
 * Runs version-gated data migrations for the locally stored database and for the Firestore copy
 * kept under VERSION/USERS/<master mail>/DB_TABLES. Both upgrade entry points read the integer
 * setting "cloudappversion" and run every step whose threshold is above it, so an install at 214
 * runs both the 215 and 216 steps, one at 215 runs only the 216 step, and one at 216 or higher
 * runs neither. Each step has its own try/catch, so one failing step is logged and the next still
 * runs. Uploads go through the batch helper and are asynchronous: failures are only logged, and
 * nothing here waits for them. Each entry point ends by writing the cloud interface marker and
 * clearing its own "...UpgradeRequired" setting.
 */
package com.fenmeria.cloud.services

import android.content.ContentValues

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants.CloudOperationState
import com.fenmeria.model.Constants.CloudOperationType
import com.fenmeria.model.Constants.DataOperationAction
import com.fenmeria.model.Constants.FireStoreCollections
import com.fenmeria.model.Constants.RoleCode
import com.fenmeria.model.Constants.TableName
import com.fenmeria.model.Constants.UserAuthorizations
import com.fenmeria.model.OnlineSyncTable
import com.fenmeria.model.UserLicense
import com.fenmeria.model.User_Auth
import com.fenmeria.util.Util

import java.util.ArrayList
import java.util.Date
import java.util.HashMap

import org.slf4j.LoggerFactory

class UpgradeDatabaseService {

    val log = LoggerFactory.getLogger(UpgradeDatabaseService::class.java)

    /**
     * Services are resolved from the application component when the object is constructed, so
     * constructing it before that component exists throws through the !! operator.
     */
    val settingsService = AppData.mainApplication.component!!.settingsService
    val userService = AppData.mainApplication.component!!.userService
    val cloudOperationService = AppData.mainApplication.component!!.cloudOperationService
    val userLicenseService = AppData.mainApplication.component!!.userLicenseService
    val onlineSyncTableService = AppData.mainApplication.component!!.onlineSyncTableService

    /**
     * Writes each map entry as a document in DB_TABLES/<tableName>, using the key's decimal string
     * as the document ID, so key 30 becomes document "30". Every set replaces the whole document.
     * The call returns before the batch commits.
     */
    fun saveTheTableToFirebaseWithBatch(tableName: String,objectMap: HashMap<Long,Any>) {
        log.info("UpgradeDatabaseService saveTheTableToFirebaseWithBatch run*")
        // The upload needs both a signed-in Firebase user and a non-empty master mail. If either
        // is missing it returns silently and writes nothing.
        if (FirebaseAuth.getInstance().currentUser!=null && AppData.masterMail!="") {
            val masterMail = AppData.masterMail
            val firebase = FirebaseFirestore.getInstance()
            val fireStoreVersionCollection: CollectionReference = firebase.collection(
                FireStoreCollections.VERSION.description
            )
            val fireStoreUserCollection: CollectionReference = fireStoreVersionCollection
                .document(FireStoreCollections.USERS.description)
                .collection(masterMail!!)
            val fireBaseTablesCollection: DocumentReference = fireStoreUserCollection.document(
                FireStoreCollections.DB_TABLES.description
            )
            // An empty map skips the batch and the log line entirely.
            if (objectMap.size!=0){
                log.info("SuccessFull -> saveTheTableToFirebaseWithBatch "+tableName+" Size ("+objectMap.size+")")
                // All sets go into one batch, so they commit together or fail together. The empty
                // success listener means that only failures leave a trace.
                firebase.runBatch { batch ->
                    objectMap.forEach { b: Long, u: Any ->
                        batch.set(fireBaseTablesCollection.collection(tableName).document(b.toString()),u)
                    }
                }.addOnSuccessListener(OnSuccessListener<Void> {
                }).addOnFailureListener(OnFailureListener { exception ->
                    log.error("Error -> saveTheTableToFirebaseWithBatch -> Exception : "+Util.getErrorMsg(exception))
                })
            }
        }
    }

    fun startCloudUpgrade(){
        // Both entry points parse this setting. A value that is not an integer throws before any
        // step runs, so no step executes and the upgrade flag is not cleared.
        val cloudVersion = Integer.parseInt(settingsService.getValue("cloudappversion"))
        log.info("UpgradeDatabaseService -> startCloudUpgrade -> cloudVersion : $cloudVersion")
        if (cloudVersion<215) {
            try {
                // Queues a waiting INSERT cloud operation for each existing authorization with the
                // RECEIVE_PAYMENT code, so later cloud sync pushes those rows. It is the cloud
                // side of the waiter authorizations created by the local 215 step.
                userService.getAllUserAuthList().forEach {
                    if (it.authCode == UserAuthorizations.RECEIVE_PAYMENT.code) {
                        cloudOperationService.insert(
                            CloudOperation(
                                -1,
                                TableName.USER_AUTHORIZATIONS.description,
                                it.id,
                                CloudOperationType.INSERT.code,
                                CloudOperationState.WAITING.code,
                                Date(System.currentTimeMillis()),
                                System.currentTimeMillis()
                            )
                        )
                    }
                }
                log.info("startCloudUpgrade -> cloudVersion < 215 run* Success")
            }catch (e:Exception){
                log.error("startCloudUpgrade -> cloudVersion < 215 run* Error : "+Util.getErrorMsg(e))
            }
        }
        if (cloudVersion<216) {
            try {
                // Uploads the sync-table entry for USER_LICENSE first, then the license rows read
                // through the service.
                val userLicenseList = userLicenseService.getUserLicenseList()
                val tablesTableLastUpdateInfo = onlineSyncTableService.getSyncTable(
                    TableName.USER_LICENSE.description
                )
                val tableInfoMap: HashMap<Long, Any> = HashMap()
                // The id goes through toString and toLong so it can be used as the map's Long key,
                // which becomes the Firestore document ID.
                tableInfoMap[tablesTableLastUpdateInfo.id.toString().toLong()] =
                    tablesTableLastUpdateInfo
                saveTheTableToFirebaseWithBatch(
                    TableName.SYNC_TABLES.description,
                    tableInfoMap
                )
                val objectList = HashMap<Long, Any>()
                userLicenseList.forEach {
                    objectList[it.id] = it
                }
                saveTheTableToFirebaseWithBatch(
                    TableName.USER_LICENSE.description,
                    objectList
                )
                log.info("startCloudUpgrade -> cloudVersion < 216 run* Success")
            }catch (e:Exception){
                log.error("startCloudUpgrade -> cloudVersion < 216 run* Error : "+Util.getErrorMsg(e))
            }
        }
        // Runs whatever the step results were, so the cloud upgrade flag is cleared even when a
        // step was caught and logged as an error.
        updateCloudInterface()
        settingsService.insertOrUpdate("cloudUpgradeRequired",false.toString())
    }

    fun startLocalUpgrade(){
        val cloudVersion = Integer.parseInt(settingsService.getValue("cloudappversion"))
        log.info("UpgradeDatabaseService -> startLocalUpgrade -> cloudVersion : $cloudVersion")
        // Grants RECEIVE_PAYMENT, with value 1, to every user whose role code matches the WAITER
        // description. It first collects the auths, then inserts them one by one with the LOCALDB
        // action. A failure partway through leaves the earlier inserts in place.
        if (cloudVersion<215) {
            try {
                val userList = userService.userList
                val authList = ArrayList<User_Auth>()
                userList.forEach {
                    if (it.roleCode == RoleCode.WAITER.description) {
                        authList.add(User_Auth(0,it.id,UserAuthorizations.RECEIVE_PAYMENT.code,1))
                    }
                }
                authList.forEach{
                    userService.insertAuth(it,DataOperationAction.LOCALDB.action)
                }
                log.info("startLocalUpgrade -> cloudVersion < 215 run* Success")
            }catch (e:Exception){
                log.error("startLocalUpgrade -> cloudVersion < 215 run* Error : "+Util.getErrorMsg(e))
            }
        }
        if (cloudVersion<216) {
            try {
                val sqLiteDatabase = AppData.dbHelper.writableDatabase
                // Both CREATE statements use IF NOT EXISTS, so they are harmless when the tables
                // already exist.
                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS PLAY_SUBSCRIPTION_MANAGER (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, SUBSCRIPTION_TYPE INTEGER, PURCHASED_EMAIL VARCHAR, MASTER_MAIL VARCHAR, PURCHASED_DATE DATETIME, PURCHASE_UPDATE_DATE DATETIME, PURCHASE_END_DATE DATETIME, SUBSCRIPTION_SKU VARCHAR, GPA_NUMBER VARCHAR);")
                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS USER_LICENSE (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, USER_ID  INTEGER NOT NULL, USER_NAME VARCHAR, USER_ROLE_CODE INTEGER, SUBSCRIPTION_MANAGER_SKU VARCHAR NOT NULL, LICENSE_ACTIVE INTEGER);")
                // Clearing USER_LICENSE first means a rerun rebuilds the table from USER instead
                // of failing in insertOrThrow on IDs that already exist. The delete and the
                // inserts are separate statements with no surrounding transaction.
                sqLiteDatabase.execSQL("DELETE FROM USER_LICENSE")
                val userLicenseList = ArrayList<UserLicense>()
                val contentValues = ContentValues()
                try {
                    // The 'master' user is left out. The rows are sorted by USER_NAME, which sets
                    // the order in which licenses are built.
                    val cursor = sqLiteDatabase.rawQuery("SELECT ID, USER_NAME, PASSWORD, ROLE, ENABLED ,PHONE , COUNTRY_CODE ,MAIL FROM USER WHERE USER_NAME <> 'master' ORDER BY USER_NAME",null)
                    try {
                        while (cursor.moveToNext()) {
                            // Each license reuses the user's ID for both ID and USER_ID. It starts
                            // with an empty SKU and LICENSE_ACTIVE set to 1, and the in-memory
                            // UserLicense added below mirrors the same values for the upload.
                            val id = cursor.getLong(cursor.getColumnIndex("ID"))
                            val userName = cursor.getString(cursor.getColumnIndex("USER_NAME"))
                            val roleCode = cursor.getInt(cursor.getColumnIndex("ROLE"))
                            // A single ContentValues is reused for every row, so it must be
                            // cleared before each row's values are put.
                            contentValues.clear()
                            contentValues.put("ID", id)
                            contentValues.put("USER_ID", id)
                            contentValues.put("USER_NAME", userName)
                            contentValues.put("USER_ROLE_CODE", roleCode)
                            contentValues.put("SUBSCRIPTION_MANAGER_SKU","")
                            contentValues.put("LICENSE_ACTIVE", 1)
                            userLicenseList.add(UserLicense(id, id, userName, roleCode, "", 1))
                            sqLiteDatabase.insertOrThrow("USER_LICENSE", null, contentValues)
                        }
                    }
                    finally {
                        // The cursor is closed even when insertOrThrow throws partway through the
                        // loop.
                        cursor.close()
                    }
                }
                catch (exception2:Throwable) {
                    log.error("db error. getUserList in initUserLicanseData()"+Util.getErrorMsg(exception2))
                    // The Throwable is rethrown into the outer catch, which only handles
                    // Exception. An Error therefore escapes startLocalUpgrade and skips
                    // updateCloudInterface and the flag reset.
                    throw exception2
                }
                val tablesTableLastUpdateInfo = OnlineSyncTable(30, TableName.USER_LICENSE.description,Date(System.currentTimeMillis()))
                // Records the local sync entry for USER_LICENSE before uploading it and the
                // freshly built license list, the same two uploads as in the cloud 216 step.
                onlineSyncTableService.insert(tablesTableLastUpdateInfo)
                val tableInfoMap: HashMap<Long, Any> = HashMap()
                tableInfoMap[tablesTableLastUpdateInfo.id.toString().toLong()] =
                    tablesTableLastUpdateInfo
                saveTheTableToFirebaseWithBatch(
                    TableName.SYNC_TABLES.description,
                    tableInfoMap
                )
                val objectList = HashMap<Long, Any>()
                userLicenseList.forEach {
                    objectList[it.id] = it
                }
                saveTheTableToFirebaseWithBatch(
                    TableName.USER_LICENSE.description,
                    objectList
                )
                log.info("startLocalUpgrade -> cloudVersion < 216 run* Success")
            }catch (e:Exception){
                log.error("startLocalUpgrade -> cloudVersion < 216 run* Error : "+Util.getErrorMsg(e))
            }
        }
        // Runs whatever the step results were, so the local upgrade flag is cleared even when a
        // step failed and was logged.
        updateCloudInterface()
        settingsService.insertOrUpdate("localUpgradeRequired",false.toString())
    }

    /**
     * Writes interface_version 216 to VERSION/USERS/<master
     * mail>/DB_TABLES/SETTINGS/CLOUD_INTERFACE. set replaces that whole document. Unlike the batch
     * upload, this does not check for a signed-in user first; it skips when no master mail is set.
     */
    fun updateCloudInterface() {
        val masterMail = AppData.masterMail
        // Returns early on null as well as empty, which also lets the !! below succeed.
        if (masterMail.isNullOrEmpty()) return
        val firebase = FirebaseFirestore.getInstance()
        val fireStoreVersionCollection: CollectionReference = firebase.collection(FireStoreCollections.VERSION.description)
        val fireStoreUserCollection: CollectionReference = fireStoreVersionCollection.document(FireStoreCollections.USERS.description).collection(masterMail!!)
        val fireBaseSettingsCollection: CollectionReference = fireStoreUserCollection.document(FireStoreCollections.DB_TABLES.description).collection("SETTINGS")
        val mData: MutableMap<String, Any> = HashMap()
        log.info("UpgradeDatabaseService -> updateCloudInterface -> interface_version : 216")
        // The version is stored as the string "216", not as a number.
        mData["interface_version"] = "216"
        // This is fire-and-forget, so callers clear their upgrade flag before the write is
        // confirmed. A failed write is only logged.
        fireBaseSettingsCollection.document("CLOUD_INTERFACE").set(mData).addOnSuccessListener(OnSuccessListener<Void> {
        }).addOnFailureListener(OnFailureListener { e ->
            log.error("updateCloudInterface run* -> error "+Util.getErrorMsg(e))
        })
    }
}
