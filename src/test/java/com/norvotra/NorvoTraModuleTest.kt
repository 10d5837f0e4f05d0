/*
 * Checks that both soft-input methods write the matching mode to the current activity's window,
 * and that without a current activity they return without throwing.
 */
package com.norvotra

import android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
import android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
import com.ralvitix.marketplace.reactContext
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NorvoTraModuleTest {
  @Test
  fun setsTheSoftInputModeOfTheCurrentActivityAndNothingWithoutOne() {
    val context = reactContext()
    val window = context.currentActivity!!.window
    val module = NorvoTraPackage().getModule(NorvoTraModule.NAME, context)!!
    module.makeSoftInputModeAdjustPan()
    assertEquals(SOFT_INPUT_ADJUST_PAN, window.attributes.softInputMode)
    module.makeSoftInputModeAdjustResize()
    assertEquals(SOFT_INPUT_ADJUST_RESIZE, window.attributes.softInputMode)

    // reactContext(false) resumes no activity, so these calls meet a null currentActivity; the
    // test passes if they do not throw.
    NorvoTraPackage().getModule(NorvoTraModule.NAME, reactContext(false))!!.run {
      makeSoftInputModeAdjustPan()
      makeSoftInputModeAdjustResize()
    }
  }
}
