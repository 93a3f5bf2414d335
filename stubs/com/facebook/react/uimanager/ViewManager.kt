/*
 * Stand-in for React Native's UI manager types (not rebuilt here), under the obfuscated names the
 * app calls.
 */
package com.facebook.react.uimanager

import android.content.Context
import android.content.ContextWrapper

abstract class ViewManager<T, C>

/** The themed context that React Native makes views with. */
class M_2(base: Context) : ContextWrapper(base)

class c0_2(private val block: () -> Unit) {
    fun invoke() = block()
}

class d0(private val block: () -> Unit) {
    fun invoke() = block()
}
