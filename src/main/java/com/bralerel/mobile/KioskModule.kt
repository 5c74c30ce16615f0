/*
 * Exposes Android lock task (kiosk) controls to React Native JavaScript as promise-returning
 * methods. The lock task and status methods report failure by resolving false, while the two
 * launcher methods reject with "ERROR". When the app is device owner, starting lock task first
 * allowlists the app's own package through the device policy manager and then pins the current
 * activity; otherwise it tries pinning directly. The policy manager and admin component are looked
 * up anew on each access.
 */
package com.bralerel.mobile

import android.app.ActivityManager
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class KioskModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

  companion object {
    private const val TAG = "KioskModule"
    const val NAME = "KioskModule"
  }

  override fun getName(): String = NAME

  /**
   * A getter, so the system service is fetched on every use rather than held in a field.
   */
  private val devicePolicyManager: DevicePolicyManager
    get() = reactApplicationContext.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager

  /**
   * Names KioskDeviceAdminReceiver as the admin; setLockTaskPackages needs the caller's admin
   * component.
   */
  private val adminComponent: ComponentName
    get() = ComponentName(reactApplicationContext, KioskDeviceAdminReceiver::class.java)

  @ReactMethod
  fun isDeviceOwner(promise: Promise) {
    try {
      val isOwner = devicePolicyManager.isDeviceOwnerApp(reactApplicationContext.packageName)
      Log.d(TAG, "isDeviceOwner: $isOwner")
      promise.resolve(isOwner)
    } catch (e: Exception) {
      Log.e(TAG, "Error checking device owner", e)
      // Errors come back as false rather than a rejection, so JavaScript only ever sees a boolean.
      promise.resolve(false)
    }
  }

  @ReactMethod
  fun startLockTask(promise: Promise) {
    try {
      val activity = reactApplicationContext.currentActivity
      // Lock task works on an activity, and currentActivity is null when no React activity is in
      // front.
      if (activity == null) {
        Log.w(TAG, "No current activity")
        promise.resolve(false)
        return
      }

      // If we're device owner, allow our package for lock task first
      if (devicePolicyManager.isDeviceOwnerApp(reactApplicationContext.packageName)) {
        // Must run before startLockTask so this package is allowed; it replaces the whole
        // allowlist with just this one package.
        devicePolicyManager.setLockTaskPackages(
          adminComponent,
          arrayOf(reactApplicationContext.packageName)
        )
        activity.startLockTask()
        Log.d(TAG, "Lock task started (device owner mode)")
        promise.resolve(true)
        return
      }

      // Fallback: try anyway (may fail without device owner)
      try {
        // Resolving true means only that the call returned, not that lock task is active;
        // isLockTaskActive reports the actual state.
        activity.startLockTask()
        Log.d(TAG, "Lock task started (non-device owner)")
        promise.resolve(true)
      } catch (e: SecurityException) {
        Log.w(TAG, "Cannot start lock task without device owner", e)
        promise.resolve(false)
      }
    } catch (e: Exception) {
      Log.e(TAG, "Error starting lock task", e)
      promise.resolve(false)
    }
  }

  @ReactMethod
  fun stopLockTask(promise: Promise) {
    try {
      val activity = reactApplicationContext.currentActivity
      if (activity == null) {
        Log.w(TAG, "No current activity")
        promise.resolve(false)
        return
      }

      activity.stopLockTask()
      Log.d(TAG, "Lock task stopped")
      promise.resolve(true)
    } catch (e: Exception) {
      Log.e(TAG, "Error stopping lock task", e)
      promise.resolve(false)
    }
  }

  @ReactMethod
  fun isLockTaskActive(promise: Promise) {
    try {
      val am = reactApplicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
      // Both pinned and locked states differ from NONE, so either one counts as active.
      val isActive = am.lockTaskModeState != ActivityManager.LOCK_TASK_MODE_NONE
      Log.d(TAG, "isLockTaskActive: $isActive")
      promise.resolve(isActive)
    } catch (e: Exception) {
      Log.e(TAG, "Error checking lock task", e)
      promise.resolve(false)
    }
  }

  @ReactMethod
  fun requestHomeLauncher(promise: Promise) {
    try {
      val intent = Intent(Intent.ACTION_MAIN).apply {
        addCategory(Intent.CATEGORY_HOME)
        // Needed because the activity is started from the application context, which has no task
        // of its own.
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
      }
      reactApplicationContext.startActivity(intent)
      promise.resolve(null)
    } catch (e: Exception) {
      Log.e(TAG, "Error requesting home launcher", e)
      promise.reject("ERROR", e.message)
    }
  }

  @ReactMethod
  fun clearDefaultLauncher(promise: Promise) {
    try {
      val packageManager = reactApplicationContext.packageManager
      // Clears the defaults stored for this package, so if it was the chosen home app, the system
      // asks again on the next Home press.
      packageManager.clearPackagePreferredActivities(reactApplicationContext.packageName)
      promise.resolve(null)
    } catch (e: Exception) {
      Log.e(TAG, "Error clearing default launcher", e)
      promise.reject("ERROR", e.message)
    }
  }
}
