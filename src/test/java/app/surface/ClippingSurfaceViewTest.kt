/*
 * Checks ClippingSurfaceView in clip mode: laid out at a shifted rectangle, it keeps its size but
 * starts at left zero, and it keeps no remove-clipped-subviews flag.
 */
package app.surface

import android.view.View
import com.facebook.react.uimanager.M_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ClippingSurfaceViewTest {
    @Test
    fun clippingModeMovesTheBoundsToZeroAndKeepsClippedSubviews() {
        val view = ClippingSurfaceView(M_2(RuntimeEnvironment.getApplication()))
        assertTrue(view.clipEnabled)
        val child = View(view.context).also(view::addView)
        view.layout(20, 5, 120, 60)
        // The width is 120 minus 20, or 100, so left 0 gives right 100, while top and bottom stay
        // as given.
        assertEquals(listOf(0, 5, 100, 60), listOf(view.left, view.top, view.right, view.bottom))
        assertTrue("the child got no layout pass", child.isLayoutRequested)
        view.setRemoveClippedSubviews(true)
        assertFalse(view.getRemoveClippedSubviews())
    }
}
