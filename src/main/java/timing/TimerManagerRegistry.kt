/*
 * The timer managers that DispatchRunnable kind 1 steps.
 */
package timing

import java.util.concurrent.CopyOnWriteArraySet

import com.facebook.react.modules.core.JavaTimerManager

class TimerManagerRegistry {
    val managers = CopyOnWriteArraySet<JavaTimerManager>()
}
