/*
 * Hosts the React Native UI: the delegate renders the JavaScript component named "marketplace",
 * with Fabric on when the new-architecture fabricEnabled flag is set.
 */
package com.ralvitix.marketplace

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint.fabricEnabled
import com.facebook.react.defaults.DefaultReactActivityDelegate

class MainActivity : ReactActivity() {

  // The component that the JS bundle registers with AppRegistry.
  override fun getMainComponentName(): String = "marketplace"

  override fun createReactActivityDelegate(): ReactActivityDelegate =
      DefaultReactActivityDelegate(this, mainComponentName, fabricEnabled)
}
