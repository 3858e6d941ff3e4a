/*
 * Uploads the device's local database tables to Firestore, one table at a time, and then writes a
 * global settings document before handing over to OnlineSystemServiceForeground and stopping.
 * onStartCommand builds the queue in updateTables, either from the local cloud check list when a
 * full update is forced or from the SYNC_TABLES collection in the cloud. createHashTableForCloud
 * loads one queued table into an id-keyed map, and addDataToCloudWithBatch writes it in Firestore
 * batches of up to 500 documents. Each step starts the next one from a Firebase success or failure
 * listener, so the chain moves forward only through those callbacks. A single progress
 * notification with id 2 keeps the service in the foreground for the whole run.
 */
package com.fenmeria.cloud.services

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.functions.HttpsCallableResult
import com.google.firebase.functions.ktx.functions
import com.google.firebase.ktx.Firebase
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cashObserver.CloudUserRefreshObservable
import com.fenmeria.cashObserver.CloudUserRefreshObserver
import com.fenmeria.cloud.models.CloudGlobalSettings
import com.fenmeria.cloud.repositories.CloudDataSyncRepository
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudCheckTable
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
import com.fenmeria.model.Constants.DataOperationAction
import com.fenmeria.model.Constants.FireStoreCollections
import com.fenmeria.model.Constants.FlavorType
import com.fenmeria.model.Constants.TableName
import com.fenmeria.model.CourierOrder
import com.fenmeria.model.Customer
import com.fenmeria.model.CustomerHistory
import com.fenmeria.model.Expense
import com.fenmeria.model.LendingOrder
import com.fenmeria.model.Meal
import com.fenmeria.model.MealCategory
import com.fenmeria.model.MealHistory
import com.fenmeria.model.MealTableHistory
import com.fenmeria.model.Menu
import com.fenmeria.model.MenuHistory
import com.fenmeria.model.OnlineSyncTable
import com.fenmeria.model.Order
import com.fenmeria.model.Payment_Type
import com.fenmeria.model.PocketOrder
import com.fenmeria.model.RecordOrder
import com.fenmeria.model.RestaurantData
import com.fenmeria.model.Rezervation
import com.fenmeria.model.SaleTax
import com.fenmeria.model.StockHistoryModel
import com.fenmeria.model.SystemStatus
import com.fenmeria.model.TableCategory
import com.fenmeria.model.TableModel
import com.fenmeria.model.UnitType
import com.fenmeria.model.User
import com.fenmeria.model.UserHistory
import com.fenmeria.model.User_Auth
import com.fenmeria.services.CloudOperationService
import com.fenmeria.services.CustomerService
import com.fenmeria.services.ExpenseService
import com.fenmeria.services.MealCategoryService
import com.fenmeria.services.MealService
import com.fenmeria.services.MenuService
import com.fenmeria.services.OnlineSyncTableService
import com.fenmeria.services.OrderService
import com.fenmeria.services.PocketOrderService
import com.fenmeria.services.PropertyService
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.RezervationService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.StockHistoryService
import com.fenmeria.services.SystemStatusService
import com.fenmeria.services.TableCategoryService
import com.fenmeria.services.TableService
import com.fenmeria.services.UnitTypeService
import com.fenmeria.services.UserService
import com.reposwaiter.BuildConfig
import com.reposwaiter.R
import com.fenmeria.util.getSmallIconForNotification

import java.util.Date

import javax.inject.Inject

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class UpdateCloudDataServiceForeground : Service(), CloudUserRefreshObservable {
    /**
     * These injected fields are all overwritten in onStartCommand from the application component,
     * so the values used during an upload come from there.
     */
    @Inject
    lateinit var mealService: MealService

    @Inject
    lateinit var mealCategoryService: MealCategoryService

    @Inject
    lateinit var customerService: CustomerService

    @Inject
    lateinit var tableService: TableService

    @Inject
    lateinit var onlineSyncTableService: OnlineSyncTableService

    @Inject
    lateinit var restaurantService: RestaurantDataService

    @Inject
    lateinit var propertyService: PropertyService

    @Inject
    lateinit var userService: UserService

    @Inject
    lateinit var settingsService: SettingsService

    @Inject
    lateinit var tableCategoryService: TableCategoryService

    @Inject
    lateinit var rezervationService: RezervationService

    @Inject
    lateinit var orderService: OrderService

    @Inject
    lateinit var pocketOrderService: PocketOrderService

    @Inject
    lateinit var cloudOperationService: CloudOperationService

    @Inject
    lateinit var menuService: MenuService

    @Inject
    lateinit var expenseService: ExpenseService

    @Inject
    lateinit var unitTypeService: UnitTypeService

    @Inject
    lateinit var systemStatusService: SystemStatusService

    @Inject
    lateinit var stockHistoryService: StockHistoryService

    /**
     * Used only for progress and failure logging; none of its output feeds back into the upload.
     */
    val log: Logger = LoggerFactory.getLogger(UpdateCloudDataServiceForeground::class.java)

    /**
     * Queue of tables to upload, filled once in onStartCommand and read by index through the whole
     * chain; entries are never removed, so position in this list is the progress counter.
     */
    val updateTables: MutableList<OnlineSyncTable> = mutableListOf()
    /**
     * Reassigned to the Firestore instance before each phase; addDataToCloudWithBatch and
     * addCloudGlobalSettings read it, so createHashTableForCloud must have set it first.
     */
    lateinit var db: FirebaseFirestore
    /**
     * Holds the most recently built notification from showProgress or showMessage.
     */
    lateinit var notification: Notification
    /**
     * Created in onStartCommand with this service; it marks the update as in progress and, after a
     * successful run, syncs the cloud check table.
     */
    lateinit var cloudDataSyncRepository: CloudDataSyncRepository

    /**
     * Returning null means the service can only be started, never bound.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Runs one upload per start and returns immediately; all network work continues in Firebase
     * callbacks after this method has returned.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Each `!!` requires the application component and that service to exist; every assignment
        // here has to happen before settingsService is read a few lines below.
        mealService = AppData.mainApplication.component!!.mealService!!
        mealCategoryService = AppData.mainApplication.component!!.mealCategoryService!!
        customerService = AppData.mainApplication.component!!.customerService!!
        tableService = AppData.mainApplication.component!!.tableService!!
        onlineSyncTableService = AppData.mainApplication.component!!.onlineSyncTableService!!
        restaurantService = AppData.mainApplication.component!!.restaurantService!!
        propertyService = AppData.mainApplication.component!!.propertyService!!
        userService = AppData.mainApplication.component!!.userService!!
        settingsService = AppData.mainApplication.component!!.settingsService!!
        tableCategoryService = AppData.mainApplication.component!!.tableCategoryService!!
        rezervationService = AppData.mainApplication.component!!.rezervationService!!
        orderService = AppData.mainApplication.component!!.orderService!!
        pocketOrderService = AppData.mainApplication.component!!.pocketOrderService!!
        cloudOperationService = AppData.mainApplication.component!!.cloudOperationService!!
        menuService = AppData.mainApplication.component!!.menuService!!
        expenseService = AppData.mainApplication.component!!.expenseService!!
        unitTypeService = AppData.mainApplication.component!!.unitTypeService!!
        systemStatusService = AppData.mainApplication.component!!.systemStatusService!!
        stockHistoryService = AppData.mainApplication.component!!.stockHistoryService!!

        // The repository keeps a reference to this service, so it is created fresh for each start.
        cloudDataSyncRepository = CloudDataSyncRepository(this)

        // Starting the foreground notification before any network work keeps the service in the
        // foreground while the asynchronous steps run.
        showProgress(0, LoginActivity.getStringResources().getString(R.string.checkSyncData))
        // Only the exact string "true" forces the full upload; a missing value or any other text
        // takes the cloud-driven branch below.
        if (settingsService.getValue("CloudMustUpdate") != null &&
                settingsService.getValue("CloudMustUpdate") == "true"
        ) {
            // Forced path: the queue comes from the local cloud check list instead of from the
            // cloud.
            val cloudCheckTableList: List<CloudCheckTable> =
                    onlineSyncTableService.getCloudCheckTableList()
            for (cloudCheckTable: CloudCheckTable in cloudCheckTableList) {
                // Entries with a null state are skipped; of the rest, only state 1 queues the
                // table, fetched from the local sync table by its name.
                val status = cloudCheckTable.state?: continue
                if (status == 1) {
                    val onlineSyncTable = onlineSyncTableService.getSyncTable(cloudCheckTable.tableName)
                    updateTables.add(onlineSyncTable)
                }
            }

            // Before the upload starts, the run is marked as in progress and the device status is
            // set to UPTODATE, both in settings and in AppData.
            if(updateTables.size > 0) {
                settingsService.insertOrUpdate(
                        "CloudUpdateState",
                        Constants.ProgressState.InProgress.code
                )
                settingsService.insertOrUpdate(
                        "cloudstatus",
                        Constants.ConnectedDeviceState.UPTODATE.state
                )
                AppData.cloudstatus = Constants.ConnectedDeviceState.UPTODATE.state
                cloudDataSyncRepository.addUpdateActionInProgress()
                try {
                    // Fetches the server time into Constants.SELECTED_CLOUD_TIME without waiting;
                    // addSyncTables starts right away, so that value may not be set yet when the
                    // upload begins.
                    val callApi: Task<HttpsCallableResult> = Firebase.functions
                            .getHttpsCallable("getTime")
                            .call()

                    // The continuation expects the result to be a map with a "time" entry that
                    // parses as a Long; an error inside it stays in the Task that continueWith
                    // returns, not in the catch below.
                    callApi.continueWith { task1 ->
                        val result =
                            task1.result?.data
                        Constants.SELECTED_CLOUD_TIME =
                            (result as HashMap<*, *>)["time"].toString().toLong()
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                // In the forced path, the queued tables are first written to SYNC_TABLES, and the
                // upload begins from that step's callbacks.
                addSyncTables()
            } else {
                // Nothing to upload: the flags are cleared, the online service is started if it is
                // not already running, and this service stops.
                settingsService.insertOrUpdate("CloudUpdateState", "Completed")
                settingsService.insertOrUpdate("cloudUpdateRequired", "false")
                settingsService.insertOrUpdate("CloudMustUpdate", "false")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!isMyServiceRunning(OnlineSystemServiceForeground::class.java)) {
                        startForegroundService(
                                Intent(
                                        this,
                                        OnlineSystemServiceForeground::class.java
                                )
                        )
                    }
                } else {
                    if (!isMyServiceRunning(OnlineSystemServiceForeground::class.java)) {
                        startService(
                                Intent(
                                        this,
                                        OnlineSystemServiceForeground::class.java
                                )
                        )
                    }
                }
                stopForeground(true)
                stopSelf()
            }

        } else {
            // The upload of this branch always begins at queue index 0.
            var tableIndex = 0
            // Checked in the loop below but never set to true in this method, so the loop always
            // runs over every document.
            var isStopped = false
            // The table list is read from the collection named after the master mail stored in
            // settings, while the batches later write under the signed-in user's mail.
            AppData.masterMail = settingsService.getValue("mastermail")
            db = FirebaseFirestore.getInstance()
            // Reads the path VERSION / USERS / <masterMail> / DB_TABLES / SYNC_TABLES, using the
            // descriptions from FireStoreCollections.
            db.collection(FireStoreCollections.VERSION.description)
                    .document(FireStoreCollections.USERS.description)
                    .collection(AppData.masterMail)
                    .document(FireStoreCollections.DB_TABLES.description)
                    .collection("SYNC_TABLES")
                    .get()
                    .addOnSuccessListener { dataTables ->
                        for (item: DocumentSnapshot in dataTables) {
                            if (isStopped) break
                            // Documents that cannot be mapped to OnlineSyncTable are skipped.
                            val onlineSyncTable = item.toObject(OnlineSyncTable::class.java) ?: continue

                            // ARCHIVE_ORDERS is never queued on this path, and an existing
                            // document whose state is not 1 is skipped; the documents of a query
                            // result exist, so in practice only state-1 entries are queued.
                            if (
                                    onlineSyncTable.tableName.toString() ==
                                    Constants.TableName.ARCHIVE_ORDERS.description ||
                                    (onlineSyncTable.state != 1 &&
                                            item.exists()
                                            ) ||
                                    (
                                            onlineSyncTable.state == 2 &&
                                                    !item.exists()
                                            )
                            ) {
                                continue
                            } else {
                                updateTables.add(onlineSyncTable)
                            }
                        }

                        if(updateTables.size > 0) {
                            // Progress is 1 here because the first table is index 0 and the bar
                            // shows position plus one.
                            showProgress((tableIndex + 1), LoginActivity.getStringResources().getString(R.string.syncsavecloud))
                            createHashTableForCloud(updateTables, tableIndex)
                        } else {
                            // No table needs upload: the same completion as the forced path, with
                            // the online service started and this service stopped.
                            settingsService.insertOrUpdate("CloudUpdateState", "Completed")
                            settingsService.insertOrUpdate("cloudUpdateRequired", "false")
                            settingsService.insertOrUpdate("CloudMustUpdate", "false")
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                if (!isMyServiceRunning(OnlineSystemServiceForeground::class.java)) {
                                    startForegroundService(
                                            Intent(
                                                    this,
                                                    OnlineSystemServiceForeground::class.java
                                            )
                                    )
                                }
                            } else {
                                if (!isMyServiceRunning(OnlineSystemServiceForeground::class.java)) {
                                    startService(
                                            Intent(
                                                    this,
                                                    OnlineSystemServiceForeground::class.java
                                            )
                                    )
                                }
                            }
                            stopForeground(true)
                            stopSelf()
                        }
                    }.addOnFailureListener {
                        settingsService.insertOrUpdate("CloudUpdateState", "Completed")
                        settingsService.insertOrUpdate("cloudUpdateRequired", "false")
                        settingsService.insertOrUpdate("CloudMustUpdate", "false")
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (!isMyServiceRunning(OnlineSystemServiceForeground::class.java)) {
                                startForegroundService(
                                        Intent(
                                                this,
                                                OnlineSystemServiceForeground::class.java
                                        )
                                )
                            }
                        } else {
                            if (!isMyServiceRunning(OnlineSystemServiceForeground::class.java)) {
                                startService(
                                        Intent(
                                                this,
                                                OnlineSystemServiceForeground::class.java
                                        )
                                )
                            }
                        }
                        stopForeground(true)
                        stopSelf()
                    }
            }
        // START_NOT_STICKY means the system does not recreate the service if it is killed
        // mid-upload, so a partial upload resumes only on a new start.
        return START_NOT_STICKY
    }

    /**
     * Clears the shared AppData observer list before adding, so only the most recently registered
     * observer remains.
     */
    override fun registerObserver(observer: CloudUserRefreshObserver) {
        val cloudUserRefreshObservers = AppData.mCloudUserRefreshObservers
        cloudUserRefreshObservers.clear()
        cloudUserRefreshObservers.add(observer)
    }

    /**
     * Loads the table at tableIndex from local services into a map keyed by entity id, sets the
     * progress text, then either skips an empty table or starts batch writing at position 0.
     * Precondition: tableIndex is inside the list.
     */
    fun createHashTableForCloud(list: MutableList<OnlineSyncTable>, tableIndex: Int) {
        // Keys are Long ids; two entities with the same id leave only the later one, so the upload
        // may hold fewer entries than the source list.
        val mData: HashMap<Long, Any> = HashMap()

        var msg = ""
        // A table name with no matching branch leaves the map empty and the message "", and it is
        // then treated like an empty table.
        when (list[tableIndex].tableName) {
            TableName.COURIER_ORDERS.description -> {
                msg = LoginActivity.getStringResources().getString(R.string.syncOrders)
                val courierList: List<CourierOrder> = orderService.courierOrderList
                for (entity: CourierOrder in courierList) {
                    mData[entity.id] = entity
                }
            }
            TableName.LENDING_ORDERS.description -> {
                msg = LoginActivity.getStringResources().getString(R.string.syncOrders)
                val lendingList: List<LendingOrder> = orderService.lendingOrderList
                for (entity: LendingOrder in lendingList) {
                    mData[entity.id] = entity
                }
            }
            TableName.RECORD_ORDERS.description -> {
                msg = LoginActivity.getStringResources().getString(R.string.syncOrders)
                val recordList: List<RecordOrder> = orderService.recordOrderList
                for (entity: RecordOrder in recordList) {
                    mData[entity.id] = entity
                }
            }
            TableName.ORDER.description -> {
                msg = LoginActivity.getStringResources().getString(R.string.syncOrders)
                // Live orders are sent with their items, edit history and payments attached, each
                // loaded per order, so this branch costs three extra queries for every order.
                val orderList: List<Order> = orderService.orderList

                for (entity: Order in orderList) {
                    entity.orderItemList = orderService.getOrderItemListByOrderId(
                            entity.id
                    )
                    entity.editHistoryList = orderService.getOrderEditHistoryList(entity)

                    entity.paymentList = orderService.getOrderPaymentList(
                            entity.id
                    )
                    mData[entity.id] = entity
                }
            }
            TableName.POCKET_ORDERS.description -> {
                msg = LoginActivity.getStringResources().getString(R.string.syncOrders)
                val pocketOrderList: List<PocketOrder> = pocketOrderService.pocketOrderList
                for (entity: PocketOrder in pocketOrderList) {
                    mData[entity.id] = entity
                }
            }
            TableName.ARCHIVE_ORDERS.description -> {
                msg = LoginActivity.getStringResources().getString(R.string.syncOrders)

                val startTime = System.currentTimeMillis()
                // Archived orders carry items and payments but no edit history; the timing log
                // measures only this loading step.
                val orderList: List<Order> = orderService.getOrderListArchive()

                for (entity: Order in orderList) {
                    entity.orderItemList = orderService.getArchieveOrderItemList(
                            entity.id
                    )
                    entity.paymentList = orderService.getArchiveOrderPaymentListByOrder(entity.id)
                    mData[entity.id] = entity
                }
                val endTime = System.currentTimeMillis()
                log.info("ARCHIVE_ORDERS Time For "+ mData.size + " ->" + (endTime - startTime) + "ms")
            }
            TableName.ARCHIVE_POCKET_ORDERS.description -> {
                msg = LoginActivity.getStringResources().getString(R.string.syncOrders)
                val pocketOrderList: List<PocketOrder> = pocketOrderService.getArchivePocketOrderList()

                for (entity: PocketOrder in pocketOrderList) {
                    mData[entity.id] = entity
                }
            }
            TableName.EXPENSES.description -> {
                msg = LoginActivity.getStringResources().getString(R.string.syncExpenses)
                val expensesList: List<Expense> = expenseService.expenseList
                for (entity: Expense in expensesList) {
                    mData[entity.id] = entity
                }
            }
            TableName.ARCHIVE_EXPENSES.description -> {
                msg = LoginActivity.getStringResources().getString(R.string.syncExpenses)
                val expensesList: List<Expense> = expenseService.archiveExpenseList
                for (entity: Expense in expensesList) {
                    mData[entity.id] = entity
                }
            }
            TableName.RESTAURANT_DATA.description -> {
                msg = LoginActivity.getStringResources().getString(R.string.syncRestData)
                // The images are cleared so they are not part of the uploaded document, and the
                // image upload state is set to Interrupted so that images are handled by whatever
                // reads that setting.
                val restaurantData: RestaurantData = restaurantService.data
                restaurantData.banner = null
                restaurantData.imgRest = null
                // Single-row tables use the fixed key 1, so they become one cloud document with id
                // "1".
                val id: Long = 1
                mData[id] = restaurantData
                settingsService.insertOrUpdate("UpdateRestImageState", "Interrupted")
            }
            TableName.MENU.description -> {
                msg = LoginActivity.getStringResources().getString(R.string.syncMenus)
                val menuList: List<Menu> = menuService.menuList
                // Menu image data is cleared before upload, for the same reason as the restaurant
                // images, and the menu image state is marked Interrupted.
                for (entity: Menu in menuList) {
                    entity.imgData = null
                    mData[entity.menuId] = entity
                }
                settingsService.insertOrUpdate("UpdateMenuImageState", "Interrupted")

            }
            TableName.MENU_HISTORY.description -> {
                msg = LoginActivity.getStringResources().getString(R.string.syncHistories)
                val histories: List<MenuHistory> = menuService.getAllHistoryList()
                for (entity: MenuHistory in histories) {
                    mData[entity.historyId] = entity
                }
            }
            TableName.MEAL_CATEGORY.description -> {
                msg = LoginActivity.getStringResources().getString(R.string.syncMealCateg)
                val mealCategoryList: List<MealCategory> =
                        mealCategoryService.mealCategoryList
                for (entity: MealCategory in mealCategoryList) {
                    mData[entity.id] = entity
                }
            }
            TableName.MEAL_HISTORY.description -> {
                msg = LoginActivity.getStringResources().getString(R.string.syncHistories)
                val histories: List<MealHistory> = mealService.allHistoryList
                for (entity: MealHistory in histories) {
                    mData[entity.historyId] = entity
                }
            }
            TableName.USER_AUTHORIZATIONS.description -> {
                msg = LoginActivity.getStringResources().getString(R.string.syncUserAuth)
                val users_auth: List<User_Auth> = userService.allUserAuthList
                for (entity: User_Auth in users_auth) {
                    mData[entity.id] = entity
                }
            }
            TableName.CUSTOMERS.description -> {
                msg = LoginActivity.getStringResources().getString(R.string.syncCustomers)
                val customers: List<Customer> = customerService.customerListInfo
                // Every customer is sent with action "completed", whatever its local action was;
                // the local record is not updated here.
                for (customer: Customer in customers) {
                    customer.action = "completed"
                    mData[customer.id] = customer
                }
            }
            TableName.CUSTOMER_HISTORY.description -> {
                msg = LoginActivity.getStringResources().getString(R.string.syncHistories)
                val histories: List<CustomerHistory> = customerService.allHistoryList
                for (entity: CustomerHistory in histories) {
                    mData[entity.historyId] = entity
                }
            }
            TableName.USER.description -> {
                msg = LoginActivity.getStringResources().getString(R.string.syncUsers)
                val users: List<User> = userService.userList
                val mAuth =
                        FirebaseAuth.getInstance()
                // This branch requires a signed-in user, because `!!` throws before the sign-in
                // check further down is reached.
                val user: FirebaseUser = mAuth.currentUser!!
                val email = user.email.toString()
                for (entity: User in users) {
                    // Users without a mail, except cash registers and couriers, get the signed-in account's mail
                    if (entity.mail == null || entity.mail == "") {
                        // The filled-in mail is also saved locally with the CLOUD action, so this
                        // upload changes the local user rows as well as the cloud copy.
                        if (entity.roleCode != Constants.RoleCode.CASH_REGISTER.description && entity.roleCode != Constants.RoleCode.COURIER.description) {
                            entity.mail = email
                            userService.update(
                                    entity,
                                    false,
                                    DataOperationAction.CLOUD.action
                            )
                        }
                    }
                    mData[entity.id] = entity
                }
            }
            TableName.USER_HISTORY.description -> {
                msg = LoginActivity.getStringResources().getString(R.string.syncHistories)
                val histories: List<UserHistory> = userService.allHistoryList
                for (user: UserHistory in histories) {
                    mData[user.historyId] = user
                }
            }
            TableName.MEALTABLE.description -> {
                msg = LoginActivity.getStringResources().getString(R.string.syncTables)
                val tables: List<TableModel> = tableService.tableList
                for (entity: TableModel in tables) {
                    mData[entity.tableId] = entity
                }
            }
            TableName.TABLECATEGORY.description -> {
                msg = LoginActivity.getStringResources().getString(R.string.syncTableCat)
                val tableCategoryList: List<TableCategory> =
                        tableCategoryService.tableCategoryList
                for (entity: TableCategory in tableCategoryList) {
                    mData[entity.tableCategoryId] = entity
                }
            }
            TableName.MEAL_TABLE_HISTORY.description -> {
                msg = LoginActivity.getStringResources().getString(R.string.syncHistories)
                val histories: List<MealTableHistory> = tableService.allTableHistorties
                for (entity: MealTableHistory in histories) {
                    mData[entity.historyId] = entity
                }
            }
            TableName.MEAL.description -> {
                msg = LoginActivity.getStringResources().getString(R.string.syncMeals)
                val meals: List<Meal> = mealService.mealListCloud
                for (meal: Meal in meals) {
                    // Meals are sent without their images and with an empty kitchen name; the meal
                    // image state is marked Interrupted, as for menus.
                    meal.mealImagesList = null
                    meal.kitchenName = ""
                    mData[meal.id] = meal
                }
                settingsService.insertOrUpdate("UpdateMealImageState", "Interrupted")
            }
            TableName.REZERVATION.description -> {
                msg = LoginActivity.getStringResources().getString(R.string.syncRezervation)
                val rezervations: List<Rezervation> = rezervationService.rezervationList
                for (entity: Rezervation in rezervations) {
                    mData[entity.id] = entity
                }
            }
            TableName.PAYMENT_TYPE.description -> {
                msg = LoginActivity.getStringResources().getString(R.string.syncpaymenttypes)
                val pyments: List<Payment_Type> =
                        settingsService.paymentTypeListAll
                for (entity: Payment_Type in pyments) {
                    mData[entity.id] = entity
                }
            }
            TableName.SALE_TAX.description -> {
                msg = LoginActivity.getStringResources().getString(R.string.syncSettings)
                // The `!!` requires the sale tax list to be non-null.
                val saleTaxList: List<SaleTax>? = settingsService.saleTaxList
                for (entity: SaleTax in saleTaxList!!) {
                    mData[entity.id] = entity
                }
            }
            TableName.UNIT_TYPE.description -> {
                msg = LoginActivity.getStringResources().getString(R.string.syncSettings)
                val unitTypeList: List<UnitType> = unitTypeService.getunitTypeList()
                for (entity: UnitType in unitTypeList) {
                    mData[entity.id] = entity
                }
            }
            TableName.SYSTEM_STATUS.description -> {
                msg = LoginActivity.getStringResources().getString(R.string.syncSettings)
                // System status is a single record and is stored under key 1, like the restaurant
                // data.
                val systemStatus: SystemStatus = systemStatusService.systemStatus
                val id: Long = 1
                mData[id] = systemStatus
            }
            TableName.STOCK_HISTORY.description -> {
                msg = LoginActivity.getStringResources().getString(R.string.syncSettings)
                val stockHistoryList: List<StockHistoryModel> = stockHistoryService.stockHistoryList
                for (entity: StockHistoryModel in stockHistoryList) {
                    mData[entity.id] = entity
                }
            }
        }
        // Shown again after the table is loaded, now with that table's message.
        showProgress(tableIndex + 1, msg)
        val mAuth: FirebaseAuth = FirebaseAuth.getInstance()
        // With no signed-in user, nothing further is scheduled and the service stops here.
        if (mAuth.currentUser != null) {
            // Sets db before addDataToCloudWithBatch or addCloudGlobalSettings read it.
            db = FirebaseFirestore.getInstance()
            // An empty table writes nothing and no version document; it goes straight on to the
            // next table, or to the global settings if it was the last one.
            if (mData.size == 0) {
                log.info("SuccessFull -> addTableDataToCloud ${list[tableIndex].tableName} Size (0)")

                if (list.size == (tableIndex + 1)) {
                    addCloudGlobalSettings()
                } else {
                    showProgress(tableIndex + 1, msg)
                    createHashTableForCloud(list, tableIndex + 1)
                }
            } else {
                // size is taken before any entry is removed from mData; addDataToCloudWithBatch
                // compares its position against this value to know when the table is done.
                addDataToCloudWithBatch(0, mData.size, mData, list, tableIndex, msg, 0)
            }
        } else {
            // Signed out: the state is set to Completed and the service stops, without clearing
            // cloudUpdateRequired or starting the online service.
            settingsService.insertOrUpdate("CloudUpdateState", "Completed")
            stopForeground(true)
            stopSelf()
        }
    }

    /**
     * Sends one batch of the table and schedules the next from its success listener. Example with
     * 1200 entries: calls start at 0, 500 and 1000, take 500, 500 and 200 entries, and the third
     * ends with currentPos equal to size.
     */
    fun addDataToCloudWithBatch(startPos: Int, size: Int, mData: HashMap<Long, Any>, list: MutableList<OnlineSyncTable>, tableIndex: Int, msg: String, batchNo: Int) {
        log.info("addDataToCloudWithBatch Time For Started For Table -> " + list[tableIndex].tableName + " Start Pos -> " + startPos)
        val startTime = System.currentTimeMillis()
        var currentPos = startPos
        // Set only when this batch finished the table; it gates the version document write in the
        // success listener.
        var binarySearchVersionOnData = false
        val mAuth: FirebaseAuth = FirebaseAuth.getInstance()

        // Entries are moved here from mData, so an entry is never sent twice even though the
        // HashMap gives no fixed order.
        val batchTable = HashMap<Long, Any>()
        log.info("addDataToCloudWithBatch  size -> " + mData.size)
        log.info("addDataToCloudWithBatch  currentPos -> " + currentPos)
        // Move entries into this batch until the position reaches the next multiple of 500
        val iterator: MutableIterator<MutableMap.MutableEntry<Long, Any>> =
            mData.entries.iterator()
        // The limit of 500 matches the Firestore maximum of writes in one batch.
        while(iterator.hasNext()) {
            val data = iterator.next()
            currentPos++
            if(currentPos % 500L == 0L) {
                batchTable[data.key] = data.value
                iterator.remove()
                break
            } else {
                batchTable[data.key] = data.value
                iterator.remove()
            }
        }
        // With no signed-in user the entries just taken are dropped, and nothing further is
        // scheduled from this call.
        if (mAuth.currentUser != null) {
            val mail = mAuth.currentUser!!.email.toString()
            val userDataRef: DocumentReference = db.collection(FireStoreCollections.VERSION.description)
                    .document(FireStoreCollections.USERS.description)
                    .collection(mail)
                    .document(FireStoreCollections.DB_TABLES.description)
            // Archive tables are written into the live collection: ARCHIVE_ORDERS into ORDER,
            // ARCHIVE_POCKET_ORDERS into POCKET_ORDERS, ARCHIVE_EXPENSES into EXPENSES; every
            // other table keeps its own name.
            val cloudTableName =
                    if(list[tableIndex].tableName.toString() == TableName.ARCHIVE_ORDERS.description) {
                        TableName.ORDER.description
                    } else if(list[tableIndex].tableName.toString() == TableName.ARCHIVE_POCKET_ORDERS.description) {
                        TableName.POCKET_ORDERS.description
                    }
                    else if(list[tableIndex].tableName.toString() == TableName.ARCHIVE_EXPENSES.description) {
                        TableName.EXPENSES.description
                    }
                    else {
                        list[tableIndex].tableName.toString()
                    }
            // set replaces each document whose id is the entity key, so repeating an upload
            // overwrites the documents instead of adding more.
            val batchWriter = db.runBatch { batch ->
                for (data in batchTable) {
                    batch.set(
                        userDataRef.collection(cloudTableName).document(data.key.toString()),
                        data.value
                    )
                }
            }

            batchWriter.addOnSuccessListener {
                // The version written for every finished table is the constant 1.
                val id: Long = 1

                // Must equal the 500 used when filling the batch, or the boundary test below would
                // not match where a batch ended.
                val oldTableMaxInsertSize = 500L

                // Whether to continue is decided from currentPos against the table's size: the
                // table is done when every entry was sent; otherwise this batch ended on a 500
                // boundary and the next batch is sent.
                if (currentPos == size) {
                    binarySearchVersionOnData = true
                } else if (currentPos % oldTableMaxInsertSize == 0L && mData.size > 0) {
                    log.info("SuccessFull -> " + "addDataToCloudWithBatch batch (createHashTableForCloud) -> ${list[tableIndex].tableName}   $size / ${mData.size} & batchNo -> ${batchNo}")
                    // Starting the next batch from this listener keeps batches strictly one after
                    // another; the next call begins at the current position, such as 500 or 1000.
                    addDataToCloudWithBatch(currentPos, size, mData, list, tableIndex, msg, batchNo + 1)
                }

                val endTime = System.currentTimeMillis()
                log.info("addDataToCloudWithBatch Time -> " + list[tableIndex].tableName + " -> ${(endTime - startTime) / 1000} seconds")
                // The version document under UpdateVersion, keyed by the sync table id, is written
                // only when this flag is set. Its answer, success or failure, moves on to the next
                // table or to the global settings.
                if (binarySearchVersionOnData) {
                    log.info("SuccessFull -> " + "addDataToCloudWithBatch pos (createHashTableForCloud) -> ${list[tableIndex].tableName}   ${mData.size} / ${mData.size} batch -> ${batchNo}")
                    // Writes {"id": table id, "version": 1} to UpdateVersion, in a document named
                    // after the sync table id, under the signed-in user's mail.
                    db.collection(FireStoreCollections.VERSION.description)
                            .document(FireStoreCollections.USERS.description)
                            .collection(mAuth.currentUser!!.email.toString())
                            .document(FireStoreCollections.DB_TABLES.description)
                            .collection(CloudOperation.CloudOperationType.UpdateVersion.key)
                            .document(list[tableIndex].id.toString())
                            .set(hashMapOf("id" to list[tableIndex].id, "version" to id))
                            .addOnSuccessListener {
                                log.info(msg)
                                log.info("SuccessFull -> " + "createHashTableForCloud inner onSuccessListener (createHashTableForCloud) -> ${list[tableIndex].tableName}    -- ${mData.size} / ${mData.size}")
                                nextTableOrGlobalSettings(list, tableIndex, msg)
                            }
                            .addOnFailureListener { e ->
                                log.info("FailedTask -> UpdateVersion ${list[tableIndex].tableName} | ${e.message}")
                                nextTableOrGlobalSettings(list, tableIndex, msg)
                            }
                }
            }

            // A failed batch skips the rest of the table and its version document, and the chain
            // goes on to the next table.
            batchWriter.addOnFailureListener { e ->
                e.printStackTrace()
                val str = e.message.toString() + " - " + e.toString()
                // A formatted time stamp, the table name, the message and the stack trace are
                // joined into one log line.
                val failedLog =
                    DateUtils.getDate(Date().time, "yyyy-MM-dd'T'HH:mm:ss") + " | " +
                            list[tableIndex].tableName.toString() + " | " + str + "\n" + e.stackTraceToString()
                log.info("FailedTask -> ${failedLog}")
                log.info("OnFailure createHashTableForCloud -> ${list[tableIndex].tableName} & ${StatusVariables.result}")
                nextTableOrGlobalSettings(list, tableIndex, msg)
            }
        }
    }

    /** After a table, written or not: the next table, or the global settings after the last one. */
    private fun nextTableOrGlobalSettings(list: MutableList<OnlineSyncTable>, tableIndex: Int, msg: String) {
        if (list.size == (tableIndex + 1)) {
            addCloudGlobalSettings()
        } else {
            log.info("nextTable (createHashTableForCloud) -> ${list[tableIndex + 1].tableName}")
            // The next table's progress is shown first with the finished table's message, then
            // replaced once createHashTableForCloud loads it.
            StatusVariables.resetData()
            showProgress(tableIndex + 1, msg)
            createHashTableForCloud(list, tableIndex + 1)
        }
    }

    /**
     * Final step of a run: writes the global settings document under the signed-in user's mail,
     * then, on both success and failure, marks the run complete, starts the online service and
     * stops. With no signed-in user nothing is written and the service is not stopped here.
     */
    fun addCloudGlobalSettings() {
        val mAuth: FirebaseAuth = FirebaseAuth.getInstance()
        if (mAuth.currentUser != null) {
            val mail = mAuth.currentUser!!.email.toString()
            val userDataRef: DocumentReference = db.collection(FireStoreCollections.VERSION.description)
                    .document(FireStoreCollections.USERS.description)
                    .collection(mail)
                    .document(FireStoreCollections.DB_TABLES.description)
            // The business type name depends on the build flavor; a flavor that matches neither
            // group keeps the current AppData value.
            if (
                    BuildConfig.FLAVOR == FlavorType.REPOS_PLAY_STORE.description ||
                    BuildConfig.FLAVOR == FlavorType.REPOS.description
            ) {
                AppData.businessTypeName = "REPOS"
            } else if (
                    BuildConfig.FLAVOR == FlavorType.BUPOS_PLAY_STORE.description ||
                    BuildConfig.FLAVOR == FlavorType.BUPOS.description
            ) {
                // BUPOS flavors use the stored BUSINESS_NAME when one exists, otherwise
                // "MARKETPOS".
                if(settingsService.getValue("BUSINESS_NAME") != null) {
                    AppData.businessTypeName = settingsService.getValue("BUSINESS_NAME")
                } else {
                    AppData.businessTypeName = "MARKETPOS"
                }
            }
            // Most values come from AppData and are converted to strings; the language and online
            // order fields are read from settings and may be null.
            val cloudGlobalSettings = CloudGlobalSettings.Builder()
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
                    .businessTypeName(AppData.businessTypeName.toString())
                    .build()
            db = FirebaseFirestore.getInstance()
            // Stored at SETTINGS / GlOBAL_SETTINGS under DB_TABLES, replacing the whole document.
            userDataRef.collection(Constants.FireStoreCollections.SETTINGS.description)
                    .document(Constants.FireStoreCollections.GlOBAL_SETTINGS.description)
                    .set(cloudGlobalSettings)
                    .addOnSuccessListener {
                        log.info("SuccessFull -> addCloudGlobalSettings -> ${cloudGlobalSettings.toString()}")
                        // Neither path here resets CloudMustUpdate, unlike the empty-queue paths
                        // in onStartCommand.
                        settingsService.insertOrUpdate("CloudUpdateState", "Completed")
                        settingsService.insertOrUpdate("cloudUpdateRequired", "false")

                        // Settings are reloaded into AppData before observers are notified, so
                        // observers see the updated flags.
                        AppData.getSettings(settingsService)
                        AppData.cloudUpdateRequired = false.toString()
                        StatusVariables.isUserOnLinePlayStore = true
                        AppData.notifyObservers()
                        // The cloud check table is synced only after a successful settings write,
                        // not on failure.
                        cloudDataSyncRepository.syncCloudCheckTableWithFirebase()
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (!isMyServiceRunning(OnlineSystemServiceForeground::class.java)) {
                                startForegroundService(
                                        Intent(
                                                this,
                                                OnlineSystemServiceForeground::class.java
                                        )
                                )
                            }
                        } else {
                            if (!isMyServiceRunning(OnlineSystemServiceForeground::class.java)) {
                                startService(
                                        Intent(
                                                this,
                                                OnlineSystemServiceForeground::class.java
                                        )
                                )
                            }
                        }
                        stopForeground(true)
                        stopSelf()
                    }
                    .addOnFailureListener {
                        // On failure the run is still recorded as completed and the online service
                        // is started, but settings are not reloaded and observers are not
                        // notified.
                        log.error("SuccessFull -> addCloudGlobalSettings ->  (Error) -> ${it.message} & settingsService.getValue(\"CloudMustUpdate\") -> ${settingsService.getValue("CloudMustUpdate")}")
                        settingsService.insertOrUpdate("CloudUpdateState", "Completed")
                        settingsService.insertOrUpdate("cloudUpdateRequired", "false")
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (!isMyServiceRunning(OnlineSystemServiceForeground::class.java)) {
                                startForegroundService(
                                        Intent(
                                                this,
                                                OnlineSystemServiceForeground::class.java
                                        )
                                )
                            }
                        } else {
                            if (!isMyServiceRunning(OnlineSystemServiceForeground::class.java)) {
                                startService(
                                        Intent(
                                                this,
                                                OnlineSystemServiceForeground::class.java
                                        )
                                )
                            }
                        }
                        stopForeground(true)
                        stopSelf()
                    }
        }
    }
    /**
     * Writes each queued table to SYNC_TABLES under the master mail. Once every write has
     * been answered, it starts the upload at index 0. Entries with the same id are written once, but
     * the upload still walks updateTables as it is.
     */
    fun addSyncTables() {
        // Counts answered SYNC_TABLES writes; the Firebase listeners run one at a time on the main
        // thread, so the counter needs no locking.
        var tableIndex = 0
        // Keyed by table id, so duplicate queue entries are written once and the completion count
        // compares against the number of distinct ids.
        val mData: HashMap<Any, OnlineSyncTable> = HashMap()

        updateTables.forEach {
            mData[it.id] = it
        }

        val mAuth: FirebaseAuth = FirebaseAuth.getInstance()
        if (mAuth.currentUser != null) {
            // SYNC_TABLES is written under the master mail from settings, the same collection
            // onStartCommand reads in the other branch.
            AppData.masterMail = settingsService.getValue("mastermail")

            db = FirebaseFirestore.getInstance()
            val userDataRef: DocumentReference = db.collection(FireStoreCollections.VERSION.description)
                    .document(FireStoreCollections.USERS.description)
                    .collection(AppData.masterMail)
                    .document(FireStoreCollections.DB_TABLES.description)
            // Set in the completion listener but not read anywhere else in this method.
            var binarySearchVersionOnData = false

            for (user: MutableMap.MutableEntry<Any, OnlineSyncTable> in mData.entries) {
                val doc: DocumentReference = userDataRef
                        .collection("SYNC_TABLES")
                        .document(user.value.id.toString())

                // An entry that could not be written still counts, so the upload starts after the
                // last answer.
                doc.set(user.value)
                        .addOnCompleteListener {
                            // The upload is started exactly once, by whichever completion raises
                            // the count to the number of distinct ids.
                            tableIndex++
                            if (mData.size == tableIndex) {
                                binarySearchVersionOnData = true
                                createHashTableForCloud(updateTables, 0)
                            }
                        }
            }

            // Covers an empty queue: with no writes started, no listener would ever start the
            // upload.
            if(mData.size == 0) {
                log.info("SuccessFull -> addSyncTables -> Size(0)")
                createHashTableForCloud(updateTables, 0)
            }
        }
    }
    /**
     * Compares the given class name with the services that ActivityManager reports as running; the
     * deprecation is suppressed for getRunningServices.
     */
    @Suppress("DEPRECATION")
    fun isMyServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * Posts a plain text notification with id 2 and makes it the foreground notification,
     * replacing any progress bar; flavors outside the two groups post nothing.
     */
    fun showMessage(msg: String?) {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating channel "102" again on every call does not change an existing channel's
            // importance; only its name and description can change.
            val notificationChannel =
                    NotificationChannel("102", "Notification", NotificationManager.IMPORTANCE_MAX)
            notificationChannel.description = "Repos Notifications"
            notificationChannel.enableLights(false)
            notificationChannel.setVibrationPattern(longArrayOf(0))
            notificationChannel.enableVibration(true)
            notificationManager.createNotificationChannel(notificationChannel)
        }
        if (
                BuildConfig.FLAVOR == FlavorType.REPOS_PLAY_STORE.description ||
                BuildConfig.FLAVOR == FlavorType.REPOS.description
        ) {
            notification = NotificationCompat.Builder(this, "102")
                    .setSmallIcon(getSmallIconForNotification())
                    .setColor(0x335c87ba)
                    .setContentTitle(applicationContext.getString(R.string.syncsavecloud))
                    .setContentText(msg)
                    .setAutoCancel(true)
                    .build()
            // Using id 2 here, as in showProgress, means both methods replace the same
            // notification.
            notificationManager.notify(2, notification)
            startForeground(2, notification)
        } else if (
                BuildConfig.FLAVOR == FlavorType.BUPOS_PLAY_STORE.description ||
                BuildConfig.FLAVOR == FlavorType.BUPOS.description
        ) {
            notification = NotificationCompat.Builder(this, "102")
                    .setSmallIcon(R.drawable.marketpos_notification)
                    .setColor(0x335c87ba)
                    .setContentTitle(applicationContext.getString(R.string.syncsavecloud))
                    .setContentText(msg)
                    .setAutoCancel(true)
                    .build()
            notificationManager.notify(2, notification)
            startForeground(2, notification)
        }
    }

    /**
     * Rebuilds and reposts the foreground notification with a progress bar; the bar's maximum is
     * fixed at 16 whatever the number of queued tables.
     */
    fun showProgress(progress: Int, msg: String?) {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel =
                    NotificationChannel("102", "Notification", NotificationManager.IMPORTANCE_MAX)
            notificationChannel.description = "Repos Notifications"
            notificationChannel.enableLights(false)
            notificationChannel.setVibrationPattern(longArrayOf(0))
            notificationChannel.enableVibration(true)
            // Without sound or badge, frequent progress updates stay silent; setSilent on the
            // builder covers devices before channels.
            notificationChannel.setSound(null, null)
            notificationChannel.setShowBadge(false)
            notificationManager.createNotificationChannel(notificationChannel)
        }

        if (
                BuildConfig.FLAVOR == FlavorType.REPOS_PLAY_STORE.description ||
                BuildConfig.FLAVOR == FlavorType.REPOS.description
        ) {
            // progress is a queue position plus one, for example 3 while the third table loads; a
            // flavor outside the two groups gets no notification and no startForeground call.
            notification = NotificationCompat.Builder(this, "102")
                        .setSmallIcon(getSmallIconForNotification())
                        .setColor(0x335c87ba)
                        .setContentTitle(applicationContext.getString(R.string.syncsavecloud))
                        .setContentText(msg)
                        .setSilent(true)
                        .setProgress(16, progress, false)

                        .build()
                notificationManager.notify(2, notification)
                // Calling startForeground on every update keeps the service in the foreground with
                // the newest notification under the same id.
                startForeground(2, notification)
        } else if (
                BuildConfig.FLAVOR == FlavorType.BUPOS_PLAY_STORE.description ||
                BuildConfig.FLAVOR == FlavorType.BUPOS.description
        ) {
            notification = NotificationCompat.Builder(this, "102")
                        .setSmallIcon(R.drawable.marketpos_notification)
                        .setColor(0x335c87ba)
                        .setContentTitle(applicationContext.getString(R.string.syncsavecloud))
                        .setContentText(msg)
                        .setSilent(true)
                        .setProgress(16, progress, false)
                        .build()
                notificationManager.notify(2, notification)
                startForeground(2, notification)
        }
    }
}
