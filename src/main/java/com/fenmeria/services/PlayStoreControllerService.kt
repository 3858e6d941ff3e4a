/*
 * Runs as a started service that holds a Play Billing connection open and, on a shared scheduled
 * executor, matches the locally stored subscriptions against the purchases Google Play reports.
 * onCreate wires the helpers, opens the billing connection and schedules checkPurchases.
 * onStartCommand posts a minimum-importance notification and promotes the service to the
 * foreground for the matching flavor. onDestroy closes the billing connection and cancels the
 * schedule. The billingClient and the scheduled future are shared across these lifecycle methods,
 * so onCreate must run before the others.
 */
package com.fenmeria.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.fenmeria.googlePlayBilling.model.PurchaseFull
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.services.SubscriptionManagementService
import com.fenmeria.googlePlayBilling.service.BillingOperator
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.util.Util
import com.reposwaiter.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Foreground service that periodically runs the Play Store subscription check and shows
 * the subsystem notification for the current flavor.
 */
class PlayStoreControllerService : Service() {
    private val log: Logger = LoggerFactory.getLogger(PlayStoreControllerService::class.java)
    /**
     * Held so that onDestroy can cancel the repeating check; it stays null only until onCreate
     * schedules it.
     */
    private var futurePlaySubscriptionControllerService: ScheduledFuture<*>? = null
    lateinit var billingOperator: BillingOperator
    lateinit var settingsService: SettingsService
    lateinit var subscriptionManagementService: SubscriptionManagementService
    lateinit var notification: Notification
    lateinit var billingClient: BillingClient

    override fun onCreate() {
        super.onCreate()
        // Both !! operators make onCreate throw if the application component or its settings
        // service is not yet available.
        settingsService = AppData.mainApplication.component!!.getSettingsService()!!
        subscriptionManagementService = SubscriptionManagementService()
        billingOperator = BillingOperator()
        // The purchase-update listener and both connection callbacks ignore their results, so
        // purchases are seen only through the periodic query in checkPurchases. startConnection is
        // asynchronous, and the first check runs 5 seconds later.
        billingClient = BillingClient.newBuilder(this).setListener { _, _ -> }.enablePendingPurchases().build()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {}
            override fun onBillingServiceDisconnected() {}
        })

        val r = Runnable {
            checkPurchases()
        }

        // The first check runs 5 seconds after creation and then every 30 seconds. At a fixed
        // rate, runs of one task never overlap: a run longer than 30 seconds only delays the next
        // one.
        futurePlaySubscriptionControllerService = AppData.reposExecuterScheduled.scheduleAtFixedRate(r, 5L, 30L, TimeUnit.SECONDS)
    }

    /**
     * The Play subscriptions bought (waited for on this worker thread) become PLAY_SUBSCRIPTION_MANAGER
     * rows; rows past their grace period go; the licences follow the subscriptions still active.
     */
    fun checkPurchases() {
        // The call blocks the executor thread for up to 30 seconds. A result that is not a
        // PurchaseFull, null included, ends the run before any row is touched.
        val answer = billingOperator.queryPurchases(billingClient).get(30L, TimeUnit.SECONDS) as? PurchaseFull ?: return
        val sms = subscriptionManagementService
        val waiterSkus = listOf(Constants.ReposSubScriptions.WAITER_1, Constants.ReposSubScriptions.WAITER_2,
            Constants.ReposSubScriptions.WAITER_3, Constants.ReposSubScriptions.WAITER_5).map { it.description }
        for (purchase in answer.purchases) {
            for (sku in purchase.products) {
                // Only a product whose id matches one of the four waiter SKU descriptions counts
                // as WAITER; every other product, including an unknown one, is stored as ADMIN.
                val type = if (sku in waiterSkus) Constants.SubscriptionType.WAITER.code else Constants.SubscriptionType.ADMIN.code
                // A new SKU is inserted, while an existing one is rewritten only when
                // isSubscriptionNeedUpdate reports a difference for this order id. Repeated runs
                // over the same purchases therefore leave the rows unchanged.
                if (!sms.isSubscriptionExist(sku)) {
                    sms.insertSubscription(sku, "", purchase.purchaseTime, purchase.orderId, type)
                } else if (sms.isSubscriptionNeedUpdate(sku, "", purchase.orderId, true)) {
                    sms.updateSubscription(sku, "", purchase.purchaseTime, purchase.orderId, type, true)
                }
            }
        }
        // ADMIN is handled before WAITER on each run. For each type, expired rows are deleted
        // first, so getFirstActiveSubscription only sees rows still in force. When no row remains,
        // the licence is removed from all users. An active ADMIN SKU is set on all users, while an
        // active WAITER subscription starts automatic assignment to waiters.
        for (type in listOf(Constants.SubscriptionType.ADMIN.code, Constants.SubscriptionType.WAITER.code)) {
            sms.deleteOutofDateSubscription(type)
            val active = sms.getFirstActiveSubscription(type)
            if (active == null) {
                sms.unsetSubscribeAllUser(type)
            } else if (type == Constants.SubscriptionType.ADMIN.code) {
                sms.setSubscribeAllUser(type, active.subscriptionSku)
            } else {
                sms.startAutoAssignSubscriptionsForWaiter()
            }
        }
        log.info("checkPurchases: " + answer.purchases.size)
    }

    override fun onDestroy() {
        // The connection is closed before the future is cancelled. cancel(true) interrupts a check
        // that is blocked waiting on the purchase query, and it stops any further runs.
        billingClient.endConnection()
        futurePlaySubscriptionControllerService?.cancel(true)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val contentTitle = Util.createNotificationTitle(this)
        // The branch is chosen by which flavor description equals the literal; when neither branch
        // matches, no notification is posted and the service is not promoted to the foreground.
        val isReposPlayStore = "waiterPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description
        if (isReposPlayStore || "waiterPlay" == Constants.FlavorType.REPOS.description) {
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val channelId = Constants.NotificationChannelsID.REPOS_PLAY_STORE_CONTROLLER.code
            val openIntent = Intent(applicationContext, LoginActivity::class.java)
            // The PendingIntent opens LoginActivity. FLAG_IMMUTABLE is required on newer API
            // levels, and FLAG_UPDATE_CURRENT refreshes an existing intent with request code 0
            // instead of creating a second one.
            val pendingIntent = PendingIntent.getActivity(
                applicationContext, 0, openIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )!!

            // NotificationChannel exists only from API 26. Below that, the builder's channel id is
            // ignored and the priority set on the builder applies instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationChannel = NotificationChannel(
                    channelId, this@PlayStoreControllerService.javaClass.getSimpleName(),
                    NotificationManager.IMPORTANCE_MIN
                )
                notificationChannel.enableVibration(false)
                notificationChannel.setShowBadge(false)
                notificationChannel.vibrationPattern = longArrayOf(0)
                notificationChannel.description = this@PlayStoreControllerService.javaClass.getSimpleName()
                manager.createNotificationChannel(notificationChannel)
            }

            val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .also { notification ->
                    notification
                        .setColor(861702074)
                        .setContentTitle(getString(R.string.reposSubSystemRun))
                        .setAutoCancel(false)
                        .setContentIntent(pendingIntent)
                        .setContentText(contentTitle)
                        .setStyle(NotificationCompat.BigTextStyle().bigText(contentTitle))
                        .setPriority(Notification.PRIORITY_MIN)
                }
            // The same id, 3, is used for notify and startForeground, so the foreground
            // notification replaces the posted one instead of adding a second.
            this.notification = notificationBuilder.build()
            manager.notify(3, this.notification)
            startForeground(3, this.notification)
            log.info("startForeground(3, $channelId) started")
        } else if ("waiterPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description
            || "waiterPlay" == Constants.FlavorType.BUPOS.description) {
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // This flavor uses its own channel and notification id 4, so its notification never
            // collides with the id 3 notification of the other branch.
            val channelId = Constants.NotificationChannelsID.MARKETPOS_PLAY_STORE_CONTROLLER.code
            val openIntent = Intent(applicationContext, LoginActivity::class.java)
            val pendingIntent = PendingIntent.getActivity(
                applicationContext, 0, openIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )!!

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationChannel = NotificationChannel(
                    channelId, this@PlayStoreControllerService.javaClass.getSimpleName(),
                    NotificationManager.IMPORTANCE_MIN
                )
                notificationChannel.enableVibration(false)
                notificationChannel.setShowBadge(false)
                notificationChannel.vibrationPattern = longArrayOf(0)
                notificationChannel.description = this@PlayStoreControllerService.javaClass.getSimpleName()
                manager.createNotificationChannel(notificationChannel)
            }

            val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .also { notification ->
                    notification
                        .setSmallIcon(R.drawable.marketpos_logo)
                        .setColor(861702074)
                        .setContentTitle(applicationContext.getString(R.string.marketposSubSystemRun))
                        .setAutoCancel(false)
                        .setContentIntent(pendingIntent)
                        .setContentText(contentTitle)
                        .setStyle(NotificationCompat.BigTextStyle().bigText(contentTitle))
                        .setPriority(Notification.PRIORITY_MIN)
                }
            this.notification = notificationBuilder.build()
            manager.notify(4, this.notification)
            startForeground(4, this.notification)
            log.info("startForeground(4, $channelId) started")
        }

        // START_STICKY asks the system to recreate the service after it is killed. onCreate then
        // reschedules the check, and this method runs again to restore the foreground
        // notification.
        return START_STICKY
    }
}
