/*
 * Continues the restaurant image sync after Firebase callbacks, with classId choosing the step.
 * Ids 0 and 1 take an upload snapshot, ask storage for the image's download URL, and register a
 * new instance (3 or 2) to receive it. Ids 2 and 3 store that URL on the restaurant data. They
 * then either upload the banner, recompressed as JPEG, and pass its snapshot to
 * RestaurantBannerSyncCallback, or, when there is no banner, write the whole restaurant record to
 * Firestore. The two URL steps do the same work and differ only in the callback and logger ids
 * they pass on.
 */
package com.fenmeria.cloud.repositories

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask
import com.fenmeria.model.Constants
import com.fenmeria.model.RestaurantData
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

/**
 * restaurantData is changed in place by the URL steps, so the record that is written or handed on
 * carries the new link.
 */
class RestaurantImageSyncCallback(
    private val restaurantData: RestaurantData,
    private val rootPath: String,
    private val storageRef: StorageReference,
    private val documentReference: DocumentReference,
    private val repository: CloudDataSyncRepository,
    private val classId: Int
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        when (classId) {
            0 -> {
                // restaurant image uploaded: fetch its download URL
                value as UploadTask.TaskSnapshot

                // Both !! throw NullPointerException if the snapshot has no metadata or reference,
                // and nothing here catches it.
                val reference = value.getMetadata()!!.getReference()
                val downloadUrl = reference!!.getDownloadUrl()

                val lambda = RestaurantImageSyncCallback(
                    restaurantData,
                    rootPath,
                    storageRef,
                    documentReference,
                    repository,
                    3
                )

                // Id 25 makes the forwarder cast back to this class, so the URL reaches the else
                // branch with classId 3.
                val onSuccessListener = CloudDataSyncRepositoryExternalSyntheticLambda18(lambda, 25)

                downloadUrl.addOnSuccessListener(onSuccessListener)
            }

            1 -> {
                // restaurant image uploaded: fetch its download URL
                value as UploadTask.TaskSnapshot

                val reference = value.getMetadata()!!.getReference()
                val downloadUrl = reference!!.getDownloadUrl()

                val lambda = RestaurantImageSyncCallback(
                    restaurantData,
                    rootPath,
                    storageRef,
                    documentReference,
                    repository,
                    2
                )

                // The new instance has classId 2, so invoking it with the Uri runs the case 2
                // branch.
                val onSuccessListener = SyncSuccessForwarder(lambda, 17)

                downloadUrl.addOnSuccessListener(onSuccessListener)
            }

            2 -> {
                value as Uri
                restaurantData.setImgWebLink(value.toString())
                // The raw image bytes are cleared once the web link is set, so any later write of
                // this object carries the link but not the bytes.
                restaurantData.setImgRest(null)

                if (restaurantData.getBanner() != null) {
                    // decodeByteArray returns null for bytes it cannot decode, and the compress
                    // call then throws. The banner is re-encoded at JPEG quality 50, whatever its
                    // original format.
                    val imgBitmap = BitmapFactory.decodeByteArray(
                        restaurantData.getBanner(),
                        0,
                        restaurantData.getBanner()!!.size
                    )
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    imgBitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream)

                    val tableNameObj = Constants.TableName.RESTAURANT_DATA
                    val tableName = tableNameObj.getDescription()
                    val imgId = restaurantData.getId()
                    // With rootPath "shop1" and id 7, the banner goes to shop1/<table
                    // description>/Rest_Banner/7, so a new upload for the same id replaces the
                    // earlier file.
                    val storageSubPath = "$rootPath/${tableName}/Rest_Banner/$imgId"

                    val fileRef = storageRef.child(storageSubPath)
                    val imageInputStream = ByteArrayInputStream(byteArrayOutputStream.toByteArray())
                    val uploadTask = fileRef.putStream(imageInputStream)

                    val lambda = RestaurantBannerSyncCallback(
                        restaurantData, documentReference, repository, 5
                    )

                    val onSuccessListener =
                        SyncSuccessForwarder(lambda, 23)

                    val onFailureListener = SyncFailureLogger(
                        repository, 17
                    )

                    uploadTask.addOnSuccessListener(onSuccessListener)
                        .addOnFailureListener(onFailureListener)

                } else {
                    restaurantData.setBanner(null)
                    // With no banner, the banner link is reset to an empty string and the record
                    // is written in full.
                    restaurantData.setBannerWeblink("")

                    val tableName = Constants.TableName.RESTAURANT_DATA.getDescription()
                    val collection = documentReference.collection(tableName)
                    val id = restaurantData.getId()
                    val docRef = collection.document(id.toString())
                    // set without merge replaces the whole document with restaurantData's fields,
                    // keyed by the restaurant id.
                    val setTask = docRef.set(restaurantData)

                    val lambda = CloudDataSyncRepositoryLambda26(
                        repository, 6
                    )

                    val onSuccessListener =
                        SyncSuccessForwarder(lambda, 24)

                    val onFailureListener = SyncFailureLogger(
                        repository, 18
                    )

                    setTask.addOnSuccessListener(onSuccessListener)
                        .addOnFailureListener(onFailureListener)
                }
            }

            else -> {
                // This does the same work as case 2 and is reached for classId 3 and any other id
                // not handled above; only the ids passed to the banner callback, forwarders and
                // loggers differ.
                value as Uri
                restaurantData.setImgWebLink(value.toString())
                restaurantData.setImgRest(null)

                if (restaurantData.getBanner() != null) {
                    val imgBitmap = BitmapFactory.decodeByteArray(
                        restaurantData.getBanner(),
                        0,
                        restaurantData.getBanner()!!.size
                    )
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    imgBitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream)

                    val tableNameObj = Constants.TableName.RESTAURANT_DATA
                    val tableName = tableNameObj.getDescription()
                    val imgId = restaurantData.getId()
                    val storageSubPath = "$rootPath/${tableName}/Rest_Banner/$imgId"

                    val fileRef = storageRef.child(storageSubPath)
                    val imageInputStream = ByteArrayInputStream(byteArrayOutputStream.toByteArray())
                    val uploadTask = fileRef.putStream(imageInputStream)

                    val lambda = RestaurantBannerSyncCallback(
                        restaurantData, documentReference, repository, 2
                    )

                    val onSuccessListener = SyncSuccessForwarder(
                        lambda, 4
                    )

                    val onFailureListener = SyncFailureLogger(
                        repository, 7
                    )

                    uploadTask.addOnSuccessListener(onSuccessListener)
                        .addOnFailureListener(onFailureListener)

                } else {
                    restaurantData.setBanner(null)
                    restaurantData.setBannerWeblink("")

                    val tableName = Constants.TableName.RESTAURANT_DATA.getDescription()
                    val collection = documentReference.collection(tableName)
                    val id = restaurantData.getId()
                    val docRef = collection.document(id.toString())
                    val setTask = docRef.set(restaurantData)

                    val lambda = CloudDataSyncRepositoryLambda26(
                        repository, 3
                    )

                    val onSuccessListener = SyncSuccessForwarder(
                        lambda, 5
                    )

                    val onFailureListener = SyncFailureLogger(
                        repository, 8
                    )

                    setTask.addOnSuccessListener(onSuccessListener)
                        .addOnFailureListener(onFailureListener)
                }
            }
        }
    }
}
