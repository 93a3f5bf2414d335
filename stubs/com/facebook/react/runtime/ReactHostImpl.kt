/*
 * Stand-in for React Native's bridgeless host and instance (the JavaScript engine is not rebuilt):
 * the host keeps a state log, its attached surfaces and a one-thread executor; the instance makes
 * the packages' native modules and records the surfaces it starts.
 */
package com.facebook.react.runtime

import android.app.Activity
import android.content.Context
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import host.AppHost

class ReactHostImpl(context: Context, private val packages: List<ReactPackage>) : AppHost {
    /** The state log. */
    @JvmField val n = StateLog()
    /** The attached surfaces. */
    @JvmField val h = HashSet<Any>()
    @JvmField val d: ExecutorService = Executors.newSingleThreadExecutor()
    val reactContext = ReactApplicationContext(context)
    val instance by lazy { ReactInstance(reactContext, packages) }

    fun onHostResume(activity: Activity?) { reactContext.currentActivity = activity }
}

class StateLog {
    val lines: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())

    fun a(method: String, state: String?) { lines += listOfNotNull(method, state).joinToString(" ") }
}

class ReactInstance(context: ReactApplicationContext, packages: List<ReactPackage>) {
    @JvmField val b_2 = ModuleManager(context, packages)
    val running: MutableSet<Any> = java.util.Collections.synchronizedSet(LinkedHashSet())

    fun startSurface(surface: Any) { running += surface }
}

class ModuleManager(private val context: ReactApplicationContext, private val packages: List<ReactPackage>) {
    val eagerInitModuleNames = ArrayList<String>()
    /** The modules made so far, by name. */
    val made = HashMap<String, NativeModule>()

    fun getModule(name: String): NativeModule? = synchronized(made) {
        if (made.isEmpty()) for (p in packages) for (m in p.createNativeModules(context)) made[m.getName()] = m
        made[name]
    }
}
