/*
 * Exercises KioskModule's promise methods under Robolectric, using shadows of the device policy
 * and activity managers to set a device owner and a lock task state. Each test reads the value a
 * method settled its promise with through settle, so results are compared as plain values. Lock
 * task starts need a current activity. resumeMainActivity supplies one by passing a built
 * MainActivity to the React context as its host.
 */
package com.bralerel.mobile

import android.app.ActivityManager
import android.app.Application
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import java.lang.reflect.Proxy

import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.Promise

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KioskModuleTest {
  private val app: Application = RuntimeEnvironment.getApplication()
  /**
   * A bridge context built directly on the application has no current activity until onHostResume
   * is called.
   */
  private val reactContext = BridgeReactContext(app)
  private val module = KioskPackage().createNativeModules(reactContext).single() as KioskModule
  private val dpm = app.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
  private val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
  private val admin = ComponentName(app, KioskDeviceAdminReceiver::class.java)

  /** Calls [call] with a promise; returns what it resolved with, or "reject CODE". */
  private fun settle(call: (Promise) -> Unit): Any? {
    // The start value is a sentinel, so a method that never settles its promise gives "unsettled"
    // rather than a null that looks like resolve(null).
    var settled: Any? = "unsettled"
    val promise = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Promise::class.java)) { _, method, args ->
      settled = if (method.name == "resolve") args[0] else "reject ${args[0]}"
      // Promise methods return nothing, so the handler returns null.
      null
    } as Promise
    call(promise)
    return settled
  }

  private fun resumeMainActivity() =
    reactContext.onHostResume(Robolectric.buildActivity(MainActivity::class.java).get())

  @Test
  fun isDeviceOwnerFollowsTheDeviceOwner() {
    assertEquals(false, settle(module::isDeviceOwner))
    shadowOf(dpm).setDeviceOwner(admin)
    assertEquals(true, settle(module::isDeviceOwner))
  }

  @Test
  fun deviceOwnerLocksTheTaskToThisPackageUntilStopped() {
    shadowOf(dpm).setDeviceOwner(admin)
    resumeMainActivity()
    assertEquals(true, settle(module::startLockTask))
    // The module must have set this package as the only lock-task package for the admin.
    assertArrayEquals(arrayOf(app.packageName), dpm.getLockTaskPackages(admin))
    assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, am.lockTaskModeState)
    assertEquals(true, settle(module::isLockTaskActive))

    assertEquals(true, settle(module::stopLockTask))
    assertEquals(ActivityManager.LOCK_TASK_MODE_NONE, am.lockTaskModeState)
    assertEquals(false, settle(module::isLockTaskActive))
  }

  @Test
  fun withoutDeviceOwnerLockTaskIsOnlyTried() {
    resumeMainActivity()
    // Start resolves true even with no device owner; this test asserts nothing about the lock
    // state.
    assertEquals(true, settle(module::startLockTask))
    assertEquals(false, settle(module::isDeviceOwner))
  }

  @Test
  fun withoutCurrentActivityStartAndStopResolveFalse() {
    assertEquals(false, settle(module::startLockTask))
    assertEquals(false, settle(module::stopLockTask))
  }

  @Test
  fun pinnedCountsAsActive() {
    // PINNED is screen pinning, not a device-owner lock, yet isLockTaskActive must still report
    // true.
    shadowOf(am).setLockTaskModeState(ActivityManager.LOCK_TASK_MODE_PINNED)
    assertEquals(true, settle(module::isLockTaskActive))
  }

  @Test
  fun requestHomeLauncherStartsHomeInANewTask() {
    assertEquals(null, settle(module::requestHomeLauncher))
    val started = shadowOf(app).nextStartedActivity
    assertEquals(Intent.ACTION_MAIN, started.action)
    assertEquals(setOf(Intent.CATEGORY_HOME), started.categories)
    // Flags are compared exactly, so any flag added beside FLAG_ACTIVITY_NEW_TASK fails. That flag
    // is needed because the start comes from an application context.
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.flags)
  }

  @Test
  fun clearDefaultLauncherClearsThisPackagesPreferredActivities() {
    val home = IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_HOME) }
    val mainActivity = ComponentName(app, MainActivity::class.java)
    @Suppress("DEPRECATION")
    app.packageManager.addPreferredActivity(home, 0, arrayOf(mainActivity), mainActivity)
    assertEquals(null, settle(module::clearDefaultLauncher))
    val filters = mutableListOf<IntentFilter>()
    // getPreferredActivities returns how many entries this package has, so zero means the home
    // preference added above was cleared.
    assertEquals(0, app.packageManager.getPreferredActivities(filters, mutableListOf(), app.packageName))
  }
}
