/*
 * Boots the real MainApplication under Robolectric and checks its wiring. The bridgeless flag of
 * the new architecture must be on, and the host's packages must start with MainReactPackage. Each
 * of the four modules must be served by exactly one package and described there as a TurboModule.
 */
package com.ralvitix.marketplace

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.shell.MainReactPackage
import com.melbelia.MelbeLiaModule
import com.minofen.MinoFenModule
import com.norvotra.NorvoTraModule
import com.quasatia.QuasaTiaModule
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers.callInstanceMethod

@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {
  @Test
  fun startsWithTheNewArchitectureAndServesTheFourModules() {
    val app = RuntimeEnvironment.getApplication() as MainApplication
    assertTrue(DefaultNewArchitectureEntryPoint.bridgelessEnabled)
    val host = app.reactNativeHost

    // Called by reflection because ReactNativeHost declares getPackages as protected.
    val packages = callInstanceMethod<List<BaseReactPackage>>(host, "getPackages")
    assertTrue(packages[0] is MainReactPackage)
    val context = BridgeReactContext(app)
    for (module in listOf(MinoFenModule::class, MelbeLiaModule::class, NorvoTraModule::class, QuasaTiaModule::class)) {
      // The name comes from the class name, so MinoFenModule gives MinoFen, which must equal the
      // NAME that getModule matches.
      val name = module.simpleName!!.removeSuffix("Module")
      // single() fails if no package, or more than one, answers the name.
      assertEquals(module, packages.mapNotNull { it.getModule(name, context) }.single()::class)
      assertTrue(packages.any { it.getReactModuleInfoProvider().getReactModuleInfos()[name]?.isTurboModule == true })
    }
  }
}
