/*
 * Runs DispatchRunnable against one target per kind under Robolectric and checks that target
 * afterwards. Most kinds come from the int passed with the target, while the timer and watchdog
 * cases use other constructor overloads, the watchdog one with a Marker. Where a target has
 * nothing else to observe, it exposes a call count or a recorded value that the test reads back.
 */
package app.surface

import android.content.ContextWrapper
import android.net.Uri
import android.os.SystemClock
import android.view.View
import androidx.core.app.FrameMetricsAggregator
import androidx.emoji2.text.q_2
import androidx.lifecycle.Lifecycle.Event
import androidx.lifecycle.ProcessLifecycleOwner
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.modules.appearance.AppearanceModule
import com.facebook.react.modules.core.JavaTimerManager
import com.facebook.react.modules.debug.DevMenuModule
import com.facebook.react.modules.debug.DevSettingsModule
import com.facebook.react.modules.devloading.DevLoadingModule
import com.facebook.react.runtime.ReactInstance
import com.facebook.react.uimanager.c0_2
import com.facebook.react.uimanager.d0
import compat.BaseActivity
import emoji.EmojiMetadata
import io.appmetrica.analytics.impl.u1_2
import io.sentry.K1_2
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import metrics.FrameMetricsHolder
import net.dordevio.periodictable.MainActivity
import net.dordevio.periodictable.PrivacyPackage
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import reactsurface.HostSurface
import reactsurface.HostSurfaceView
import support.Marker
import timing.TimerManagerRegistry
import work.PendingTask

@RunWith(RobolectricTestRunner::class)
class DispatchRunnableTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun kind1StepsOnlyTheTimerManagersWithoutActiveHeadlessTasks() {
        val registry = TimerManagerRegistry()
        val idle = JavaTimerManager(ContextWrapper(app))
        val busy = JavaTimerManager(ContextWrapper(app))
        // The test counts this increment as busy's one active headless task; idle gets none.
        io.sentry.config.a_2.m(busy.a).b += 1
        registry.managers += listOf(idle, busy)
        DispatchRunnable(registry, 0).run()
        assertFalse(idle.i.get())
        // The idle manager is stepped twice, with the frame step before the idle step.
        assertEquals(listOf("frame", "idle"), idle.steps)
        // Busy is skipped: it has no steps, and i reads true.
        assertTrue(busy.i.get() && busy.steps.isEmpty())
    }

    @Test
    fun kind9RunsThePendingRunnableOnce() {
        var runs = 0
        val holder = androidx.activity.g_2().apply { b = Runnable { runs++ } }
        // The second run finds b already null, so the count stays at one.
        repeat(2) { DispatchRunnable(9, holder).run() }
        assertEquals(1, runs)
        assertNull(holder.b)
    }

    /** A font file holding only a 'meta' table whose one data map has the given tag. */
    private fun font(tag: String, data: ByteArray) = File.createTempFile("emoji", ".ttf").apply {
        // The parser's reads fix this layout: numTables 1 at offset 4, the meta record at 12
        // pointing to offset 28, the map count at 28 + 12 = 40, the one map at 28 + 16 = 44 and
        // its data at 28 + 28 = 56, hence 56 bytes plus the data.
        val b = ByteBuffer.allocate(56 + data.size)
        b.putInt(0x00010000).putShort(1).putShort(16).putShort(0).putShort(0)
        b.put("meta".toByteArray()).putInt(0).putInt(28).putInt(28 + data.size)
        b.putInt(1).putInt(0).putInt(0).putInt(1)
        // The map's offset of 28 counts from the table's start, not the file's.
        b.put(tag.toByteArray()).putInt(28).putInt(data.size).put(data)
        writeBytes(b.array())
    }

    /** What the loader's callback got, after checking that the clean-up ran. */
    private fun loadEmoji(uri: Uri): Any? {
        var got: Any? = null
        val loader = q_2(app, uri)
        // The callback records either outcome, so one helper serves the success and the failures.
        loader.h = object : q_2.Callback {
            override fun onLoaded(metadata: Any) { got = metadata }
            override fun onFailed(t: Throwable) { got = t }
        }
        DispatchRunnable(11, loader).run()
        // Kind 11 must clear the callback after it reports, whichever way the load ended.
        assertNull(loader.h)
        return got
    }

    @Test
    fun kind11LoadsTheEmojiMetadataOrReportsTheFailure() {
        val data = byteArrayOf(1, 2, 3)
        val file = font("Emji", data)
        assertArrayEquals(data, (loadEmoji(Uri.fromFile(file)) as EmojiMetadata).metadata)
        // Appending x names a file that does not exist.
        assertEquals("fetchFonts result is not OK. (1)", (loadEmoji(Uri.fromFile(File(file.path + "x"))) as Throwable).message)
        assertEquals("Unable to open file.", (loadEmoji(Uri.parse("content://none" + file.path)) as Throwable).message)
        // Here MetadataParser finds the meta table but no Emji map, so it throws its IOException.
        assertTrue(loadEmoji(Uri.fromFile(font("Xmji", data))) is java.io.IOException)
    }

    @Test
    fun kind12SendsStopOnlyAfterPause() {
        val owner = ProcessLifecycleOwner().apply { b = 1 }
        // While b is 1 the run sends nothing; once b drops to 0 it sends pause, then stop.
        DispatchRunnable(12, owner).run()
        assertTrue(owner.f.events.isEmpty())
        owner.b = 0
        DispatchRunnable(12, owner).run()
        assertEquals(listOf(Event.ON_PAUSE, Event.ON_STOP), owner.f.events)
        assertTrue(owner.c && owner.d)
    }

    @Test
    fun kind16MakesTheEagerModules() {
        val instance = ReactInstance(ReactApplicationContext(app), listOf(PrivacyPackage()))
        // Only the named module counts as eager, so it alone must be made.
        instance.b_2.eagerInitModuleNames += "PeriodicPrivacy"
        DispatchRunnable(16, instance).run()
        assertEquals(setOf("PeriodicPrivacy"), instance.b_2.made.keys)
    }

    @Test
    fun kind17EmptiesTheSurfaceView() {
        val surface = HostSurface(app, "PeriodicTableReact", null)
        // The first run, before any view is attached, must end without effect.
        DispatchRunnable(17, surface).run()
        val view = HostSurfaceView(app, surface).apply { id = 5; addView(View(app)) }
        surface.viewRef.set(view)
        DispatchRunnable(17, surface).run()
        assertEquals(0, view.childCount)
        assertEquals(View.NO_ID, view.id)
    }

    @Test
    fun kind24DeletesEntriesOlderThanFiveMinutes() {
        val dir = File(app.cacheDir, "old").apply { mkdirs() }
        K1_2.f = System.currentTimeMillis()
        val oldFolder = File(dir, "a").apply { mkdirs(); File(this, "b").createNewFile() }
        val oldFile = File(dir, "c").apply { createNewFile() }
        val newFile = File(dir, "d").apply { createNewFile() }
        // Six minutes is 360,000 ms, past the 300,000 ms limit; four minutes, 240,000 ms, is
        // within it.
        for (f in listOf(oldFolder, oldFile)) f.setLastModified(K1_2.f - TimeUnit.MINUTES.toMillis(6))
        newFile.setLastModified(K1_2.f - TimeUnit.MINUTES.toMillis(4))
        DispatchRunnable(24, dir).run()
        // Given a plain file instead of a folder, kind 24 must leave that file in place.
        DispatchRunnable(24, newFile).run()
        assertFalse(oldFolder.exists() || oldFile.exists())
        assertTrue(newFile.exists())
    }

    @Test
    fun kind25PurgesTheCancelledTasks() {
        val scheduler = ScheduledThreadPoolExecutor(1)
        val target = io.sentry.e2_2(scheduler, Runnable {})
        DispatchRunnable(25, target).run()
        assertTrue(scheduler.queue.isEmpty())
        scheduler.shutdown()
        // A second run after shutdown must still complete without throwing.
        DispatchRunnable(25, target).run()
    }

    @Test
    fun kind26TicksTheWatchdog() {
        val watchdog = io.sentry.android.core.a_2()
        DispatchRunnable(watchdog, Marker()).run()
        // Robolectric's clock only moves when the test advances it, so this later read can equal
        // the stored tick time.
        assertEquals(SystemClock.uptimeMillis(), watchdog.h)
        assertFalse(watchdog.i.get())
    }

    @Test
    fun kind27StopsTheFrameMetricsAggregator() {
        val holder = FrameMetricsHolder()
        DispatchRunnable(27, holder).run()
        assertTrue((holder.lazyAggregator.a() as FrameMetricsAggregator).stopped)
    }

    @Test
    fun forwardingKindsReachTheirTargets() {
        var runs = 0
        // Each of these five targets only wraps a runnable, so the counter must reach exactly
        // five.
        for ((kind, target) in listOf(0 to SurfaceTask { runs++ }, 4 to PendingTask { runs++ }, 13 to c0_2 { runs++ },
            14 to c0_2 { runs++ }, 15 to d0 { runs++ })) DispatchRunnable(kind, target).run()
        assertEquals(5, runs)

        val menu = object : BaseActivity() {
            var calls = 0
            override fun invalidateOptionsMenu() { calls++ }
        }
        for ((kind, target) in listOf(5 to DevMenuModule(), 6 to DevSettingsModule(), 7 to DevLoadingModule(), 8 to menu,
            10 to androidx.activity.i_2(), 19 to io.appmetrica.analytics.impl.e(), 20 to io.appmetrica.analytics.impl.e2_2(),
            21 to u1_2(), 23 to io.appmetrica.analytics.impl.y0_2())) {
            DispatchRunnable(kind, target).run()
            // Reflection reads each target's calls count, so targets of unrelated types share one
            // check, and exactly one call is expected per kind.
            assertEquals("kind $kind", 1, target.javaClass.getMethod("getCalls").invoke(target))
        }

        DispatchRunnable(2, "dark").run()
        assertEquals("dark", AppearanceModule.colorScheme)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        DispatchRunnable(3, activity).run()
        // invokeDefaultOnBackPressed falls back to the platform back press, which finishes the
        // activity.
        assertTrue("the default back press finishes", activity.isFinishing)
        val args = arrayOf<Any>("x")
        DispatchRunnable(22, args).run()
        // The check is on identity, not equality: the very same array must be passed on.
        assertTrue(u1_2.last === args)
        val g = io.sentry.android.core.g_2()
        DispatchRunnable(28, g).run()
        assertEquals(listOf(true), g.calls)
        val t = io.sentry.android.core.t_2()
        DispatchRunnable(99, t).run()
        // Kind 99 must reach t exactly once, with null and true.
        assertEquals(listOf(null to true), t.calls)
    }
}
