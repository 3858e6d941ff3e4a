/*
 * Uploads this device's local data to Firestore as the master account's first copy, as a chain of
 * asynchronous steps in which each step's callback starts the next. onStartCommand must run first:
 * it sets settingsService, cloudDataSyncRepository, db and mail, which every later step and the
 * outside callbacks (SaveCloudStepSuccess, SaveCloudStepFailureListener, BatchWriteSuccess,
 * CloudDataSyncRepositoryLambda277) read through this instance. Tables are walked by index through
 * createHashTableForCloud and addDataToCloudWithBatch. The user accounts, the domain and the
 * global settings follow, and uploadToCloud1 is reached only from the global-settings success
 * branch. Progress is shown in notification 2 on channel "102", which also keeps the service in
 * the foreground.
 */
package com.fenmeria.cloud.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.models.CloudGlobalSettings
import com.fenmeria.cloud.models.CloudUserBuilder
import com.fenmeria.cloud.repositories.CloudDataSyncRepository
import com.fenmeria.cloud.repositories.OnlineMarketRepository
import com.fenmeria.cloud.repositories.CloudDataSyncRepositoryExternalSyntheticLambda17
import com.fenmeria.cloud.repositories.CloudDataSyncRepositoryLambda277
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Constants.FireStoreCollections
import com.fenmeria.model.Constants.TableName
import com.fenmeria.model.OnlineSyncTable
import com.fenmeria.services.SettingsService
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.reposwaiter.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.Date
import kotlin.jvm.internal.Ref

/**
 * Foreground service for the first upload of a master device: every local table goes to
 * VERSION/USERS/<mail>/DB_TABLES in batches of 500, then the users' cloud accounts, the online-shop
 * domain, the global settings and the cloud version documents; then the login opens.
 */
class SaveCloudDataServiceForeground : Service() {
    val log: Logger = LoggerFactory.getLogger(SaveCloudDataServiceForeground::class.java)
    /**
     * Set in onStartCommand; SaveCloudStepSuccess also writes the final sync flags through it, so
     * it must be set before any callback fires.
     */
    lateinit var settingsService: SettingsService
    /**
     * Also used from SaveCloudStepSuccess to record the sync state once the version documents are
     * written.
     */
    lateinit var cloudDataSyncRepository: CloudDataSyncRepository
    private lateinit var db: FirebaseFirestore
    /**
     * The master account's mail, which forms the cloud path in tablesRef; calling a step before
     * onStartCommand sets it throws UninitializedPropertyAccessException.
     */
    private lateinit var mail: String
    /**
     * This class never writes this flag; the one instance is handed to every batch and failure
     * callback, so they all see the same value.
     */
    private val isAdminClosed = Ref.BooleanRef()

    /**
     * The order of this list is the upload order that createHashTableForCloud follows by index,
     * and its size (24) is the maximum of the progress bar.
     */
    private val uploadTables = listOf(
        TableName.MEAL_CATEGORY, TableName.MEAL, TableName.MEAL_HISTORY, TableName.MENU, TableName.MENU_HISTORY,
        TableName.TABLECATEGORY, TableName.MEALTABLE, TableName.MEAL_TABLE_HISTORY, TableName.USER,
        TableName.USER_AUTHORIZATIONS, TableName.USER_HISTORY, TableName.CUSTOMERS, TableName.CUSTOMER_HISTORY,
        TableName.ORDER, TableName.POCKET_ORDERS, TableName.EXPENSES, TableName.RESTAURANT_DATA,
        TableName.REZERVATION, TableName.PAYMENT_TYPE, TableName.SALE_TAX, TableName.UNIT_TYPE,
        TableName.STOCK_HISTORY, TableName.SYSTEM_STATUS, TableName.USER_LICENSE
    )

    /**
     * Binding is refused; the service only runs when started.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The !! throws if the application component is not built yet.
        settingsService = AppData.mainApplication.component!!.settingsService
        cloudDataSyncRepository = CloudDataSyncRepository(this)
        // startForeground is reached through showProgress here, before the sign-in check, so the
        // early return below also has a foreground state to leave.
        showProgress(0, getString(R.string.syncsavecloud))
        val user = FirebaseAuth.getInstance().currentUser
        // Without a signed-in user there is no mail to build the cloud path, so the service stops
        // at once.
        if (user == null) {
            stopForeground(true)
            stopSelf()
            return START_NOT_STICKY
        }
        mail = user.email.toString()
        AppData.masterMail = mail
        // The state stays InProgress until SaveCloudStepSuccess branch 1 writes Completed after
        // the global settings are saved.
        settingsService.insertOrUpdate("mastermail", mail)
        settingsService.insertOrUpdate("CloudUpdateState", Constants.ProgressState.InProgress.code)
        db = FirebaseFirestore.getInstance()
        addSyncTables()
        // With START_NOT_STICKY the system does not restart a killed service, so an interrupted
        // upload does not resume by itself.
        return START_NOT_STICKY
    }

    /**
     * Built anew on each call from db and mail, so both must already be set.
     */
    private fun tablesRef(): DocumentReference = db.collection(FireStoreCollections.VERSION.description)
        .document(FireStoreCollections.USERS.description).collection(mail)
        .document(FireStoreCollections.DB_TABLES.description)

    /** Registers every table in SYNC_TABLES; when all are written the data upload starts. */
    private fun addSyncTables() {
        val onlineSyncTableService = AppData.mainApplication.component!!.onlineSyncTableService
        val mainTables: MutableList<OnlineSyncTable> = ArrayList()
        for (table in uploadTables) {
            // A table with no stored sync row gets a new one whose id is its enum ordinal plus
            // one, so the constant at ordinal 0 gets id 1.
            mainTables.add(onlineSyncTableService.getSyncTable(table.description)
                ?: OnlineSyncTable(table.ordinal + 1, table.description, Date()))
        }
        val entityMap = HashMap<Long, OnlineSyncTable>()
        // Keyed by id, so two tables with the same id collapse into one entry and one document.
        for (table in mainTables) entityMap[table.id.toLong()] = table
        // One counter and one flag shared by every write callback of the loop below.
        val counter = Ref.IntRef()
        val isSyncCompleted = Ref.BooleanRef()
        for ((id, table) in entityMap) {
            // All writes are sent without waiting for one another, so their callbacks may arrive
            // in any order; each document is named by the table's id.
            tablesRef().collection(TableName.SYNC_TABLES.description).document(id.toString()).set(table)
                .addOnSuccessListener(CloudDataSuccessListener(
                    CloudDataSyncRepositoryExternalSyntheticLambda17(counter, entityMap, isSyncCompleted, this, ArrayList(mainTables)), 0))
                .addOnFailureListener { e ->
                    log.error("Error -> addSyncTables -> Exception : $e")
                    // indexOf finds the table's position in upload order, because entityMap holds
                    // the same instances as mainTables.
                    CloudDataSyncRepositoryLambda277(this, mainTables, mainTables.indexOf(table), isAdminClosed).onFailure(e)
                }
        }
    }

    /** Collects the rows of mainTables[i], keyed by their id, and uploads them. */
    fun createHashTableForCloud(i: Int, mainTables: MutableList<*>) {
        @Suppress("UNCHECKED_CAST")
        val tables = mainTables as MutableList<OnlineSyncTable>
        // The table at index i is processed; the caller moves i forward one table at a time.
        val tableName = tables[i].tableName.toString()
        // A copy is taken because addDataToCloudWithBatch removes the rows it sends from this map.
        val data = HashMap<Long, Any>(tableRows(tableName))
        // Progress is i + 1 of 24, so the last table shows 24/24.
        showProgress(i + 1, tableName)
        if (data.isEmpty()) {
            log.info("SuccessFull -> addDataToCloudWithBatch $tableName Size (0)")
            // An empty table is skipped by a direct call for the next index; when i is 23, the
            // last of 24, the user accounts come next.
            if (tables.size == i + 1) createInitUsersMail(mail) else createHashTableForCloud(i + 1, tables)
        } else {
            addDataToCloudWithBatch(0, data.size, data, tables, i, tableName)
        }
    }

    /**
     * Each table's rows keyed by the entity's own id; these keys become the document names in
     * Firestore.
     */
    private fun tableRows(tableName: String): Map<Long, Any> {
        val c = AppData.mainApplication.component!!
        return when (tableName) {
            TableName.MEAL_CATEGORY.description -> c.mealCategoryService.mealCategoryList.associateBy { it.id }
            // Image lists are cleared on these objects so the documents go up without images.
            TableName.MEAL.description -> c.mealService.mealListCloud.onEach { it.mealImagesList = null }.associateBy { it.id }
            TableName.MEAL_HISTORY.description -> c.mealService.allHistoryList.associateBy { it.historyId }
            TableName.MENU.description -> c.menuService.menuList.onEach { it.imgData = null }.associateBy { it.menuId }
            TableName.MENU_HISTORY.description -> c.menuService.getAllHistoryList().associateBy { it.historyId }
            TableName.TABLECATEGORY.description -> c.tableCategoryService.tableCategoryList.associateBy { it.tableCategoryId }
            TableName.MEALTABLE.description -> c.tableService.tableList.associateBy { it.tableId }
            TableName.MEAL_TABLE_HISTORY.description -> c.tableService.allTableHistorties.associateBy { it.historyId }
            TableName.USER.description -> c.userService.userList.associateBy { it.id }
            TableName.USER_AUTHORIZATIONS.description -> c.userService.allUserAuthList.associateBy { it.id }
            TableName.USER_HISTORY.description -> c.userService.allHistoryList.associateBy { it.historyId }
            TableName.CUSTOMERS.description -> c.customerService.customerListInfo.associateBy { it.id }
            TableName.CUSTOMER_HISTORY.description -> c.customerService.allHistoryList.associateBy { it.historyId }
            // Each order gets its items, edit history and payments attached, so a single order
            // document carries all three.
            TableName.ORDER.description -> c.orderService.orderList.onEach {
                it.orderItemList = c.orderService.getOrderItemListByOrderId(it.id)
                it.editHistoryList = c.orderService.getOrderEditHistoryList(it)
                it.paymentList = c.orderService.getOrderPaymentList(it.id)
            }.associateBy { it.id }
            TableName.POCKET_ORDERS.description -> c.pocketOrderService.pocketOrderList.associateBy { it.id }
            TableName.EXPENSES.description -> c.expenseService.expenseList.associateBy { it.id }
            // The restaurant data is one row, stored under key 1 with its banner and image
            // cleared.
            TableName.RESTAURANT_DATA.description -> c.restaurantDataService.data.let {
                it.banner = null
                it.imgRest = null
                mapOf(1L to it)
            }
            TableName.REZERVATION.description -> c.rezervationService.rezervationList.associateBy { it.id }
            TableName.PAYMENT_TYPE.description -> settingsService.paymentTypeListAll.associateBy { it.id }
            // A null tax list is treated as an empty table.
            TableName.SALE_TAX.description -> (settingsService.saleTaxList ?: emptyList()).associateBy { it.id }
            TableName.UNIT_TYPE.description -> c.unitTypeService.getunitTypeList().associateBy { it.id }
            TableName.STOCK_HISTORY.description -> c.stockHistoryService.stockHistoryList.associateBy { it.id }
            // The system status is also a single row under key 1.
            TableName.SYSTEM_STATUS.description -> mapOf(1L to c.systemStatusService.systemStatus)
            // Any name not matched above yields an empty map, which createHashTableForCloud treats
            // as an empty table and skips.
            TableName.USER_LICENSE.description -> c.userLicenseService.getUserLicenseList().associateBy { it.id }
            else -> emptyMap()
        }
    }

    /**
     * Writes the next (at most 500) rows of data in one batch; the rows sent are taken out of data.
     * The batch's result goes to BatchWriteSuccess (next batch or table) or
     * to CloudDataSyncRepositoryLambda277 (stop with an error).
     */
    fun addDataToCloudWithBatch(startPos: Int, dataSize: Int, data: HashMap<*, *>, mainTables: MutableList<OnlineSyncTable>, i: Int, appLabel: String) {
        // Passed on to BatchWriteSuccess with the batch's other state.
        val initialTime = System.currentTimeMillis()
        // Counts the rows sent for this table so far; the loop stops when the count reaches a
        // multiple of 500, which matches Firestore's limit of 500 writes per batch.
        val currentPos = Ref.IntRef()
        currentPos.element = startPos
        val batchTable = HashMap<Any?, Any?>()
        @Suppress("UNCHECKED_CAST")
        val iterator = (data as HashMap<Any?, Any?>).entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            batchTable[entry.key] = entry.value
            // Removing each row here means the next call starts with the rows that are left; for
            // 1200 rows from startPos 0, the batches end at 500, 1000 and 1200.
            iterator.remove()
            currentPos.element++
            if (currentPos.element % 500 == 0) break
        }
        val collection = tablesRef().collection(mainTables[i].tableName.toString())
        // runBatch commits all rows of this batch together or none of them.
        db.runBatch { batch ->
            for ((key, value) in batchTable) batch.set(collection.document(key.toString()), value!!)
        }
            .addOnSuccessListener(CloudDataSuccessListener(
                BatchWriteSuccess(currentPos, this, dataSize, data, mainTables, i, appLabel, initialTime, isAdminClosed, mail), 1))
            .addOnFailureListener(CloudDataSyncRepositoryLambda277(this, mainTables, i, isAdminClosed))
    }

    /** Gives each user with a mail its cloud account entry (VERSION/CLOUD_USERS/<mail>/<role slot>). */
    fun createInitUsersMail(mail: String) {
        val tasks = ArrayList<Task<Void>>()
        for (user in AppData.mainApplication.component!!.userService.userList) {
            // Users without a mail get no cloud account.
            if (user.mail.isNullOrEmpty()) continue
            // SERVICE and ADMIN share slot 1 and unknown roles take slot 5; for example, a WAITER
            // with mail w is written to VERSION/CLOUD_USERS/w/3.
            val slot = when (user.roleCode) {
                Constants.RoleCode.SERVICE.description, Constants.RoleCode.ADMIN.description -> 1
                Constants.RoleCode.CASH_REGISTER.description -> 2
                Constants.RoleCode.WAITER.description -> 3
                Constants.RoleCode.KITCHEN.description -> 4
                else -> 5
            }
            // remoteMail links the user to the master account; the device id is left empty.
            val cloudUser = CloudUserBuilder.Builder().remoteMail(mail).deviceId("").userId(user.id)
                .userMail(user.mail!!).role(user.roleCode).roleName(user.role ?: "").build()
            tasks.add(db.collection(FireStoreCollections.VERSION.description).document(FireStoreCollections.CLOUD_USERS.description)
                .collection(user.mail!!).document(slot.toString()).set(cloudUser))
        }
        // whenAll completes once every write is done, failed or not, and completes at once for an
        // empty list, so the chain always goes on to the domain.
        Tasks.whenAll(tasks).addOnCompleteListener { addDomainToCloud() }
    }

    /** Registers the account's online-shop domain, if it has one. */
    private fun addDomainToCloud() {
        val domain = settingsService.getValue("ONLINE_RESTAURANT_DOMAIN")
        if (domain.isNullOrEmpty()) {
            addCloudGlobalSettings()
            return
        }
        val domainName = domain.replace("www.", "").substringBefore(".")
        // Both success listeners run on success, and the failure listener with id 0 also calls
        // addCloudGlobalSettings, so the chain goes on either way.
        OnlineMarketRepository.registerDomain(this, domainName, mail)
            .addOnSuccessListener(CloudDataSuccessListener(SaveCloudStepSuccess(this, 2), 2))
            .addOnSuccessListener { addCloudGlobalSettings() }
            .addOnFailureListener(SaveCloudStepFailureListener(this, 0))
    }

    fun addCloudGlobalSettings() {
        // The flags are stored as strings.
        val settings = CloudGlobalSettings.Builder()
            .currencyCode(AppData.currencyCode)
            .symbollocale(AppData.symbollocale)
            .isCashEnable(AppData.isCashEnable.toString())
            .isCreditCardEnable(AppData.isCreditCardEnable.toString())
            .isTicketEnable(AppData.isTicketEnable.toString())
            .maxDiscountLevel(AppData.cashRegisterDiscountLevel.toString())
            .printerMsg(AppData.printerMsg)
            .printerUseSingleLine(AppData.printerUseSingleLine)
            .isPrinterMessageCentered(AppData.isPrinterMessageCentered.toString())
            .useDecimalPart(AppData.useDecimalPart.toString())
            .isSaleTaxEnable(AppData.isSaleTaxEnable.toString())
            .isSaleTaxDeletable(AppData.isSaleTaxDeletable.toString())
            .isSaleTaxAutomatic(AppData.isSaleTaxAutomatic.toString())
            .notificationWaiterAll(AppData.notificationWaiterAll.toString())
            .notificationWaiterRelated(AppData.notificationWaiterRelated.toString())
            .isDayEndOnMaster(AppData.isDayEndOnMaster.toString())
            .webLanguage(settingsService.getValue("webLanguage"))
            .systemLanguage(settingsService.getValue("systemLanguage"))
            .onlineOrders(settingsService.getValue("ONLINE_ORDERS"))
            .onlineRestaurantState(settingsService.getValue("ONLINE_RESTAURANT_STATE"))
            .onlineRestaurantDomain(settingsService.getValue("ONLINE_RESTAURANT_DOMAIN"))
            .qrOrderType(settingsService.getValue("QR_ORDER_TYPE"))
            .businessTypeName(settingsService.getValue("BUSINESS_NAME"))
            .build()
        // On success, branch 1 of SaveCloudStepSuccess marks the update completed and calls
        // uploadToCloud1; on failure it only logs, so the chain ends there and the service stays
        // in the foreground.
        tablesRef().collection(FireStoreCollections.SETTINGS.description)
            .document(FireStoreCollections.GlOBAL_SETTINGS.description).set(settings)
            .addOnSuccessListener(CloudDataSuccessListener(SaveCloudStepSuccess(this, 1), 3))
            .addOnFailureListener(SaveCloudStepFailureListener(this, 1))
    }

    /** Writes the cloud version documents that other devices compare with their own. */
    fun uploadToCloud1() {
        // The documents went up without images; the images follow (restaurant, meals, menus).
        settingsService.insertOrUpdate("InitRestImageState", Constants.ProgressState.InProgress.code)
        // The image upload is started but not awaited; the version documents below go up without
        // waiting for it.
        cloudDataSyncRepository.uploadRestImagesToCloud(true)
        val settings = tablesRef().collection(FireStoreCollections.SETTINGS.description)
        // whenAllSuccess fails if either write fails; on success its result list goes to
        // SaveCloudStepSuccess branch 0, which casts it to List.
        Tasks.whenAllSuccess<Any>(
            settings.document(FireStoreCollections.CLOUD_VERSION.description).set(mapOf("lastCloudVersion" to System.currentTimeMillis())),
            settings.document(FireStoreCollections.CLOUD_INTERFACE.description).set(mapOf("interface_version" to "216"))
        ).addOnSuccessListener(CloudDataSuccessListener(SaveCloudStepSuccess(this, 0), 4))
            .addOnFailureListener { e ->
                log.error("Error -> uploadToCloud1 -> Exception : $e")
                // After a failure the service stops without recording a sync state, so the login
                // screen is not opened.
                stopForeground(true)
                stopSelf()
            }
    }

    fun showProgress(progress: Int, msg: String?) {
        // The maximum is the number of tables, so the bar fills as createHashTableForCloud moves
        // through the indexes.
        notify(NotificationCompat.Builder(this, "102").setProgress(uploadTables.size, progress, false), msg)
    }

    fun showMessage(msg: String?) {
        // Shows no progress bar, and the notification is removed when tapped.
        notify(NotificationCompat.Builder(this, "102").setAutoCancel(true), msg)
    }

    private fun notify(builder: NotificationCompat.Builder, msg: String?) {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O on; creating the same channel again does not add
            // a second one.
            notificationManager.createNotificationChannel(NotificationChannel("102", "Notification", NotificationManager.IMPORTANCE_LOW))
        }
        val notification = builder.setSmallIcon(android.R.drawable.stat_notify_sync)
            .setContentTitle(LoginActivity.getStringResources().getString(R.string.syncsavecloud))
            .setContentText(msg).setSilent(true).build()
        // Both calls use id 2, so each update replaces the one notification that
        // SaveCloudStepSuccess cancels at the end.
        notificationManager.notify(2, notification)
        startForeground(2, notification)
    }
}
