/*
 * Checks under Robolectric how the app is wired into Android. MainApplication must hand React
 * Native the kiosk package, and MainActivity must be both the launcher and a home activity. Back
 * must behave differently by API level, and the kiosk admin receiver must be a valid device admin.
 * Most checks read the manifest through the package manager, so they fail when a manifest entry
 * changes even if no code does.
 */
package com.bralerel.mobile

import android.app.Application
import android.app.admin.DeviceAdminInfo
import android.app.admin.DeviceAdminReceiver
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build

import com.facebook.react.ReactPackage

import expo.modules.ReactActivityDelegateWrapper

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class AppTest {
  private val app: Application = RuntimeEnvironment.getApplication()

  @Test
  fun androidStartsMainApplicationWithKioskPackageAndMainActivity() {
    val host = (app as MainApplication).reactNativeHost
    // getPackages is protected on the host, so it is called by reflection.
    val packages: List<ReactPackage> = ReflectionHelpers.callInstanceMethod(host, "getPackages")
    assertTrue(packages.any { it is KioskPackage })

    val mainActivity = ComponentName(app, MainActivity::class.java)
    assertEquals(mainActivity, app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component)
    val home = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
    // A plain home intent resolved with no flags must give MainActivity, so its manifest filter
    // has to carry the HOME category.
    val homeActivity = app.packageManager.resolveActivity(home, 0)!!.activityInfo
    assertEquals(mainActivity, ComponentName(homeActivity.packageName, homeActivity.name))

    // onCreate stops at React Native's native code on the JVM; the delegate is made with the activity.
    val delegate = Robolectric.buildActivity(MainActivity::class.java).get().reactActivityDelegate
    assertTrue(delegate is ReactActivityDelegateWrapper)
    assertEquals("main", delegate.mainComponentName)
  }

  @Test
  fun backFinishesOnNewAndroidAndMovesTheTaskBackOnApi30() {
    val activity = Robolectric.buildActivity(MainActivity::class.java).get()
    activity.invokeDefaultOnBackPressed()
    assertTrue(activity.isFinishing)

    val sdk = Build.VERSION.SDK_INT
    // SDK_INT is a static final field, rewritten by reflection to act as API 30; the finally block
    // restores it so later tests see the real level.
    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.R)
    try {
      val root = Robolectric.buildActivity(MainActivity::class.java).get()
      root.invokeDefaultOnBackPressed()
      // On API 30 back must move the task behind others instead of finishing, so the activity
      // stays alive.
      assertTrue(shadowOf(root).isTaskMovedToBack)
      assertFalse(root.isFinishing)
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
    }
  }

  @Test
  fun kioskDeviceAdminReceiverIsAValidDeviceAdmin() {
    val enable = Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setPackage(app.packageName)
    val receiver = app.packageManager.queryBroadcastReceivers(enable, PackageManager.GET_META_DATA).single()
    // DeviceAdminInfo parses the receiver's device-admin metadata and throws if it is missing or
    // malformed, which is what makes this a validity check.
    val info = DeviceAdminInfo(app, receiver)
    assertEquals(ComponentName(app, KioskDeviceAdminReceiver::class.java), info.component)
    assertEquals(android.Manifest.permission.BIND_DEVICE_ADMIN, receiver.activityInfo.permission)
  }
}
