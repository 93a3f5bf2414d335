/*
 * A host job chosen by kind, as DispatchRunnable's are; kind 2 gives the host's React instance,
 * which the host makes on the first ask.
 */
package callables

import java.util.concurrent.Callable

import com.facebook.react.runtime.ReactHostImpl
import com.facebook.react.runtime.ReactInstance

class HostCallable(val kind: Int, private val host: ReactHostImpl) : Callable<ReactInstance> {
    override fun call(): ReactInstance = host.instance
}
