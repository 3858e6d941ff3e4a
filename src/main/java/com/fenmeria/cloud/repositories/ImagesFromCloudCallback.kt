/*
 * Processes a Firestore query snapshot of meal documents or menu documents, chosen by classId, and
 * writes each item's image state into the local meal or menu record. Images with a URL are fetched
 * from Firebase Storage asynchronously. Records without one are cleared and saved at once. Each
 * finished item advances the shared counter, and the step that brings the counter to its expected
 * total writes the stage state to settings. Finishing the meal stage marks it Completed, sets the
 * menu stage InProgress and starts the menu fetch, while finishing the menu stage only marks it
 * Completed.
 */
package com.fenmeria.cloud.repositories

import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.storage.FirebaseStorage
import com.fenmeria.activity.logErrorWithThrowable
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import kotlin.jvm.internal.Ref

/**
 * Handles the cloud query results for meal images (case 0) and menu images (other cases).
 * The shared counter tracks handled items; when it reaches the result size the stage is marked completed.
 */
class ImagesFromCloudCallback(
    @JvmField val repository: CloudDataSyncRepository,
    @JvmField val rootPath: String,
    @JvmField val counter: Ref.IntRef,
    @JvmField val classId: Int
) : (Any?) -> Any {

    /**
     * Called with the query result, o must be a QuerySnapshot, or the cast throws before any try
     * block can catch it. Returns Unit to fit the (Any?) -> Any function type.
     */
    override fun invoke(o: Any?): Any {
        when (classId) {
            0 -> {
                val snapshot = o as QuerySnapshot
                try {
                    // An empty snapshot finishes the meal stage at once, because no document will
                    // ever advance the counter, and the loop below then runs zero times.
                    if (snapshot.size() == 0) {
                        // Both states are stored before getMenusFromCloudForImages is called, so
                        // the menu stage is already recorded as InProgress when it starts.
                        repository.settingsService.insertOrUpdate("getMealImageState", "Completed")
                        repository.settingsService.insertOrUpdate("getMenuImageState", "InProgress")
                        repository.getMenusFromCloudForImages()
                        repository.log.info("SuccessFull -> getMealsFromCloudForImages size() == 0)")
                    }
                    // size counts one step for each image of a local meal and one for any other
                    // document, as the branches below advance the counter. It is read once and
                    // passed to the async callbacks, so they compare against the same total.
                    val size = snapshot.sumOf { document ->
                        val images = document.data["mealImagesList"] as? List<*>
                        // Example: document A (local meal, 2 image entries), document B (no local
                        // meal) and document C (local meal, no image list) give size 2 + 1 + 1 =
                        // 4. B and C advance the counter right away, and the remaining 2 steps
                        // belong to A's two image entries.
                        if (!images.isNullOrEmpty() && document.data["id"].toString().toLongOrNull()
                                ?.let { repository.mealService.getMeal(it) } != null) images.size else 1
                    }
                    for (document in snapshot) {
                        val data = document.data
                        repository.log.info("mealData ->" + document.data)
                        // A missing "id" becomes "null" and fails toLong(). The catch below then
                        // ends processing of the rest of the snapshot, and the documents already
                        // handled keep their updates. A document whose id has no local meal is
                        // skipped but still advances the counter.
                        val meal = repository.mealService.getMeal(data["id"].toString().toLong())
                        if (meal != null) {
                            // A missing image list clears the local list and counts as the
                            // document's single step, matching the 1 that size gives it.
                            if (data["mealImagesList"] == null) {
                                meal.mealImagesList = null
                                repository.log.info("SuccessFull -> getMealsFromCloudForImages -> No Image" + meal.mealName)
                                repository.mealService.update(meal, Constants.DataOperationAction.CLOUD.action)
                                if (++counter.element == size) {
                                    repository.settingsService.insertOrUpdate("getMealImageState", "Completed")
                                    repository.settingsService.insertOrUpdate("getMenuImageState", "InProgress")
                                    repository.getMenusFromCloudForImages()
                                    repository.log.info("SuccessFull -> getMealsFromCloudForImages")
                                }
                            } else {
                                @Suppress("UNCHECKED_CAST")
                                val imageList = data["mealImagesList"] as ArrayList<Map<String, Any?>>
                                if (imageList.size > 0) {
                                    // One loadedImages list is created per meal and handed to
                                    // every download callback of that meal, so all of that meal's
                                    // callbacks share it.
                                    val loadedImages = ArrayList<Meal.MealImage>()
                                    for (map in imageList) {
                                        val mealImage = Meal.MealImage()
                                        // id, mealId and position are parsed from their string
                                        // forms, and a missing or non-numeric value throws and
                                        // ends the whole snapshot through the catch.
                                        mealImage.id = map["id"].toString().toLong()
                                        mealImage.mealId = map["mealId"].toString().toLong()
                                        mealImage.position = map["position"].toString().toInt()
                                        // Only an exact empty string counts as no URL, so a
                                        // missing imgUrl key becomes the text "null" and takes the
                                        // download path.
                                        if (map["imgUrl"].toString() != "") {
                                            val storageReference = FirebaseStorage.getInstance().reference
                                            val description = Constants.TableName.MEAL.description
                                            // The object path is rootPath/<meal table
                                            // description>/<meal id>/<image id>, built from the
                                            // document's ids rather than from imgUrl, and
                                            // getBytes(Long.MAX_VALUE) sets no practical size
                                            // limit on the download.
                                            val bytes = storageReference.child(rootPath + "/" + description + "/" + data["id"] + "/" + map["id"])
                                                .getBytes(Long.MAX_VALUE)
                                            // Both the success listener and the failure listener
                                            // receive the shared counter and size, and this
                                            // image's step is not counted here.
                                            val lambda = ImageListCallback(mealImage, loadedImages, meal, repository, counter, size)
                                            bytes.addOnSuccessListener(SyncSuccessForwarder(lambda, 16))
                                                .addOnFailureListener(CloudDataSyncRepositoryLambda277(repository, meal, counter, size))
                                        } else {
                                            // An empty URL clears the meal's whole image list, not
                                            // only this entry, and saves the meal.
                                            meal.mealImagesList = null
                                            repository.log.info("SuccessFull -> getMealsFromCloudForImages -> No Image" + meal.mealName)
                                            repository.mealService.update(meal, Constants.DataOperationAction.CLOUD.action)
                                            // Each image with an empty URL is one step of size.
                                            if (++counter.element == size) {
                                                repository.settingsService.insertOrUpdate("getMealImageState", "Completed")
                                                repository.settingsService.insertOrUpdate("getMenuImageState", "InProgress")
                                                repository.getMenusFromCloudForImages()
                                                repository.log.info("SuccessFull -> getMealsFromCloudForImages")
                                            }
                                        }
                                    }
                                } else {
                                    // An empty list counts as one step, matching the 1 that size
                                    // gives it.
                                    meal.mealImagesList = null
                                    repository.log.info("SuccessFull -> getMealsFromCloudForImages -> No Image" + meal.mealName)
                                    repository.mealService.update(meal, Constants.DataOperationAction.CLOUD.action)
                                    if (++counter.element == size) {
                                        repository.settingsService.insertOrUpdate("getMealImageState", "Completed")
                                        repository.settingsService.insertOrUpdate("getMenuImageState", "InProgress")
                                        repository.getMenusFromCloudForImages()
                                        repository.log.info("SuccessFull -> getMealsFromCloudForImages")
                                    }
                                }
                            }
                        } else if (++counter.element == size) {
                            repository.settingsService.insertOrUpdate("getMealImageState", "Completed")
                            repository.settingsService.insertOrUpdate("getMenuImageState", "InProgress")
                            repository.getMenusFromCloudForImages()
                            repository.log.info("SuccessFull -> getMealsFromCloudForImages")
                        }
                    }
                } catch (e: Exception) {
                    // The error is only logged, and the counter is not advanced for the remaining
                    // documents, so those documents cannot bring it to size.
                    logErrorWithThrowable("getMealsFromCloudForImages ->", e, repository.log)
                }
            }
            else -> {
                // Menu documents count one step each, so completion is checked against
                // snapshot.size() rather than against a precomputed total.
                val snapshot = o as QuerySnapshot
                try {
                    // An empty snapshot only marks the menu stage Completed, and no further stage
                    // is started.
                    if (snapshot.size() == 0) {
                        repository.settingsService.insertOrUpdate("getMenuImageState", "Completed")
                        repository.log.info("SuccessFull -> getMenusFromCloudForImages size() == 0")
                    }
                    for (document in snapshot) {
                        val data = document.data
                        repository.log.info("menuData ->" + document.data)
                        // As in the meal branch, a missing or non-numeric id throws and ends the
                        // loop through the catch.
                        val menu = repository.menuService.getMenu(data["id"].toString().toLong())
                        if (menu != null) {
                            // Menu documents keep their link under the key imgURl, spelled as
                            // here, and a null value clears imgData and counts the document at
                            // once.
                            if (data["imgURl"] == null) {
                                menu.imgData = null
                                repository.log.info("SuccessFull -> getMenusFromCloudForImages -> No Image" + menu.menuName)
                                Constants.DataOperationAction.CLOUD.action
                                repository.menuService.updateImage(menu)
                                if (++counter.element == snapshot.size()) {
                                    repository.settingsService.insertOrUpdate("getMenuImageState", "Completed")
                                    repository.log.info("SuccessFull -> getMenusFromCloudForImages")
                                }
                            } else {
                                // The cast throws for a non-string value, which the catch below
                                // logs.
                                val imageUrl = data["imgURl"] as String
                                if (imageUrl != "") {
                                    val storageReference = FirebaseStorage.getInstance().reference
                                    // The path is rootPath/<menu table description>/<menu id>, one
                                    // image per menu.
                                    val bytes = storageReference.child(rootPath + "/" + Constants.TableName.MENU.description + "/" + data["id"])
                                        .getBytes(Long.MAX_VALUE)
                                    // On success the downloaded bytes replace imgData and the step
                                    // is counted. The closure captures snapshot, so the later
                                    // check uses the same total, and the failure listener gets the
                                    // same counter and snapshot.
                                    bytes.addOnSuccessListener { image ->
                                        menu.imgData = image
                                        repository.menuService.updateImage(menu)
                                        if (++counter.element == snapshot.size()) {
                                            repository.settingsService.insertOrUpdate("getMenuImageState", "Completed")
                                            repository.log.info("SuccessFull -> getMenusFromCloudForImages")
                                        }
                                    }
                                        .addOnFailureListener(MenuImageFailureListener(repository, counter, snapshot))
                                } else {
                                    menu.imgData = null
                                    repository.log.info("SuccessFull -> getMenusFromCloudForImages -> No Image" + menu.menuName)
                                    Constants.DataOperationAction.CLOUD.action
                                    repository.menuService.updateImage(menu)
                                    if (++counter.element == snapshot.size()) {
                                        repository.settingsService.insertOrUpdate("getMenuImageState", "Completed")
                                        repository.log.info("SuccessFull -> getMenusFromCloudForImages")
                                    }
                                }
                            }
                        } else if (++counter.element == snapshot.size()) {
                            repository.settingsService.insertOrUpdate("getMenuImageState", "Completed")
                            repository.log.info("SuccessFull -> getMenusFromCloudForImages")
                        }
                    }
                } catch (e: Exception) {
                    logErrorWithThrowable("getMenusFromCloudForImages ->", e, repository.log)
                }
            }
        }
        return Unit
    }
}
