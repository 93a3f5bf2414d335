/*
 * The application: holds the React host, made on first use with the app's one package.
 */
package net.dordevio.periodictable

import android.app.Application

import com.facebook.react.runtime.ReactHostImpl

class MainApplication : Application() {
    val lazyReactHost: Lazy<ReactHostImpl> = lazy { ReactHostImpl(this, listOf(PrivacyPackage())) }
}
