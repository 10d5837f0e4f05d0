/*
 * Registers the OTP module: getModule builds a MinoFenModule only for its NAME and gives null for
 * other names, and the info provider reports that same name.
 */
package com.minofen

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

class MinoFenPackage : BaseReactPackage() {
  override fun getModule(name: String, reactContext: ReactApplicationContext) =
    if (name == MinoFenModule.NAME) MinoFenModule(reactContext) else null

  override fun getReactModuleInfoProvider() = ReactModuleInfoProvider {
    // The name doubles as the class name, and of the four flags only the last, isTurboModule, is
    // true.
    mapOf(MinoFenModule.NAME to ReactModuleInfo(MinoFenModule.NAME, MinoFenModule.NAME, false, false, false, true))
  }
}
