package com.bralerel.mobile

import android.app.admin.DeviceAdminReceiver

/**
 * The device admin component that the system binds when the app is made device owner. KioskModule
 * names it when it allows this package for lock task.
 */
class KioskDeviceAdminReceiver : DeviceAdminReceiver()
