/*
 * A container whose children React positions itself, so its layout places nothing; it stores the
 * clipped-subview removal flag.
 */
package ui

import android.content.Context
import android.view.ViewGroup

open class ContainerViewGroup(context: Context) : ViewGroup(context) {
    private var removeClipped = false

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {}

    open fun getRemoveClippedSubviews() = removeClipped

    open fun setRemoveClippedSubviews(removeClippedSubviews: Boolean) { removeClipped = removeClippedSubviews }
}
