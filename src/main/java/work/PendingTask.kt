/*
 * A deferred job that DispatchRunnable kind 4 executes.
 */
package work

class PendingTask(private val action: Runnable) {
    fun execute() = action.run()
}
