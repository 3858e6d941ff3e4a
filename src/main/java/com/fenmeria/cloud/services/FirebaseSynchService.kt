/*
 * Runs as a background job that pulls waiting order data from the cloud for orders placed in the
 * last 100 days. onCreate must run before any work: it logs the remaining memory, takes the
 * SettingsService from the application's component and builds a FirebaseSyncRepository bound to
 * this service. onHandleWork reads the stored LAST_CLOUD_ORDER_GET_STATE setting and uses it to
 * choose the starting document id. It uses the stored archive id for AVAILABLE_ORDER_DATA, a fixed
 * id for NOT_AVAILABLE_ORDER_DATA, and makes no fetch for any other state. Any Throwable from a
 * fetch is logged and not rethrown.
 */
package com.fenmeria.cloud.services

import android.content.Intent

import androidx.core.app.JobIntentService

import com.fenmeria.cloud.dagger.AppComponent
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.SettingsService
import com.fenmeria.util.Util

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class FirebaseSynchService : JobIntentService() {

    val log: Logger = LoggerFactory.getLogger(FirebaseSynchService::class.java)
    /**
     * Assigned in onCreate, so reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var settingsService: SettingsService
    lateinit var firebaseSyncRepository: FirebaseSyncRepository

    override fun onCreate() {
        super.onCreate()
        val memory = "FirebaseSynchService -> onCreate MemoryMonitor:" + Util.getRemaningToPrivateMemoryUsed() + "MB)"
        log.info(memory)
        // The cast throws ClassCastException if the application's component is not an
        // AppComponent.
        val component = AppData.mainApplication.component as AppComponent
        settingsService = component.settingsService
        firebaseSyncRepository = FirebaseSyncRepository(this)
    }

    override fun onHandleWork(intent: Intent) {
        val memory = "FirebaseSynchService -> onHandleIntent(" + "MemoryMonitor:" + Util.getRemaningToPrivateMemoryUsed() + "MB)"
        log.info(memory)
        // Orders from the last 100 days
        val hundredDaysAgo = System.currentTimeMillis() - 100 * 86400000L
        if (settingsService.getValue("LAST_CLOUD_ORDER_GET_STATE") != null
                && settingsService.getValue("LAST_CLOUD_ORDER_GET_STATE") == Constants.LastCloudOrderGetState.AVAILABLE_ORDER_DATA.description) {
            try {
                log.info("FirebaseSynchService onHandleWork LAST_CLOUD_ORDER_ID:" + settingsService.getValue("LAST_CLOUD_ARCHIVE_ORDER_ID"))
                // A missing setting falls back to the fixed id. A non-numeric value makes toLong
                // throw NumberFormatException, and because the inner try wraps only the fetch, the
                // outer catch logs it as ERROR2.
                val lastCloudDocId: Long = settingsService.getValue("LAST_CLOUD_ARCHIVE_ORDER_ID")?.toLong() ?: 9703893220283L
                try {
                    firebaseSyncRepository.getWaitingOrderDataFromCloud(hundredDaysAgo, lastCloudDocId)
                } catch (e: Throwable) {
                    log.error("FirebaseSynchService getWaitingOrderDataFromCloud * ERROR1(" + Util.getRemaningToPrivateMemoryUsed() + "MB):" + Util.getErrorMsg(e))
                }
            } catch (e: Throwable) {
                log.error("FirebaseSynchService getWaitingOrderDataFromCloud * ERROR2(" + Util.getRemaningToPrivateMemoryUsed() + "MB):" + Util.getErrorMsg(e))
            }

        } else if (settingsService.getValue("LAST_CLOUD_ORDER_GET_STATE") != null
                && settingsService.getValue("LAST_CLOUD_ORDER_GET_STATE") == Constants.LastCloudOrderGetState.NOT_AVAILABLE_ORDER_DATA.description) {
            try {
                log.info("FirebaseSynchService getWaitingOrderDataFromCloud -> NOT_AVAILABLE_ORDER_DATA")
                try {
                    // Skips any stored archive id and starts from the same fixed id used as the
                    // fallback above.
                    firebaseSyncRepository.getWaitingOrderDataFromCloud(hundredDaysAgo, 9703893220283L)

                } catch (e: Throwable) {
                    log.error("FirebaseSynchService getWaitingOrderDataFromCloud-1 ERROR(" + Util.getRemaningToPrivateMemoryUsed() + "MB):" + Util.getErrorMsg(e))
                }
            } catch (e: Throwable) {
                log.error("FirebaseSynchService getWaitingOrderDataFromCloud-2 ERROR(" + Util.getRemaningToPrivateMemoryUsed() + "MB):" + Util.getErrorMsg(e))
            }

        } else
            if (settingsService.getValue("LAST_CLOUD_ORDER_GET_STATE") == null) {
                log.info("settingsService.getValue(Constants.LAST_CLOUD_ORDER_GET_STATE) is NULL")
            } else {
                log.info("FirebaseSynchService getWaitingOrderDataFromCloud:"
                        + settingsService.getValue("LAST_CLOUD_ORDER_GET_STATE"))
            }
    }
}
