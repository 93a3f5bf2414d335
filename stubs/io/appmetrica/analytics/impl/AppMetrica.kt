/*
 * Stand-in for AppMetrica's internals (the analytics service is not rebuilt): each class counts the
 * calls it gets.
 */
package io.appmetrica.analytics.impl

class e {
    var calls = 0

    fun a() { calls++ }
}

class e2_2 {
    var calls = 0

    companion object { fun a(x: e2_2) { x.calls++ } }
}

class u1_2 {
    var calls = 0

    fun e() { calls++ }

    companion object {
        var last: Array<Any>? = null

        fun a(args: Array<Any>) { last = args }
    }
}

class y0_2 {
    var calls = 0

    fun o() { calls++ }
}
