/*
 * Starts MainActivity under Robolectric, waits for the host's queued start, and checks that the
 * content view, the surface and the host all refer to one another. It also checks that a second
 * load on one delegate reuses its view, and that a failed instance task carries its own error.
 */
package net.dordevio.periodictable

import android.view.ViewGroup
import app.surface.DispatchRunnable
import com.facebook.react.runtime.ReactHostImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import reactsurface.HostSurfaceView
import reactsurface.InstanceContinuation
import screen.ScreenDelegate
import tasks.TaskUtil

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val host = (activity.application as MainApplication).lazyReactHost.value

    // The start runs on the host's thread in two queued steps.
    private fun drain() = repeat(2) { host.d.submit {}.get() }

    private fun content() = activity.requireViewById<ViewGroup>(android.R.id.content).getChildAt(0) as HostSurfaceView

    @Test
    fun mainActivityShowsTheSurfaceThatTheHostStarts() {
        drain()
        val surface = content().surface
        val id = surface.surfaceHandler.surfaceId()
        assertSame(content(), surface.viewRef.get())
        assertSame(host, surface.attachedHost())
        assertTrue(surface in host.h)
        // The expected order is schedule, then attach, then the instance executes the start last.
        assertEquals(listOf("startSurface(surfaceId = $id) Schedule", "attachSurface(surfaceId = $id)",
            "startSurface(surfaceId = $id) Execute"), host.n.lines)
        assertEquals("PeriodicTableReact", surface.surfaceHandler.moduleName)
        assertTrue(surface in host.instance.running)
    }

    @Test
    fun aSecondLoadOnTheSameDelegateReusesItsSurface() {
        val delegate = ScreenDelegate(activity)
        DispatchRunnable(18, delegate).run()
        val view = content()
        // A second load on the same delegate keeps its view and surface but schedules the start
        // again, hence two Schedule lines for one id.
        DispatchRunnable(18, delegate).run()
        drain()
        assertSame(view, content())
        assertSame(host, view.surface.attachedHost())
        val id = view.surface.surfaceHandler.surfaceId()
        assertEquals(2, host.n.lines.count { it == "startSurface(surfaceId = $id) Schedule" })
    }

    @Test
    fun aFailedInstanceTaskIsLoggedAndPassedOn() {
        val error = IllegalStateException("no instance")
        // Runnable::run runs the continuation inline, so the task has ended when continueWith
        // returns; the action throws if it is ever reached.
        val task = TaskUtil.failed(error).continueWith(InstanceContinuation(host, "m", { throw AssertionError() }, 0), Runnable::run)
        assertEquals(listOf("m Failed"), host.n.lines.filter { it.startsWith("m ") })
        // The continuation rethrows the error, the future wraps it in a CompletionException, and
        // Task.error unwraps that same instance.
        assertSame(error, task.error)
    }
}
