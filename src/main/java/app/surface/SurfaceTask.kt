/*
 * A deferred surface job that DispatchRunnable kind 0 performs.
 */
package app.surface

class SurfaceTask(private val action: Runnable) {
    fun perform() = action.run()
}
