/*
 * Pulls orders from a per-account Firestore collection into the local database, one page of up to
 * 400 documents at a time. getWaitingOrderDataFromCloud queries ids strictly between a lower and
 * an upper bound, highest first. It converts each document on an IO coroutine through
 * getOrdersFromCloudToLocalDb, then calls itself with the page's last order id as the new upper
 * bound until a page comes back empty. getOrdersFromCloudToLocalDb rebuilds each order with the
 * model builders, turns hundredths amounts into units, and sends it to the live or archive store
 * by comparing its creation time with the day boundaries from the system status service. The
 * fields lastOrderId, counter and totalItems are shared across pages, and the
 * AppData.inProgressGetOrderFromCloud flag keeps a single fetch chain running.
 */
package com.fenmeria.cloud.services

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.fenmeria.cloud.dagger.AppComponent
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Order
import com.fenmeria.model.OrderBuilder
import com.fenmeria.services.OrderService
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.services.SystemStatusServiceImpl
import com.fenmeria.util.Util
import java.util.ArrayList
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

/**
 * Takes a FirebaseSynchService but does not keep it; its collaborators come from the application
 * component in init.
 */
class FirebaseSyncRepository(service : FirebaseSynchService) {
    private val log = LoggerFactory.getLogger(FirebaseSyncRepository::class.java)
    /**
     * Incremented once per query issued with a signed-in user and only read by the log lines,
     * where it tags a page's messages.
     */
    private var counter = 0
    private val db : FirebaseFirestore = FirebaseFirestore.getInstance()
    /**
     * Page size: each query is limited to this many documents, and the memory log fires when the
     * processed count is a multiple of dataBlockSize - 1, which is 399.
     */
    private val dataBlockSize = 400
    /**
     * Running count of documents handled over all pages, including ones that failed to convert; it
     * is only logged.
     */
    private var totalItems = 0
    /**
     * Id of the most recently handled order, set on each successful insert and, for a failed
     * document, from its numeric id field; after a page it becomes the next query's exclusive
     * upper bound.
     */
    private var lastOrderId :Long = 0
    /**
     * Each page is processed in a coroutine launched from this scope on Dispatchers.IO, off the
     * thread that runs the Firestore success callback.
     */
    private val coroutineScope = CoroutineScope(EmptyCoroutineContext)
    private val settingsService : SettingsService
    private val orderService  : OrderService
    private val systemStatusService : SystemStatusServiceImpl

    init {
        log.info("FirebaseSyncRepository -> init")
        // Each lookup casts the application's component to AppComponent and asserts non-null, so
        // construction throws NullPointerException if the component or a service is missing.
        settingsService = (AppData.mainApplication.component!! as AppComponent).settingsService!!
        orderService = (AppData.mainApplication.component!! as AppComponent).orderService!!
        systemStatusService = (AppData.mainApplication.component!! as AppComponent).systemStatusService!!
    }

    /**
     * Rebuilds one cloud Order field by field into a new Order, stores it locally and records its
     * id. Numeric fields are turned to a string and parsed again, so a null field becomes "null"
     * and the parse throws NumberFormatException; the caller's catch counts that document as
     * handled and moves on.
     */
    fun getOrdersFromCloudToLocalDb(dataTobeInsert: Order) {
        val orderBuilder = Order()

        //PRIMITIVES
        val  orderId = dataTobeInsert.id.toString().toLong()
        val   userHistoryId = dataTobeInsert.userHistoryId.toString().toLong()
        val   created = dataTobeInsert.created
        val   completed = dataTobeInsert.completed
        val   localIPAddress = dataTobeInsert.localIPAddress?.toString()
        val   orderNote = dataTobeInsert.orderNote?.toString()
        val   orderState = dataTobeInsert.orderState.toString().toInt()
        // Amounts arrive in hundredths and are divided by 100, so a totalAmount of 1250 becomes
        // 12.5. Discount, tax and payment amounts are scaled the same way, but profit, option
        // prices and extra prices are not.
        val   totalAmount = dataTobeInsert.totalAmount.toString().toDouble()/100
        val   orderType = dataTobeInsert.orderType.toString().toInt()
        val   personCount = dataTobeInsert.personCount.toString().toInt()
        val   tableHistoryId = dataTobeInsert.tableHistoryId.toString().toLong()
        val   profit = dataTobeInsert.profit.toString().toDouble()
        val   deliveryTime = dataTobeInsert.deliveryTime

        // DISCOUNT
        var   discountC: Order.Discount? = null
        val discount = dataTobeInsert.discount
         // A discount is kept only when the cloud order has one and its reference is non-null;
         // otherwise discountC stays null and the order is built without a discount.
         discount?.let {
             val amount = discount.amount
             val percentage = discount.percentage
             it.reference?.let {
                 discountC = Order.DiscountBuilder()
                         .amount(amount.toString().toDouble()/100)
                         .percentage(percentage.toString().toDouble())
                         .reference(it.toString())
                         .build()
             }
         }

        // TAX
        var   taxC: Order.Tax? = null
        val tax = dataTobeInsert.tax
         tax?.let {
             val amount = tax.amount
             val percentage = tax.percentage
             // Tax follows the same rule: it is built only when taxName is non-null, with the
             // amount divided by 100 and the percentage copied as is.
             it.taxName?.let {
                 taxC = Order.TaxBuilder()
                         .amount(amount.toString().toDouble()/100)
                         .percentage(percentage.toString().toDouble())
                         .taxName(it.toString())
                         .build()
             }
         }

        // ORDER_ITEM_LST
        val orderItemList: MutableList<Order.OrderItem> = ArrayList()
        // A null item list gives an empty list rather than a failure; the same holds for the
        // option, product, payment and edit history lists below.
        dataTobeInsert.orderItemList?.forEach {orderItem ->
            // PRIMITIVES
            val itemOrderId = orderItem.orderId.toString().toLong()
            val orderItemId = orderItem.orderItemId.toString().toLong()
            val   productOrigin = orderItem.productOrigin?.toString()
            val   position = orderItem.position.toString().toInt()
            val   profitCloud = orderItem.profit.toString().toDouble()
            val   itemId = orderItem.itemId.toString().toLong()
            val   quantity = orderItem.quantity.toString().toInt()
            val   completedItem = orderItem.completed
            val   readyQuantity = orderItem.readyQuantity.toString().toInt()
            val   paidQuantity = orderItem.paidQuantity.toString().toInt()
            val   ikram = orderItem.ikram.toString().toInt()
            val   zayi = orderItem.zayi.toString().toInt()
            val   type = orderItem.type.toString().toInt()
            val   itemHistoryId = orderItem.itemHistoryId.toString().toLong()
            val   printable = orderItem.printable.toString().toInt()

            // ORDER_ITEM_OPTION_LST
            val   orderItemOptionList: MutableList<Order.OrderItem.OrderItemOption> = ArrayList()
            orderItem.orderItemOptionList?.forEach { orderItemOption ->
                // PRIMITIVES
                val   position = orderItemOption.position.toString().toInt()
                val   priceable = orderItemOption.priceable.toString().toInt()
                val   propItemId = orderItemOption.propItemId.toString().toLong()
                val   propItemName = orderItemOption.propItemName.toString()
                val   propName = orderItemOption.propName.toString()
                val   propPrice = orderItemOption.propPrice.toString().toDouble()
                val   propQuantity = orderItemOption.propQuantity.toString().toInt()
                val   propType = orderItemOption.propType.toString().toInt()

                // Options get id -1 and take orderId and orderItemId from the enclosing order
                // item, not from the option's own fields.
                val orderItemOptionb = Order.OrderItem.OrderItemOptionBuilder()
                        .id(-1L)
                        .orderId(itemOrderId)
                        .orderItemId(orderItemId)
                        .propName(propName)
                        .propQuantity(propQuantity)
                        .priceable(priceable)
                        .propPrice(propPrice)
                        .position(position)
                        .propType(propType)
                        .propItemId(propItemId)
                        .propItemName(propItemName)
                        .build()
                orderItemOptionList.add(orderItemOptionb)
            }

            // ORDER_ITEM_PRODUCT_LST
            val orderItemProductList: MutableList<Order.OrderItem.OrderItemProduct> = ArrayList()
            orderItem.orderItemProductList?.forEach { orderItemProduct ->
                // PRIMITIVES
                val   mealId = orderItemProduct.mealId.toString().toLong()
                val   position = orderItemProduct.position.toString().toInt()
                // The product's propType is read into profitType and passed back to the builder's
                // propType.
                val   profitType = orderItemProduct.propType.toString().toInt()
                val   propItemId = orderItemProduct.propItemId.toString().toLong()
                val   extraPrice = orderItemProduct.extraPrice.toString().toDouble()
                val   mealHistoryId = orderItemProduct.mealHistoryId.toString().toLong()
                val   propItemName = orderItemProduct.propItemName.toString()

                // Products follow the same pattern as options: id -1 and the parent item's orderId
                // and orderItemId.
                val orderItemProductb = Order.OrderItem.OrderItemProductBuilder()
                        .id(-1L)
                        .orderId(itemOrderId)
                        .orderItemId(orderItemId)
                        .mealId(mealId)
                        .position(position)
                        .propType(profitType)
                        .propItemId(propItemId)
                        .extraPrice(extraPrice)
                        .mealHistoryId(mealHistoryId)
                        .propItemName(propItemName)
                        .build()
                orderItemProductList.add(orderItemProductb)
            }

            // The item keeps the cloud's own orderId and orderItemId, the same values its options
            // and products above were linked to.
            val orderItemb = Order.OrderItemBuilder()
                    .orderId(itemOrderId)
                    .orderItemId(orderItemId)
                    .itemId(itemId)
                    .completed(completedItem)
                    .quantity(quantity)
                    .readyQuantity(readyQuantity)
                    .paidQuantity(paidQuantity)
                    .ikram(ikram)
                    .zayi(zayi)
                    .profit(profitCloud)
                    .position(position)
                    .printable(printable)
                    .productOrigin(productOrigin)
                    .type(type)
                    .itemHistoryId(itemHistoryId)
                    .orderItemOptionList(orderItemOptionList)
                    .orderItemProductList(orderItemProductList)
                    .build()
            orderItemList.add(orderItemb)
        }

        // PAYMENT
        val   paymentList: MutableList<Order.Payment> = ArrayList()
        dataTobeInsert.paymentList?.forEach { payment ->
            // PRIMITIVES
            val   id = payment.id.toString().toLong()
            val   amount = payment.amount.toString().toDouble()/100
            val   paymentTypeCode = payment.paymentTypeCode.toString().toLong()
            val   userName = payment.userName.toString()
            val   orderId = payment.orderId.toString().toLong()

            // Payments, unlike options and products, keep their cloud id and their own orderId;
            // only the amount is scaled.
            val paymentb = Order.PaymentBuilder()
                    .id(id)
                    .orderId(orderId)
                    .paymentTypeCode(paymentTypeCode)
                    .amount(amount)
                    .userName(userName)
                    .build()
            paymentList.add(paymentb)
        }

        // EDIT_HISTORY
        val   editHistoryList: MutableList<Order.EditHistory> = ArrayList()
        dataTobeInsert.editHistoryList?.forEach { eh ->
            // PRIMITIVES
            val   userHistoryIdEH = eh.userHistoryId.toString().toLong()
            val   actionId = eh.actionId.toString().toInt()
            val   detailCode = eh.detailCode.toString().toInt()
            val   idEH = eh.id.toString().toLong()
            val   orderIdEH = eh.orderId.toString().toLong()
            val   completedEH = eh.completed

            // Edit history entries keep their cloud id, orderId and userHistoryId unchanged.
            val ehb = Order.EditHistoryBuilder()
                    .id(idEH)
                    .actionId(actionId)
                    .completed(completedEH)
                    .detailCode(detailCode)
                    .userHistoryId(userHistoryIdEH)
                    .orderId(orderIdEH)
                    .build()
            editHistoryList.add(ehb)
        }

        val orderWithoutId = OrderBuilder()
                .id(orderId)
                .userHistoryId(userHistoryId)
                .created(created)
                .completed(completed)
                .localIPAddress(localIPAddress)
                .orderNote(orderNote)
                .orderState(orderState)
                .totalAmount(totalAmount)
                .orderType(orderType)
                .personCount(personCount)
                .tableHistoryId(tableHistoryId)
                .profit(profit)
                .deliveryTime(deliveryTime)
                .discount(discountC)
                .tax(taxC)
                .paymentList(paymentList)
                .editHistoryList(editHistoryList)
                .orderItemList(orderItemList)
                .build()
        // With an end of day recorded, orders created strictly after it go to the live store
        // through insert with the CLOUD action and older ones to the archive; without one, the
        // start of day is the cut-off. For example, with endDay.time 1000, created.time 1001 is
        // inserted live and 1000 is archived.
        val endDay = systemStatusService.systemStatus.endOfDay
        if (endDay != null) {
            if (created.time > endDay.time) {
                val dataOperationAction = Constants.DataOperationAction.CLOUD.action
                (orderService as OrderServiceImpl).insert(orderWithoutId, dataOperationAction)
            } else {
                val dataOperationAction = Constants.DataOperationAction.CLOUD.action
                (orderService as OrderServiceImpl).insertArchieveOrder(orderWithoutId)
            }
        } else {
            val startDay = systemStatusService.systemStatus.startOfDay
            if (created.time > startDay.time) {
                val dataOperationAction = Constants.DataOperationAction.CLOUD.action
                (orderService as OrderServiceImpl).insert(orderWithoutId, dataOperationAction)
            } else {
                val dataOperationAction = Constants.DataOperationAction.CLOUD.action
                (orderService as OrderServiceImpl).insertArchieveOrder(orderWithoutId)
            }
        }

        // Set after every stored order, so when a page ends it holds the id of that page's last
        // order, the lowest one given the descending query; the setting below persists it.
        lastOrderId = orderWithoutId.id

        (this.settingsService as SettingsServiceImpl).insertOrUpdate("LAST_CLOUD_ARCHIVE_ORDER_ID", lastOrderId.toString())
    }

    /**
     * Fetches one page with lastOrderIdIn < id < whereLessThanOrderId, highest id first, then from
     * the processing coroutine calls itself with the same lower bound and lastOrderId as the new
     * upper bound. Each call only issues a query and returns, so the chain does not deepen the
     * stack. Example: bounds 0 and 1000 with contiguous ids process 999 down to 600, then query 0
     * < id < 600.
     */
    fun getWaitingOrderDataFromCloud(lastOrderIdIn: Long, whereLessThanOrderId : Long) {
        log.info("getWaitingOrderDataFromCloud($lastOrderIdIn, $whereLessThanOrderId): ${AppData.inProgressGetOrderFromCloud.get()}")
        var whereLessThanOrderId = whereLessThanOrderId
        // Only one fetch chain runs at a time; a call made while the flag is set returns at once.
        // The flag is cleared on an empty page, on a failed query, when no user is signed in, or
        // just before the next page is requested.
        if (!AppData.inProgressGetOrderFromCloud.compareAndSet(false, true)) {
            return
        }

        val auth = FirebaseAuth.getInstance()
        if(auth.currentUser != null) {
            // The per-account collection is named by AppData.masterMail; the signed-in user is
            // only checked for presence.
            val uid = AppData.masterMail
            log.info("CloudDataSyncRepository -> getWaitingOrderDataFromCloud(${++counter}) MemoryMonitor:${Util.getRemaningToPrivateMemoryUsed()}MB")
            // Path: VERSION collection, USERS document, the account collection, DB_TABLES
            // document, then the ORDER table collection. Firestore applies the range and
            // descending order before the 400 limit, so a page holds the highest ids below the
            // upper bound.
            db.collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.FireStoreCollections.USERS.description).collection(uid)
                    .document(Constants.FireStoreCollections.DB_TABLES.description)
                    .collection(Constants.TableName.ORDER.description)
                    .limit(dataBlockSize.toLong()).orderBy("id", Query.Direction.DESCENDING).whereLessThan("id", whereLessThanOrderId)
                    .whereGreaterThan("id", lastOrderIdIn).get()
                    .addOnSuccessListener { result: QuerySnapshot ->
                        log.info("CloudDataSyncRepository -> getWaitingOrderDataFromCloud(" + counter + ") *result(" + result.size() + ") MemoryMonitor:" + Util.getRemaningToPrivateMemoryUsed() + "MB")
                        coroutineScope.launch(Dispatchers.IO) {
                            log.info("getOrdersFromCloudToLocalDb(" + counter + ") : result.size():" + result.size())
                            // An empty page ends the chain: the flag is cleared and the state is
                            // stored as completed, and the loop below does nothing.
                            if (result.size() == 0) {
                                log.info("SuccessFull -> getWaitingOrderDataFromCloud - > NO DATA")
                                AppData.inProgressGetOrderFromCloud.set(false)
                                (settingsService as SettingsServiceImpl).insertOrUpdate("LAST_CLOUD_ORDER_GET_STATE", Constants.LastCloudOrderGetState.ALL_ORDER_DATA_COMPLETED.description)
                            }
                            // i counts handled documents, whether they succeeded or failed, and is
                            // compared with result.size() to detect the page's last document.
                            var i = 0
                            for (document in result) {
                                try {
                                    // toObject maps the document onto Order; a mapping error, like
                                    // a parse error in the conversion, is caught below.
                                    val dataTobeInsert = document.toObject(Order::class.java)
                                    getOrdersFromCloudToLocalDb(dataTobeInsert)
                                    i++
                                } catch (e: Exception) {
                                    // A failed document still counts, so the end of the page is
                                    // reached and the next page is requested. Its id still lowers
                                    // the next page's upper bound.
                                    i++
                                    (document.get("id") as? Number)?.let { lastOrderId = it.toLong() }
                                    log.error("Error -> getWaitingOrderDataFromCloud")
                                }
                                // On the last document the total is updated, the flag is cleared
                                // so the recursive call's compareAndSet can succeed, and the next
                                // page is requested below lastOrderId.
                                if (i >= result.size()) {
                                    totalItems += i
                                    log.info("SuccessFull -> getWaitingOrderDataFromCloud(" + counter + "): " + i + "/" + totalItems)
                                    AppData.inProgressGetOrderFromCloud.set(false)
                                    whereLessThanOrderId = lastOrderId
                                    getWaitingOrderDataFromCloud(lastOrderIdIn, whereLessThanOrderId)

                                } else {
                                    // Between documents, memory is logged when i is a multiple of
                                    // 399 and otherwise the state is stored as
                                    // AVAILABLE_ORDER_DATA. With a full page of 400, i = 399 logs
                                    // and i = 400 takes the branch above, so the state is written
                                    // for i = 1 to 398.
                                    if (i % (dataBlockSize - 1) == 0) {
                                        log.info("CloudDataSyncRepository MemoryMonitor($i): ${Util.getRemaningToPrivateMemoryUsed()}MB)")
                                    } else {
                                        (settingsService as SettingsServiceImpl).insertOrUpdate("LAST_CLOUD_ORDER_GET_STATE", Constants.LastCloudOrderGetState.AVAILABLE_ORDER_DATA.description)
                                    }
                                }
                            }
                        }
                    }
                    .addOnFailureListener {
                        // A failed query only logs and clears the flag; the stored state and
                        // lastOrderId stay as they were, and no further page is requested.
                        log.error("ERROR -> getWaitingOrderDataFromCloud()")
                        AppData.inProgressGetOrderFromCloud.set(false)
                    }
        } else {
            // Without a signed-in user no query is made, and the flag is released so a later call
            // can start.
            AppData.inProgressGetOrderFromCloud.set(false)
        }
    }
}
