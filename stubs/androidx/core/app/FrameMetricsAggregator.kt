/*
 * Stand-in for androidx.core's frame metrics aggregator (not rebuilt): b() stops it.
 */
package androidx.core.app

class FrameMetricsAggregator {
    var stopped = false

    fun b() { stopped = true }
}
