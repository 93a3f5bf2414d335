/*
 * The root view that shows a React surface; when asked, it logs once as content first appears in it.
 */
package reactsurface

import android.content.Context
import android.util.Log
import android.view.View

import com.facebook.react.ReactRootView

class HostSurfaceView(context: Context, val surface: HostSurface) : ReactRootView(context) {
    private var logContentAppeared = false

    fun setShouldLogContentAppeared(on: Boolean) { logContentAppeared = on }

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        if (logContentAppeared) {
            logContentAppeared = false
            Log.i("HostSurfaceView", "Content appeared in surface ${surface.surfaceHandler.surfaceId()}")
        }
    }
}
