/*
 * Registers one native module: getModule builds a MelbeLiaModule only when asked for its NAME and
 * returns null for any other name, and the info provider describes that same name.
 */
package com.melbelia

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

class MelbeLiaPackage : BaseReactPackage() {
  override fun getModule(name: String, reactContext: ReactApplicationContext) =
    if (name == MelbeLiaModule.NAME) MelbeLiaModule(reactContext) else null

  override fun getReactModuleInfoProvider() = ReactModuleInfoProvider {
    // NAME serves as both module name and class name; only the last flag, isTurboModule, is set,
    // which MainApplicationTest checks.
    mapOf(MelbeLiaModule.NAME to ReactModuleInfo(MelbeLiaModule.NAME, MelbeLiaModule.NAME, false, false, false, true))
  }
}
