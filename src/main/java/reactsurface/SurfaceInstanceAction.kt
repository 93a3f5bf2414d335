/*
 * Starts a surface on the React instance once the host has one, logging the start as executed.
 */
package reactsurface

import com.facebook.react.runtime.ReactHostImpl
import com.facebook.react.runtime.ReactInstance

class SurfaceInstanceAction(
    private val host: ReactHostImpl,
    private val method: String,
    private val surface: HostSurface,
    val kind: Int
) : (ReactInstance) -> Unit {
    override fun invoke(instance: ReactInstance) {
        host.n.a(method, "Execute")
        instance.startSurface(surface)
    }
}
