/*
 * Registers the sign-in module: getModule builds a QuasaTiaModule only for its NAME and returns
 * null for other names, and the info provider lists that name.
 */
package com.quasatia

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

class QuasaTiaPackage : BaseReactPackage() {
  override fun getModule(name: String, reactContext: ReactApplicationContext) =
    if (name == QuasaTiaModule.NAME) QuasaTiaModule(reactContext) else null

  override fun getReactModuleInfoProvider() = ReactModuleInfoProvider {
    // The name is reused as the class name; only isTurboModule, the last flag, is true.
    mapOf(QuasaTiaModule.NAME to ReactModuleInfo(QuasaTiaModule.NAME, QuasaTiaModule.NAME, false, false, false, true))
  }
}
