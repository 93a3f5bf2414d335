/*
 * Holds the frame metrics aggregator, made on first use.
 */
package metrics

import androidx.core.app.FrameMetricsAggregator

class FrameMetricsHolder {
    val lazyAggregator = io.sentry.util.e { FrameMetricsAggregator() }
}
