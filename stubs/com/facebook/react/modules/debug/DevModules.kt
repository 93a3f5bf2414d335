/*
 * Stand-in for React Native's developer menu and settings modules (not rebuilt here): each counts
 * the calls it gets.
 */
package com.facebook.react.modules.debug

class DevMenuModule {
    var calls = 0

    companion object { fun a(m: DevMenuModule) { m.calls++ } }
}

class DevSettingsModule {
    var calls = 0

    companion object { fun a(m: DevSettingsModule) { m.calls++ } }
}
