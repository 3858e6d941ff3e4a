/*
 * Adapts a Play services task success callback to a Kotlin Function1, so one listener class can
 * forward results to many callback objects. The classId passed in picks which callback type
 * function is cast to before invoke. The cast is checked, so an id that does not match the wrapped
 * object throws ClassCastException when the task succeeds. Ids 7, 8, 9, 12, 15, 26 and 28 cast to
 * a plain function type, which any Function1 satisfies.
 */
package com.fenmeria.cloud.repositories

import com.google.android.gms.tasks.OnSuccessListener

/**
 * The result is passed on unchanged, and the wrapped callback does its own cast of it.
 */
class SyncSuccessForwarder(private val function: Function1<*, *>, private val classId: Int) : OnSuccessListener<Any?> {
    // Forwards the task result to the wrapped callback selected by classId
    override fun onSuccess(result: Any?) {
        // Ids below 0 or above 28 fall through to the else case.
        when (classId) {
            0 -> (function as RestaurantBannerSyncCallback).invoke(result)

            // Ids 1, 2, 5, 18, 20, 21, 24 and 25, and any unlisted id, forward to
            // CloudDataSyncRepositoryLambda26, whose own classId then chooses the branch.
            1 -> (function as CloudDataSyncRepositoryLambda26).invoke(result)

            2 -> (function as CloudDataSyncRepositoryLambda26).invoke(result)

            3 -> (function as ImagesFromCloudCallback).invoke(result)

            4 -> (function as RestaurantBannerSyncCallback).invoke(result)

            5 -> (function as CloudDataSyncRepositoryLambda26).invoke(result)

            6 -> (function as ImageListCallback).invoke(result)

            7 -> (function as (Any?) -> Any?).invoke(result)

            8 -> (function as (Any?) -> Any?).invoke(result)

            9 -> (function as (Any?) -> Any?).invoke(result)

            10 -> (function as ImageUploadChainCallback).invoke(result)

            11 -> (function as RestaurantBannerSyncCallback).invoke(result)

            12 -> (function as (Any?) -> Any?).invoke(result)

            13 -> (function as RestaurantBannerSyncCallback).invoke(result)

            14 -> (function as ImageUploadChainCallback).invoke(result)

            15 -> (function as (Any?) -> Any?).invoke(result)

            16 -> (function as ImageListCallback).invoke(result)

            17 -> (function as RestaurantImageSyncCallback).invoke(result)

            18 -> (function as CloudDataSyncRepositoryLambda26).invoke(result)

            19 -> (function as CloudDataSyncRepositoryExternalSyntheticLambda157).invoke(result)

            20 -> (function as CloudDataSyncRepositoryLambda26).invoke(result)

            21 -> (function as CloudDataSyncRepositoryLambda26).invoke(result)

            22 -> (function as ImagesFromCloudCallback).invoke(result)

            23 -> (function as RestaurantBannerSyncCallback).invoke(result)

            24 -> (function as CloudDataSyncRepositoryLambda26).invoke(result)

            25 -> (function as CloudDataSyncRepositoryLambda26).invoke(result)

            26 -> (function as (Any?) -> Any?).invoke(result)

            27 -> (function as RestaurantBannerSyncCallback).invoke(result)

            // Used by the remote log response lookup in branch 7 of
            // CloudDataSyncRepositoryLambda26.
            28 -> (function as (Any?) -> Any?).invoke(result)

            else -> (function as CloudDataSyncRepositoryLambda26).invoke(result)
        }

    }
}
