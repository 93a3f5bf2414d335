/*
 * The base of the app's activities.
 */
package compat

import android.app.Activity

open class BaseActivity : Activity()
