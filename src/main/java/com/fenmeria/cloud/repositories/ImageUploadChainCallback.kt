/*
 * Continues a one-at-a-time image upload after each item finishes. It raises the shared counter,
 * then either uploads the item at index + 1 or, once the counter reaches the list size, ends the
 * stage. classId 0 handles menus and any other value handles meals. Finishing meals marks that
 * stage completed and starts menu uploads from index 0, so meals run before menus.
 */
package com.fenmeria.cloud.repositories

import com.fenmeria.activity.logInfo
import com.fenmeria.model.Meal
import com.fenmeria.model.Menu
import java.io.Serializable
import kotlin.jvm.internal.Ref

/**
 * Uploads list items one at a time. counter is shared by the whole chain, and index is the
 * position of the item just uploaded.
 */
class ImageUploadChainCallback(private val counter: Ref.IntRef, private val list: ArrayList<Any?>, private val repository: CloudDataSyncRepository, private val item: Serializable, private val index: Int, private val classId: Int) : Function1<Any?, Any?> {
    override fun invoke(result: Any?) {
        when (classId) {
            0 -> ({ it: Void? ->
                if (++counter.element == list.size) {
                    repository.log.info("SuccessFull -> ALL uploadMenuImagesToCloud")
                    repository.settingsService.insertOrUpdate("InitMenuImageState", "Completed")
                    repository.addUpdateActionComleted()
                } else {
                    // item is cast to Menu here, so classId 0 needs Menu items or the cast throws.
                    logInfo("SuccessFull -> uploadMenuImagesToCloud -> ", (item as Menu).menuName, repository.log)
                    repository.uploadMenuImagesToCloud(list, index + 1)
                }
            }).invoke(result as Void?)

            else -> ({ it: Void? ->
                if (++counter.element == list.size) {
                    repository.log.info("SuccessFull -> ALL uploadMealImagesToCloud")
                    repository.settingsService.insertOrUpdate("InitMealImageState", "Completed")
                    // The menu stage is marked in progress before its first upload starts.
                    repository.settingsService.insertOrUpdate("InitMenuImageState", "InProgress")
                    repository.uploadMenuImagesToCloud(repository.menuService.menuList, 0)
                } else {
                    // item is cast to Meal here, so every other classId needs Meal items.
                    logInfo("SuccessFull -> uploadMealImagesToCloud -> ", (item as Meal).mealName, repository.log)
                    repository.uploadMealImagesToCloud(list, index + 1)
                }
            }).invoke(result as Void?)

        }

    }
}
