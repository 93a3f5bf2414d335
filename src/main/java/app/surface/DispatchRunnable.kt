/*
 * Runs one of many deferred jobs, chosen by an integer kind, against a stored target, so a single
 * Runnable class can be posted to any executor or handler. The constructors fix the kind and
 * target pair. run() casts the target to the type that kind expects and dispatches, so a
 * mismatched pair fails with a ClassCastException only when it runs. The longest branch, kind 18,
 * builds the React content for the main activity. It configures the window, attaches a surface to
 * a view and to the host, schedules the surface start on the host executor, and sets the view as
 * content. Other branches drive timers, emoji font loading, lifecycle pause and stop events, eager
 * module creation and old-file cleanup.
 */
package app.surface

import android.graphics.Typeface
import android.os.SystemClock
import android.os.Trace
import android.provider.FontsContract
import android.view.View
import android.view.Window

import androidx.core.app.FrameMetricsAggregator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner

import com.facebook.react.ReactRootView
import com.facebook.react.modules.appearance.AppearanceModule
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.facebook.react.modules.debug.DevMenuModule
import com.facebook.react.modules.debug.DevSettingsModule
import com.facebook.react.modules.devloading.DevLoadingModule
import com.facebook.react.runtime.ReactHostImpl
import com.facebook.react.runtime.ReactInstance
import com.facebook.react.uimanager.c0_2
import com.facebook.react.uimanager.d0

import io.appmetrica.analytics.impl.e2_2
import io.appmetrica.analytics.impl.u1_2
import io.appmetrica.analytics.impl.y0_2
import io.sentry.K1_2

import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.TimeUnit

import net.dordevio.periodictable.MainActivity
import net.dordevio.periodictable.MainApplication

import buffers.BufferMapper
import callables.HostCallable
import compat.BaseActivity
import emoji.EmojiMetadata
import emojidata.MetadataParser
import events.DeviceEventTarget
import flags.ArchitectureFlags
import fonts.TypefaceFactory
import metrics.FrameMetricsHolder
import reactsurface.HostSurface
import reactsurface.HostSurfaceView
import reactsurface.InstanceContinuation
import reactsurface.SurfaceInstanceAction
import rendering.RootDelegate
import screen.ScreenDelegate
import storage.FileCleaner
import support.Marker
import tasks.TaskUtil
import text.TextJoin
import timing.TimerManagerRegistry
import ui.WindowConfigurator
import work.PendingTask

class DispatchRunnable : java.lang.Runnable {
    /**
     * Selects the branch in run(). Kinds 0 to 28 each have their own case, and any other value
     * falls to the final one.
     */
    @JvmField
    val kind: Int

    /**
     * Object the chosen branch casts and acts on. Its required type depends on kind.
     */
    @JvmField
    val target: Any

    constructor(kind: Int, target: Any) {
        this.kind = kind
        this.target = target
    }

    /**
     * The second argument only tells the overloads apart and is ignored; kind is fixed at 1.
     */
    constructor(registry: TimerManagerRegistry, dummy: Int) : this(1, registry)
    /**
     * The second argument only tells the overloads apart and is ignored; kind is fixed at 26.
     */
    constructor(watchdog: io.sentry.android.core.a_2, dummy: Marker) : this(26, watchdog)

    /**
     * Requires the bridgeless architecture and throws otherwise, so the surface path below is the
     * one that sets the content.
     */
    private fun loadApp() {
        val delegate = target as ScreenDelegate
        val activity = delegate.activity as MainActivity
        val window: Window? = activity.window
        // The window is configured before any content view is set.
        if (window != null && WindowConfigurator.enabled) {
            WindowConfigurator.configure(window)
        }
        if (!ArchitectureFlags.isBridgeless()) {
            throw RuntimeException("You should not use ReactNativeHost directly in the New Architecture")
        }
        val rootDelegate = delegate.rootDelegate ?: RootDelegate(activity, (activity.application as MainApplication).lazyReactHost.value)
        val hostActivity = rootDelegate.activity as MainActivity
        delegate.rootDelegate = rootDelegate
        var view: ReactRootView? = null
        if (ArchitectureFlags.isBridgeless()) {
            val host = rootDelegate.host
            // A surface is created and attached only once per delegate. An existing one is reused
            // and only started again.
            if (rootDelegate.surface == null && host != null) {
                val surface = HostSurface(hostActivity, "PeriodicTableReact", null)
                val surfaceView = HostSurfaceView(hostActivity, surface)
                surfaceView.setShouldLogContentAppeared(true)
                // Attach the view; fails if another view is already set
                val viewRef = surface.viewRef
                // The loop repeats only if the reference reads null again after a failed swap. Any
                // other view already present throws, so a surface never holds two views.
                while (!viewRef.compareAndSet(null, surfaceView)) {
                    if (viewRef.get() != null) {
                        throw IllegalStateException("Trying to call ReactSurface.attachView(), but the view is already attached.")
                    }
                }
                surface.context = surfaceView.context
                if (host !is ReactHostImpl) {
                    throw IllegalArgumentException("ReactSurfaceImpl.attach can only attach to ReactHostImpl.")
                }
                // Attach the host; fails if another host is already set
                val hostRef = surface.hostRef
                while (true) {
                    // The surface is stored on the delegate only after the host is attached, so a
                    // throw here leaves the delegate without a surface.
                    if (hostRef.compareAndSet(null, host)) {
                        rootDelegate.surface = surface
                        break
                    }
                    if (hostRef.get() != null) {
                        throw IllegalStateException("This surface is already attached to a host!")
                    }
                }
            }
            val current = rootDelegate.surface
            if (current != null) {
                // These failures are returned as failed tasks, not thrown, so loadApp still goes
                // on to set whatever view the delegate holds.
                if (current.viewRef.get() == null) {
                    TaskUtil.failed(IllegalStateException("Trying to call ReactSurface.start(), but view is not created."))
                } else {
                    val hostImpl = current.attachedHost()
                    if (hostImpl == null) {
                        TaskUtil.failed(IllegalStateException("Trying to call ReactSurface.start(), but no ReactHost is attached."))
                    } else {
                        // The label is built from the surface id and is used for both log entries
                        // and the start action.
                        val method = TextJoin.wrap(current.surfaceHandler.surfaceId(), "startSurface(surfaceId = ", ")")
                        hostImpl.n.a(method, "Schedule")
                        hostImpl.n.a("attachSurface(surfaceId = " + current.surfaceHandler.surfaceId() + ")", null)
                        // The host's set is shared, so it is updated under the set's own lock.
                        synchronized(hostImpl.h) {
                            hostImpl.h.add(current)
                        }
                        val executor = hostImpl.d
                        val startAction = SurfaceInstanceAction(hostImpl, method, current, 0)
                        // The continuation is chained on the same executor and runs only after the
                        // callable's task finishes, so the start action sees its result.
                        TaskUtil.call(HostCallable(2, hostImpl), executor)
                            .continueWith(InstanceContinuation(hostImpl, method, startAction, 0), executor)
                    }
                }
            }
        } else {
            // On this path a second call throws rather than replacing a running root view.
            if (rootDelegate.rootView != null) {
                throw IllegalStateException("Cannot loadApp while app is already running.")
            }
            val rootView = ReactRootView(hostActivity)
            rootView.setIsFabric(rootDelegate.fabricEnabled)
            rootDelegate.rootView = rootView
        }
        // Reads back from the delegate, so the content view is whatever it stores, including a
        // surface created on an earlier call.
        val currentDelegate = delegate.rootDelegate as RootDelegate
        if (ArchitectureFlags.isBridgeless()) {
            val surface = currentDelegate.surface
            if (surface != null) {
                view = surface.viewRef.get()
            }
        } else {
            view = currentDelegate.rootView
        }
        activity.setContentView(view)
    }

    override fun run() {
        when (kind) {
            0 -> (target as SurfaceTask).perform()
            1 -> {
                val registry = target as TimerManagerRegistry
                // A CopyOnWriteArraySet iterates over a snapshot, so managers added or removed
                // meanwhile neither break the loop nor appear in it.
                for (mgr in registry.managers) {
                    // Skips a manager when the checked collection is non-empty; every other
                    // manager has its flag cleared before its two calls.
                    if (io.sentry.config.a_2.m(mgr.a).b.isNotEmpty()) continue
                    mgr.i.set(false)
                    mgr.a()
                    mgr.b()
                }
            }
            2 -> AppearanceModule.a(target as String)
            3 -> DeviceEventManagerModule.a(target as DeviceEventTarget)
            4 -> (target as PendingTask).execute()
            5 -> DevMenuModule.a(target as DevMenuModule)
            6 -> DevSettingsModule.a(target as DevSettingsModule)
            7 -> DevLoadingModule.b(target as DevLoadingModule)
            8 -> (target as BaseActivity).invalidateOptionsMenu()
            9 -> {
                val r = target as androidx.activity.g_2
                // Runs the pending runnable at most once: the field is cleared after it runs, so a
                // later dispatch does nothing.
                val pending = r.b
                if (pending != null) {
                    pending.run()
                    r.b = null
                }
            }
            10 -> androidx.activity.i_2.a(target as androidx.activity.i_2)
            11 -> {
                val q = target as androidx.emoji2.text.q_2
                // Returns before fetching if no load callback is set, and checks this under the
                // shared lock.
                synchronized(q.d) { if (q.h == null) return }
                try {
                    val result = q.b()
                    val resultCode = result.resultCode
                    // Any code but OK throws into the catch, so the callback gets onFailed.
                    if (resultCode != FontsContract.Columns.RESULT_CODE_OK) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }

                    // Both trace sections end in finally blocks, so every beginSection is paired
                    // with an endSection even when a step throws.
                    val metadata = try {
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val typeface = TypefaceFactory.impl.createFromFonts(q.a, arrayOf(result), Typeface.NORMAL)
                        val buffer = BufferMapper.map(q.a, result.uri)
                        // A missing typeface or buffer becomes an exception, so it reaches the
                        // same failure callback.
                        if (buffer == null || typeface == null) throw RuntimeException("Unable to open file.")
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            EmojiMetadata(typeface, MetadataParser.parse(buffer))
                        } finally { Trace.endSection() }
                    } finally { Trace.endSection() }

                    // The callback is read again under the lock because it may have been cleared
                    // during the fetch. The follow-up call runs on both the success and failure
                    // paths.
                    synchronized(q.d) { q.h?.onLoaded(metadata) }
                    q.a()
                } catch (t: Throwable) {
                    synchronized(q.d) { q.h?.onFailed(t) }
                    q.a()
                }
            }
            12 -> {
                val p = target as ProcessLifecycleOwner
                val registry = p.f
                // ON_PAUSE is sent when the first counter is zero and recorded in the flag.
                // ON_STOP then needs the second counter at zero and that flag, so stop never comes
                // before pause.
                if (p.b == 0) {
                    p.c = true
                    registry.d(Lifecycle.Event.ON_PAUSE)
                }
                if (p.a == 0 && p.c) {
                    registry.d(Lifecycle.Event.ON_STOP)
                    p.d = true
                }
            }
            13 -> (target as c0_2).invoke()
            14 -> (target as c0_2).invoke()
            15 -> (target as d0).invoke()
            16 -> {
                val i = target as ReactInstance
                Trace.beginSection("initializeEagerTurboModules")
                val mgr = i.b_2
                // Looking up each eager module name makes the manager produce it now, inside the
                // trace section.
                for (modName in mgr.eagerInitModuleNames) mgr.getModule(modName)
                Trace.endSection()
            }
            17 -> {
                val surfaceView = (target as HostSurface).viewRef.get()
                if (surfaceView != null) {
                    // Drops the children and resets the id. Nothing happens if no view is attached.
                    surfaceView.removeAllViews()
                    surfaceView.id = View.NO_ID
                }
            }
            18 -> loadApp()
            19 -> (target as io.appmetrica.analytics.impl.e).a()
            20 -> e2_2.a(target as e2_2)
            21 -> (target as u1_2).e()
            22 -> u1_2.a(target as Array<Any>)
            23 -> (target as y0_2).o()
            // orEmpty turns the null that listFiles gives for a non-directory or an I/O error into
            // an empty loop.
            24 -> for (file in (target as java.io.File).listFiles().orEmpty()) {
                // Deletes files older than five minutes before the reference time. For example, a
                // reference of 1,000,000 ms gives a cutoff of 700,000 ms, so a file modified at
                // 650,000 ms is removed.
                if (file.lastModified() < K1_2.f - TimeUnit.MINUTES.toMillis(5)) {
                    FileCleaner.delete(file)
                }
            }
            25 -> {
                val sched = (target as io.sentry.e2_2).a
                try {
                    // Schedules 40 far-future tasks and cancels each one at once. purge then
                    // removes the cancelled entries from the queue.
                    repeat(40) {
                        sched.schedule((target as io.sentry.e2_2).c, 365, TimeUnit.DAYS).cancel(true)
                    }
                    sched.purge()
                } catch (_: RejectedExecutionException) {}
            }
            26 -> {
                val b = target as io.sentry.android.core.a_2
                // Uptime is milliseconds since boot and excludes deep sleep, so it is unaffected
                // by wall-clock changes.
                b.h = SystemClock.uptimeMillis()
                b.i.set(false)
            }
            27 -> ((target as FrameMetricsHolder).lazyAggregator.a() as FrameMetricsAggregator).b()
            28 -> (target as io.sentry.android.core.g_2).h(true)
            else -> (target as io.sentry.android.core.t_2).a(null, true)
        }
    }
}
