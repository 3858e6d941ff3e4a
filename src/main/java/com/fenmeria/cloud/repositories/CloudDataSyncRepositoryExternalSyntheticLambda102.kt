/*
 * Wraps a one-argument callback as a task success listener. When the task succeeds, onSuccess
 * passes the result to that callback, and classId only decides which type the callback is cast to
 * before the call. The callback's return value is dropped.
 */
package com.fenmeria.cloud.repositories

import com.google.android.gms.tasks.OnSuccessListener

// Forwards a task result to the wrapped callback; classId tells which callback type it holds.
class CloudDataSyncRepositoryExternalSyntheticLambda102(
    @JvmField val callback: Function1<*, *>,
    @JvmField val classId: Int
) : OnSuccessListener<Any?> {

    override fun onSuccess(p0: Any?) {
        // Any id outside 0–28 falls to else, which acts the same as ids 0–8 and 10–28. Those
        // branches pass the result through unchanged, including null, and throw ClassCastException
        // if the callback is not a one-argument function.
        when (classId) {
            0 -> (callback as (Any?) -> Any?).invoke(p0)
            1 -> (callback as (Any?) -> Any?).invoke(p0)
            2 -> (callback as (Any?) -> Any?).invoke(p0)
            3 -> (callback as (Any?) -> Any?).invoke(p0)
            4 -> (callback as (Any?) -> Any?).invoke(p0)
            5 -> (callback as (Any?) -> Any?).invoke(p0)
            6 -> (callback as (Any?) -> Any?).invoke(p0)
            7 -> (callback as (Any?) -> Any?).invoke(p0)
            8 -> (callback as (Any?) -> Any?).invoke(p0)
            // Id 9 is the only branch with a different cast, MealImageUploadCallback, and it
            // asserts the result is non-null. A null task result here throws NullPointerException
            // instead of reaching the callback.
            9 -> (callback as MealImageUploadCallback).invoke(p0!!)
            10 -> (callback as (Any?) -> Any?).invoke(p0)
            11 -> (callback as (Any?) -> Any?).invoke(p0)
            12 -> (callback as (Any?) -> Any?).invoke(p0)
            13 -> (callback as (Any?) -> Any?).invoke(p0)
            14 -> (callback as (Any?) -> Any?).invoke(p0)
            15 -> (callback as (Any?) -> Any?).invoke(p0)
            16 -> (callback as (Any?) -> Any?).invoke(p0)
            17 -> (callback as (Any?) -> Any?).invoke(p0)
            18 -> (callback as (Any?) -> Any?).invoke(p0)
            19 -> (callback as (Any?) -> Any?).invoke(p0)
            20 -> (callback as (Any?) -> Any?).invoke(p0)
            21 -> (callback as (Any?) -> Any?).invoke(p0)
            22 -> (callback as (Any?) -> Any?).invoke(p0)
            23 -> (callback as (Any?) -> Any?).invoke(p0)
            24 -> (callback as (Any?) -> Any?).invoke(p0)
            25 -> (callback as (Any?) -> Any?).invoke(p0)
            26 -> (callback as (Any?) -> Any?).invoke(p0)
            27 -> (callback as (Any?) -> Any?).invoke(p0)
            28 -> (callback as (Any?) -> Any?).invoke(p0)
            else -> (callback as (Any?) -> Any?).invoke(p0)
        }
    }
}
