/*
 * Adapts a Kotlin function to the Google Play services OnSuccessListener interface and hands each
 * task result to that function unchanged. Every classId branch, the else fallback included, makes
 * the same call. So classId has no effect on behaviour and any integer is accepted. The function's
 * return value is discarded.
 */
package com.fenmeria.cloud.services

import com.google.android.gms.tasks.OnSuccessListener

// Passes a task's result on to the wrapped callback; classId tells which caller created it.
class CloudDataSuccessListener(
    val function: (Any?) -> Any?,
    val classId: Int
) : OnSuccessListener<Any?> {
    /**
     * The result p may be null. It is passed through without checks, so the wrapped function must
     * cope with null.
     */
    override fun onSuccess(p: Any?) {
        // Ids 0 to 28 and the else arm are identical, so a caller using a new id needs no new
        // branch here.
        when(this.classId){
            0 ->{ this.function.invoke(p) }
            1 -> { this.function.invoke(p) }
            2 -> { this.function.invoke(p) }
            3 -> { this.function.invoke(p) }
            4 -> { this.function.invoke(p) }
            5 -> { this.function.invoke(p) }
            6 -> { this.function.invoke(p) }
            7 -> { this.function.invoke(p) }
            8 -> { this.function.invoke(p) }
            9 -> { this.function.invoke(p) }
            10 -> { this.function.invoke(p) }
            11 -> { this.function.invoke(p) }
            12 -> { this.function.invoke(p) }
            13 -> { this.function.invoke(p) }
            14 -> { this.function.invoke(p) }
            15 -> { this.function.invoke(p) }
            16 -> { this.function.invoke(p) }
            17 -> { this.function.invoke(p) }
            18 -> { this.function.invoke(p) }
            19 -> { this.function.invoke(p) }
            20 -> { this.function.invoke(p) }
            21 -> { this.function.invoke(p) }
            22 -> { this.function.invoke(p) }
            23 -> { this.function.invoke(p) }
            24 -> { this.function.invoke(p) }
            25 -> { this.function.invoke(p)}
            26 -> { this.function.invoke(p) }
            27 -> { this.function.invoke(p) }
            28 -> { this.function.invoke(p) }
            else -> {  this.function.invoke(p) }
        }
    }
}
