/*
 * A one-shot Future whose outcome is set by whichever of complete or cancel first fills the
 * single-slot completion queue; any later call finds it full and does nothing. Completing runs the
 * inner FutureTask, which reads the stored Result back, waking callers blocked in get.
 */
package com.fenmeria.googlePlayBilling

import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.FutureTask
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class CompletableFutureCompat(): Future<Any?> {
    // Holds at most one outcome: the completed value or the cancellation marker
    @JvmField val completion = LinkedBlockingQueue<Any?>(1)
    // Run once a value has been offered; yields that value to waiting callers
    @JvmField val result = FutureTask<Any?> { (completion.peek() as Result).get() }

    fun complete(value: Any?) {
        // offer fails once the slot is taken, so after complete(3) then complete(5), get() returns
        // 3.
        if (completion.offer(Result.Ok(value))) result.run()
    }

    /**
     * Returns true only when the cancel marker takes the empty slot; get() then throws
     * CancellationException.
     */
    override fun cancel(mayInterruptIfRunning: Boolean): Boolean = completion.offer(Result.Cancel)
        .also { if (it) result.cancel(mayInterruptIfRunning) }

    override fun isCancelled() = completion.peek() == Result.Cancel

    override fun isDone() = completion.isEmpty().not()

    /**
     * An ExecutionException is printed and turned into null, while the timed overload lets it
     * propagate.
     */
    override fun get() = try {
        result.get()
    } catch (executionException: ExecutionException) {
        val exceptionCause = executionException.cause!!
        if (exceptionCause is IOException) {
            println("Caught IOException within get(): ${exceptionCause.message}")
        } else {
            println("Caught other exception within get(): ${exceptionCause.message}")
        }
        null
    }

    override fun get(timeout: Long, unit: TimeUnit): Any?  = result.get(timeout, unit)

    sealed class Result {
        abstract fun get(): Any?

        class Ok(private val value: Any?) : Result() {
            override fun get() = value
        }

        object Cancel : Result() {
            override fun get(): Any? = throw CancellationException()
        }
    }
}
