/*
 * Carries a restaurant banner from a finished storage upload to a saved restaurant data document.
 * A step that receives an UploadTask.TaskSnapshot asks storage for the uploaded file's download
 * URL and hands that URL to a new instance of this class set to the paired step. The paired step
 * puts the URL into the RestaurantData and writes the whole object to Firestore. The same data,
 * repository and operationId pass unchanged through each step, and a successful write goes on to
 * UpdateRestDataSuccess.
 */
package com.fenmeria.cloud.repositories

import android.net.Uri
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.storage.UploadTask
import com.fenmeria.model.Constants
import com.fenmeria.model.RestaurantData

/**
 * Handles the restaurant banner upload: even steps receive the upload snapshot and ask for the
 * download link, odd steps store the link and save the restaurant data document.
 */
class RestaurantBannerUploadCallback(
    val data: RestaurantData,
    val documentReference: DocumentReference,
    val repository: CloudDataOperationRepository,
    val operationId: Long,
    val classId: Int
) : (Any?) -> Unit {

    override fun invoke(input: Any?) {
        when (classId) {
            0 -> {
                // Input must be the snapshot of a completed upload; metadata and its reference are
                // asserted non-null, so a missing one throws inside the success callback.
                val metadata = (input as UploadTask.TaskSnapshot).metadata!!
                val reference = metadata.reference!!
                val downloadUrl = reference.downloadUrl
                // A new instance with step 1 receives the Uri, carrying over the same data object
                // and operationId.
                val onDownloadUrl = RestaurantBannerUploadCallback(data, documentReference, repository, operationId, 1)
                downloadUrl.addOnSuccessListener(OperationSuccessForwarder(onDownloadUrl, 10))
                    .addOnFailureListener(OperationFailureLogger(repository, 8))
            }
            1 -> {
                val link = (input as Uri).toString()
                // The banner bytes are cleared only after the link is stored, so the document
                // written below keeps the link but not the raw image.
                data.bannerWeblink = link
                data.banner = null
                val description = Constants.TableName.RESTAURANT_DATA.description
                // The document id is data.id as text, so saving the same restaurant again
                // overwrites its existing document.
                val document = documentReference.collection(description).document(data.id.toString())
                val task = document.set(data)
                val onSaved = UpdateRestDataSuccess(repository, data, operationId, 1)
                task.addOnSuccessListener(OperationSuccessForwarder(onSaved, 14))
                    .addOnFailureListener(OperationFailureLogger(repository, 8))
            }
            // Step 2 is reached from RestaurantImageUploadCallback after it uploads the banner, so
            // by now the image link is already in data.
            2 -> {
                val metadata = (input as UploadTask.TaskSnapshot).metadata!!
                val reference = metadata.reference!!
                val downloadUrl = reference.downloadUrl
                val onDownloadUrl = RestaurantBannerUploadCallback(data, documentReference, repository, operationId, 3)
                downloadUrl.addOnSuccessListener(OperationSuccessForwarder(onDownloadUrl, 19))
                    .addOnFailureListener(OperationFailureLogger(repository, 10))
            }
            else -> {
                // The else branch handles step 3 and also any other step value outside 0 to 2.
                val link = (input as Uri).toString()
                data.bannerWeblink = link
                data.banner = null
                val description = Constants.TableName.RESTAURANT_DATA.description
                val document = documentReference.collection(description).document(data.id.toString())
                val task = document.set(data)
                val onSaved = UpdateRestDataSuccess(repository, data, operationId, 2)
                task.addOnSuccessListener(OperationSuccessForwarder(onSaved, 20))
                    .addOnFailureListener(OperationFailureLogger(repository, 10))
            }
        }
    }
}
