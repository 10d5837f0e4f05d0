/*
 * Declares the Google sign-in contract callable from JavaScript: signIn takes the web client id
 * and settles the promise with the outcome.
 */
package com.quasatia;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

public abstract class NativeQuasaTiaSpec extends ReactContextBaseJavaModule implements TurboModule {
  public NativeQuasaTiaSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @ReactMethod
  public abstract void signIn(String webClientId, Promise promise);

  /**
   * signOut gives no result, and the test idles the main looper before it sees the account
   * cleared.
   */
  @ReactMethod
  public abstract void signOut();
}
