/*
 * Stand-in for Sentry's SDK (the analytics service is not rebuilt): the reference time that old
 * files are measured against, and a scheduler with the runnable it queues.
 */
package io.sentry

import java.util.concurrent.ScheduledThreadPoolExecutor

object K1_2 {
    /** The reference time, in ms. */
    @JvmField var f = System.currentTimeMillis()
}

class e2_2(@JvmField val a: ScheduledThreadPoolExecutor, @JvmField val c: Runnable)
