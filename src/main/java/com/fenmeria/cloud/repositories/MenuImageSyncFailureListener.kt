/*
 * Handles a failed menu image fetch by saving the menu without image data through menuService with
 * the CLOUD action, then advancing the sync bookkeeping. The repository refreshes the sync date
 * from the shared AtomicLong, the index and the counter's current value. Observers registered
 * under observerId are then told that the MENU table changed.
 */
package com.fenmeria.cloud.repositories

import com.google.android.gms.tasks.OnFailureListener
import com.fenmeria.model.Constants
import com.fenmeria.model.Menu
import java.util.Date
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.internal.Ref

/**
 * dateRef must hold a Date, or the cast throws before the refresh and the notification run.
 */
class MenuImageSyncFailureListener(private val menu: Menu, private val repository: CloudDataSyncRepository, private val dateRef: Ref.ObjectRef<*>, private val atomicRef: Ref.ObjectRef<*>, private val index: Int, private val counter: Ref.IntRef, private val observerId: Long) : OnFailureListener {
    override fun onFailure(it: Exception) {
        menu.imgData = null
        repository.menuService.update(
            menu,
            Constants.DataOperationAction.CLOUD.action
        )
        (dateRef.element as Date).let {
            repository.refreshSyncDatenew(
                atomicRef.element as AtomicLong,
                index,
                counter.element
            )
            CloudDataSyncRepository.notifySyncObservers(
                observerId,
                Constants.TableName.MENU.description
            )
        }
        repository.log.info("getMenuImageState Failed (Robin) ${it}")
    }
}
