/*
 * Adapts a Kotlin function into a Play services OnSuccessListener, handing each success result to
 * the wrapped function. The classId fixes which concrete type the function is cast to before it is
 * called, so the id given at construction must match the wrapped object. Ids 0, 4, 25 and 28
 * expect specific classes, and the other ids from 1 to 27 accept any one-argument function.
 */
package com.fenmeria.cloud.repositories

import com.google.android.gms.tasks.OnSuccessListener

class CloudDataSyncRepositoryExternalSyntheticLambda18(
    private val function: Function1<*, *>,
    private val classId: Int
) : OnSuccessListener<Any?> {

    override fun onSuccess(result: Any?) {
        // forwards the result to the wrapped callback chosen by classId
        when (classId) {
            // A mismatched id throws ClassCastException here when the listener fires, not when it
            // is built. For example, RestaurantImageSyncCallback registers a new instance of
            // itself with id 25.
            28 -> (function as RestaurantImageSyncCallback).invoke(result)
            // Because of erasure, this cast only checks at runtime that the object is a Function1,
            // so any one-argument function passes.
            27 -> (function as (Any?) -> Any?).invoke(result)
            26 -> (function as (Any?) -> Any?).invoke(result)
            25 -> (function as RestaurantImageSyncCallback).invoke(result)
            24 -> (function as (Any?) -> Any?).invoke(result)
            23 -> (function as (Any?) -> Any?).invoke(result)
            22 -> (function as (Any?) -> Any?).invoke(result)
            21 -> (function as (Any?) -> Any?).invoke(result)
            20 -> (function as (Any?) -> Any?).invoke(result)
            19 -> (function as (Any?) -> Any?).invoke(result)
            18 -> (function as (Any?) -> Any?).invoke(result)
            17 -> (function as (Any?) -> Any?).invoke(result)
            16 -> (function as (Any?) -> Any?).invoke(result)
            15 -> (function as (Any?) -> Any?).invoke(result)
            14 -> (function as (Any?) -> Any?).invoke(result)
            13 -> (function as (Any?) -> Any?).invoke(result)
            12 -> (function as (Any?) -> Any?).invoke(result)
            11 -> (function as (Any?) -> Any?).invoke(result)
            10 -> (function as (Any?) -> Any?).invoke(result)
            9 -> (function as (Any?) -> Any?).invoke(result)
            8 -> (function as (Any?) -> Any?).invoke(result)
            7 -> (function as (Any?) -> Any?).invoke(result)
            6 -> (function as (Any?) -> Any?).invoke(result)
            5 -> (function as (Any?) -> Any?).invoke(result)
            4 -> (function as CloudDataSyncRepositoryExternalSyntheticLambda157).invoke(result)
            3 -> (function as (Any?) -> Any?).invoke(result)
            2 -> (function as (Any?) -> Any?).invoke(result)
            1 -> (function as (Any?) -> Any?).invoke(result)
            // Any classId outside 0 to 28 expects
            // RestaurantBannerSyncCallback.
            0 -> (function as CloudDataSyncRepositoryExternalSyntheticLambda17).invoke(result)
            else -> (function as RestaurantBannerSyncCallback).invoke(result)
        }
    }
}
