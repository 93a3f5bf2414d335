/*
 * Stand-in for React Native's developer loading module (not rebuilt here): counts its calls.
 */
package com.facebook.react.modules.devloading

class DevLoadingModule {
    var calls = 0

    companion object { fun b(m: DevLoadingModule) { m.calls++ } }
}
