/*
 * Stand-in for React Native's appearance module (not rebuilt here): records the color scheme.
 */
package com.facebook.react.modules.appearance

class AppearanceModule {
    companion object {
        var colorScheme: String? = null

        fun a(scheme: String) { colorScheme = scheme }
    }
}
