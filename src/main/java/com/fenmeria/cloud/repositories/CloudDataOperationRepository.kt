/*
 * Pushes each locally queued change to Firestore and settles its queued CloudOperation record, so
 * no record is left waiting. Each entity method writes or deletes one document on the cloud
 * executor. The callbacks re-read the operation by id and pass it to sendCloudOpAndConfirmSync or
 * setOperationStateUnSent. Both end in checkUploadWaitingDataListSize, which shrinks
 * AppData.uploadWaitingDataToCloudCount and releases AppData.uploadWaitingDataToCloudLock once
 * nothing is left. When other devices are active, sendCloudOpAndConfirmSync publishes the
 * operation under a clock-corrected, strictly increasing time, and clearCloudOps trims those
 * published operations in batches under its own lock. A missing network on some order and
 * subscription methods also feeds a throttled warning to the AppData observers.
 */
package com.fenmeria.cloud.repositories

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.cloud.models.CloudUserBuilder
import com.fenmeria.cloud.services.CloudDevicesSyncAndStatusServiceImp
import com.fenmeria.cloud.services.CloudOperationsFirebaseSyncServiceImp
import com.fenmeria.cloud.services.interfaces.CloudServicesResultListener
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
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
import com.fenmeria.model.Order
import com.fenmeria.model.Payment_Type
import com.fenmeria.model.PlayStoreManager
import com.fenmeria.model.PocketOrder
import com.fenmeria.model.PrinterSelectionModel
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
import com.fenmeria.model.UserLicense
import com.fenmeria.model.User_Auth
import com.fenmeria.services.CloudOperationService
import com.fenmeria.services.OrderService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.TableService
import com.fenmeria.util.DeviceUtils
import com.fenmeria.util.LoggerUtil
import com.fenmeria.util.Util


import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Sends queued local CloudOperation records to Firestore under
 * VERSION/USERS/<masterMail>/DB_TABLES/<table>/<key>. The trailing Long argument of each upload
 * method, whatever its name, is the id passed to cloudOperationService.getCloudOperationById. A
 * confirmed write goes to sendCloudOpAndConfirmSync (published for the other devices, then deleted
 * locally), while a failed write or a missing network marks it UNSEND.
 */
class CloudDataOperationRepository {

    /**
     * Plain slf4j logger for info lines; the LoggerUtil below records flow, method and exception
     * entries.
     */
    val log: Logger = LoggerFactory.getLogger(CloudDataOperationRepository::class.java)!!
    val logger = LoggerUtil(CloudDataOperationRepository::class.java)
    /**
     * Default Firestore instance used by the entity write and delete methods; publishing and
     * clearing of sync operations go through cloudOperationFirebaseService.firestore instead.
     */
    val db: FirebaseFirestore = FirebaseFirestore.getInstance()
    val dbfs: FirebaseDatabase = FirebaseDatabase.getInstance()
    /**
     * Computed once per repository and needs MainApplication.appContext to be non-null at
     * construction; sendCloudOpAndConfirmSync stamps it on each operation it publishes.
     */
    val deviceId = DeviceUtils.getInstance(MainApplication.appContext!!).generateUniqueID()
    lateinit var tableService: TableService
    lateinit var settingsService: SettingsService
    lateinit var orderService: OrderService
    /**
     * Every success and failure callback resolves its operation id through this service's
     * getCloudOperationById; the local delete and UNSEND update go through
     * cloudOperationFirebaseService.cloudOperationService instead.
     */
    lateinit var cloudOperationService: CloudOperationService
    /**
     * Used only on the single-device branch of sendCloudOpAndConfirmSync, to record this device's
     * local sync time and its connected-user status.
     */
    lateinit var cloudDevicesSyncAndStatus: CloudDevicesSyncAndStatusServiceImp
    /**
     * Supplies the Firestore instance, settings, local operation store and log used for
     * publishing, clearing, deleting and marking operations.
     */
    lateinit var cloudOperationFirebaseService: CloudOperationsFirebaseSyncServiceImp

    /**
     * Members here are shared by every repository instance rather than held per object.
     */
    companion object {
        // Kept for the whole app, as each caller makes its own repository.
        private var lastSentOperationTimeMillis = 0L

        /**
         * Synchronized on the companion, so two threads sending at once cannot read the same last
         * value and hand out the same time.
         */
        @Synchronized
        private fun nextOperationTimeMillis(correctedTimeMillis: Long): Long {
            // The result is the larger of the corrected clock and one past the last value.
            // Example: last 10,300 and corrected 10,250 give 10,301; last 10,301 and corrected
            // 12,000 give 12,000.
            lastSentOperationTimeMillis = maxOf(lastSentOperationTimeMillis + 1, correctedTimeMillis)
            return lastSentOperationTimeMillis
        }

        @JvmStatic
        fun isNetworkActive(): Boolean {
            // Checked before a write is submitted. The result reflects only the moment of the
            // call.
            return Util.isNetworkActive(MainApplication.appContext)
        }
    }

    /**
     * Pulls the services from the application's Dagger component. Each !! throws if the component
     * or that service is null, so a repository can only be built once the component is ready.
     */
    init {

        // These lookups keep no reference, but their !! still requires each service to be present
        // for construction to succeed.
        AppData.mainApplication.component!!.mealService!!
        AppData.mainApplication.component!!.mealCategoryService!!
        AppData.mainApplication.component!!.customerService!!
        this.tableService = AppData.mainApplication.component!!.tableService!!

        AppData.mainApplication.component!!.onlineSyncTableService!!
        AppData.mainApplication.component!!.restaurantDataService!!
        AppData.mainApplication.component!!.propertyService!!
        AppData.mainApplication.component!!.userService!!
        this.settingsService = AppData.mainApplication.component!!.settingsService!!
        AppData.mainApplication.component!!.tableCategoryService!!
        AppData.mainApplication.component!!.rezervationService!!

        this.orderService = AppData.mainApplication.component!!.orderService!!

        AppData.mainApplication.component!!.pocketOrderService!!
        this.cloudOperationService = AppData.mainApplication.component!!.cloudOperationService!!
        AppData.mainApplication.component!!.menuService!!
        AppData.mainApplication.component!!.expenseService!!

        AppData.mainApplication.component!!.unitTypeService!!
        AppData.mainApplication.component!!.stockHistoryService!!
        AppData.mainApplication.component!!.systemStatusService!!
        // Each repository builds its own pair of sync services rather than sharing one.
        this.cloudDevicesSyncAndStatus = CloudDevicesSyncAndStatusServiceImp()
        this.cloudOperationFirebaseService = CloudOperationsFirebaseSyncServiceImp()

        // [START initialize_firestore]
        val settings = FirebaseFirestoreSettings.Builder()
            .setPersistenceEnabled(true)
            .build()
        // Firestore accepts settings only before the instance is otherwise used, so this runs in
        // init, ahead of any write. With persistence on, writes are also cached on the device.
        db.firestoreSettings = settings
        // [END initialize_firestore]
    }

    //------------------------  CLOUD DATA  ----------------------------------------------------

    fun insertUpdateGlobalSettings(name: String, value: String, operationId: Long) {
        // Writes one global setting to DB_SETTINGS/COMMON/<name> as a document whose only field is
        // named after the setting. For example, name "lang" and value "en" give {lang: "en"}, and
        // set replaces the document, so no older field survives.
        logger.flowMethodObject("insertUpdateGlobalSettings", "SETTINGS Item Id -> $name", CloudOperation::class.java, operationId)
        // Offline, the operation is marked UNSEND with the message "network" at once, and
        // Firestore is not touched.
        if (isNetworkActive()) {
            // The write is built and started on AppData.cloudExecutorService, so this method
            // returns before Firestore answers; the outcome arrives only through the listeners.
            AppData.cloudExecutorService.submit {
                // AppData.masterMail must be set before the task runs, because the !! throws
                // inside the task otherwise.
                val docReference = db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail!!).document(Constants.FireStoreCollections.DB_SETTINGS.description).collection("COMMON").document(name)
                docReference.set(hashMapOf(name to value)).addOnSuccessListener(OnSuccessListener<Void> {
                    logger.method("insertUpdateGlobalSettings onSuccess", "Op Table Name -> " + "SETTINGS" + " Item Id -> " + name)
                    // The operation is looked up when the write succeeds, not when the method was
                    // called. If the record is gone by then, the lookup yields null and
                    // sendCloudOpAndConfirmSync only logs.
                    sendCloudOpAndConfirmSync(cloudOperationService.getCloudOperationById(operationId))
                }).addOnFailureListener(OnFailureListener { e -> setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationId), Util.getErrorMsg(e)) })
            }
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationId), "network")
        }
    }

    fun insertMenuHistory(menuHistory: MenuHistory, pos: Long) {
        // Keyed by historyId, so sending the same history entry twice overwrites one document
        // instead of adding a second.
        logger.flowMethodObject("insertMenuHistory", "MENU_HISTORY Item Id -> " + menuHistory.historyId, CloudOperation::class.java, pos)
        if (isNetworkActive()) {
            AppData.cloudExecutorService.submit {
                db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail!!).document(Constants.FireStoreCollections.DB_TABLES.description).collection(Constants.TableName.MENU_HISTORY.description).document(menuHistory.historyId.toString()).set(menuHistory)
                        .addOnSuccessListener(OnSuccessListener<Void> {

                            logger.method("insertMenuHistory onSuccess", "Op Table Name -> " + "MENU_HISTORY" + " Item Id -> " + menuHistory.historyId)

                            // Success hands the freshly read operation on to be published or
                            // deleted locally, depending on the active device count.
                            sendCloudOpAndConfirmSync(cloudOperationService.getCloudOperationById(pos))
                        }).addOnFailureListener(OnFailureListener { e -> setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), Util.getErrorMsg(e)) })
            }
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), "network")
        }
    }

    fun insertMealHistory(mealHistory: MealHistory, pos: Long) {
        // Same flow as insertMenuHistory, with MEAL_HISTORY documents keyed by historyId.
        logger.flowMethodObject("insertMealHistory", "MEAL_HISTORY Item Id -> " + mealHistory.historyId, CloudOperation::class.java, pos)
        if (isNetworkActive()) {

            AppData.cloudExecutorService.submit {
                db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail!!).document(Constants.FireStoreCollections.DB_TABLES.description).collection(Constants.TableName.MEAL_HISTORY.description).document(mealHistory.historyId.toString()).set(mealHistory)
                        .addOnSuccessListener(OnSuccessListener<Void> {

                                logger.method("insertMealHistory onSuccess", "Op Table Name -> " + "MEAL_HISTORY" + " Item Id -> " + mealHistory.historyId)

                                // Read inside the callback, so any change made to the record while
                                // the write was in flight is what gets confirmed.
                                val cloudOperation = cloudOperationService.getCloudOperationById(pos)

                                sendCloudOpAndConfirmSync(cloudOperation)
                        }).addOnFailureListener(OnFailureListener { e -> setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), Util.getErrorMsg(e)) })
            }
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), "network")
        }
    }

    fun insertPocketOrder(pocketOrder: PocketOrder, timeMillis: Long) {
        // Pocket orders are keyed by id and orderCode joined with "_". For example, id 12 and code
        // "P7" give document "12_P7", so the same id with another code lands in a separate
        // document.
        logger.flowMethodObject("insertPocketOrder", "POCKET_ORDERS Item Id -> " + pocketOrder.id, CloudOperation::class.java, timeMillis)
        if (isNetworkActive()) {
            AppData.cloudExecutorService.submit {
                db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail!!).document(Constants.FireStoreCollections.DB_TABLES.description).collection(Constants.TableName.POCKET_ORDERS.description).document(pocketOrder.id.toString() + "_" + pocketOrder.orderCode).set(pocketOrder)
                        .addOnSuccessListener(OnSuccessListener<Void> {
                            logger.method("insertPocketOrder onSuccess", "Op Table Name -> " + "POCKET_ORDERS" + " Item Id -> " + pocketOrder.id)

                            sendCloudOpAndConfirmSync(cloudOperationService.getCloudOperationById(timeMillis))
                        }).addOnFailureListener(OnFailureListener { e -> setOperationStateUnSent(cloudOperationService.getCloudOperationById(timeMillis), Util.getErrorMsg(e)) })
            }
        } else {
            // As in every method here, an offline call never starts a Firestore write; the record
            // only changes state locally.
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(timeMillis), "network")
        }
    }

    fun insertUpdateCourierOrder(courierOrder: CourierOrder, pos: Long) {
        // Writes to a collection named by the literal "COURIER_ORDERS", keyed by the courier order
        // id.
        logger.flowMethodObject("insertUpdateCourierOrder", "COURIER_ORDERS Item Id -> " + courierOrder.id, CloudOperation::class.java, pos)
        if (isNetworkActive()) {
            AppData.cloudExecutorService.submit {
                db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail!!).document(Constants.FireStoreCollections.DB_TABLES.description).collection("COURIER_ORDERS").document(courierOrder.id.toString()).set(courierOrder)
                        .addOnSuccessListener(OnSuccessListener<Void> {

                            logger.method("insertUpdateCourierOrder onSuccess", "Op Table Name -> " + "COURIER_ORDERS" + " Item Id -> " + courierOrder.id)

                            sendCloudOpAndConfirmSync(cloudOperationService.getCloudOperationById(pos))
                        }).addOnFailureListener(OnFailureListener { e -> setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), Util.getErrorMsg(e)) })
            }
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), "network")
        }
    }

    fun insertUpdateRecordOrder(recordOrder: RecordOrder, operationTimeMillis: Long) {
        // The document id joins id, orderState, orderDate, orderId and mealId with "_". For
        // example, id 3, state 2, orderId 40 and mealId 9 give "3_2_<orderDate>_40_9", so a change
        // of state writes a new document rather than overwriting the old one.
        logger.flowMethodObject("insertUpdateRecordOrder", "RECORD_ORDERS Item Id -> " + recordOrder.id, CloudOperation::class.java, operationTimeMillis)
        if (isNetworkActive()) {
            AppData.cloudExecutorService.submit {
                db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail!!).document(Constants.FireStoreCollections.DB_TABLES.description).collection("RECORD_ORDERS").document(recordOrder.id.toString() + "_" + recordOrder.orderState + "_" + recordOrder.orderDate + "_" + recordOrder.orderId + "_" + recordOrder.mealId).set(recordOrder)
                        .addOnSuccessListener(OnSuccessListener<Void> {

                            logger.method("insertUpdateRecordOrder onSuccess", "Op Table Name -> " + "RECORD_ORDERS" + " Item Id -> " + recordOrder.id)

                            sendCloudOpAndConfirmSync(cloudOperationService.getCloudOperationById(operationTimeMillis))
                        }).addOnFailureListener(OnFailureListener { e -> setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationTimeMillis), Util.getErrorMsg(e)) })
            }
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationTimeMillis), "network")
        }
    }

    fun insertUpdateLendingOrder(lendingOrder: LendingOrder, pos: Long) {
        // Lending orders are keyed by id and orderCode, like pocket orders, in the LENDING_ORDERS
        // collection.
        logger.flowMethodObject("insertUpdateLendingOrder", "LENDING_ORDERS Item Id -> " + lendingOrder.id, CloudOperation::class.java, pos)
        if (isNetworkActive()) {
            AppData.cloudExecutorService.submit {
                db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail!!).document(Constants.FireStoreCollections.DB_TABLES.description).collection(Constants.TableName.LENDING_ORDERS.description).document(lendingOrder.id.toString() + "_" + lendingOrder.orderCode).set(lendingOrder)
                        .addOnSuccessListener(OnSuccessListener<Void> {

                            logger.method("insertUpdateLendingOrder onSuccess", "Op Table Name -> " + Constants.TableName.LENDING_ORDERS.description + " Item Id -> " + lendingOrder.id)

                            sendCloudOpAndConfirmSync(cloudOperationService.getCloudOperationById(pos))
                        }).addOnFailureListener(OnFailureListener { e -> setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), Util.getErrorMsg(e)) })
            }
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), "network")
        }
    }

    fun insertUpdateOrder(order: Order, operationTimeMillis: Long) {
        // Writes the order to the ORDER collection keyed by its id; set replaces any earlier copy
        // of that order.
        logger.flowMethodObject("insertUpdateOrder", "ORDER Item Id -> " + order.id, CloudOperation::class.java, operationTimeMillis)
        if (isNetworkActive()) {

            AppData.cloudExecutorService.submit {
                db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail!!).document(Constants.FireStoreCollections.DB_TABLES.description).collection("ORDER").document(order.id.toString()).set(order)
                        .addOnSuccessListener(OnSuccessListener<Void> {
                            logger.method("insertUpdateOrder onSuccess", "Op Table Name -> " + "ORDER" + " Item Id -> " + order.id)
                            sendCloudOpAndConfirmSync(cloudOperationService.getCloudOperationById(operationTimeMillis))
                        }).addOnFailureListener(OnFailureListener { e -> setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationTimeMillis), Util.getErrorMsg(e)) })
            }

        } else {
            // The warning path runs only while no warning is showing;
            // showCloudInternetConnectionAdmonition then decides, by its counter, whether this
            // call actually shows one.
            if (!AppData.isShowingCloudOperationInternetConnectionAdmonition.get()) {
                showCloudInternetConnectionAdmonition()
            }
            // The operation is marked UNSEND whether or not a warning was shown.
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationTimeMillis), "network")
        }
    }

    fun insertUpdateOrderArchive(order: Order?, operationTimeMillis: Long) {
        // order!! is evaluated here, so a null order throws before the network check and the
        // queued record is left untouched.
        logger.flowMethodObject("insertUpdateOrderArchive", "ARCHIVE_ORDER Item Id -> " + order!!.id, CloudOperation::class.java, operationTimeMillis)
        if (isNetworkActive()) {

            AppData.cloudExecutorService.submit {
                // Archived orders go to ARCHIVE_ORDER under the same id they have in ORDER, so the
                // two collections hold separate copies.
                db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail!!).document(Constants.FireStoreCollections.DB_TABLES.description).collection("ARCHIVE_ORDER").document(order.id.toString()).set(order)
                        .addOnSuccessListener(OnSuccessListener<Void> {
                            logger.method("insertUpdateOrderArchive onSuccess", "Op Table Name -> " + "ARCHIVE_ORDER" + " Item Id -> " + order.id)
                            sendCloudOpAndConfirmSync(cloudOperationService.getCloudOperationById(operationTimeMillis))
                        }).addOnFailureListener(OnFailureListener { e -> setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationTimeMillis), Util.getErrorMsg(e)) })
            }

        } else {
            if (!AppData.isShowingCloudOperationInternetConnectionAdmonition.get()) {
                showCloudInternetConnectionAdmonition()
            }
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationTimeMillis), "network")
        }
    }

    fun insertUpdateMeal(meal: Meal, pos: Long) {
        // Writes the whole Meal to the MEAL collection keyed by meal id.
        logger.flowMethodObject("insertUpdateMeal", "MEAL Item Id -> " + meal.id, CloudOperation::class.java, pos)
        if (isNetworkActive()) {

            AppData.cloudExecutorService.submit {
                db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail!!).document(Constants.FireStoreCollections.DB_TABLES.description).collection(Constants.TableName.MEAL.description).document(meal.id.toString()).set(meal)
                        .addOnSuccessListener(OnSuccessListener<Void> {
                            logger.method("insertUpdateMeal onSuccess", "Op Table Name -> " + "MEAL" + " Item Id -> " + meal.id)

                            sendCloudOpAndConfirmSync(cloudOperationService.getCloudOperationById(pos))
                        }).addOnFailureListener(OnFailureListener { e -> setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), Util.getErrorMsg(e)) })
            }
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), "network")
        }
    }

    fun insertUpdateMealStock(meal: Meal, pos: Long) {
        // Writes the same Meal object to MEAL_STOCK under the same id it has in MEAL, so the two
        // collections hold independent copies.
        logger.flowMethodObject("insertUpdateMeal", "MEAL_STOCK Item Id -> " + meal.id, CloudOperation::class.java, pos)
        if (isNetworkActive()) {

            AppData.cloudExecutorService.submit {
                db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail!!).document(Constants.FireStoreCollections.DB_TABLES.description).collection("MEAL_STOCK").document(meal.id.toString()).set(meal)
                        .addOnSuccessListener(OnSuccessListener<Void> {
                            logger.method("insertUpdateMealStock onSuccess", "Op Table Name -> " + "MEAL_STOCK" + " Item Id -> " + meal.id)

                            sendCloudOpAndConfirmSync(cloudOperationService.getCloudOperationById(pos))
                        }).addOnFailureListener(OnFailureListener { e -> setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), Util.getErrorMsg(e)) })
            }
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), "network")
        }
    }

    fun insertUpdateMealCategory(mealCategory: MealCategory, pos: Long) {
        // MEAL_CATEGORY documents are keyed by the category id.
        logger.flowMethodObject("insertUpdateMealCategory", "MEAL_CATEGORY Item Id -> " + mealCategory.id, CloudOperation::class.java, pos)
        if (isNetworkActive()) {
            AppData.cloudExecutorService.submit {
                db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail!!).document(Constants.FireStoreCollections.DB_TABLES.description).collection(Constants.TableName.MEAL_CATEGORY.description).document(mealCategory.id.toString()).set(mealCategory)
                        .addOnSuccessListener(OnSuccessListener<Void> {
                            logger.method("insertUpdateMealCategory onSuccess", "Op Table Name -> " + "MEAL_CATEGORY" + " Item Id -> " + mealCategory.id
                            )
                            sendCloudOpAndConfirmSync(cloudOperationService.getCloudOperationById(pos))
                        }).addOnFailureListener(OnFailureListener { e -> setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), Util.getErrorMsg(e)) })
            }
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), "network")
        }
    }

    fun insertUpdateUser(user: User, pos: Long) {
        // Unlike the other upload methods, this one is not submitted to the executor. The checks
        // and the start of the writes run on the caller's thread, and only the listeners run
        // later.
        logger.flowMethodObject("insertUpdateUser", "USER Item Id -> " + user.id, CloudOperation::class.java, pos)
        if (isNetworkActive()) {
            // A null currentUser leads to the "auth" branch, so no user document is written
            // without a signed-in account.
            val auth = FirebaseAuth.getInstance()
            // With nobody signed in, nothing is written and the queued operation is marked UNSEND.
            if (auth.currentUser != null) {
                // Requests a forced refresh of the ID token. The writes below are started without
                // waiting for it.
                auth.currentUser!!.getIdToken(true)
                // A stored "mastermail" setting wins over whatever AppData.masterMail held, and
                // it is copied into AppData.masterMail, which the other upload methods read.
                val storedMasterMail = settingsService.getValue("mastermail")
                // isNullOrEmpty treats both a missing setting and an empty one as absent, falling
                // back to AppData.masterMail.
                val masterMail = if (storedMasterMail.isNullOrEmpty()) AppData.masterMail else storedMasterMail
                if (masterMail == null) {
                    // Both sources being empty or null marks the operation UNSEND with
                    // "mastermail", and the early return skips the writes.
                    setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), "mastermail")
                    return
                }
                AppData.masterMail = masterMail
                // Collects every write of this call, so the operation is confirmed only when all
                // of them succeed.
                val tasks = ArrayList<Task<*>>()
                val docReference = db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description).collection(masterMail).document(Constants.FireStoreCollections.DB_TABLES.description).collection(Constants.TableName.USER.description).document(user.id.toString())
                tasks.add(docReference.set(user))

                // The CLOUD_USERS entry is written only for a user with a non-empty mail;
                // otherwise only the USER document is written.
                if (user.mail != null && user.mail != "") {
                    // Keyed by username and filled once, so the map holds a single builder and the
                    // loop below runs once.
                    val builders = HashMap<String, CloudUserBuilder>()
                    // The entry links the user's own mail to the master mail, with an empty
                    // deviceId; a null role name becomes "".
                    val builder = CloudUserBuilder.Builder()
                    builder.remoteMail(masterMail)
                            .deviceId("")
                            .userId(user.id)
                            .userMail(user.mail!!)
                            .role(user.roleCode)
                            .roleName(user.role ?: "")
                    builders[user.username] = builder.build()

                    val userTasks = ArrayList<Task<*>>()
                    for ((_, value) in builders) {
                        // Maps the role to a document slot. SERVICE and ADMIN share slot 1,
                        // CASH_REGISTER gets 2, WAITER 3, KITCHEN 4 and any other role 5. For
                        // example, a WAITER is stored as document "3".
                        val i: Int = if (value.role == Constants.RoleCode.SERVICE.description || value.role == Constants.RoleCode.ADMIN.description) {
                            1
                        } else if (value.role == Constants.RoleCode.CASH_REGISTER.description) {
                            2
                        } else if (value.role == Constants.RoleCode.WAITER.description) {
                            3
                        } else if (value.role == Constants.RoleCode.KITCHEN.description) {
                            4
                        } else {
                            5
                        }

                        // The path is CLOUD_USERS/<user mail>/<slot>, so each mail holds at most
                        // one document per slot, and a second role in the same slot overwrites the
                        // first.
                        val userReference = db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.CLOUD_USERS.description).collection(user.mail!!).document(i.toString())
                        val userTask = userReference.set(value)
                        userTasks.add(userTask)
                    }
                    // The single task the loop produced joins the overall task list.
                    tasks.add(userTasks[0])
                }

                // whenAllSuccess fails as soon as any write fails, and that failure's message is
                // stored with the UNSEND state.
                Tasks.whenAllSuccess<Any>(tasks).addOnSuccessListener {
                    logger.method("insertUpdateUser onSuccess", "Op Table Name -> " + "USER" + " Item Id -> " + user.id + " USER mail : " + user.mail)
                    sendCloudOpAndConfirmSync(cloudOperationService.getCloudOperationById(pos))
                }.addOnFailureListener { e ->
                    setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), Util.getErrorMsg(e))
                }
            } else {
                // The message "auth" tells this case apart from a network or write failure.
                setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), "auth")
            }

        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), "network")
        }
    }

    fun insertUpdateUserAuth(userAuth: User_Auth, pos: Long) {
        // USER_AUTHORIZATIONS documents are keyed by the authorization id; deleteCloudUserData
        // removes them by querying UserID instead.
        logger.flowMethodObject("insertUpdateUserAuth", "USER_AUTHORIZATIONS Item Id -> " + userAuth.id, CloudOperation::class.java, pos)
        if (isNetworkActive()) {
            AppData.cloudExecutorService.submit {
                db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail!!).document(Constants.FireStoreCollections.DB_TABLES.description).collection(Constants.TableName.USER_AUTHORIZATIONS.description).document(userAuth.id.toString()).set(userAuth)
                        .addOnSuccessListener(OnSuccessListener<Void> {
                            logger.method("insertUpdateUserAuth onSuccess", "Op Table Name -> " + Constants.TableName.USER_AUTHORIZATIONS.description + " Item Id -> " + userAuth.id)
                            sendCloudOpAndConfirmSync(cloudOperationService.getCloudOperationById(pos))
                        }).addOnFailureListener(OnFailureListener { e -> setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), Util.getErrorMsg(e)) })
            }
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), "network")
        }
    }

    fun insertUpdateUserLicense(license: UserLicense, pos: Long) {
        // Written to the literal "USER_LICENSE" collection keyed by license id; offline calls also
        // go through the warning counter.
        logger.flowMethodObject("insertUpdateUserLicense", "USER_LICENSE Item Id -> " + license.id, CloudOperation::class.java, pos)
        if (isNetworkActive()) {
            AppData.cloudExecutorService.submit {
                db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail!!).document(Constants.FireStoreCollections.DB_TABLES.description).collection("USER_LICENSE").document(license.id.toString()).set(license)
                        .addOnSuccessListener(OnSuccessListener<Void> {
                            logger.method("insertUpdateUserLicense onSuccess", "Op Table Name -> " + "USER_LICENSE" + " Item Id -> " + license.id)
                            sendCloudOpAndConfirmSync(cloudOperationService.getCloudOperationById(pos))
                        }).addOnFailureListener(OnFailureListener { e -> setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), Util.getErrorMsg(e)) })
            }
        } else {
            if (!AppData.isShowingCloudOperationInternetConnectionAdmonition.get()) {
                showCloudInternetConnectionAdmonition()
            }
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), "network")
        }
    }

    fun insertUserHistory(userHistory: UserHistory, pos: Long) {
        // USER_HISTORY documents are keyed by historyId in a collection named by the literal
        // "USER_HISTORY".
        logger.flowMethodObject("insertUserHistory", "USER_HISTORY Item Id -> " + userHistory.historyId, CloudOperation::class.java, pos)
        if (isNetworkActive()) {
            AppData.cloudExecutorService.submit {
                db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail!!).document(Constants.FireStoreCollections.DB_TABLES.description).collection("USER_HISTORY").document(userHistory.historyId.toString()).set(userHistory)
                        .addOnSuccessListener(OnSuccessListener<Void> {
                            logger.method("insertUserHistory onSuccess", "Op Table Name -> " + "USER_HISTORY" + " Item Id -> " + userHistory.historyId)
                            sendCloudOpAndConfirmSync(cloudOperationService.getCloudOperationById(pos))
                        }).addOnFailureListener(OnFailureListener { e -> setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), Util.getErrorMsg(e)) })
            }
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), "network")
        }
    }

    fun insertUpdatePlaySubscription(manager: PlayStoreManager, pos: Long) {
        // PLAY_SUBSCRIPTION_MANAGER documents are keyed by the manager id, the same key
        // deletePlaySubscription removes.
        logger.flowMethodObject("insertUpdatePlaySubscription", "PLAY_SUBSCRIPTION_MANAGER Item Id -> " + manager.id, CloudOperation::class.java, pos)
        if (isNetworkActive()) {
            AppData.cloudExecutorService.submit {
                db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail!!).document(Constants.FireStoreCollections.DB_TABLES.description).collection("PLAY_SUBSCRIPTION_MANAGER").document(manager.id.toString()).set(manager)
                        .addOnSuccessListener(OnSuccessListener<Void> {
                            logger.method("insertUpdatePlaySubscription onSuccess", "Op Table Name -> " + "PLAY_SUBSCRIPTION_MANAGER" + " Item Id -> " + manager.id)
                            sendCloudOpAndConfirmSync(cloudOperationService.getCloudOperationById(pos))
                        }).addOnFailureListener(OnFailureListener { e -> setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), Util.getErrorMsg(e)) })
            }
        } else {
            if (!AppData.isShowingCloudOperationInternetConnectionAdmonition.get()) {
                showCloudInternetConnectionAdmonition()
            }
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), "network")
        }
    }

    fun deletePlaySubscription(manager: PlayStoreManager, pos: Long) {
        // Firestore reports success for a delete even when the document is already absent, so a
        // repeated delete is still confirmed.
        logger.flowMethodObject("deletePlaySubscription", "PLAY_SUBSCRIPTION_MANAGER Item Id -> " + manager.id, CloudOperation::class.java, pos)
        if (isNetworkActive()) {
            AppData.cloudExecutorService.submit {
                db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail!!).document(Constants.FireStoreCollections.DB_TABLES.description).collection("PLAY_SUBSCRIPTION_MANAGER").document(manager.id.toString()).delete()
                        .addOnSuccessListener(OnSuccessListener<Void> {
                            logger.method("deletePlaySubscription onSuccess", "Op Table Name -> " + "PLAY_SUBSCRIPTION_MANAGER" + " Item Id -> " + manager.id)
                            sendCloudOpAndConfirmSync(cloudOperationService.getCloudOperationById(pos))
                        }).addOnFailureListener(OnFailureListener { e -> setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), Util.getErrorMsg(e)) })
            }
        } else {
            if (!AppData.isShowingCloudOperationInternetConnectionAdmonition.get()) {
                showCloudInternetConnectionAdmonition()
            }
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), "network")
        }
    }

    fun insertUpdateRezervation(rezervation: Rezervation, pos: Long) {
        logger.flowMethodObject("insertUpdateRezervation", "REZERVATION Item Id -> " + rezervation.id, CloudOperation::class.java, pos)
        if (isNetworkActive()) {
            AppData.cloudExecutorService.submit {
                db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail!!).document(Constants.FireStoreCollections.DB_TABLES.description).collection(Constants.TableName.REZERVATION.description).document(rezervation.id.toString() + "_" + rezervation.mealTableId + "_" + rezervation.startTime + "_" + rezervation.mail.replace(".", "")).set(rezervation)
                        .addOnSuccessListener(OnSuccessListener<Void> {

                            logger.method("insertUpdateRezervation onSuccess", "Op Table Name -> " + "REZERVATION" + " Item Id -> " + rezervation.id)

                            sendCloudOpAndConfirmSync(cloudOperationService.getCloudOperationById(pos))
                        }).addOnFailureListener(OnFailureListener { e -> setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), Util.getErrorMsg(e)) })
            }
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), "network")
        }
    }

    fun insertUpdatePaymentType(paymentType: Payment_Type, pos: Long) {
        // Payment types are keyed by code, not by id, so two payment types with the same code
        // share one document; the log line still shows the id.
        logger.flowMethodObject("insertUpdatePaymentType", "PAYMENT_TYPE Item Id -> " + paymentType.id, CloudOperation::class.java, pos)
        if (isNetworkActive()) {
            AppData.cloudExecutorService.submit {
                db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail!!).document(Constants.FireStoreCollections.DB_TABLES.description).collection(Constants.TableName.PAYMENT_TYPE.description).document(paymentType.code.toString()).set(paymentType)
                        .addOnSuccessListener(OnSuccessListener<Void> {

                            logger.method("insertUpdatePaymentType onSuccess", "Op Table Name -> " + Constants.TableName.PAYMENT_TYPE.description + " Item Id -> " + paymentType.id)

                            sendCloudOpAndConfirmSync(cloudOperationService.getCloudOperationById(pos))
                        }).addOnFailureListener(OnFailureListener { e -> setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), Util.getErrorMsg(e)) })
            }
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), "network")
        }
    }

    fun insertUpdateCustomer(customer: Customer, pos: Long) {
        // Customers are keyed by custKey, while the log line shows the id.
        logger.flowMethodObject("insertUpdateCustomer", "CUSTOMER Item Id -> " + customer.id, CloudOperation::class.java, pos)
        if (isNetworkActive()) {
            AppData.cloudExecutorService.submit {
                db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail!!).document(Constants.FireStoreCollections.DB_TABLES.description).collection(Constants.TableName.CUSTOMERS.description).document(customer.custKey.toString()).set(customer)
                        .addOnSuccessListener(OnSuccessListener<Void> {

                            logger.method("insertUpdateCustomer onSuccess", "Op Table Name -> " + "CUSTOMER" + " Item Id -> " + customer.id)

                            sendCloudOpAndConfirmSync(cloudOperationService.getCloudOperationById(pos))
                        }).addOnFailureListener(OnFailureListener { e -> setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), Util.getErrorMsg(e)) })
            }
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), "network")
        }
    }

    fun insertCustomerHistory(customerHistory: CustomerHistory, pos: Long) {
        // CUSTOMER_HISTORY documents are keyed by historyId, one per history entry.
        logger.flowMethodObject("insertCustomerHistory", "CUSTOMER_HISTORY Item Id -> " + customerHistory.historyId, CloudOperation::class.java, pos)
        if (isNetworkActive()) {
            AppData.cloudExecutorService.submit {
                db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail!!).document(Constants.FireStoreCollections.DB_TABLES.description).collection(Constants.TableName.CUSTOMER_HISTORY.description).document(customerHistory.historyId.toString()).set(customerHistory)
                        .addOnSuccessListener(OnSuccessListener<Void> {
                            logger.method("insertCustomerHistory onSuccess", "Op Table Name -> " + Constants.TableName.CUSTOMER_HISTORY.description + " Item Id -> " + customerHistory.historyId
                            )
                            sendCloudOpAndConfirmSync(cloudOperationService.getCloudOperationById(pos))
                        }).addOnFailureListener(OnFailureListener { e -> setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), Util.getErrorMsg(e)) })
            }
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), "network")
        }
    }

    fun insertTableHistory(mealTableHistory: MealTableHistory, pos: Long) {
        // MEAL_TABLE_HISTORY documents are keyed by historyId.
        logger.flowMethodObject("insertTableHistory", "MEAL_TABLE_HISTORY Item Id -> " + mealTableHistory.historyId, CloudOperation::class.java, pos)
        if (isNetworkActive()) {
            AppData.cloudExecutorService.submit {
                db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail!!).document(Constants.FireStoreCollections.DB_TABLES.description).collection(Constants.TableName.MEAL_TABLE_HISTORY.description).document(mealTableHistory.historyId.toString()).set(mealTableHistory)
                        .addOnSuccessListener(OnSuccessListener<Void> {

                            logger.method("insertTableHistory onSuccess", "Op Table Name -> " + Constants.TableName.MEAL_TABLE_HISTORY.description + " Item Id -> " + mealTableHistory.historyId
                            )

                            sendCloudOpAndConfirmSync(cloudOperationService.getCloudOperationById(pos))
                        }).addOnFailureListener(OnFailureListener { e -> setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), Util.getErrorMsg(e)) })
            }
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), "network")
        }
    }

    fun insertUpdateSaleTax(saleTax: SaleTax, pos: Long) {
        // SALE_TAX documents are keyed by the tax id.
        logger.flowMethodObject("insertUpdateSaleTax", "SALE_TAX Item Id -> " + saleTax.id, CloudOperation::class.java, pos)
        if (isNetworkActive()) {
            AppData.cloudExecutorService.submit {
                db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail!!).document(Constants.FireStoreCollections.DB_TABLES.description).collection(Constants.TableName.SALE_TAX.description).document(saleTax.id.toString()).set(saleTax)
                        .addOnSuccessListener(OnSuccessListener<Void> {
                            logger.method("insertUpdateSaleTax onSuccess", "Op Table Name -> " + Constants.TableName.SALE_TAX.description + " Item Id -> " + saleTax.id
                            )
                            sendCloudOpAndConfirmSync(cloudOperationService.getCloudOperationById(pos))
                        }).addOnFailureListener(OnFailureListener { e -> setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), Util.getErrorMsg(e)) })
            }
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), "network")
        }
    }

    fun insertUpdateTableCategory(tableCategory: TableCategory, pos: Long) {
        // TABLECATEGORY documents are keyed by tableCategoryId.
        logger.flowMethodObject("insertUpdateTableCategory", "TABLECATEGORY Item Id -> " + tableCategory.tableCategoryId, CloudOperation::class.java, pos)
        if (isNetworkActive()) {
            AppData.cloudExecutorService.submit {
                db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail!!).document(Constants.FireStoreCollections.DB_TABLES.description).collection(Constants.TableName.TABLECATEGORY.description).document(tableCategory.tableCategoryId.toString()).set(tableCategory)
                        .addOnSuccessListener(OnSuccessListener<Void> {

                            logger.method("insertUpdateTableCategory onSuccess", "Op Table Name -> " + "TABLECATEGORY" + " Item Id -> " + tableCategory.tableCategoryId)

                            sendCloudOpAndConfirmSync(cloudOperationService.getCloudOperationById(pos))
                        }).addOnFailureListener(OnFailureListener { e -> setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), Util.getErrorMsg(e)) })
            }
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), "network")
        }
    }

    fun insertUpdateTable(tableModel: TableModel, pos: Long) {
        // MEALTABLE documents are keyed by tableId.
        logger.flowMethodObject("insertUpdateTable", "MEALTABLE Item Id -> " + tableModel.tableId, CloudOperation::class.java, pos)
        if (isNetworkActive()) {
            AppData.cloudExecutorService.submit {
                db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail!!).document(Constants.FireStoreCollections.DB_TABLES.description).collection(Constants.TableName.MEALTABLE.description).document(tableModel.tableId.toString()).set(tableModel)
                        .addOnSuccessListener(OnSuccessListener<Void> {

                            logger.method("insertUpdateTable onSuccess", "Op Table Name -> " + "MEALTABLE" + " Item Id -> " + tableModel.tableId)

                            sendCloudOpAndConfirmSync(cloudOperationService.getCloudOperationById(pos))
                        }).addOnFailureListener(OnFailureListener { e -> setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), Util.getErrorMsg(e)) })
            }
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), "network")
        }
    }

    fun insertUpdateMenu(menu: Menu, pos: Long) {
        // MENU documents are keyed by menu id, and the whole Menu object is written.
        logger.flowMethodObject("insertUpdateMenu", "MENU Item Id -> " + menu.id, CloudOperation::class.java, pos)
        if (isNetworkActive()) {

            AppData.cloudExecutorService.submit {
                db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail!!).document(Constants.FireStoreCollections.DB_TABLES.description).collection(Constants.TableName.MENU.description).document(menu.id.toString()).set(menu)
                        .addOnSuccessListener(OnSuccessListener<Void> {

                            logger.method("insertUpdateMenu onSuccess", "Op Table Name -> " + "MENU" + " Item Id -> " + menu.id)

                            sendCloudOpAndConfirmSync(cloudOperationService.getCloudOperationById(pos))

                        }).addOnFailureListener(OnFailureListener { e -> setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), Util.getErrorMsg(e)) })
            }
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), "network")
        }
    }

    fun insertOrUpdatePrinterSelection(printerSelection: PrinterSelectionModel, pos: Long) {
        // PRINTER_SELECTION documents are keyed by the selection id.
        logger.flowMethodObject("insertOrUpdatePrinterSelection", "PRINTER_SELECTION Item Id -> " + printerSelection.id, CloudOperation::class.java, pos)
        if (isNetworkActive()) {
            AppData.cloudExecutorService.submit {
                db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail!!).document(Constants.FireStoreCollections.DB_TABLES.description).collection(Constants.TableName.PRINTER_SELECTION.description).document(printerSelection.id.toString()).set(printerSelection)
                        .addOnSuccessListener(OnSuccessListener<Void> {
                            logger.method("insertOrUpdatePrinterSelection onSuccess", "Op Table Name -> " + "PRINTER_SELECTION" + " Item Id -> " + printerSelection.id
                            )
                            sendCloudOpAndConfirmSync(cloudOperationService.getCloudOperationById(pos))
                        }).addOnFailureListener(OnFailureListener { e -> setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), Util.getErrorMsg(e)) })
            }
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), "network")
        }
    }

    fun updateRestData(data: RestaurantData?, pos: Long) {
        // data!! is evaluated in the log line, so a null RestaurantData throws before anything is
        // checked or queued.
        logger.flowMethodObject("updateRestData", "RESTAURANT_DATA Item Id -> " + data!!.id, CloudOperation::class.java, pos)
        if (isNetworkActive()) {
            AppData.cloudExecutorService.submit {
                db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail!!).document(Constants.FireStoreCollections.DB_TABLES.description).collection(Constants.TableName.RESTAURANT_DATA.description).document(data.id.toString()).set(data)
                        .addOnSuccessListener(OnSuccessListener<Void> {
                            logger.method("updateRestData onSuccess", "Op Table Name -> " + "RESTAURANT_DATA" + " Item Id -> " + data.id)
                            sendCloudOpAndConfirmSync(cloudOperationService.getCloudOperationById(pos))
                        }).addOnFailureListener(OnFailureListener { e -> setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), Util.getErrorMsg(e)) })
            }
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), "network")
        }

    }

    fun insertUpdateExpense(expense: Expense, operationTimeMillis: Long) {
        // EXPENSE documents are keyed by expense id; the trailing argument is still the operation
        // id used for the lookup.
        logger.flowMethodObject("insertUpdateExpense", "EXPENSE Item Id -> " + expense.id, CloudOperation::class.java, operationTimeMillis)
        if (isNetworkActive()) {
            AppData.cloudExecutorService.submit {
                db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail!!).document(Constants.FireStoreCollections.DB_TABLES.description).collection(Constants.TableName.EXPENSE.description).document(expense.id.toString()).set(expense)
                        .addOnSuccessListener(OnSuccessListener<Void> {
                            logger.method("insertUpdateExpense onSuccess", "Op Table Name -> " + "EXPENSE" + " Item Id -> " + expense.id)
                            sendCloudOpAndConfirmSync(cloudOperationService.getCloudOperationById(operationTimeMillis))
                        }).addOnFailureListener(OnFailureListener { e -> setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationTimeMillis), Util.getErrorMsg(e)) })
            }
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationTimeMillis), "network")
        }
    }

    fun insertUpdateUnitType(unitType: UnitType, pos: Long) {
        // UNIT_TYPE documents are keyed by the unit type id.
        logger.flowMethodObject("insertUpdateUnitType", "UNIT_TYPE Item Id -> " + unitType.id, CloudOperation::class.java, pos)
        if (isNetworkActive()) {
            AppData.cloudExecutorService.submit {
                db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail!!).document(Constants.FireStoreCollections.DB_TABLES.description).collection(Constants.TableName.UNIT_TYPE.description).document(unitType.id.toString()).set(unitType)
                        .addOnSuccessListener(OnSuccessListener<Void> {
                            logger.method("insertUpdateUnitType onSuccess", "Op Table Name -> " + Constants.TableName.UNIT_TYPE.description + " Item Id -> " + unitType.id
                            )
                            sendCloudOpAndConfirmSync(cloudOperationService.getCloudOperationById(pos))
                        }).addOnFailureListener(OnFailureListener { e -> setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), Util.getErrorMsg(e)) })
            }
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), "network")
        }
    }

    fun insertUpdateStockHistory(stockhistorymodel: StockHistoryModel, pos: Long) {
        // Written to the literal "STOCK_HISTORY" collection keyed by the model id.
        logger.flowMethodObject("insertUpdateStockHistory", "STOCK_HISTORY Item Id -> " + stockhistorymodel.id, CloudOperation::class.java, pos)
        if (isNetworkActive()) {
            AppData.cloudExecutorService.submit {
                db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail!!).document(Constants.FireStoreCollections.DB_TABLES.description).collection("STOCK_HISTORY").document(stockhistorymodel.id.toString()).set(stockhistorymodel)
                        .addOnSuccessListener(OnSuccessListener<Void> {
                            logger.method("insertUpdateStockHistory onSuccess", "Op Table Name -> " + "STOCK_HISTORY" + " Item Id -> " + stockhistorymodel.id
                            )
                            sendCloudOpAndConfirmSync(cloudOperationService.getCloudOperationById(pos))
                        }).addOnFailureListener(OnFailureListener { e -> setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), Util.getErrorMsg(e)) })
            }
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), "network")
        }
    }

    fun insertUpdateSystemStatus(systemStatus: SystemStatus, pos: Long) {
        // Keyed by registerKey, while the log lines identify the status by endOfDay.
        logger.flowMethodObject("insertUpdateSystemStatus", "SYSTEM_STATUS Item Id -> " + systemStatus.endOfDay, CloudOperation::class.java, pos)
        if (isNetworkActive()) {
            AppData.cloudExecutorService.submit {
                db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail!!).document(Constants.FireStoreCollections.DB_TABLES.description).collection(Constants.TableName.SYSTEMSTATUS.description).document(systemStatus.registerKey.toString()).set(systemStatus)
                        .addOnSuccessListener(OnSuccessListener<Void> {
                            logger.method("insertUpdateSystemStatus onSuccess ", "Op Table Name -> " + Constants.TableName.SYSTEMSTATUS.description + " Item Id -> " + systemStatus.endOfDay
                            )

                            val cloudOperation = cloudOperationService.getCloudOperationById(pos)

                            sendCloudOpAndConfirmSync(cloudOperation)

                        }).addOnFailureListener(OnFailureListener { e ->

                            setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), Util.getErrorMsg(e))

                            // Logged after the record has already been marked UNSEND.
                            log.info("insertUpdateSystemStatus addOnFailureListener " + " Item Id -> " + systemStatus.endOfDay)
                        })
            }
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(pos), "network")
        }
    }

    fun deleteCloudData(tableName: String?, primaryColumn: Long, operationId: Long) {
        // Unlike the upload methods, the network check runs inside the executor task, so it
        // reflects the connection when the task starts.
        logger.flowMethodObject("deleteCloudData", "DELETE Table Name -> $tableName DELETE Item Id -> $primaryColumn", CloudOperation::class.java, operationId)
        AppData.cloudExecutorService.submit {
            if (isNetworkActive()) {
                // The document id is primaryColumn in decimal. For example, "MEAL" and 42 address
                // DB_TABLES/MEAL/42, so this matches only collections keyed by a plain id, not
                // composite keys such as those of insertPocketOrder. tableName must name a
                // collection.
                val docReference = db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail!!).document(Constants.FireStoreCollections.DB_TABLES.description).collection(tableName).document(primaryColumn.toString())
                docReference.delete()
                        .addOnSuccessListener(OnSuccessListener<Void> {
                            logger.method("deleteCloudData onSuccess", "Op Table Name -> " + tableName + "operation time  -> " + operationId)
                            sendCloudOpAndConfirmSync(cloudOperationService.getCloudOperationById(operationId))
                        }).addOnFailureListener(OnFailureListener { e -> setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationId), Util.getErrorMsg(e)) })
            } else {
                setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationId), "network")
            }
        }
    }

    fun deleteCloudOperationFromLocal(operation: CloudOperation?) {

        // operation!! throws for a null operation before anything is deleted.
        logger.flowMethodObject("deleteCloudOperationFromLocal", "Delete Op Item Id -> " + operation!!.itemId, CloudOperation::class.java, operation.id)

        // Runs synchronously right after the local delete, not as a Firestore listener.
        val callback = object : CompletionCallback {
            override fun onSuccessListener(success: Long?) {
                logger.flowMethodObject("deleteCloudOperationFromLocal onSuccess", "Delete Op Item Id -> " + operation.itemId, CloudOperation::class.java, operation.id)

                //wait list e alınan bir sync işlemi yapıldığına dair listeden sil.
                checkUploadWaitingDataListSize(operation.id)
            }

            // A failed delete is only logged. The id stays in the waiting collection, so the
            // upload lock is not released by this call.
            override fun onFailureListener(e: Exception?) {
                logger.recordException("deleteCloudOperationFromLocal", Util.getErrorMsg(e!!), e)
            }
        }

        val id = operation.id
        cloudOperationFirebaseService.log.info("CloudOperationsFirebaseSyncServiceImp -> deleteCloudOperationFromLocal -> operationId : $id")
        try {
            // Removes the record through the sync service's local store; on success the callback
            // takes the id off the waiting collection.
            cloudOperationFirebaseService.cloudOperationService.delete(id)
            callback.onSuccessListener(id)
        } catch (e: Exception) {
            callback.onFailureListener(e)
        }
    }

    /**
     * Settles one uploaded operation. The caller passes the result of getCloudOperationById, which
     * may be null.
     */
    fun sendCloudOpAndConfirmSync(cloudOp: CloudOperation?) {
        logger.method("sendCloudOpAndConfirmSync", "cloudDeviceCount: " + AppData.cloudActiveDeviceCount.get())
        // A null operation, for example one already deleted, is only logged and nothing else
        // changes.
        if (cloudOp != null) {
            logger.flowMethodObject("sendCloudOpAndConfirmSync", "Send Op Table Name -> " + cloudOp.tableName + " Item Id -> " + cloudOp.itemId, CloudOperation::class.java, cloudOp.id)

            // The count includes this device, so other devices exist only above 1. Only then is
            // the operation published for them to replay.
            if (AppData.cloudActiveDeviceCount.get() > 1) {

                val callback = object : CompletionCallback {

                    override fun onSuccessListener(operationTimeMillisToBeConfirmedFromClouds: Long?) {

                        logger.method("sendCloudOpAndConfirmSync onSuccess", "Send Op onSuccess")

                        logger.method("sendCloudOpAndConfirmSync onSuccess", "Send Op Table Name -> " + cloudOp.tableName)
                        logger.method("sendCloudOpAndConfirmSync onSuccess", "Send Op operationTimeMillisToBeConfirmedByDeviceId1 -> $operationTimeMillisToBeConfirmedFromClouds")

                        // Once published, the local operation is removed, which also takes its id
                        // off the waiting list.
                        deleteCloudOperationFromLocal(cloudOp)
                    }

                    // A failed publish marks the operation UNSEND. The object passed on already
                    // carries the corrected time and this device's id set below.
                    override fun onFailureListener(e: Exception?) {
                        logger.recordException("sendOperationToCloud", Util.getErrorMsg(e!!), e)

                        setOperationStateUnSent(cloudOp, Util.getErrorMsg(e))
                    }

                }

                cloudOperationFirebaseService.log.info("CloudOperationsFirebaseSyncServiceImp -> sendCloudOperationToCloud -> operation local ->  : $cloudOp")
                val firebaseSettingsService = cloudOperationFirebaseService.settingsService
                // Seeds the clock offset as "0" the first time, so the toLong below always has a
                // value to parse.
                if (firebaseSettingsService.getValue("timeDifferenceOnCloud") == null) {
                    firebaseSettingsService.insertOrUpdate("timeDifferenceOnCloud", "0")
                }
                // Example of the correction: offset "250" and a clock of 10,000 give 10,250. That
                // value then goes through nextOperationTimeMillis.
                val currentTimeMillis = System.currentTimeMillis()
                // Gönderim zamanı cloud ile olan zaman farkına göre düzeltilir.
                val operationTimeMillis = nextOperationTimeMillis(firebaseSettingsService.getValue("timeDifferenceOnCloud").toLong() + currentTimeMillis)
                // This time is both the document id and the operationTimeMillis field that
                // clearCloudOps later filters and orders on.
                cloudOp.operationTimeMillis = operationTimeMillis
                // Marks which device produced the operation in the published copy.
                cloudOp.deviceID = deviceId
                cloudOperationFirebaseService.log.info("CloudOperationsFirebaseSyncServiceImp -> sendCloudOperationToCloud -> operation to send ->  : $cloudOp")
                // The document id is the corrected millisecond time. Operations sent by this
                // device get strictly increasing times, so they never share one document.
                cloudOperationFirebaseService.firestore.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail).document(Constants.FireStoreCollections.DB_TABLES.description).collection(Constants.FireStoreCollections.CLOUD_SYNC_OPERATIONS.description).document(operationTimeMillis.toString()).set(cloudOp)
                        .addOnSuccessListener { callback.onSuccessListener(cloudOp.operationTimeMillis) }
                        .addOnFailureListener { e -> callback.onFailureListener(e) }
            } else {

                // On the single-device branch nothing is published; the record is deleted locally
                // and only this device's status is refreshed.
                logger.flowMethodObject("sendCloudOpAndConfirmSync", "No-Send Op onSuccess", CloudOperation::class.java, cloudOp.itemId)

                // Deleting first takes the id off the waiting collection before the status updates
                // below are started.
                deleteCloudOperationFromLocal(cloudOp)

                val msg = "CloudDataOperationRepository -> updateLocalSyncTime -> currentTimeMillis: " + System.currentTimeMillis() + " , TimeDif: " + settingsService.getValue("timeDifferenceOnCloud")
                log.info(msg)

                // The sync time stored here is the raw device clock, with no offset correction.
                cloudDevicesSyncAndStatus.updateDeviceLocalSyncTime(System.currentTimeMillis()) //current time ile up edilecek.

                log.info("CloudDataOperationRepository -> updateCloudSyncTimeMain -> LastSyncTimeMillis : " + AppData.lastSyncDateMillis.get())

                // Status-update failures are only logged; they do not change the already deleted
                // operation.
                cloudDevicesSyncAndStatus.addOrUpdateConnectedUsersMainStatusState(object : CloudServicesResultListener {
                    override fun onSuccessListener(success: Any?) {
                        logger.method("addOrUpdateConnectedUsersMainStatusState", "onSuccess")
                    }

                    override fun onFailureListener(e: Exception?) {
                        logger.recordException("addOrUpdateConnectedUsersMainStatusState", Util.getErrorMsg(e!!), e)
                    }
                })
            }

        } else {
            logger.method("sendCloudOpAndConfirmSync", "cloudOp: NULL")
        }
    }

    //DELETE USER
    fun deleteCloudUserData(user: User) {
        // Not tied to a queued operation and has no network check; results of both deletes are
        // only logged.
        logger.method("deleteCloudUserData", "USER Id -> " + user.id + " userMail ->  " + user.mail)

        AppData.cloudExecutorService.submit {

            // The same USER document that insertUpdateUser writes, under the current
            // AppData.masterMail.
            val docReference = db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail!!).document(Constants.FireStoreCollections.DB_TABLES.description).collection(Constants.TableName.USER.description).document(user.id.toString())

            docReference.delete()
                    .addOnSuccessListener {
                        logger.method("deleteCloudUserData onSuccess", "USER Id -> " + user.id + " userMail ->  " + user.mail)
                    }
                    .addOnFailureListener {
                        logger.method("deleteCloudUserData onFailure", "USER Id -> " + user.id + " userMail ->  " + user.mail)
                    }

            // parent.parent is the DB_TABLES document, so this queries its USER_AUTHORIZATIONS
            // collection for documents whose UserID field equals the user id.
            docReference.parent.parent!!.collection(Constants.TableName.USER_AUTHORIZATIONS.description).whereEqualTo("UserID", user.id).get()
                    .addOnSuccessListener { snapshot ->
                        if (snapshot != null && snapshot.documents.size > 0) {
                            if (snapshot.documents[0] != null) {

                                // Only the first matching document is deleted.
                                snapshot.documents[0].reference.delete()
                                        .addOnSuccessListener {
                                            logger.method("deleteCloudUserData User_Auth onSuccess", "USER Id -> " + user.id + " userMail ->  " + user.mail)

                                        }.addOnFailureListener {
                                            logger.method("deleteCloudUserData User_Auth onFailure", "USER Id -> " + user.id + " userMail ->  " + user.mail)
                                        }

                            }
                        }
                    }
        }
    }

    //------------------------  CLOUD OPERATION  ----------------------------------------------------

    fun checkIsAllUsersUpdate() {
        // Looks up the connected devices of the master account and logs their count.
        log.info("CloudDataOperationRepository -> checkIsAllUsersUpdate")
        val auth = FirebaseAuth.getInstance()
        // Nothing happens when no one is signed in.
        if (auth.currentUser != null) {
            // Öncelik sırası: kayıtlı mastermail ayarı, AppData.masterMail, oturum açan kullanıcının maili.
            val masterMail: String = if (settingsService.getValue("mastermail") != "" && settingsService.getValue("mastermail") != null) {
                settingsService.getValue("mastermail")
            } else if (AppData.masterMail != "" && AppData.masterMail != null) {
                AppData.masterMail
            } else {
                auth.currentUser!!.email.toString()
            }

            // Reads CONNECTED_USERS/STATUS under the chosen mail. Unlike insertUpdateUser, it does
            // not copy the chosen mail into AppData.masterMail.
            db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description).collection(masterMail).document(Constants.FireStoreCollections.CONNECTED_USERS.description).collection(Constants.FireStoreCollections.STATUS.description).get()
                    .addOnSuccessListener { snapshot ->
                        log.info("CloudDataOperationRepository -> checkIsAllUsersUpdate -> connected users : " + snapshot.size())
                    }
                    .addOnFailureListener { e ->
                        log.info("CloudDataOperationRepository -> checkIsAllUsersUpdate -> ERROR : " + Util.getErrorMsg(e))
                    }
        }
    }

    /**
     * Runs after every settled operation, whether deleted locally or marked UNSEND, so the lock
     * opens once each waiting id has been settled one way or the other.
     */
    fun checkUploadWaitingDataListSize(cloudOperationId: Long) {
        //wait list e alınan bir işlem tamamlandı. Listeden çıkar.
        AppData.uploadWaitingDataToCloudCount.remove(cloudOperationId)

        // Removing an id that is not present leaves the collection unchanged, so calling this
        // twice for one operation does no harm to the count.
        val listSize = "listSize -> " + AppData.uploadWaitingDataToCloudCount.size
        logger.flowMethodObject("checkUploadWaitingDataListSize", listSize, CloudOperation::class.java, cloudOperationId)

        //bekleyen yükleme kalmadıysa uploadWaitingData kilidi açılıyor.
        if (AppData.uploadWaitingDataToCloudCount.size == 0) {

            logger.method("checkUploadWaitingDataListSize", "openLock")

            // Only reaching zero releases the lock. A failed local delete or a failed UNSEND
            // update keeps its id in the collection, so the lock stays set.
            AppData.uploadWaitingDataToCloudLock.set(false)

        } else {
            logger.method("checkUploadWaitingDataListSize", "stayLock")
        }
    }

    /**
     * Deletes published sync operations whose operationTimeMillis is at or below
     * deletePointTimeMillis. A call made while the lock is set does nothing.
     */
    fun clearCloudOps(deletePointTimeMillis: Long) {
        ///CLEAR UPLOADED CLOUD OPERATIONS

        log.info("CloudDataOperationRepository -> clearCloudOps -> clearCloudOperationFromCloudLock : " + !AppData.clearCloudOperationFromCloudLock.get())

        //deletePointTimeMillis anına kadar cloud'a gönderilmiş işlemler toplu olarak siliniyor.
        if (!AppData.clearCloudOperationFromCloudLock.get()) {

            // Set before the query, so overlapping calls skip the cleanup while one is running.
            // The success and failure callbacks clear it again.
            AppData.clearCloudOperationFromCloudLock.set(true)

            // Both outcomes clear the lock, so one failed cleanup does not block later ones.
            val callback = object : CompletionCallback {

                override fun onSuccessListener(success: Long?) {

                    logger.method("clearCloudOps onSuccess", "clearCloudOperationFromCloudLock")

                    //db sync eden aktif bir cihaz işlem başarıyla gerçekleştiyse sonraki
                    //sync isteği için yeni tarih ayarlayabilir.
                    AppData.clearCloudOperationFromCloudLock.set(false)
                }

                override fun onFailureListener(e: Exception?) {
                    logger.recordException("clearCloudOps", Util.getErrorMsg(e!!), e)
                    AppData.clearCloudOperationFromCloudLock.set(false)
                }
            }

            cloudOperationFirebaseService.log.info("CloudOperationsFirebaseSyncServiceImp -> createListForOperationsToBeDeleted -> Start with limit : 500")
            // Filled from the query snapshot; an empty result leads to an empty batch.
            val operationsToBeDeleted = ArrayList<DocumentReference>()
            // Firestore needs the first orderBy on the field of the inequality filter. The 500
            // limit matches the most operations one write batch may hold. For example, 1,200
            // matching documents lose their 500 oldest per call.
            cloudOperationFirebaseService.firestore.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail).document(Constants.FireStoreCollections.DB_TABLES.description).collection(Constants.FireStoreCollections.CLOUD_SYNC_OPERATIONS.description)
                    .whereLessThanOrEqualTo("operationTimeMillis", deletePointTimeMillis).orderBy("operationTimeMillis").limit(500).get()
                    .addOnSuccessListener { snapshot ->
                        for (document in snapshot.documents) {
                            operationsToBeDeleted.add(document.reference)
                        }
                        // All selected deletes are committed together, so the batch either removes
                        // every listed document or none of them.
                        val batch = cloudOperationFirebaseService.firestore.batch()
                        for (reference in operationsToBeDeleted) {
                            batch.delete(reference)
                        }
                        // On success the callback receives the number of deleted documents.
                        batch.commit()
                                .addOnSuccessListener { callback.onSuccessListener(operationsToBeDeleted.size.toLong()) }
                                .addOnFailureListener { e -> callback.onFailureListener(e) }
                    }
                    .addOnFailureListener { e -> callback.onFailureListener(e) }
        }

    }

    //------------------------  CLOUD OPERATION STATE CHECKER  ----------------------------------------------------

    fun setOperationStateUnSent(cloudOp: CloudOperation?, msg: String?) {
        // Marks a queued operation UNSEND in the local store so it stays queued locally, and
        // settles its place in the waiting collection.
        logger.method("setOperationStateUnSent", "Hata : $msg")
        if (cloudOp != null) {
            logger.method("setOperationStateUnSent", "UnSent Operation Id -> " + cloudOp.id + " Op Table Name -> " + cloudOp.tableName + " Item Id -> " + cloudOp.itemId)

            // The state is set on the passed object first and then saved with update.
            val code = Constants.CloudOperationState.UNSEND.code
            cloudOperationFirebaseService.log.info("CloudOperationsFirebaseSyncServiceImp -> updateCloudOperationState -> operationId : " + cloudOp.id)
            try {
                cloudOp.operationState = code
                cloudOperationFirebaseService.cloudOperationService.update(cloudOp)

                logger.method("setOperationStateUnSent", "UnSent onSuccess Operation Id -> " + cloudOp.id)

                // Reached only after the update succeeded; a failed update leaves the id in the
                // waiting collection.
                checkUploadWaitingDataListSize(cloudOp.id)
            } catch (e: Exception) {

                // The failure is only recorded; the operation keeps whatever state it had in the
                // store.
                logger.recordException("setOperationStateUnSent", Util.getErrorMsg(e), e)
            }
        } else {
            logger.method("setOperationStateUnSent", "cloudOp: NULL")
        }
    }

    /**
     * Decides whether a no-network warning is shown, throttled by a counter shared through
     * AppData.
     */
    fun showCloudInternetConnectionAdmonition() {
        try {
            // A missing setting is created as "false", so the warning is on by default.
            if (settingsService.getValue("CLOUD_CONNECTION_DIALOG_NEVER_SHOW_AGAIN") == null) {
                settingsService.insertOrUpdate("CLOUD_CONNECTION_DIALOG_NEVER_SHOW_AGAIN", "false")
            }

            // Any stored value other than "false" suppresses the warning entirely, and the counter
            // is left as it is.
            if (settingsService.getValue("CLOUD_CONNECTION_DIALOG_NEVER_SHOW_AGAIN") == "false") {

                // The warning shows only when the counter is a multiple of 5. Starting from 1
                // after a showing, the next four calls raise it to 5 and the fifth call shows
                // again.
                if (AppData.checkCloudOperationInternetConnectionAdmonition.get() % 5 != 0) {

                    AppData.checkCloudOperationInternetConnectionAdmonition.set(AppData.checkCloudOperationInternetConnectionAdmonition.get() + 1)

                } else {
                    AppData.checkCloudOperationInternetConnectionAdmonition.set(1) // reset count

                    // Set before the observers run; the order methods skip this method while it
                    // stays true.
                    AppData.isShowingCloudOperationInternetConnectionAdmonition.set(true)
                    // Every registered observer is notified in turn, on the calling thread.
                    for (observer in AppData.mCloudAdmonitionObservers) {
                        observer.onOperationProcessed() // show fail/network dialog
                    }
                }
            }
        } catch (ex: Exception) {
            // Any exception, including one from an observer, is logged and clears the showing flag
            // so a later call can try again.
            log.info("CloudDataOperationRepository showCloudInternetConnectionAdmonition *showDialog ERROR -> " + ex.cause)

            AppData.isShowingCloudOperationInternetConnectionAdmonition.set(false)
        }

    }


    /** Logs a failed write of the queued operation [operationId] and marks it UNSEND. */
    fun logError(e: Exception, operationId: Long) {
        // The operation is looked up by id, so a record that no longer exists leaves only the log
        // entry.
        logger.recordException("cloudOperation $operationId", Util.getErrorMsg(e), e)
        setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationId), Util.getErrorMsg(e))
    }

    /** Logs a failed write that has no queued operation. */
    fun logError(e: Exception) {
        // Only records the exception; no queued operation or waiting count is touched.
        logger.recordException("cloudWrite", Util.getErrorMsg(e), e)
    }

    /** Logs a failed write of [operationName]; the failure listeners then look the operation up. */
    fun recordException(e: Exception, operationName: String): CloudOperationService {
        // Returns the repository's CloudOperationService so the caller can go on to resolve the
        // operation by id.
        logger.recordException(operationName, Util.getErrorMsg(e), e)
        return cloudOperationService
    }
}
