/*
 * An activity's screen state: the root delegate that loading the app sets.
 */
package screen

import android.app.Activity

import rendering.RootDelegate

class ScreenDelegate(val activity: Activity) {
    var rootDelegate: RootDelegate? = null
}
