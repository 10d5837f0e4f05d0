/*
 * Declares the OTP listening contract, with start and stop callable from JavaScript, and lets a
 * subclass push each retrieved SMS text to JavaScript as an onSmsRetrieved event.
 */
package com.minofen;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

public abstract class NativeMinoFenSpec extends ReactContextBaseJavaModule implements TurboModule {
  public NativeMinoFenSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  /**
   * MinoFenModuleTest puts a recording callback in this field by reflection, and each call is kept
   * there as the event name followed by the text.
   */
  protected final void emitOnSmsRetrieved(String value) {
    mEventEmitterCallback.invoke("onSmsRetrieved", value);
  }

  @ReactMethod
  public abstract void startListenOtp();

  @ReactMethod
  public abstract void stopListenOtp();
}
