package com.ralvitix.marketplace

import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.WritableMap
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** The app's React context, with MainActivity current as ReactActivity makes it. */
fun reactContext(withActivity: Boolean = true) =
  BridgeReactContext(RuntimeEnvironment.getApplication()).apply {
    // The activity is only constructed, not taken through its lifecycle. onHostResume makes it
    // current.
    if (withActivity) onHostResume(Robolectric.buildActivity(MainActivity::class.java).get())
  }

/** The JS side of a promise. */
class TestPromise : PromiseImpl(null, null) {
  var value: Any? = null
  var code: String? = null
  var message: String? = null

  /**
   * Resolve and reject only record their arguments. Nothing reaches a JS side.
   */
  override fun resolve(value: Any?) = run { this.value = value }

  /**
   * PromiseImpl sends its other reject overloads here, so this catches every rejection.
   */
  override fun reject(code: String?, message: String?, throwable: Throwable?, userInfo: WritableMap?) {
    this.code = code
    this.message = message
  }
}
