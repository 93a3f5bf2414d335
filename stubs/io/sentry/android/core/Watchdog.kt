/*
 * Stand-in for Sentry's Android integration (not rebuilt): the watchdog's last tick and flag, and
 * two components that record their calls.
 */
package io.sentry.android.core

import java.util.concurrent.atomic.AtomicBoolean

class a_2 {
    @JvmField var h = 0L
    @JvmField val i = AtomicBoolean(true)
}

class g_2 {
    val calls = ArrayList<Boolean>()

    fun h(on: Boolean) { calls += on }
}

class t_2 {
    val calls = ArrayList<Pair<Any?, Boolean>>()

    fun a(value: Any?, on: Boolean) { calls += value to on }
}
