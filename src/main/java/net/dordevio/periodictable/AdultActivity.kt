/*
 * The adult session: starts only with the permit that PrivacyModule stored, still in time, and then
 * enables the AppMetrica service; any other start finishes at once.
 */
package net.dordevio.periodictable

import android.content.ComponentName
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.SystemClock

class AdultActivity : MainActivity() {
    companion object {
        @Volatile var sessionActive = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val permit = intent.getStringExtra("permit")
        // The permit is used up by the first start that presents it.
        val granted = synchronized(AdultPermitProvider.lock) {
            (permit != null && permit == AdultPermitProvider.permit &&
                SystemClock.elapsedRealtime() < AdultPermitProvider.permitExpiresAt)
                .also { if (it) AdultPermitProvider.permit = null }
        }
        if (!granted) {
            finish()
            return
        }
        sessionActive = true
        packageManager.setComponentEnabledSetting(
            ComponentName(this, "io.appmetrica.analytics.internal.AppMetricaService"),
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
    }
}
