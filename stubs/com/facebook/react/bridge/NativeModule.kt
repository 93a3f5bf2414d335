/*
 * Stand-in for React Native's bridge types (not rebuilt here): native modules, their context and
 * the marker of methods that script may call.
 */
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

interface NativeModule {
    fun getName(): String
}

/** The app's context as modules see it; the host sets the resumed activity. */
class ReactApplicationContext(base: Context) : ContextWrapper(base) {
    @Volatile var currentActivity: Activity? = null
}

abstract class ReactContextBaseJavaModule(val reactApplicationContext: ReactApplicationContext) : NativeModule {
    open fun getConstants(): Map<String, Any>? = null
}

@Target(AnnotationTarget.FUNCTION)
annotation class ReactMethod
