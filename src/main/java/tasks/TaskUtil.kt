/*
 * A small task over CompletableFuture: made failed or from a callable run on an executor, and
 * continued on an executor once it has ended, failed or not.
 */
package tasks

import java.util.concurrent.Callable
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CompletionException
import java.util.concurrent.Executor

class Task<out T>(private val future: CompletableFuture<T>) {
    /** The error that failed the task, null while it runs or after success. */
    val error: Throwable?
        get() = try {
            future.getNow(null)
            null
        } catch (e: CompletionException) {
            e.cause
        }

    val result: T get() = future.join()

    fun <R> continueWith(continuation: (Task<T>) -> R, executor: Executor) =
        Task(future.handleAsync({ _, _ -> continuation(this) }, executor))
}

object TaskUtil {
    fun failed(e: Exception): Task<Nothing> = Task(CompletableFuture.failedFuture(e))

    fun <T> call(callable: Callable<T>, executor: Executor) = Task(CompletableFuture.supplyAsync({ callable.call() }, executor))
}
