/*
 * Two-stage callback that turns a finished storage upload into a chat message. With classId 0 it
 * takes the upload snapshot, requests the stored file's download URL and registers a copy of
 * itself with classId 1 as the success listener. With classId 1 it receives that Uri and writes a
 * FriendlyMessage holding the URL, the user's name, photo and email, the shared master mail and
 * the message time.
 */
package com.fenmeria.cloud.repositories

import android.net.Uri
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.storage.UploadTask
import com.fenmeria.chat.FriendlyMessage
import com.fenmeria.model.AppData

class UploadUrlCallback(
    private val auth: FirebaseAuth,
    private val messageTime: Long,
    private val pathPrefix: String,
    private val repository: CloudDataOperationRepository,
    private val childKey: String?,
    private val classId: Int
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (classId) {
            // Upload finished: fetch the download URL of the stored file
            0 -> {
                (p1 as UploadTask.TaskSnapshot).metadata!!.reference!!.downloadUrl
                        .addOnSuccessListener(
                                UploadUrlCallback(
                                        auth,
                                        messageTime,
                                        pathPrefix,
                                        repository,
                                        childKey,
                                        1
                                )::invoke
                        )
            }

            // Download URL received: store a chat message pointing to it
            else -> {
                // In mode 1 the argument is the download URL delivered by the mode 0 listener, so
                // the cast always finds a Uri on that path.
                p1 as Uri
                val friendlyMessage = FriendlyMessage(
                        null,
                        AppData.masterMail,
                        null,
                        auth.currentUser!!.displayName,
                        auth.currentUser!!.photoUrl?.toString(),
                        p1.toString(),
                        auth.currentUser!!.email,
                        messageTime,
                        null,
                        false,
                        false
                )
                // The message lands at pathPrefix/uid/childKey; childKey must be non-null here,
                // and an existing value at that key is overwritten.
                repository.dbfs.reference
                        .child(pathPrefix + "/" + auth.currentUser!!.uid).child(childKey!!)
                        .setValue(friendlyMessage)
            }
        }
    }
}
