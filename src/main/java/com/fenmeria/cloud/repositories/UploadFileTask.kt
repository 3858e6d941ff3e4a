/*
 * Uploads a local file Uri to the given storage reference when a user is signed in. On success the
 * snapshot goes to an UploadUrlCallback in mode 0, which fetches the download URL; on failure the
 * error is logged without an operation id.
 */
package com.fenmeria.cloud.repositories

import android.net.Uri
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.storage.StorageReference

class UploadFileTask(
    private val reference: StorageReference,
    private val uri: Uri,
    private val messageTime: Long,
    private val pathPrefix: String,
    private val repository: CloudDataOperationRepository,
    private val childKey: String?
) : Runnable {

    override fun run() {
        val auth = FirebaseAuth.getInstance()
        // No signed-in user means no upload and no callback at all.
        if (auth.currentUser != null) {
            reference.putFile(uri).addOnSuccessListener {
                UploadUrlCallback(auth, messageTime, pathPrefix, repository, childKey, 0).invoke(it)
            }.addOnFailureListener {
                repository.logError(it)
            }
        }
    }
}
