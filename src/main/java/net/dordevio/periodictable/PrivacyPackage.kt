/*
 * Registers PrivacyModule with React Native; the package supplies that one native module and no
 * view managers.
 */
package net.dordevio.periodictable

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class PrivacyPackage : ReactPackage {
    /**
     * A new module is created for each React context passed in.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = listOf(PrivacyModule(reactContext))
    override fun createViewManagers(reactContext: ReactApplicationContext) = emptyList<ViewManager<*, *>>()
}
