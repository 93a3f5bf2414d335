/*
 * The launcher activity: sets the React surface as its content and, once resumed, is the host's
 * current activity, which PrivacyModule acts on.
 */
package net.dordevio.periodictable

import android.os.Bundle

import app.surface.DispatchRunnable
import compat.BaseActivity
import events.DeviceEventTarget
import screen.ScreenDelegate

open class MainActivity : BaseActivity(), DeviceEventTarget {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DispatchRunnable(18, ScreenDelegate(this)).run()
    }

    override fun onResume() {
        super.onResume()
        (application as MainApplication).lazyReactHost.value.onHostResume(this)
    }

    @Suppress("DEPRECATION")
    override fun invokeDefaultOnBackPressed() = super.onBackPressed()
}
