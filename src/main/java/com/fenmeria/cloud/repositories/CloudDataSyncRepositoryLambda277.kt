package com.fenmeria.cloud.repositories

import com.fenmeria.activity.logErrorWithMessage
import com.google.android.gms.tasks.OnFailureListener
import com.fenmeria.cloud.services.SaveCloudDataServiceForeground
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.OnlineSyncTable
import com.fenmeria.services.MealServiceImpl
import com.fenmeria.services.SettingsServiceImpl
import com.reposwaiter.R
import java.io.Serializable
import kotlin.jvm.internal.Ref

/**
 * One class serves two failure cases. counter is an IntRef in case 0 and a BooleanRef in case 1.
 * index is the number of image steps in case 0 and the table position in case 1.
 */
class CloudDataSyncRepositoryLambda277 private constructor(private val first: Any, private val second: Any, private val counter: Serializable, private val index: Int, private val classId: Int) : OnFailureListener {

    // Meal image download failure; count is the number of image steps expected
    constructor(repository: CloudDataSyncRepository, meal: Meal, counter: Ref.IntRef, count: Int) : this(repository, meal, counter, count, 0)

    // Batch upload failure of the table at index
    constructor(foreground: SaveCloudDataServiceForeground, list: List<*>, index: Int, failed: Ref.BooleanRef) : this(foreground, list, failed, index, 1)

    override fun onFailure(exception: Exception) {
        when (classId) {
            0 -> ({ e: Exception ->
                val repository = first as CloudDataSyncRepository
                // A missing image still counts as a processed step. The meal is saved without
                // images so the chain can finish.
                logErrorWithMessage("get Meal Image From Storage ", e, repository.log)

                (second as Meal).mealImagesList = null
                repository.log.info("SuccessFull -> getMealsFromCloudForImages -> No Image" + (second as Meal).mealName)
                (repository.mealService as MealServiceImpl).update((second as Meal), Constants.DataOperationAction.CLOUD.action)
                // Once successes and failures together reach the step count, the meal stage
                // completes and menu images start.
                if (++(counter as Ref.IntRef).element == index) {
                    (repository.settingsService as SettingsServiceImpl).insertOrUpdate("getMealImageState", "Completed")
                    (repository.settingsService as SettingsServiceImpl).insertOrUpdate("getMenuImageState", "InProgress")
                    repository.getMenusFromCloudForImages()
                    repository.log.info("SuccessFull -> getMealsFromCloudForImages")
                }
            }).invoke(exception)

            else -> ({ e: Exception ->
                (first as SaveCloudDataServiceForeground).log.info("Error -> addDataToCloudWithBatch ${(second as List<*>)[index].let { (it as OnlineSyncTable).tableName }}-> Exception : $e")
                ((counter as Ref.BooleanRef).element) = true
                ((first as SaveCloudDataServiceForeground).applicationContext).getString(R.string.errorsavecloud).let {
                    // The failed flag is set first. Then the user is shown the error and the
                    // service stops; false keeps the notification.
                    first.showMessage(it)
                    first.stopForeground(false)
                    first.stopSelf()
                }
            }).invoke(exception)

        }

    }
}
