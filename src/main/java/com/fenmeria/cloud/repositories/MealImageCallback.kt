/*
 * Chains two asynchronous steps for one meal image. An upload snapshot leads to a download-url
 * request, and the result arrives at a copy of this callback in mode 1. That copy stores the url
 * on the image and counts it in imageCounter. When the count reaches the meal's image count, the
 * whole mealImagesList is written to the meal document, and control passes to
 * ImageUploadChainCallback with the shared meal counter, image list and totalImages.
 */
package com.fenmeria.cloud.repositories

import android.net.Uri
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.storage.UploadTask
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import kotlin.jvm.internal.Ref

/**
 * Mode 0 resolves the download url of an uploaded meal image, any other mode stores that url on the meal.
 */
class MealImageCallback(
    private val image: Meal.MealImage,
    private val imageCounter: Ref.IntRef,
    private val meal: Meal,
    private val reference: DocumentReference,
    private val mealCounter: Ref.IntRef,
    private val imageList: ArrayList<Meal.MealImage>,
    private val repository: CloudDataSyncRepository,
    private val totalImages: Int,
    private val mode: Int
) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        when (mode) {
            0 -> {
                it as UploadTask.TaskSnapshot
                it.metadata!!.reference!!.downloadUrl
                    .addOnSuccessListener (MealImageCallback(image, imageCounter, meal, reference, mealCounter, imageList, repository, totalImages, 1))
                    .addOnFailureListener(
                        SyncFailureLogger(
                            repository,
                            2
                        )
                    )
            }
            else -> {
                val url = (it as Uri).toString()
                image.imgUrl = url
                image.imgData = null
                // Once every image of the meal has its url, write the image list to the cloud
                if (++imageCounter.element == meal.mealImagesList.size) {
                    val description = Constants.TableName.MEAL.description
                    reference.collection(description).document(meal.id.toString())
                        .update("mealImagesList", meal.mealImagesList)
                        .addOnSuccessListener(SyncSuccessForwarder(ImageUploadChainCallback(mealCounter, imageList as ArrayList<Any?>,
                            repository, meal, totalImages, 1), 10))
                        .addOnFailureListener(SyncFailureLogger(repository, 3))
                }
            }
        }
    }
}
