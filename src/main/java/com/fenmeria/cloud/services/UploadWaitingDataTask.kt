/*
 * Uploads waiting data to the cloud every 30 seconds until
 * AppData.isLastSyncDateMillisOperationStarted becomes true.
 */
package com.fenmeria.cloud.services

import com.fenmeria.model.AppData
import java.util.Date
import kotlinx.coroutines.delay

class UploadWaitingDataTask(private val foreground: OnlineSystemServiceForeground) {
    suspend fun run() {
        while (!AppData.isLastSyncDateMillisOperationStarted.get()) {
            try {
                foreground.log.info("uploadWaitingDataToCloud Başlatıldı Başladı: " + Date())
                // Exceptions are logged and the loop continues; if the flag is already true on
                // entry, no upload happens.
                foreground.cloudDataSyncRepository.uploadWaitingDataToCloud()
            } catch (e: Exception) {
                foreground.log.error("uploadWaitingDataToCloud  Hatası: " + e.message)
            }
            delay(30000L)
        }
    }
}
