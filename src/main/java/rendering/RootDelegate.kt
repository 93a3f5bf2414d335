/*
 * What an activity's React content is made of: its host and either the surface (new architecture)
 * or the legacy root view.
 */
package rendering

import android.app.Activity

import com.facebook.react.ReactRootView
import flags.ArchitectureFlags
import host.AppHost
import reactsurface.HostSurface

class RootDelegate(val activity: Activity, val host: AppHost?) {
    var surface: HostSurface? = null
    var rootView: ReactRootView? = null
    val fabricEnabled = ArchitectureFlags.isBridgeless()
}
