/*
 * Handles two unrelated chains in one class, chosen by mode. For meal images, an upload snapshot
 * (mode 0) requests the download url, and the result reaches a new mode 1 instance. That instance
 * sets the image url, counts it against the meal's image list and, after the last one, writes
 * mealImagesList to the meal document before passing on to ImageUploadChainCallback. For the
 * restaurant banner (mode 2), the downloaded bytes become the banner, and the optional restaurant
 * image is fetched from storage. The record is then saved locally, and a shared counter compared
 * with the snapshot size ends the restaurant stage and starts meal images. The generic fields
 * change meaning per mode and are cast back on each use.
 */
package com.fenmeria.cloud.repositories

import android.net.Uri
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.RestaurantData
import java.io.Serializable
import kotlin.jvm.internal.Ref

/**
 * Mode 0 resolves the download url of an uploaded meal image, mode 1 stores that url on the meal,
 * mode 2 handles a downloaded restaurant banner.
 */
class ImageSyncCallback private constructor(
    private val mode: Int,
    private val target: Serializable,
    private val counter: Ref.IntRef,
    private val owner: Serializable,
    private val reference: Any,
    private val extra: Any,
    private val items: Iterable<*>,
    private val repository: CloudDataSyncRepository
) : (Any?) -> Unit {

    /**
     * In the meal-image constructor, target is the image, owner the meal, reference the document
     * root, extra the meal counter and items the image list. The mode should be 0 or 1.
     */
    constructor(
        image: Meal.MealImage,
        imageCounter: Ref.IntRef,
        meal: Meal,
        reference: DocumentReference,
        mealCounter: Ref.IntRef,
        imageList: ArrayList<*>,
        repository: CloudDataSyncRepository,
        mode: Int
    ) : this(mode, image, imageCounter, meal, reference, mealCounter, imageList, repository)

    /**
     * The banner constructor always uses mode 2. Here owner is the storage path prefix, reference
     * the storage root, extra the restaurant's data map, and items the query snapshot whose size
     * is the total to count to.
     */
    constructor(
        data: RestaurantData,
        dataMap: Map<*, *>,
        path: String,
        storageReference: StorageReference,
        repository: CloudDataSyncRepository,
        counter: Ref.IntRef,
        snapshot: QuerySnapshot
    ) : this(2, data, counter, path, storageReference, dataMap, snapshot, repository)

    override fun invoke(it: Any?) {
        when (mode) {
            0 -> {
                it as UploadTask.TaskSnapshot
                // Both metadata and its reference are force-unwrapped, so a snapshot without them
                // throws NullPointerException inside the success listener.
                val downloadUrl = it.metadata!!.reference!!.downloadUrl
                val meal = owner as Meal
                downloadUrl
                    .addOnSuccessListener (ImageSyncCallback(target as Meal.MealImage, counter, meal,
                        reference as DocumentReference, extra as Ref.IntRef, items as ArrayList<*>, repository, 1))
                    .addOnFailureListener(
                    SyncFailureLogger(
                        repository,
                        5
                    )
                )
            }
            1 -> {
                val url = (it as Uri).toString()
                val image = target as Meal.MealImage
                image.imgUrl = url
                image.imgData = null
                // The counter is shared by every callback built with the same IntRef. With three
                // images, the third url makes uploaded 3 and triggers the single write.
                val uploaded = ++counter.element
                val meal = owner as Meal
                // Once every image of the meal has its url, write the image list to the cloud
                if (uploaded == meal.mealImagesList.size) {
                    val description = Constants.TableName.MEAL.description
                    val task = (reference as DocumentReference).collection(description)
                        .document(meal.id.toString())
                        .update("mealImagesList", meal.mealImagesList)
                    // The meal is done: the chain goes on with the next meal (ImageUploadChainCallback).
                    val callback = ImageUploadChainCallback(extra as Ref.IntRef,
                        items as ArrayList<Any?>, repository, meal, extra.element, 1)
                    // extra.element was passed above as a plain Int, so the chain callback gets
                    // the meal count as it stood when this meal finished, not any later value.
                    task.addOnSuccessListener(SyncSuccessForwarder(callback, 10))
                        .addOnFailureListener(SyncFailureLogger(repository, 1))
                }
            }
            else -> {
                // The bytes may be null, and a null banner is stored as it is.
                val bytes = it as ByteArray?
                val data = target as RestaurantData
                data.banner = bytes
                val dataMap = extra as Map<*, *>
                // Three outcomes follow: a non-empty imgWebLink triggers a second storage
                // download, an empty one clears imgRest, and a missing key clears imgWebLink. Each
                // successful path saves the record and counts it once.
                val imgWebLink = dataMap["imgWebLink"]
                val snapshot = items as QuerySnapshot
                if (imgWebLink != null) {
                    if ((dataMap["imgWebLink"] as String) != "") {
                        val description = Constants.TableName.RESTAURANT_DATA.description
                        val id = data.id
                        val builder = StringBuilder()
                        // The storage path is prefix/table description/Rest_Image/id; for example,
                        // id 7 makes it end in "/Rest_Image/7".
                        builder.append(owner as String).append("/").append(description).append("/Rest_Image/")
                        val imagePath = builder.append(id).toString()
                        (reference as StorageReference).child(imagePath).getBytes(Long.MAX_VALUE)
                            .addOnSuccessListener { image ->
                                data.imgRest = image
                                repository.restaurantService
                                    .update(data, Constants.DataOperationAction.CLOUD.action)
                                // The counter is shared across all restaurant rows of the
                                // snapshot. When it equals snapshot.size(), the restaurant stage
                                // is marked Completed and the meal image stage begins. A failed
                                // image download never increments it.
                                if (++counter.element == snapshot.size()) {
                                    repository.settingsService
                                        .insertOrUpdate("getRestImageState", "Completed")
                                    repository.settingsService
                                        .insertOrUpdate("getMealImageState", "InProgress")
                                    repository.getMealsFromCloudForImages()
                                    repository.log.info("SuccessFull -> getRestFromCloudForImages")
                                }
                            }
                            .addOnFailureListener(SyncFailureLogger(repository, 9))
                    } else {
                        // An empty link means there is no restaurant image, so any earlier bytes
                        // are cleared before saving.
                        data.imgRest = null
                        repository.restaurantService
                            .update(data, Constants.DataOperationAction.CLOUD.action)
                        if (++counter.element == snapshot.size()) {
                            repository.settingsService
                                .insertOrUpdate("getRestImageState", "Completed")
                            repository.settingsService
                                .insertOrUpdate("getMealImageState", "InProgress")
                            repository.getMealsFromCloudForImages()
                            repository.log.info("SuccessFull -> getRestFromCloudForImages")
                        }
                    }
                } else {
                    // A missing key is set to null on the record, while imgRest is left as it was.
                    data.imgWebLink = null
                    repository.restaurantService
                        .update(data, Constants.DataOperationAction.CLOUD.action)
                    if (++counter.element == snapshot.size()) {
                        repository.settingsService
                            .insertOrUpdate("getRestImageState", "Completed")
                        repository.settingsService
                            .insertOrUpdate("getMealImageState", "InProgress")
                        repository.getMealsFromCloudForImages()
                        repository.log.info("SuccessFull -> getRestFromCloudForImages")
                    }
                }
            }
        }
    }
}
