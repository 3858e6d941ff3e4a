/*
 * Finishes a meal's image uploads in two stages chosen by referenceTwo. Stage 0 takes a completed
 * upload snapshot and asks Storage for the file's download URL; on success a copy of this callback
 * with stage 1 receives it, wrapped in OperationSuccessForwarder with selector 2. Stage 1 stores
 * the URL on the image and raises a counter shared by all images of the meal. The callback that
 * brings that counter up to the number of images writes the meal document. Any failure marks the
 * operation unsent under "insertUpdateMeal".
 */
package com.fenmeria.cloud.repositories

import android.net.Uri
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.storage.UploadTask
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import kotlin.jvm.internal.Ref

/**
 * Handles a meal image upload: case 0 resolves the download URL of the uploaded image,
 * the other case stores that URL and saves the meal once all its images are uploaded.
 */
class MealImageUploadCallback(
    val image: Meal.MealImage,
    val ref: Ref.IntRef,
    val meal: Meal,
    val documentReference: DocumentReference,
    val repository: CloudDataOperationRepository,
    val operationId: Long,
    val referenceTwo: Int
) : Function1<Any, Unit> {

    override fun invoke(p1: Any) {
        when (referenceTwo) {
            0 -> {

                // The !! operators throw NullPointerException if the snapshot has no metadata or
                // no storage reference.
                val task = (p1 as UploadTask.TaskSnapshot).metadata!!.reference!!.downloadUrl
                // The stage 1 copy keeps the same ref object, so every image of this meal raises
                // one shared counter.
                task.addOnSuccessListener(
                    OperationSuccessForwarder(
                        MealImageUploadCallback(
                            image,
                            ref,
                            meal,
                            documentReference,
                            repository,
                            operationId,
                            1
                        ), 2
                    )
                )
                    .addOnFailureListener(
                        MarkUnsentFailureListener(
                            repository,
                            operationId,
                            3
                        )
                    )
            }
            else -> {

                val s = (p1 as Uri).toString()
                image.imgUrl = s
                // Clearing imgData keeps the inline image data out of the meal document written
                // below.
                image.imgData = null
                // For a meal with 3 images the counter goes 1, 2, 3 in whatever order the URLs
                // arrive, and only the third callback saves the meal.
                ref.element += 1
                // If any image's URL lookup fails, the counter never reaches the list size, so the
                // meal is never written and that failure marks the operation unsent.
                if (ref.element == meal.mealImagesList.size) {
                    val collectionRef = documentReference
                        .collection(Constants.TableName.MEAL.description)
                    val docRef: DocumentReference = collectionRef.document(meal.id.toString())

                    // Both failure listeners run on a failed write: one logs with selector 9 and
                    // the other marks the operation unsent.
                    docRef.set(meal)
                        .addOnSuccessListener(
                            OperationSuccessForwarder(
                                InsertMealSuccess(
                                    repository,
                                    operationId
                                ), 16
                            )
                        )
                        .addOnFailureListener(OperationFailureLogger(repository, 9))
                        .addOnFailureListener(
                            MarkUnsentFailureListener(
                                repository,
                                operationId,
                                3
                            )
                        )
                }
            }
        }
    }

}
