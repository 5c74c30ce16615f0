/*
 * onCreate sets up SoLoader before the new-architecture entry point, because that entry point
 * loads its native libraries through SoLoader. reactHost is built on reactNativeHost, so the
 * packages and flags set there reach it too.
 */
package com.bralerel.mobile

import android.app.Application

import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactHost.getDefaultReactHost
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.react.shell.MainReactPackage
import com.facebook.react.soloader.OpenSourceMergedSoMapping
import com.facebook.soloader.SoLoader

/**
 * Sets React Native up for the app, with the new architecture and Hermes, and hands it the app's
 * packages: React Native's own and KioskPackage.
 */
class MainApplication : Application(), ReactApplication {

  override val reactNativeHost: ReactNativeHost =
    object : DefaultReactNativeHost(this) {
      // AppTest reads this list by reflection to check that KioskPackage is in it; without it
      // JavaScript has no kiosk module.
      override fun getPackages(): List<ReactPackage> = listOf(MainReactPackage(), KioskPackage())

      // With developer support off there is no dev menu or bundler connection, so the JavaScript
      // bundle has to be packaged with the app.
      override fun getUseDeveloperSupport(): Boolean = false

      override val isNewArchEnabled: Boolean = true

      override val isHermesEnabled: Boolean = true
    }

  override val reactHost: ReactHost
    get() = getDefaultReactHost(applicationContext, reactNativeHost)

  override fun onCreate() {
    super.onCreate()
    SoLoader.init(this, OpenSourceMergedSoMapping)
    DefaultNewArchitectureEntryPoint.load()
  }
}
