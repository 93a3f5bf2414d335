/*
 * Stand-in for React Native's core modules (not rebuilt here): the timer manager records its
 * frame and idle callback steps; the device event module runs the default back press of
 * events.DeviceEventTarget, the app's name for React Native's back-press handler type.
 */
package com.facebook.react.modules.core

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean

import events.DeviceEventTarget

class JavaTimerManager(@JvmField val a: Context) {
    /** Whether tasks are running. */
    @JvmField val i = AtomicBoolean(true)
    val steps = ArrayList<String>()

    fun a() { steps += "frame" }
    fun b() { steps += "idle" }
}

class DeviceEventManagerModule {
    companion object {
        fun a(target: DeviceEventTarget) = target.invokeDefaultOnBackPressed()
    }
}
