package com.fenmeria.cloud.services

import com.fenmeria.model.AppData

/**
 * The periodic jobs of OnlineSystemServiceForeground. classId 1 asks the cloud for a remote log
 * request (one at a time); any other id starts the real-time listeners for other devices' changes.
 */
class OnlineSystemServiceForegroundTask(private val foreground: OnlineSystemServiceForeground, private val classId: Int) : Runnable {
    override fun run() {
        try {
            when (classId) {
                // One request at a time: the flag is taken here and cleared when the request is answered.
                1 -> if (AppData.isRemoteLogInProgress.compareAndSet(false, true)) {
                    foreground.cloudDataSyncRepository.getRemoteLogRequest()
                }
                else -> foreground.taskCloudRealTime.run()
            }
        } catch (e: Exception) {
            // A periodic task that throws would never run again.
            if (classId == 1) AppData.isRemoteLogInProgress.set(false)
            foreground.log.error("OnlineSystemServiceForegroundTask $classId -> " + e.message)
        }
    }
}
