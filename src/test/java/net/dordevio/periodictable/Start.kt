/*
 * Starts the app as its host would (`mvn -q test -Dtest=Start`): Robolectric builds MainActivity,
 * with the application that the manifest names, and this prints what the screen then holds and
 * the React host's state log.
 */
package net.dordevio.periodictable

import android.view.ViewGroup
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import reactsurface.HostSurfaceView

@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = (activity.application as MainApplication).lazyReactHost.value
        // The start is queued on the host's one thread in two steps: wait for both.
        repeat(2) { host.d.submit {}.get() }
        val view = activity.requireViewById<ViewGroup>(android.R.id.content).getChildAt(0) as HostSurfaceView
        val surface = view.surface
        println("Content view: ${view.javaClass.simpleName}, surface ${surface.surfaceHandler.surfaceId()}" +
            " (${surface.surfaceHandler.moduleName}), running: ${surface in host.instance.running}")
        println("Host state log:")
        host.n.lines.forEach { println("  $it") }
    }
}
