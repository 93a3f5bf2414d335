/*
 * Stand-in for Sentry's lazy value (not rebuilt): a() makes the value on its first call.
 */
package io.sentry.util

class e(make: () -> Any) {
    private val value by lazy(make)

    fun a(): Any = value
}
