/*
 * Stand-in for Sentry's obfuscated headless-task state (not rebuilt): one per context, `b` holds
 * its active tasks.
 */
package io.sentry.config

import android.content.Context
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArraySet

class a_2 private constructor() {
    @JvmField val b = CopyOnWriteArraySet<Int>()

    companion object {
        private val states = WeakHashMap<Context, a_2>()

        fun m(context: Context): a_2 = synchronized(states) { states.getOrPut(context) { a_2() } }
    }
}
