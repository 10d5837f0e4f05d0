/*
 * Registers the soft-input module: getModule builds a NorvoTraModule for its NAME alone and null
 * otherwise, and the info provider describes the module under that name.
 */
package com.norvotra

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

class NorvoTraPackage : BaseReactPackage() {
  override fun getModule(name: String, reactContext: ReactApplicationContext) =
    if (name == NorvoTraModule.NAME) NorvoTraModule(reactContext) else null

  override fun getReactModuleInfoProvider() = ReactModuleInfoProvider {
    // NAME is given as both name and class name; the last flag marks it as a TurboModule, as
    // MainApplicationTest requires.
    mapOf(NorvoTraModule.NAME to ReactModuleInfo(NorvoTraModule.NAME, NorvoTraModule.NAME, false, false, false, true))
  }
}
