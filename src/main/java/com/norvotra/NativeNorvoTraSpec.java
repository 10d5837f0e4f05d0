/*
 * Declares two JavaScript-callable switches for how the current activity's window reacts to the
 * soft keyboard; NorvoTraModuleTest shows they set ADJUST_PAN and ADJUST_RESIZE, and do nothing
 * when there is no activity.
 */
package com.norvotra;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

public abstract class NativeNorvoTraSpec extends ReactContextBaseJavaModule implements TurboModule {
  public NativeNorvoTraSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @ReactMethod
  public abstract void makeSoftInputModeAdjustPan();

  @ReactMethod
  public abstract void makeSoftInputModeAdjustResize();
}
