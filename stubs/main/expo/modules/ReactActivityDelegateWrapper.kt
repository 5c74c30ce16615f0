// Stand-in for Expo core's ReactActivityDelegateWrapper, which no registry serves compiled: it
// hands each call of the activity on to the delegate that it wraps, and adds nothing of its own.
package expo.modules

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.ReactHost
import com.facebook.react.modules.core.PermissionListener

/**
 * Expo's own wrapper also runs the activity lifecycle listeners of Expo modules around these
 * calls; here only the wrapped delegate sees them.
 */
class ReactActivityDelegateWrapper(
  activity: ReactActivity,
  @Suppress("UNUSED_PARAMETER") isNewArchitectureEnabled: Boolean,
  private val delegate: ReactActivityDelegate
) : ReactActivityDelegate(activity, delegate.mainComponentName) {

  override fun getReactHost(): ReactHost? = delegate.reactHost

  override fun onCreate(savedInstanceState: Bundle?) = delegate.onCreate(savedInstanceState)

  override fun onResume() = delegate.onResume()

  override fun onPause() = delegate.onPause()

  override fun onUserLeaveHint() = delegate.onUserLeaveHint()

  override fun onDestroy() = delegate.onDestroy()

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
    delegate.onActivityResult(requestCode, resultCode, data)

  override fun onKeyDown(keyCode: Int, event: KeyEvent) = delegate.onKeyDown(keyCode, event)

  override fun onKeyUp(keyCode: Int, event: KeyEvent) = delegate.onKeyUp(keyCode, event)

  override fun onKeyLongPress(keyCode: Int, event: KeyEvent) =
    delegate.onKeyLongPress(keyCode, event)

  override fun onBackPressed() = delegate.onBackPressed()

  override fun onNewIntent(intent: Intent?) = delegate.onNewIntent(intent)

  override fun onWindowFocusChanged(hasFocus: Boolean) = delegate.onWindowFocusChanged(hasFocus)

  override fun onConfigurationChanged(newConfig: Configuration) =
    delegate.onConfigurationChanged(newConfig)

  override fun requestPermissions(
    permissions: Array<String>,
    requestCode: Int,
    listener: PermissionListener?
  ) = delegate.requestPermissions(permissions, requestCode, listener)

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray
  ) = delegate.onRequestPermissionsResult(requestCode, permissions, grantResults)
}
