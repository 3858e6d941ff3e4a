/*
 * Adapts a Play services Task success callback to the repository's callback objects, choosing by
 * classId how to cast the wrapped function before calling it with the task result. Most ids treat
 * the function as a plain (Any?) -> Any?, while the rest cast it to a specific class and, for
 * write tasks, cast the result to Void?. The id must therefore match the function given to the
 * constructor, and a mismatch surfaces as a ClassCastException only when the task succeeds.
 */
package com.fenmeria.cloud.repositories

import com.google.android.gms.tasks.OnSuccessListener

// Forwards a task's success result to the wrapped function selected by classId
class OperationSuccessForwarder(private val function: Function1<*, *>, private val classId: Int): OnSuccessListener<Any?> {
    /**
     * For example, Lambda56 stage 0 pairs an InsertUpdateTableSuccess with id 7, so branch 7 casts
     * it back to that class.
     */
    override fun onSuccess(p0: Any?) {
        when(classId){
            0 -> (function as (Any?) -> Any?).invoke(p0)
            1 -> (function as (Any?) -> Any?).invoke(p0)
            // The !! throws if the task succeeds with a null result.
            2 -> (function as MealImageUploadCallback).invoke(p0!!)
            3 -> (function as (Any?) -> Any?).invoke(p0)
            4 -> (function as (Any?) -> Any?).invoke(p0)
            // The raw result is passed on, such as the Uri from the download URL task in Lambda56
            // stage 1.
            5 -> (function as CloudDataOperationRepositoryLambda56).invoke(p0)
            6 -> (function as (Any?) -> Any?).invoke(p0)
            // Write tasks succeed with null, which the Void? cast accepts.
            7 -> (function as InsertUpdateTableSuccess).invoke(p0 as Void?)
            // Ids 8 and 25 both reach Lambda46.
            8 -> (function as CloudDataOperationRepositoryLambda46).invoke(p0 as Void?)
            9 -> (function as (Any?) -> Any?).invoke(p0)
            10 -> (function as (Any?) -> Any?).invoke(p0)
            11 -> (function as InsertUpdateMenuSuccess).invoke(p0 as Void?)
            12 -> (function as (Any?) -> Any?).invoke(p0)
            13 -> (function as (Any?) -> Any?).invoke(p0)
            14 -> (function as (Any?) -> Any?).invoke(p0)
            15 -> (function as (Any?) -> Any?).invoke(p0)
            16 -> (function as InsertMealSuccess).invoke(p0 as Void?)
            17 -> (function as (Any?) -> Any?).invoke(p0)
            18 -> (function as (Any?) -> Any?).invoke(p0)
            19 -> (function as (Any?) -> Any?).invoke(p0)
            20 -> (function as (Any?) -> Any?).invoke(p0)
            21 -> (function as (Any?) -> Any?).invoke(p0)
            22 -> (function as (Any?) -> Any?).invoke(p0)
            23 -> (function as (Any?) -> Any?).invoke(p0)
            24 -> (function as (Any?) -> Any?).invoke(p0)
            25 -> (function as CloudDataOperationRepositoryLambda46).invoke(p0 as Void?)
            26 -> (function as (Any?) -> Any?).invoke(p0)
            27 -> (function as (Any?) -> Any?).invoke(p0)
            // Any id above 28, or a negative id, falls through to the InsertUpdateTableSuccess cast.
            28 -> (function as CloudDataOperationRepositoryLambda56).invoke(p0)
            else -> (function as InsertUpdateTableSuccess).invoke(p0 as Void?)
        }
    }
}
