/*
 * Logs a failed menu-image download but still counts it, so the menu image stage is marked
 * Completed once successes and failures together reach the size of imageSnapshot.
 */
package com.fenmeria.cloud.repositories

import com.fenmeria.activity.logErrorWithThrowable
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.firestore.QuerySnapshot
import com.fenmeria.services.SettingsServiceImpl
import kotlin.jvm.internal.Ref

class MenuImageFailureListener(private val repository: CloudDataSyncRepository, private val counter: Ref.IntRef,
    private val imageSnapshot: QuerySnapshot): OnFailureListener {
    override fun onFailure(it: Exception) {
        logErrorWithThrowable("getMenuImageState Failed ", it, repository.log)
        counter.element = counter.element + 1
        // Only an exact match finishes the stage, and no further image stage is started after it.
        if (counter.element == imageSnapshot.size())
        {
            (repository.settingsService as SettingsServiceImpl).insertOrUpdate("getMenuImageState",
                "Completed"
            )
            repository.log.info("SuccessFull -> getMenusFromCloudForImages")
        }
    }
}
