/*
 * Lets JavaScript switch the current activity's soft-input mode between pan and resize. Each call
 * reads currentActivity, does nothing when it is null, and otherwise posts the window change to
 * that activity's UI thread.
 */
package com.norvotra

import android.view.WindowManager
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.annotations.ReactModule

@ReactModule(name = NorvoTraModule.NAME)
class NorvoTraModule(reactContext: ReactApplicationContext) :
  NativeNorvoTraSpec(reactContext) {

  override fun getName(): String {
    return NAME
  }

  override fun makeSoftInputModeAdjustPan() {
    val activity = currentActivity
    if (activity != null) {
      // Window changes must run on the UI thread, and bridge calls can arrive on another thread.
      activity.runOnUiThread { activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN) }
    }
  }

  override fun makeSoftInputModeAdjustResize() {
    val activity = currentActivity
    if (activity != null) {
      activity.runOnUiThread { activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) }
    }
  }

  companion object {
    const val NAME = "NorvoTra"
  }
}
