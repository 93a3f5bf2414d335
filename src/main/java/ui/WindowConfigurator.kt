/*
 * Lays the window out edge to edge: content behind transparent status and navigation bars.
 */
package ui

import android.graphics.Color
import android.view.View
import android.view.Window

object WindowConfigurator {
    val enabled = true

    @Suppress("DEPRECATION")
    fun configure(window: Window) {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
    }
}
