/*
 * Builds chains of image callbacks in which the same class is created again in a new mode for each
 * asynchronous step. In the menu chain, an upload snapshot leads to a download-url request whose
 * result reaches a mode 1 instance; that instance writes the url to the menu document and then
 * passes on to ImageUploadChainCallback. In the meal branch, downloaded bytes are collected into
 * the passed-in list. When the shared counter reaches totalImages, the meal image stage is marked
 * Completed, the menu stage InProgress, and getMenusFromCloudForImages starts. The untyped fields
 * are cast per mode, so a constructor paired with the wrong mode fails with ClassCastException.
 */
package com.fenmeria.cloud.repositories

import android.net.Uri
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.storage.UploadTask
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.Menu
import java.io.Serializable
import kotlin.jvm.internal.Ref

/**
 * Mode 0 resolves the download url of an uploaded menu image, mode 1 stores that url on the menu,
 * mode 2 stores a downloaded meal image locally.
 */
class ImageListCallback private constructor(
    private val mode: Int,
    private val item: Serializable,
    private val owner: Any,
    private val imageCounter: Ref.IntRef,
    private val imageList: ArrayList<*>,
    private val repository: CloudDataSyncRepository,
    private val totalImages: Int
) : (Any?) -> Unit {

    /**
     * The meal-image constructor always fixes mode 2, with the meal as owner.
     */
    constructor(
        image: Meal.MealImage,
        imageList: ArrayList<*>,
        meal: Meal,
        repository: CloudDataSyncRepository,
        imageCounter: Ref.IntRef,
        totalImages: Int
    ) : this(2, image, meal, imageCounter, imageList, repository, totalImages)

    /**
     * With the menu constructor, the caller chooses the mode, expected to be 0 or 1. Any other
     * value falls into the meal branch, whose casts then fail.
     */
    constructor(
        menu: Menu,
        reference: DocumentReference,
        imageCounter: Ref.IntRef,
        imageList: ArrayList<*>,
        repository: CloudDataSyncRepository,
        totalImages: Int,
        mode: Int
    ) : this(mode, menu, reference, imageCounter, imageList, repository, totalImages)

    override fun invoke(it: Any?) {
        when (mode) {
            0 -> {
                it as UploadTask.TaskSnapshot
                it.metadata!!.reference!!.downloadUrl
                    .addOnSuccessListener (ImageListCallback(item as Menu, owner as DocumentReference, imageCounter,
                        imageList, repository, totalImages, 1))
            }
            1 -> {
                val url = (it as Uri).toString()
                val menu = item as Menu
                menu.imgURl = url
                // The inline bytes are cleared once the url is set, so the menu keeps only the
                // link.
                menu.imgData = null
                val description = Constants.TableName.MENU.description
                (owner as DocumentReference).collection(description)
                    .document(menu.id.toString())
                    .update("imgURl", url)
                    .addOnSuccessListener(SyncSuccessForwarder(ImageUploadChainCallback(imageCounter, imageList as ArrayList<Any?>,
                        repository, menu, totalImages, 0), 10))
                    .addOnFailureListener(SyncFailureLogger(repository, 2))
            }
            else -> {
                val bytes = it as ByteArray
                val image = item as Meal.MealImage
                image.imgData = bytes
                @Suppress("UNCHECKED_CAST")
                val list = imageList as ArrayList<Meal.MealImage>
                // The image is appended to the passed-in list, and that same list object becomes
                // the meal's image list, so later additions to it also appear on the meal.
                list.add(image)
                val meal = owner as Meal
                meal.mealImagesList = list
                repository.log.info("SuccessFull -> getMealsFromCloudForImages ->" + meal.mealName)
                repository.mealService.update(meal, Constants.DataOperationAction.CLOUD.action)
                // The pre-increment counts this image first: with totalImages 3, the third
                // successful download makes the counter 3 and moves the sync on to menu images.
                // Only successful downloads reach this increment.
                if (++imageCounter.element == totalImages) {
                    repository.settingsService
                        .insertOrUpdate("getMealImageState", "Completed")
                    repository.settingsService
                        .insertOrUpdate("getMenuImageState", "InProgress")
                    repository.getMenusFromCloudForImages()
                    repository.log.info("SuccessFull -> getMealsFromCloudForImages")
                }
            }
        }
    }
}
