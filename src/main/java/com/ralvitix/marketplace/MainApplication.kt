/*
 * Sets up React Native for the app. The host uses the autolinked package list, loads the "index"
 * bundle, and turns on the new architecture and Hermes. onCreate loads native libraries before the
 * new-architecture entry point.
 */
package com.ralvitix.marketplace

import android.app.Application
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactHost
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.react.soloader.OpenSourceMergedSoMapping
import com.facebook.soloader.SoLoader

class MainApplication : Application(), ReactApplication {

  override val reactNativeHost: ReactNativeHost =
      object : DefaultReactNativeHost(this) {
        override fun getPackages(): List<ReactPackage> =
            PackageList(this).packages

        override fun getJSMainModuleName(): String = "index"
        override val isNewArchEnabled: Boolean = true
        override val isHermesEnabled: Boolean = true

        // With developer support off, the JavaScript bundle comes from the packaged app rather
        // than a development server.
        override fun getUseDeveloperSupport(): Boolean = false
      }

  override val reactHost: ReactHost
    get() = DefaultReactHost.getDefaultReactHost(
      applicationContext,
      reactNativeHost
    )

  override fun onCreate() {
    super.onCreate()
    // Must run before DefaultNewArchitectureEntryPoint.load(), which needs native libraries that
    // SoLoader resolves.
    SoLoader.init(this, OpenSourceMergedSoMapping)
    DefaultNewArchitectureEntryPoint.load()
  }

}
