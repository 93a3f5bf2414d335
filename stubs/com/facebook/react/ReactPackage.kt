/*
 * Stand-in for React Native (not rebuilt here): the package contract and the legacy root view.
 */
package com.facebook.react

import android.content.Context
import android.widget.FrameLayout

import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

interface ReactPackage {
    fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule>
    fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>>
}

open class ReactRootView(context: Context) : FrameLayout(context) {
    var isFabric = false
        private set

    fun setIsFabric(fabric: Boolean) { isFabric = fabric }
}
