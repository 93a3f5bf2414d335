/*
 * A React surface: the module it runs, the view and host it is attached to (each at most once), and
 * its handler with a surface id unique in the process.
 */
package reactsurface

import android.content.Context
import android.os.Bundle
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

import com.facebook.react.runtime.ReactHostImpl

class HostSurface(var context: Context, moduleName: String, val initialProps: Bundle?) {
    val viewRef = AtomicReference<HostSurfaceView?>()
    val hostRef = AtomicReference<ReactHostImpl?>()
    val surfaceHandler = SurfaceHandler(moduleName)

    fun attachedHost(): ReactHostImpl? = hostRef.get()

    class SurfaceHandler(val moduleName: String) {
        private val id = ids.incrementAndGet()

        fun surfaceId() = id

        private companion object {
            val ids = AtomicInteger()
        }
    }
}
