/*
 * View settings read from the app's resources.
 */
package config

import android.content.Context

import net.dordevio.periodictable.R

object ViewConfig {
    fun shouldClip(context: Context) = context.resources.getBoolean(R.bool.clip_surface_views)
}
