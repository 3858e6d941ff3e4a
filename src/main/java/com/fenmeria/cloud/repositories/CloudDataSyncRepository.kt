package com.fenmeria.cloud.repositories

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.fenmeria.cloud.services.CloudDevicesSyncAndStatusServiceImp
import com.fenmeria.cloud.services.GetCloudDataServiceForeground
import com.fenmeria.cloud.services.interfaces.CloudServicesResultListener
import com.fenmeria.dao.CloudOperationDaoImpl
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.Menu
import com.fenmeria.model.RestaurantData
import com.fenmeria.model.User
import com.fenmeria.services.MealCategoryServiceImpl
import com.fenmeria.services.PlayStoreManagerServiceImpl
import com.fenmeria.services.PocketOrderServiceImpl
import com.fenmeria.util.DeviceUtils
import com.fenmeria.util.LoggerUtil
import com.fenmeria.util.Util
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.storage.FirebaseStorage
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.internal.Ref

/**
 * The download side of the cloud sync and its image stages, run by the online and upload
 * services. Firestore root: VERSION/USERS/<masterMail>/DB_TABLES/<table>/<key>; Storage root
 * <masterMail>/<table>/... . Local writes made here carry the CLOUD action, so they are not queued
 * for upload again.
 */
class CloudDataSyncRepository(val context: Context) {

    val log: Logger = LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
    val logger = LoggerUtil(CloudDataSyncRepository::class.java)
    val db: FirebaseFirestore = FirebaseFirestore.getInstance()
    val deviceId: String = DeviceUtils.getInstance(context).generateUniqueID()
    private val component = AppData.mainApplication.component!!
    val settingsService = component.settingsService!!
    val cloudOperationService = component.cloudOperationService!!
    val mealService = component.mealService!!
    val menuService = component.menuService!!
    val userService = component.userService!!
    val orderService = component.orderService!!
    val customerService = component.customerService!!
    val expenseService = component.expenseService!!
    val mealCategoryService = component.mealCategoryService as MealCategoryServiceImpl
    val playStoreManagerService = component.playStoreManagerService as PlayStoreManagerServiceImpl
    val pocketOrderService = component.pocketOrderService as PocketOrderServiceImpl
    val printerSelectionService = component.printerSelectionService!!
    val restaurantService = component.restaurantDataService!!
    val rezervationService = component.rezervationService!!
    val stockHistoryService = component.stockHistoryService!!
    val systemStatusService = component.systemStatusService!!
    val tableCategoryService = component.tableCategoryService!!
    val tableService = component.tableService!!
    val unitTypeService = component.unitTypeService!!
    val userLicenseService = component.userLicenseService!!
    private var cloudOperationsRegistration: ListenerRegistration? = null
    private var cloudVersionRegistration: ListenerRegistration? = null

    companion object {
        /** Told (operation id, table) after another device's change was written locally. */
        @JvmField
        val syncObservers = CopyOnWriteArrayList<(Long, String) -> Unit>()

        /** Told "CurrentUserSyncUpdate" / "CurrentUserSyncUpdateMailChanged" for the signed-in user. */
        @JvmField
        val syncActivityObservers = CopyOnWriteArrayList<(String) -> Unit>()

        @JvmStatic
        fun notifySyncObservers(operationId: Long, tableName: String) {
            for (observer in syncObservers) observer(operationId, tableName)
        }

        @JvmStatic
        fun notifySyncActivityObservers(syncAction: String) {
            for (observer in syncActivityObservers) observer(syncAction)
        }

        /**
         * Applies one operation of CLOUD_SYNC_OPERATIONS to the local database: the row is read
         * from DB_TABLES/<tableName>/<itemId> (reference) and written through the services. An
         * operation sent by this device is only counted.
         */
        @JvmStatic
        fun UpdateDatabaseTables(
            repository: CloudDataSyncRepository, deviceId: String, basePath: String, subKey: String, id: Long,
            tableName: String, operationType: Int, itemId: Long, operationTimeMillis: Ref.ObjectRef<AtomicLong>,
            reference: DocumentReference, lastCloudSyncDate: Ref.ObjectRef<Date>, size: Int, checkSize: Ref.IntRef,
            auth: FirebaseAuth, userId: String, error: FirebaseFirestoreException?
        ) {
            repository.logger.method("UpdateDatabaseTables", "$basePath/$subKey/$tableName/$itemId type -> $operationType from -> $deviceId user -> $userId")
            if (deviceId == repository.deviceId) {
                repository.refreshSyncDatenew(operationTimeMillis.element, size, checkSize.element)
                return
            }
            val action = Constants.DataOperationAction.CLOUD.action
            val delete = operationType == Constants.CloudOperationType.DELETE.code
            val done = { repository.refreshSyncDatenew(operationTimeMillis.element, size, checkSize.element); notifySyncObservers(id, tableName) }
            val document = reference.collection(tableName).document(itemId.toString())
            when (tableName) {
                Constants.TableName.USER.description -> if (delete) {
                    repository.userService.delete(itemId, action)
                    done()
                } else {
                    val writeUser = CloudDataSyncRepositoryExternalSyntheticLambda18(
                        CloudDataSyncRepositoryExternalSyntheticLambda157(repository, id, auth, lastCloudSyncDate, operationTimeMillis, size, checkSize), 4)
                    reference.collection(tableName).whereEqualTo("id", itemId).get()
                        .addOnSuccessListener { snapshot ->
                            // Lambda157 updates the user's row; a user new on this device gets its row first.
                            if (repository.userService.getUser(itemId) == null) for (doc in snapshot) {
                                repository.userService.insert(User(itemId, doc.get("username") as String, "", doc.get("roleCode").toString().toInt(), 1, null, null, null), action)
                            }
                            writeUser.onSuccess(snapshot)
                        }
                        .addOnFailureListener(SyncFailureLogger(repository, 23))
                }
                Constants.TableName.MENU.description -> if (delete) {
                    repository.log.info("UpdateDatabaseTables -> menu delete is not synced : $itemId")
                    done()
                } else {
                    repository.readRow(document, Menu::class.java) { menu ->
                        repository.menuService.update(menu, action)
                        // The image comes from Storage; its bytes are stored by Lambda157, a miss clears it (MenuImageSyncFailureListener).
                        FirebaseStorage.getInstance().reference.child(AppData.masterMail + "/" + tableName + "/" + itemId).getBytes(Long.MAX_VALUE)
                            .addOnSuccessListener { CloudDataSyncRepositoryExternalSyntheticLambda157(menu, repository, lastCloudSyncDate, operationTimeMillis, size, checkSize, id).invoke(it) }
                            .addOnFailureListener(MenuImageSyncFailureListener(menu, repository, lastCloudSyncDate, operationTimeMillis, size, checkSize, id))
                    }
                }
                Constants.TableName.RESTAURANT_DATA.description -> repository.readRow(document, RestaurantData::class.java) { data ->
                    // The document carries links only; the image bytes stay as they are locally.
                    val local = repository.restaurantService.data
                    if (local != null) {
                        data.imgRest = local.imgRest
                        data.banner = local.banner
                    }
                    repository.restaurantService.update(data, action)
                    done()
                }
                Constants.TableName.MEAL.description, Constants.TableName.MEALTABLE.description, Constants.TableName.USER_AUTHORIZATIONS.description,
                Constants.TableName.SALE_TAX.description, Constants.TableName.MEAL_CATEGORY.description, Constants.TableName.TABLECATEGORY.description,
                Constants.TableName.CUSTOMERS.description, Constants.TableName.PAYMENT_TYPE.description, Constants.TableName.EXPENSES.description -> if (delete) {
                    when (tableName) {
                        Constants.TableName.MEALTABLE.description -> repository.tableService.delete(itemId, action)
                        Constants.TableName.USER_AUTHORIZATIONS.description -> repository.userService.deleteUserAuthWithId(itemId, action)
                        Constants.TableName.SALE_TAX.description -> repository.settingsService.deleteSaleTax(itemId, action)
                        Constants.TableName.MEAL_CATEGORY.description -> repository.mealCategoryService.getName(itemId)?.let { repository.mealCategoryService.delete(it, action) }
                        Constants.TableName.PAYMENT_TYPE.description -> repository.settingsService.deletePaymentType(itemId, action)
                        Constants.TableName.EXPENSES.description -> repository.expenseService.delete(itemId, action)
                        else -> repository.log.info("UpdateDatabaseTables -> $tableName delete is not synced : $itemId")
                    }
                    done()
                } else repository.readDocument(document) { snapshot ->
                    // The download's writer, so a row of another device is stored as the download stores it.
                    GetCloudDataServiceForeground.saveToLocal(tableName, snapshot)
                    done()
                }
                else -> {
                    repository.log.info("UpdateDatabaseTables -> not synced table : $tableName")
                    repository.refreshSyncDatenew(operationTimeMillis.element, size, checkSize.element)
                }
            }
        }
    }

    /** Reads one cloud row as [type]; a missing document only moves the sync time on. */
    private fun <T> readRow(document: DocumentReference, type: Class<T>, write: (T) -> Unit) =
        readDocument(document) { write(it.toObject(type)!!) }

    /** Hands a cloud document that exists to [write] on the cloud executor. */
    private fun readDocument(document: DocumentReference, write: (DocumentSnapshot) -> Unit) {
        document.get().addOnSuccessListener { snapshot ->
            if (snapshot.exists()) {
                AppData.cloudExecutorService.submit {
                    try {
                        write(snapshot)
                    } catch (e: Exception) {
                        logger.recordException("UpdateDatabaseTables", Util.getErrorMsg(e), e)
                    }
                }
            }
        }.addOnFailureListener(SyncFailureLogger(this, 21))
    }

    private fun userRoot(): DocumentReference =
        db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description)
            .collection(AppData.masterMail).document(Constants.FireStoreCollections.DB_TABLES.description)

    //------------------------  UPLOAD WAITING OPERATIONS  ----------------------------------------

    /**
     * Hands the waiting and unsent local operations to UploadWaitingDataListener, unless the
     * previous round still holds the lock.
     */
    fun uploadWaitingDataToCloud() {
        if (AppData.uploadWaitingDataToCloudLock.compareAndSet(false, true)) {
            val listener = UploadWaitingDataListener(this)
            try {
                val list = CloudOperationDaoImpl.getCloudOperationList().filterIsInstance<CloudOperation>()
                    .filter { it.operationState != Constants.CloudOperationState.COMPLETED.code }
                listener.onSuccessListener(list)
            } catch (e: Exception) {
                listener.onFailureListener(e)
            }
        } else {
            logger.method("uploadWaitingDataToCloud", "locked, waiting -> " + AppData.uploadWaitingDataToCloudCount.size)
        }
    }

    /** One waiting operation is done: take it off the list and open the lock when none is left. */
    fun checkUploadWaitingDataListSize(cloudOperationId: Long) {
        AppData.uploadWaitingDataToCloudCount.remove(cloudOperationId)
        if (AppData.uploadWaitingDataToCloudCount.size == 0) {
            AppData.uploadWaitingDataToCloudLock.set(false)
        }
    }

    /** The cloud key of a global setting from its code (Constants.GlobalSettings). */
    fun getGlobalSettingsName(code: Int): String =
        Constants.GlobalSettings.values().first { it.code == code.toLong() }.name

    //------------------------  RECEIVE OTHER DEVICES' CHANGES  -----------------------------------

    /** The online service's real-time task: other devices' operations and the cloud version. */
    fun startRealTimeListenerOperationsForCloudData() {
        getCloudOperationsListRealTime()
        if (cloudVersionRegistration == null) cloudVersionRegistration = listenCloudVersion()
    }

    /**
     * The online service's sync task: operations every UPTODATE device has already read (up to the
     * oldest lastSyncDateMillis among them) are removed from CLOUD_SYNC_OPERATIONS.
     */
    fun uploadDataToCloudForSync() {
        db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description)
            .collection(AppData.masterMail).document(Constants.FireStoreCollections.CONNECTED_USERS.description)
            .collection(Constants.FireStoreCollections.STATUS.description).get()
            .addOnSuccessListener { snapshot ->
                val times = snapshot.documents.filter { it.data?.get("state") == Constants.ConnectedDeviceState.UPTODATE.state }
                    .mapNotNull { it.data?.get("lastSyncDateMillis")?.toString()?.toLongOrNull() }
                if (times.isNotEmpty()) CloudDataOperationRepository().clearCloudOps(times.min())
            }.addOnFailureListener(SyncFailureLogger(this, 24))
    }

    /** The ratings given on this device (SURVEY) go to DB_TABLES/SURVEY/<deviceId>. */
    fun uploadWaitingSurveyToCloud() {
        val ratings = ArrayList<Map<String, String?>>()
        AppData.dbHelper.readableDatabase.rawQuery("SELECT MESSAGE, POINT FROM SURVEY", null).use { cursor ->
            while (cursor.moveToNext()) ratings.add(mapOf("message" to cursor.getString(0), "point" to cursor.getString(1)))
        }
        if (ratings.isNotEmpty()) {
            userRoot().collection("SURVEY").document(deviceId).set(hashMapOf("ratings" to ratings, "date" to Date()))
                .addOnFailureListener(SyncFailureLogger(this, 10))
        }
    }

    /** Reservations carry no accept state on this device, so there is nothing to send; only logged. */
    fun uploadOnlineReservationAcceptInfo() {
        log.info("uploadOnlineReservationAcceptInfo -> reservations : " + rezervationService.rezervationList.size)
    }

    /** Listens to CLOUD_SYNC_OPERATIONS newer than the last sync; each new one is applied locally. */
    fun getCloudOperationsListRealTime() {
        val auth = FirebaseAuth.getInstance()
        val reference = userRoot()
        cloudOperationsRegistration?.remove()
        cloudOperationsRegistration = reference.collection(Constants.FireStoreCollections.CLOUD_SYNC_OPERATIONS.description)
            .whereGreaterThan("operationTimeMillis", AppData.lastSyncDateMillis.get())
            .addSnapshotListener(CloudOperationsRealTimeListener(this, AppData.masterMail,
                Constants.FireStoreCollections.DB_TABLES.description, reference, auth, auth.currentUser?.email ?: ""))
    }

    fun stopCloudOperationsListener() {
        cloudOperationsRegistration?.remove()
        cloudOperationsRegistration = null
    }

    /** Watches SETTINGS/CLOUD_VERSION; a new version reads CLOUD_INTERFACE (CloudVersionListener). */
    fun listenCloudVersion(): ListenerRegistration =
        userRoot().collection(Constants.FireStoreCollections.SETTINGS.description)
            .document(Constants.FireStoreCollections.CLOUD_VERSION.description)
            .addSnapshotListener(CloudVersionListener(this))

    /**
     * With the cloud interface version of this app, reads the operations published since the last
     * sync and applies them; another interface version forces a new login (Lambda26).
     */
    fun getCloudOperationsList(cloudInterface: DocumentSnapshot) {
        val cloudVersion = cloudInterface.data?.get("interface_version")
        if (cloudVersion != null && cloudVersion != settingsService.getValue("cloudappversion")) {
            CloudDataSyncRepositoryLambda26(this, 9).invoke(cloudInterface)
            return
        }
        val auth = FirebaseAuth.getInstance()
        val reference = userRoot()
        reference.collection(Constants.FireStoreCollections.CLOUD_SYNC_OPERATIONS.description)
            .whereGreaterThan("operationTimeMillis", AppData.lastSyncDateMillis.get())
            .orderBy("operationTimeMillis").get()
            .addOnSuccessListener { snapshot ->
                val checkSize = Ref.IntRef()
                for (doc in snapshot.documents) {
                    val data = doc.data ?: continue
                    checkSize.element++
                    val count = Ref.IntRef()
                    count.element = checkSize.element
                    val time = Ref.ObjectRef<AtomicLong>()
                    time.element = AtomicLong(data["operationTimeMillis"].toString().toLong())
                    val date = Ref.ObjectRef<Date>()
                    date.element = Date(time.element.get())
                    AppData.cloudExecutorService.submit(CloudOperationsRunnable(this, data["deviceID"]?.toString() ?: "",
                        AppData.masterMail, Constants.FireStoreCollections.DB_TABLES.description, data["id"].toString().toLong(),
                        data["tableName"].toString(), data["operationType"].toString().toInt(), data["itemId"].toString().toLong(),
                        time, reference, date, snapshot.size(), count, auth, auth.currentUser?.email ?: "", null))
                }
            }.addOnFailureListener(SyncFailureLogger(this, 24))
    }

    /** Reads SETTINGS/CLOUD_INTERFACE; another interface version than this app's forces a new login. */
    fun getStateOfCloudVersion() {
        userRoot().collection(Constants.FireStoreCollections.SETTINGS.description)
            .document(Constants.FireStoreCollections.CLOUD_INTERFACE.description).get()
            .addOnSuccessListener(SyncSuccessForwarder(CloudDataSyncRepositoryLambda26(this, 9), 1))
    }

    /**
     * An applied cloud operation moves the device's sync time up to the operation's time; when the
     * last one of a snapshot (count == size) is in, the cloud STATUS of the device is refreshed.
     */
    fun refreshSyncDatenew(operationTimeMillis: AtomicLong, size: Int, count: Int) {
        if (operationTimeMillis.get() > AppData.lastSyncDateMillis.get()) {
            SyncCheck.getInstance().setSyncTime(operationTimeMillis.get())
        }
        if (count >= size && FirebaseAuth.getInstance().currentUser != null) {
            CloudDevicesSyncAndStatusServiceImp().updateDeviceCloudStatusState(object : CloudServicesResultListener {
                override fun onSuccessListener(result: Any?) {
                    log.info("refreshSyncDatenew -> device status updated : " + AppData.lastSyncDateMillis.get())
                }

                override fun onFailureListener(e: Exception) {
                    log.info("refreshSyncDatenew -> device status : " + e.message)
                }
            }, deviceId, Constants.ConnectedDeviceState.UPTODATE.state)
        }
    }

    //------------------------  REMOTE SUPPORT LOG  -----------------------------------------------

    /**
     * Reads this device's support-log request (REMOTE_LOG_REQUEST/<deviceId>); Lambda26 case 7 answers it.
     * The caller (OnlineSystemServiceForegroundTask 1) has already taken AppData.isRemoteLogInProgress.
     */
    fun getRemoteLogRequest() {
        userRoot().collection("REMOTE_LOG_REQUEST").document(deviceId).get()
            .addOnSuccessListener { CloudDataSyncRepositoryLambda26(this, 7).invoke(if (it.data == null) null else it) }
            .addOnFailureListener(SyncFailureLogger(this, 19))
    }

    //------------------------  UPLOAD STATE  -----------------------------------------------------

    fun addUpdateActionInProgress() = setUpdateAction(Constants.ProgressState.InProgress.code)

    fun addUpdateActionComleted() = setUpdateAction(Constants.ProgressState.Completed.code)

    /** SETTINGS/UPDATE_ACTION tells the other devices that a full upload is running or done. */
    private fun setUpdateAction(state: String) {
        userRoot().collection(Constants.FireStoreCollections.SETTINGS.description).document("UPDATE_ACTION")
            .set(hashMapOf("state" to state, "deviceId" to deviceId, "date" to Date()))
            .addOnSuccessListener { log.info("SuccessFull -> addUpdateAction -> $state") }
            .addOnFailureListener(SyncFailureLogger(this, 0))
    }

    /** Stores how the account's cloud copy was made (SETTINGS/SYNC_STATE). */
    fun addSyncState(mail: String, state: String): Task<Void>? =
        db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description)
            .collection(mail).document(Constants.FireStoreCollections.DB_TABLES.description)
            .collection(Constants.FireStoreCollections.SETTINGS.description).document("SYNC_STATE")
            .set(hashMapOf("syncState" to state, "deviceId" to deviceId, "date" to Date()))

    /**
     * After the upload of the changed tables, the SYNC_TABLES documents still asking for an upload
     * (state 1) are marked done (state 0) and the local "CloudMustUpdate" flag is cleared.
     */
    fun syncCloudCheckTableWithFirebase() {
        userRoot().collection(Constants.TableName.SYNC_TABLES.description).whereEqualTo("state", 1).get()
            .addOnSuccessListener { snapshot ->
                for (document in snapshot.documents) {
                    document.reference.update("state", 0)
                        .addOnFailureListener(SyncFailureLogger(this, 10))
                }
            }.addOnFailureListener(SyncFailureLogger(this, 10))
        settingsService.insertOrUpdate("CloudMustUpdate", "false")
    }

    //------------------------  IMAGES UP  --------------------------------------------------------

    /**
     * Restaurant image, then banner (RestaurantImageSyncCallback, RestaurantBannerSyncCallback). Initial: the meal and menu images follow;
     * otherwise only UpdateRestImageState completes.
     */
    fun uploadRestImagesToCloud(initial: Boolean) {
        val data = restaurantService.data ?: return
        val storage = FirebaseStorage.getInstance().reference
        val imageStep = RestaurantImageSyncCallback(data, AppData.masterMail, storage, userRoot(), this, if (initial) 1 else 0)
        val image = data.imgRest
        if (image == null) {
            // No image: the link stays empty and the banner step runs at once.
            RestaurantImageSyncCallback(data, AppData.masterMail, storage, userRoot(), this, if (initial) 2 else 3).invoke(Uri.EMPTY)
            return
        }
        storage.child(AppData.masterMail + "/" + Constants.TableName.RESTAURANT_DATA.description + "/Rest_Image/" + data.id)
            .putStream(ByteArrayInputStream(jpeg(image)))
            .addOnSuccessListener { imageStep.invoke(it) }
            .addOnFailureListener(SyncFailureLogger(this, 1))
    }

    /** Meal images one meal after another (ImageSyncCallback, ImageUploadChainCallback); then the menu images. */
    fun uploadMealImagesToCloud(list: List<*>, index: Int) {
        @Suppress("UNCHECKED_CAST")
        val meals = if (list is ArrayList<*>) list as ArrayList<Any?> else ArrayList<Any?>(list)
        val mealCounter = Ref.IntRef()
        mealCounter.element = index
        if (meals.isEmpty()) {
            mealCounter.element = -1
            ImageUploadChainCallback(mealCounter, meals, this, "", index, 1).invoke(null)
            return
        }
        val meal = meals[index] as Meal
        val images = meal.mealImagesList
        if (images == null || images.isEmpty()) {
            ImageUploadChainCallback(mealCounter, meals, this, meal, index, 1).invoke(null)
            return
        }
        val imageCounter = Ref.IntRef()
        val storage = FirebaseStorage.getInstance().reference
        for (image in images) {
            storage.child(AppData.masterMail + "/" + Constants.TableName.MEAL.description + "/" + meal.id + "/" + image.id)
                .putStream(ByteArrayInputStream(jpeg(image.imgData)))
                .addOnSuccessListener { ImageSyncCallback(image, imageCounter, meal, userRoot(), mealCounter, meals, this, 0).invoke(it) }
                .addOnFailureListener(SyncFailureLogger(this, 2))
        }
    }

    /** Menu images one menu after another (Lambda17, ImageUploadChainCallback); the last one ends the image stages. */
    fun uploadMenuImagesToCloud(list: List<*>, index: Int) {
        @Suppress("UNCHECKED_CAST")
        val menus = if (list is ArrayList<*>) list as ArrayList<Any?> else ArrayList<Any?>(list)
        val counter = Ref.IntRef()
        counter.element = index
        if (menus.isEmpty()) {
            counter.element = -1
            ImageUploadChainCallback(counter, menus, this, "", index, 0).invoke(null)
            return
        }
        val menu = menus[index] as Menu
        val image = menu.imgData
        if (image == null) {
            ImageUploadChainCallback(counter, menus, this, menu, index, 0).invoke(null)
            return
        }
        FirebaseStorage.getInstance().reference.child(AppData.masterMail + "/" + Constants.TableName.MENU.description + "/" + menu.id)
            .putStream(ByteArrayInputStream(jpeg(image)))
            .addOnSuccessListener(CloudDataSyncRepositoryExternalSyntheticLambda18(CloudDataSyncRepositoryExternalSyntheticLambda17(menu, userRoot(), counter, menus, this, 0), 0))
            .addOnFailureListener(SyncFailureLogger(this, 3))
    }

    private fun jpeg(bytes: ByteArray): ByteArray {
        val stream = ByteArrayOutputStream()
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size).compress(Bitmap.CompressFormat.JPEG, 50, stream)
        return stream.toByteArray()
    }

    //------------------------  IMAGES DOWN  ------------------------------------------------------

    /** Restaurant banner and image from Storage into the local row (ImageSyncCallback); then the meal images. */
    fun getRestFromCloudForImages() {
        userRoot().collection(Constants.TableName.RESTAURANT_DATA.description).get()
            .addOnSuccessListener { snapshot ->
                val counter = Ref.IntRef()
                val storage = FirebaseStorage.getInstance().reference
                if (snapshot.size() == 0) {
                    settingsService.insertOrUpdate("getRestImageState", "Completed")
                    settingsService.insertOrUpdate("getMealImageState", "InProgress")
                    getMealsFromCloudForImages()
                }
                for (document in snapshot) {
                    val data = restaurantService.data ?: continue
                    val callback = ImageSyncCallback(data, document.data, AppData.masterMail, storage, this, counter, snapshot)
                    val bannerLink = document.data["bannerWeblink"]
                    if (bannerLink != null && bannerLink != "") {
                        storage.child(AppData.masterMail + "/" + Constants.TableName.RESTAURANT_DATA.description + "/Rest_Banner/" + data.id)
                            .getBytes(Long.MAX_VALUE)
                            .addOnSuccessListener { callback.invoke(it) }
                            .addOnFailureListener(SyncFailureLogger(this, 22))
                    } else {
                        callback.invoke(null)
                    }
                }
            }.addOnFailureListener(SyncFailureLogger(this, 21))
    }

    /** Meal images from Storage into the local meals (ImagesFromCloudCallback case 0); then the menu images. */
    fun getMealsFromCloudForImages() {
        userRoot().collection(Constants.TableName.MEAL.description).get()
            .addOnSuccessListener(SyncSuccessForwarder(ImagesFromCloudCallback(this, AppData.masterMail, Ref.IntRef(), 0), 3))
            .addOnFailureListener(SyncFailureLogger(this, 6))
    }

    /** Menu images from Storage into the local menus (ImagesFromCloudCallback, other case). */
    fun getMenusFromCloudForImages() {
        userRoot().collection(Constants.TableName.MENU.description).get()
            .addOnSuccessListener(SyncSuccessForwarder(ImagesFromCloudCallback(this, AppData.masterMail, Ref.IntRef(), 1), 22))
            .addOnFailureListener(SyncFailureLogger(this, 16))
    }
}
