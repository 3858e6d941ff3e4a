/*
 * Continues a restaurant save after the main image has been uploaded to storage. Step 0 takes the
 * upload snapshot, requests the file's download URL and passes it to a new instance at the next
 * step. That step puts the image link into the RestaurantData and drops the raw image bytes. If
 * banner bytes are present, it compresses them, uploads them, and leaves the Firestore write to
 * RestaurantBannerUploadCallback. Otherwise it writes the document itself. The RestaurantData
 * object is shared and changed in place along the whole chain.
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
 * Handles the restaurant image upload: step 0 receives the upload snapshot and asks for the
 * download link, the other step stores the link and continues with the banner upload or saves
 * the restaurant data directly when there is no banner.
 */
class RestaurantImageUploadCallback(
    val data: RestaurantData,
    val rootPath: String,
    val storageReference: StorageReference,
    val documentReference: DocumentReference,
    val repository: CloudDataOperationRepository,
    val operationId: Long,
    val classId: Int
) : (Any?) -> Unit {

    override fun invoke(input: Any?) {
        when (classId) {
            0 -> {
                // The snapshot's metadata and reference are asserted non-null, so a null value
                // throws here rather than reaching a failure listener.
                val metadata = (input as UploadTask.TaskSnapshot).metadata!!
                val reference = metadata.reference!!
                val downloadUrl = reference.downloadUrl
                // Any step value other than 0 lands in the else branch, which expects the download
                // Uri.
                val onDownloadUrl = RestaurantImageUploadCallback(
                    data, rootPath, storageReference, documentReference, repository, operationId, 1
                )
                downloadUrl.addOnSuccessListener(OperationSuccessForwarder(onDownloadUrl, 3))
                    .addOnFailureListener(OperationFailureLogger(repository, 2))
            }
            else -> {
                val link = (input as Uri).toString()
                data.imgWebLink = link
                data.imgRest = null
                val banner = data.banner
                if (banner != null) {
                    val bitmap = BitmapFactory.decodeByteArray(data.banner, 0, data.banner.size)
                    val stream = ByteArrayOutputStream()
                    // The banner is decoded and re-encoded as JPEG at quality 50, so the stored
                    // file is JPEG whatever format the bytes were in.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream)
                    val description = Constants.TableName.RESTAURANT_DATA.description
                    val id = data.id
                    val builder = StringBuilder()
                    builder.append(rootPath).append("/").append(description).append("/Rest_Banner/")
                    // Example: rootPath "shop", a description of "rest" and id 7 give
                    // "shop/rest/Rest_Banner/7".
                    val bannerPath = builder.append(id).toString()
                    val bannerReference = storageReference.child(bannerPath)
                    val task = bannerReference.putStream(ByteArrayInputStream(stream.toByteArray()))
                    // Step 2 of the banner callback gets the banner's download URL. Its follow-up
                    // step then does the only document write, once both links are set.
                    val onBannerUploaded = RestaurantBannerUploadCallback(data, documentReference, repository, operationId, 2)
                    task.addOnSuccessListener(OperationSuccessForwarder(onBannerUploaded, 12))
                        .addOnFailureListener(OperationFailureLogger(repository, 6))
                } else {
                    // With no banner, the banner link is stored as an empty string, and the
                    // document is saved at once with only the image link.
                    data.banner = null
                    data.bannerWeblink = ""
                    val document = documentReference.collection(Constants.TableName.RESTAURANT_DATA.description)
                        .document(data.id.toString())
                    val task = document.set(data)
                    // UpdateRestDataSuccess is given step 0 here, while the banner path gives it
                    // step 2.
                    val onSaved = UpdateRestDataSuccess(repository, data, operationId, 0)
                    task.addOnSuccessListener(OperationSuccessForwarder(onSaved, 13))
                        .addOnFailureListener(OperationFailureLogger(repository, 7))
                }
            }
        }
    }
}
