/*
 * Stand-in for androidx.lifecycle's process lifecycle owner (the served jar has Lifecycle but not
 * these obfuscated members): `a` started and `b` resumed counters, `c` pause sent, `d` stop sent,
 * and `f` the registry that records the events.
 */
package androidx.lifecycle

class ProcessLifecycleOwner {
    @JvmField var a = 0
    @JvmField var b = 0
    @JvmField var c = false
    @JvmField var d = false
    @JvmField val f = Registry()

    class Registry {
        val events = ArrayList<Lifecycle.Event>()

        fun d(event: Lifecycle.Event) { events += event }
    }
}
