/*
 * Downloads the account's cloud tables into the local database as a started service.
 * onStartCommand builds the DB_TABLES reference, starts the two cloud settings reads and calls
 * downloadTable with index 0. The success or failure callback of each table calls downloadTable
 * with the next index, so tables are read strictly one after another in the order of the tables
 * list. After the last index, getGlobalSettings stores the account-wide settings, queues the order
 * sync job and the image download, reports DONE to the observers and stops the service.
 * saveToLocal sits in the companion, so it maps a table name to its local service without needing
 * a service instance.
 */
package com.fenmeria.cloud.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.JobIntentService
import androidx.core.app.NotificationCompat
import com.fenmeria.cashObserver.CloudUserRefreshObservable
import com.fenmeria.cashObserver.CloudUserRefreshObserver
import com.fenmeria.cloud.repositories.CloudDataSyncRepository
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Constants.DataOperationAction
import com.fenmeria.model.Constants.FireStoreCollections
import com.fenmeria.model.Constants.TableName
import com.fenmeria.model.Customer
import com.fenmeria.model.Expense
import com.fenmeria.model.Meal
import com.fenmeria.model.Menu
import com.fenmeria.model.MealCategory
import com.fenmeria.model.Payment_Type
import com.fenmeria.model.PocketOrder
import com.fenmeria.model.RestaurantData
import com.fenmeria.model.SaleTax
import com.fenmeria.model.TableCategory
import com.fenmeria.model.TableModel
import com.fenmeria.model.User
import com.fenmeria.model.UserLicense
import com.fenmeria.model.User_Auth
import com.fenmeria.services.SettingsService
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot
import com.reposwaiter.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Foreground service that downloads the account's tables from VERSION/USERS/<master mail>/DB_TABLES
 * into the local database, one table after the other. Each table's name, then "DONE", goes to the
 * registered CloudUserRefreshObservers.
 */
class GetCloudDataServiceForeground : Service(), CloudUserRefreshObservable {
    val log: Logger = LoggerFactory.getLogger(GetCloudDataServiceForeground::class.java)
    lateinit var settingsService: SettingsService
    /**
     * Counts each document handed to saveToLocal in downloadTable, whether its write succeeds or
     * not. It is atomic, so the count holds if the callbacks run on different threads.
     */
    val threadSafeFBReadCounter = AtomicInteger(0)
    /**
     * It is assigned in onStartCommand before any read, and every cloud path in this service hangs
     * below it. Any method here that runs before onStartCommand throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tablesRef: DocumentReference

    /** Archive rows live in the cloud with the live ones, so only the live tables are read. */
    private val tables = listOf(
        TableName.MEAL_CATEGORY, TableName.MEAL, TableName.MEAL_HISTORY, TableName.MENU, TableName.MENU_HISTORY,
        TableName.TABLECATEGORY, TableName.MEALTABLE, TableName.MEAL_TABLE_HISTORY, TableName.USER,
        TableName.USER_AUTHORIZATIONS, TableName.USER_HISTORY, TableName.CUSTOMERS, TableName.CUSTOMER_HISTORY,
        TableName.ORDER, TableName.POCKET_ORDERS, TableName.LENDING_ORDERS, TableName.COURIER_ORDERS,
        TableName.RECORD_ORDERS, TableName.EXPENSES, TableName.RESTAURANT_DATA, TableName.REZERVATION,
        TableName.PAYMENT_TYPE, TableName.SALE_TAX, TableName.UNIT_TYPE, TableName.STOCK_HISTORY,
        TableName.SYSTEM_STATUS, TableName.USER_LICENSE
    ).map { it.description }

    /**
     * The service is only started, never bound.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The `!!` throws a NullPointerException if the application component is not ready, before
        // anything else runs.
        settingsService = AppData.mainApplication.component!!.settingsService
        // showMessage calls startForeground, so the service is in the foreground before any
        // network work starts.
        showMessage(getString(R.string.checkSyncData))
        // The master account mail picks the collection under USERS that holds this account's data.
        // A missing setting becomes the empty string.
        AppData.masterMail = settingsService.getValue("mastermail") ?: ""
        // The path is VERSION/USERS/<master mail>/DB_TABLES. Each table is a sub-collection of
        // this document, and its SETTINGS sub-collection holds the cloud settings.
        tablesRef = FirebaseFirestore.getInstance().collection(FireStoreCollections.VERSION.description)
            .document(FireStoreCollections.USERS.description).collection(AppData.masterMail)
            .document(FireStoreCollections.DB_TABLES.description)
        // The settings reads run alongside the table downloads, and nothing below waits for them.
        getCloudSettings()
        // Starts the chain at the first table, and each table's callback starts the next one.
        downloadTable(0)
        // If the system kills the process, the download is not started again by itself.
        return START_NOT_STICKY
    }

    /** Stores the cloud's lastCloudVersion and interface_version locally. */
    private fun getCloudSettings() {
        val settings = tablesRef.collection(FireStoreCollections.SETTINGS.description)
        // Id 1 selects the CLOUD_VERSION handling of CloudSettingsCallback and id 2 the
        // CLOUD_INTERFACE handling. Each read gives the same id to its success forwarder and its
        // failure listener.
        settings.document(FireStoreCollections.CLOUD_VERSION.description).get()
            .addOnSuccessListener(CloudDataSuccessListener(CloudSettingsCallback(this, 1), 1))
            .addOnFailureListener(CloudDataFailureListener(this, 1))
        settings.document(FireStoreCollections.CLOUD_INTERFACE.description).get()
            .addOnSuccessListener(CloudDataSuccessListener(CloudSettingsCallback(this, 2), 2))
            .addOnFailureListener(CloudDataFailureListener(this, 2))
    }

    /**
     * Recursion over the tables list by index, where index == tables.size ends it. With the 27
     * names listed, downloadTable(26) reads USER_LICENSE, and its callback calls
     * downloadTable(27), which goes on to getGlobalSettings.
     */
    private fun downloadTable(index: Int) {
        if (index == tables.size) {
            getGlobalSettings()
            return
        }
        val tableName = tables[index]
        // Observers hear the name before the read starts, so the name they show is the table in
        // progress.
        notifyObservers(tableName)
        // The whole collection comes in one get(), with no paging.
        tablesRef.collection(tableName).get()
            .addOnSuccessListener(CloudDataSuccessListener({ result ->
                for (doc in result as QuerySnapshot) {
                    threadSafeFBReadCounter.incrementAndGet()
                    // A bad document, such as one whose toObject fails, is logged and skipped. The
                    // rest of the table and the following tables still load.
                    try {
                        saveToLocal(tableName, doc)
                    } catch (e: Exception) {
                        log.error("Error -> downloadFromCloud $tableName/${doc.id} -> $e")
                    }
                }
                // The next table's read starts only after every document of this table has gone
                // through saveToLocal.
                downloadTable(index + 1)
            }, 0))
            .addOnFailureListener { e ->
                log.error("Error -> downloadFromCloud $tableName -> Exception : $e")
                // A failed table read is logged and the chain goes on, so one failure never blocks
                // later tables or the final getGlobalSettings.
                downloadTable(index + 1)
            }
    }

    companion object {
        /**
         * Writes one cloud document into its local table; a row that is already there is updated (a table area is only
         * added). The download writes every document so, and the sync another device's change.
         */
        @JvmStatic
        fun saveToLocal(tableName: String, doc: DocumentSnapshot) {
            // Both `!!` checks and each `toObject(...)!!` throw when their value is null. Inside
            // downloadTable such a throw is caught per document.
            val component = AppData.mainApplication.component!!
            val settingsService = component.settingsService!!
            // Every insert and update below gets this CLOUD action as its data-operation argument.
            val cloud = DataOperationAction.CLOUD.action
            // Tables without a branch fall to else and are only logged. Examples are the history
            // tables, ORDER, LENDING_ORDERS, COURIER_ORDERS, RECORD_ORDERS, REZERVATION,
            // UNIT_TYPE, STOCK_HISTORY and SYSTEM_STATUS.
            when (tableName) {
                // For most branches, a lookup by the object's id decides between insert and
                // update. An existing user is updated with false as the second argument.
                TableName.USER.description -> doc.toObject(User::class.java)!!.let {
                    if (component.userService.getUser(it.id) == null) component.userService.insert(it, cloud)
                    else component.userService.update(it, false, cloud)
                }
                TableName.USER_AUTHORIZATIONS.description -> doc.toObject(User_Auth::class.java)!!.let {
                    if (component.userService.getUserAuth(it.id) == null) component.userService.insertAuth(it, cloud)
                    else component.userService.updateAuth(it, cloud)
                }
                TableName.MEALTABLE.description -> doc.toObject(TableModel::class.java)!!.let {
                    if (component.tableService.getTable(it.tableId) == null) component.tableService.insert(it, cloud)
                    else component.tableService.update(it, cloud)
                }
                TableName.PAYMENT_TYPE.description -> doc.toObject(Payment_Type::class.java)!!.let {
                    if (settingsService.getPaymentTypeWithId(it.id) == null) settingsService.insertPaymentType(it, cloud)
                    else settingsService.updatePaymentType(it, cloud)
                }
                TableName.SALE_TAX.description -> doc.toObject(SaleTax::class.java)!!.let {
                    if (settingsService.getSaleTaxID(it.id) == null) settingsService.insertSaleTax(it, cloud)
                    else settingsService.updateSaleTax(it, cloud)
                }
                TableName.EXPENSES.description -> doc.toObject(Expense::class.java)!!.let {
                    if (component.expenseService.getExpenseInfo(it.id) == null) component.expenseService.insert(it, cloud)
                    else component.expenseService.update(it, cloud)
                }
                TableName.MEAL_CATEGORY.description -> doc.toObject(MealCategory::class.java)!!.let {
                    // An existing category is updated from its name, position and id, not from the
                    // object.
                    if (component.mealCategoryService.getName(it.id) == null) component.mealCategoryService.insert(it, cloud)
                    else component.mealCategoryService.updateWithID(it.categoryName, cloud, it.categoryPosition, it.id)
                }
                TableName.TABLECATEGORY.description -> doc.toObject(TableCategory::class.java)!!.let {
                    if (component.tableCategoryService.getTableCategory(it.tableCategoryId) == null) component.tableCategoryService.insert(it, cloud)
                }
                // Pocket orders go straight to insertOnlyPocketOrder, with no lookup first.
                TableName.POCKET_ORDERS.description -> doc.toObject(PocketOrder::class.java)!!.let {
                    component.pocketOrderService.insertOnlyPocketOrder(it)
                }
                // Restaurant data, meals and menus are always passed to update, with no lookup.
                TableName.RESTAURANT_DATA.description -> doc.toObject(RestaurantData::class.java)!!.let {
                    component.restaurantDataService.update(it, cloud)
                }
                TableName.MEAL.description -> component.mealService.update(doc.toObject(Meal::class.java)!!, cloud)
                TableName.MENU.description -> component.menuService.update(doc.toObject(Menu::class.java)!!, cloud)
                TableName.CUSTOMERS.description -> doc.toObject(Customer::class.java)!!.let {
                    if (component.customerService.getCustomer(it.id) == null) component.customerService.insert(it, cloud)
                    else component.customerService.update(it, cloud)
                }
                // Licenses are matched by userId, not by the document's own id.
                TableName.USER_LICENSE.description -> doc.toObject(UserLicense::class.java)!!.let {
                    if (component.userLicenseService.getUserLicenseByUserId(it.userId) == null) component.userLicenseService.insert(it, cloud)
                    else component.userLicenseService.update(it, cloud)
                }
                else -> LoggerFactory.getLogger(GetCloudDataServiceForeground::class.java).info("downloadFromCloud $tableName/${doc.id} : no local table writer")
            }
        }
    }

    /** The last step: the account-wide settings, then "DONE". */
    private fun getGlobalSettings() {
        // Each field of GlOBAL_SETTINGS becomes a local setting, with the field name as key and
        // value.toString() as text. Null fields are skipped. A document without data writes no
        // setting, but the steps after it still run.
        tablesRef.collection(FireStoreCollections.SETTINGS.description)
            .document(FireStoreCollections.GlOBAL_SETTINGS.description).get()
            .addOnSuccessListener { snapshot ->
                snapshot.data?.forEach { (name, value) ->
                    if (value != null) settingsService.insertOrUpdate(name, value.toString())
                }
                // Set after every table has been processed and the global settings have been
                // stored.
                AppData.isDeviceCloudAllDataRead = true
                // Id 0 of CloudSettingsCallback receives the global settings snapshot.
                CloudSettingsCallback(this, 0).invoke(snapshot)
                // The orders come page by page afterwards (the last 100 days, FirebaseSynchService).
                if (settingsService.getValue("LAST_CLOUD_ORDER_GET_STATE") == null) {
                    // Written only when no state is stored yet, so a state from an earlier run is
                    // kept.
                    settingsService.insertOrUpdate("LAST_CLOUD_ORDER_GET_STATE", Constants.LastCloudOrderGetState.NOT_AVAILABLE_ORDER_DATA.description)
                }
                // JobIntentService needs the same job id every time work is queued for one service
                // class, here 1001.
                JobIntentService.enqueueWork(this, FirebaseSynchService::class.java, 1001, Intent())
                // The documents carry only links; the images come from Storage (restaurant, meals, menus).
                settingsService.insertOrUpdate("getRestImageState", Constants.ProgressState.InProgress.code)
                // The image download is started but not awaited. The service reports DONE and
                // stops while it may still be running.
                CloudDataSyncRepository(this).getRestFromCloudForImages()
                // DONE is posted to the main looper before stopSelf, so observers still hear it as
                // the service ends.
                notifyObservers("DONE")
                // Passing true also removes notification 3.
                stopForeground(true)
                stopSelf()
            }
            .addOnFailureListener(CloudDataFailureListener(this, 0))
    }

    /** Observers are kept in AppData, so the one registered on any instance hears the running service; a new one replaces the others. */
    override fun registerObserver(observer: CloudUserRefreshObserver) {
        AppData.mCloudUserRefreshObservers.clear()
        AppData.mCloudUserRefreshObservers.add(observer)
    }

    private fun notifyObservers(status: String) {
        // Observers are always called on the main thread, whatever thread the Firestore callback
        // ran on.
        Handler(Looper.getMainLooper()).post {
            // The loop walks over a copy, so an observer that registers a new observer during the
            // call causes no ConcurrentModificationException.
            for (observer in ArrayList(AppData.mCloudUserRefreshObservers)) {
                observer.onDataChangedFromCloudRefresh(status)
            }
        }
    }

    /** Posts (or replaces) the service's notification and keeps the service in the foreground. */
    fun showMessage(msg: String?) {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Android O. Creating channel 103 again with the same settings
        // changes nothing, so each call may repeat it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel("103", "Notification", NotificationManager.IMPORTANCE_LOW)
            )
        }
        val notification = NotificationCompat.Builder(this, "103")
            .setSmallIcon(android.R.drawable.stat_notify_sync)
            .setContentTitle(getString(R.string.checkSyncData))
            .setContentText(msg)
            .setSilent(true)
            .build()
        // Both calls use id 3, so each new message replaces the previous notification instead of
        // adding one.
        notificationManager.notify(3, notification)
        startForeground(3, notification)
    }
}
