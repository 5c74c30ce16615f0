// Stand-ins for React Native's native loading, which is built for Android devices and can't load
// on the JVM: under Robolectric these two calls of MainApplication.onCreate do nothing.
package com.bralerel.mobile

import android.content.Context

import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.soloader.ExternalSoMapping
import com.facebook.soloader.SoLoader

import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(SoLoader::class)
class ShadowSoLoader {
  companion object {
    /**
     * SoLoader.init sets up where later native library loads look; this shadow drops both
     * arguments.
     */
    @JvmStatic
    @Implementation
    fun init(context: Context, externalSoMapping: ExternalSoMapping) {}
  }
}

@Implements(DefaultNewArchitectureEntryPoint::class)
class ShadowDefaultNewArchitectureEntryPoint {
  companion object {
    @JvmStatic
    @Implementation
    fun load() {}
  }
}
