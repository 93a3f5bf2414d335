/*
 * A container view whose clipping mode is fixed at construction from the view config; when that
 * mode is on, it replaces layout and clipped-subview handling with its own rules.
 */
package app.surface

import com.facebook.react.uimanager.M_2

import config.ViewConfig
import ui.ContainerViewGroup

class ClippingSurfaceView(context: M_2) : ContainerViewGroup(context) {

    @JvmField
    val clipEnabled: Boolean = ViewConfig.shouldClip(context)

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // In clipping mode the bounds are set directly with left at 0 and the width kept. For
        // example, left 20 and right 120 give 0 to 100. Children get no layout pass here.
        if (clipEnabled) {
            setLeft(0)
            setTop(top)
            setRight(right - left)
            setBottom(bottom)
        }
    }

    override fun setRemoveClippedSubviews(removeClippedSubviews: Boolean) {
        if (clipEnabled) {
            // In clipping mode, removal of clipped subviews is always off, whatever the caller
            // passes.
            super.setRemoveClippedSubviews(false)
        } else {
            super.setRemoveClippedSubviews(removeClippedSubviews)
        }
    }
}
