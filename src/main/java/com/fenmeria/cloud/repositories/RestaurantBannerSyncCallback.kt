/*
 * Chains the steps of a restaurant banner sync. When a Storage upload completes, it asks for the
 * object's download URL, and when that URL arrives, it stores it on the restaurant data and writes
 * the document to Firestore. classId selects the step. Each upload case creates a new instance
 * with the same data, document reference and repository but with a URL-case id. The URL cases
 * differ only in the success and failure handlers they attach to the write.
 */
package com.fenmeria.cloud.repositories

import android.net.Uri
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.storage.UploadTask
import com.fenmeria.model.Constants
import com.fenmeria.model.RestaurantData

/**
 * Callbacks for the restaurant banner upload: upload cases fetch the download URL,
 * URL cases store it on the restaurant data and write that document to Firestore.
 */
class RestaurantBannerSyncCallback(
    @JvmField val data: RestaurantData,
    @JvmField val reference: DocumentReference,
    @JvmField val repository: CloudDataSyncRepository,
    @JvmField val classId: Int
) : (Any?) -> Any {

    /**
     * o is an UploadTask.TaskSnapshot for classIds 0, 1, 2 and 5 and a Uri for all others. A wrong
     * type throws at the cast, and no case here catches exceptions.
     */
    override fun invoke(o: Any?): Any {
        when (classId) {
            0 -> {
                // The !! operators throw if the snapshot carries no metadata or no storage
                // reference.
                val metadata = (o as UploadTask.TaskSnapshot).metadata!!
                val storageReference = metadata.reference!!
                val downloadUrl = storageReference.downloadUrl
                // Each upload case picks its URL step: 0 leads to 7, 1 to 3, 2 to 4 and 5 to 6,
                // and the same data object is passed on and changed in place later.
                val lambda = RestaurantBannerSyncCallback(data, reference, repository, 7)
                downloadUrl.addOnSuccessListener(SyncSuccessForwarder(lambda, 0))
            }
            1 -> {
                val metadata = (o as UploadTask.TaskSnapshot).metadata!!
                val storageReference = metadata.reference!!
                val downloadUrl = storageReference.downloadUrl
                val lambda = RestaurantBannerSyncCallback(data, reference, repository, 3)
                downloadUrl.addOnSuccessListener(SyncSuccessForwarder(lambda, 11))
            }
            2 -> {
                val metadata = (o as UploadTask.TaskSnapshot).metadata!!
                val storageReference = metadata.reference!!
                val downloadUrl = storageReference.downloadUrl
                val lambda = RestaurantBannerSyncCallback(data, reference, repository, 4)
                downloadUrl.addOnSuccessListener(SyncSuccessForwarder(lambda, 13))
            }
            3 -> {
                val s = (o as Uri).toString()
                // The link replaces the inline banner, which is cleared so the document written
                // below holds the URL and a null banner.
                data.bannerWeblink = s
                data.banner = null
                val description = Constants.TableName.RESTAURANT_DATA.description
                // The document id is the restaurant data's id as text, under the collection named
                // by the RESTAURANT_DATA table description, and set replaces the whole document.
                val document = reference.collection(description).document(data.id.toString())
                val task = document.set(data)
                val lambda = CloudDataSyncRepositoryLambda26(repository, 5)
                task.addOnSuccessListener(SyncSuccessForwarder(lambda, 21))
                    .addOnFailureListener(SyncFailureLogger(repository, 14))
            }
            4 -> {
                val s = (o as Uri).toString()
                data.bannerWeblink = s
                data.banner = null
                val description = Constants.TableName.RESTAURANT_DATA.description
                val document = reference.collection(description).document(data.id.toString())
                val task = document.set(data)
                val lambda = CloudDataSyncRepositoryLambda26(repository, 4)
                task.addOnSuccessListener(SyncSuccessForwarder(lambda, 20))
                    .addOnFailureListener(SyncFailureLogger(repository, 13))
            }
            5 -> {
                val metadata = (o as UploadTask.TaskSnapshot).metadata!!
                val storageReference = metadata.reference!!
                val downloadUrl = storageReference.downloadUrl
                val lambda = RestaurantBannerSyncCallback(data, reference, repository, 6)
                downloadUrl.addOnSuccessListener(SyncSuccessForwarder(lambda, 27))
            }
            6 -> {
                val s = (o as Uri).toString()
                data.bannerWeblink = s
                data.banner = null
                val description = Constants.TableName.RESTAURANT_DATA.description
                val document = reference.collection(description).document(data.id.toString())
                val task = document.set(data)
                val lambda = CloudDataSyncRepositoryLambda26(repository, 8)
                task.addOnSuccessListener(SyncSuccessForwarder(lambda, 29))
                    .addOnFailureListener(SyncFailureLogger(repository, 20))
            }
            else -> {
                // Any classId not matched above lands here, including the 7 chained from upload
                // case 0.
                val s = (o as Uri).toString()
                data.bannerWeblink = s
                data.banner = null
                val description = Constants.TableName.RESTAURANT_DATA.description
                val document = reference.collection(description).document(data.id.toString())
                val task = document.set(data)
                val lambda = CloudDataSyncRepositoryLambda26(repository, 2)
                task.addOnSuccessListener(SyncSuccessForwarder(lambda, 2))
                    .addOnFailureListener(SyncFailureLogger(repository, 5))
            }
        }
        // Results reach later steps only through the listeners attached above, and the returned
        // Unit carries nothing.
        return Unit
    }
}
