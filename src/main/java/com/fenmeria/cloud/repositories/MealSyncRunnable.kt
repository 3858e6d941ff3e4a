/*
 * Pushes a meal to the cloud in one of two ways, chosen by classId. With 0 it writes the full
 * meal, sending any images to Firebase Storage first; any other value updates only the stock
 * fields of the existing meal document. Both paths run only for a signed-in user and build their
 * Firestore path under VERSION / USERS / <master mail> / DB_TABLES, using the master mail setting,
 * which is also copied into AppData.masterMail. Success and failure go to listeners that carry
 * operationId, so the matching cloud operation can be confirmed or marked unsent.
 */
package com.fenmeria.cloud.repositories

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.storage.FirebaseStorage
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import kotlin.jvm.internal.Ref

internal class MealSyncRunnable(
    private val repository: CloudDataOperationRepository,
    private val meal: Meal,
    private val operationId: Long,
    private val classId: Int
) : Runnable {

    override fun run() {
        when (classId) {
            0 -> {
                // Uploads the meal images, or stores the meal document directly when it has none
                val firebaseAuth = FirebaseAuth.getInstance()
                if (firebaseAuth.currentUser != null) {
                    firebaseAuth.currentUser!!.getIdToken(true)
                    val masterMail = repository.settingsService.getValue("mastermail")
                    AppData.masterMail = masterMail
                    val firestore = repository.db.collection(Constants.FireStoreCollections.VERSION.description)
                    val versionStoreMail = firestore.document(Constants.FireStoreCollections.USERS.description).collection(masterMail)
                    val doc = versionStoreMail.document(Constants.FireStoreCollections.DB_TABLES.description)
                    val storage = FirebaseStorage.getInstance().reference
                    // A null list and an empty list both take the direct-store branch below.
                    if (meal.mealImagesList != null && meal.mealImagesList.size > 0) {
                        // Shared counter of finished uploads, passed to every upload listener
                        val index = Ref.IntRef()
                        for (img in meal.mealImagesList) {
                            // Each image is decoded from its stored bytes and re-encoded as JPEG
                            // at quality 50 before upload, so the uploaded file can differ in size
                            // and format from imgData.
                            val bmp = BitmapFactory.decodeByteArray(img.imgData, 0, img.imgData.size)
                            val outstr = ByteArrayOutputStream()
                            bmp.compress(Bitmap.CompressFormat.JPEG, 50, outstr)
                            // For meal id 7 and image id 3 the object path is <master mail>/<meal
                            // table name>/7/3, so each image gets its own object under its meal.
                            val imgPath = masterMail + "/" + Constants.TableName.MEAL.description + "/" + meal.id.toString() + "/" + img.id
                            val imgRef = storage.child(imgPath)
                            // Uploads start one per image without waiting for each other. This
                            // branch writes no Firestore document itself; it hands the meal, the
                            // DB_TABLES document and the shared counter to MealImageUploadCallback
                            // for every upload.
                            imgRef.putStream(ByteArrayInputStream(outstr.toByteArray()))
                                    .addOnSuccessListener(CloudDataSyncRepositoryExternalSyntheticLambda102(MealImageUploadCallback(img, index, meal,
                                            doc, repository, operationId, 0), classId = 9))
                                    .addOnFailureListener(MarkUnsentFailureListener(repository, operationId, 3))
                        }
                    } else {
                        // The list is null or empty here, so it is set to null before the meal
                        // object is serialized into the document.
                        meal.mealImagesList = null
                        val mealDoc = doc.collection(Constants.TableName.MEAL.description).document(meal.id.toString())
                        // set replaces the whole document with the meal's fields and creates it if
                        // it is missing.
                        mealDoc.set(meal)
                                .addOnSuccessListener(CloudDataSyncRepositoryExternalSyntheticLambda102(
                                        MealSyncSuccessListener(repository, meal, operationId, classId = 1), classId = 11))
                                .addOnFailureListener(MarkUnsentFailureListener(repository, operationId, 3))
                    }
                }
            }
            else -> {
                // Updates only the stock fields of the meal document
                val firebaseAuth = FirebaseAuth.getInstance()
                if (firebaseAuth.currentUser != null) {
                    firebaseAuth.currentUser!!.getIdToken(true)
                    val masterMail = repository.settingsService.getValue("mastermail")
                    AppData.masterMail = masterMail
                    val firestore = repository.db.collection(Constants.FireStoreCollections.VERSION.description)
                    val versionStoreMail = firestore.document(Constants.FireStoreCollections.USERS.description).collection(masterMail)
                    val doc = versionStoreMail.document(Constants.FireStoreCollections.DB_TABLES.description)
                            .collection(Constants.TableName.MEAL.description)
                    val mealDoc = doc.document(meal.id.toString())
                    // The keys must match the field names in the stored meal document; all other
                    // fields keep their cloud values.
                    val updates = mapOf<String, Any?>(
                            "stockNumber" to meal.stockNumber,
                            "stockAlert" to meal.stockAlert,
                            "criticalStockNumber" to meal.criticalStockNumber
                    )
                    // A Firestore update fails when the document does not exist yet, so a stock
                    // change for a meal that was never stored goes to the failure listener.
                    mealDoc.update(updates)
                            .addOnSuccessListener(OperationSuccessForwarder(
                                    MealSyncSuccessListener(repository, meal, operationId, classId = 0), classId = 24))
                            .addOnFailureListener(CloudOperationFailureListener(repository, operationId, classId = 20))
                }
            }
        }
    }
}
