/*
 * Chains the menu image sync through Firebase callbacks, with classId picking the step each
 * instance performs. An upload snapshot (classId 0) leads to a download-URL request whose result
 * comes back through CloudDataSyncRepositoryExternalSyntheticLambda18 to a new instance with
 * classId 1. That instance stores the URL on the menu and in its Firestore document. The second
 * constructor builds a classId 2 instance that counts completed sync-table writes in a Ref.IntRef
 * shared by all such instances, and starts the hash table step once the count reaches the map
 * size.
 */
package com.fenmeria.cloud.repositories

import android.net.Uri
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.storage.UploadTask
import com.fenmeria.cloud.services.SaveCloudDataServiceForeground
import com.fenmeria.model.Constants
import com.fenmeria.model.Menu
import kotlin.jvm.internal.Ref

/**
 * The fields are reused per classId: for 0 and 1, target is the Menu, extra is its parent
 * DocumentReference and owner is the repository; for 2, target is the entity map, extra is the
 * completion flag and owner is the service.
 */
class CloudDataSyncRepositoryExternalSyntheticLambda17 private constructor(
    private val classId: Int,
    private val target: Any?,
    private val extra: Any?,
    private val counter: Ref.IntRef,
    private val items: ArrayList<*>,
    private val owner: Any?
) : Function1<Any?, Unit> {

    constructor(
        menu: Menu,
        documentReference: DocumentReference,
        tempCounter: Ref.IntRef,
        menuImgList: ArrayList<*>,
        repository: CloudDataSyncRepository,
        classId: Int
    ) : this(classId, menu, documentReference, tempCounter, menuImgList, repository)

    constructor(
        checkCounter: Ref.IntRef,
        entityMap: HashMap<*, *>,
        isSyncCompleted: Ref.BooleanRef,
        service: SaveCloudDataServiceForeground,
        removedCollections: ArrayList<*>
    ) : this(2, entityMap, isSyncCompleted, checkCounter, removedCollections, service)

    override fun invoke(value: Any?) {
        when (classId) {
            0 -> {
                // menu image uploaded: fetch its download URL
                value as UploadTask.TaskSnapshot
                val reference = value.getMetadata()!!.getReference()
                val downloadUrl = reference!!.getDownloadUrl()
                val lambda = CloudDataSyncRepositoryExternalSyntheticLambda17(
                    target as Menu,
                    extra as DocumentReference,
                    counter,
                    items,
                    owner as CloudDataSyncRepository,
                    1
                )
                downloadUrl.addOnSuccessListener(CloudDataSyncRepositoryExternalSyntheticLambda18(lambda, 0))
            }

            1 -> {
                value as Uri
                val imgUrl = value.toString()
                val menu = target as Menu
                menu.setImgURl(imgUrl)
                // The raw image bytes are dropped once the URL is set, so later writes of this
                // menu object carry the link instead of the data.
                menu.setImgData(null)
                val documentReference = extra as DocumentReference
                val repo = owner as CloudDataSyncRepository
                val collection = documentReference.collection(Constants.TableName.MENU.description)
                val doc = collection.document(menu.getId().toString())
                // Only the imgURl field is updated, so the other fields of the menu document stay
                // as they are.
                val update = doc.update("imgURl", imgUrl)

                // Both the shared counter and its current value are passed; the value is read now,
                // before the update has completed.
                val onSuccess = ImageUploadChainCallback(counter, items as ArrayList<Any?>, repo, menu, counter.element, 0)

                val onFailureListener = SyncFailureLogger(repo, 1)

                update.addOnSuccessListener(SyncSuccessForwarder(onSuccess, 10))
                    .addOnFailureListener(onFailureListener)
            }

            else -> {
                // counts finished sync table writes
                counter.element += 1
                val entityMap = target as HashMap<*, *>

                // Equality rather than >= makes the step fire once per run: with 3 map entries and
                // the counter starting at 0, the third call makes it 3 and triggers, and a fourth
                // would make it 4 and skip. The completion flag is only read here, never set.
                if (counter.element == entityMap.size) {
                    val isSyncCompleted = extra as Ref.BooleanRef
                    if (!isSyncCompleted.element) {
                        val service = owner as SaveCloudDataServiceForeground
                        service.log.info("SuccessFull -> addSyncTables")

                        @Suppress("UNCHECKED_CAST")
                        service.createHashTableForCloud(0, items as MutableList<Any?>)
                    }
                }
            }
        }
    }
}
