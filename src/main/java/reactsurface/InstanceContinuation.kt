/*
 * Runs an action with the React instance that a task gave; a failed task is logged and its error
 * passed on, so the continued task fails with it.
 */
package reactsurface

import com.facebook.react.runtime.ReactHostImpl
import com.facebook.react.runtime.ReactInstance
import tasks.Task

class InstanceContinuation(
    private val host: ReactHostImpl,
    private val method: String,
    private val action: (ReactInstance) -> Unit,
    val kind: Int
) : (Task<ReactInstance>) -> Unit {
    override fun invoke(task: Task<ReactInstance>) {
        val error = task.error
        if (error != null) {
            host.n.a(method, "Failed")
            throw error
        }
        action(task.result)
    }
}
