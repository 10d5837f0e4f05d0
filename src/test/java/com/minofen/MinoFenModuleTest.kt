/*
 * Drives the OTP module along its Android path: a faked SMS_RETRIEVED broadcast reaches the
 * receiver the module registered, the consent screen's result comes back through the React
 * context, and emitted events land in a recorded JavaScript callback. The init block wires in that
 * callback, grants the SEND permission and starts listening, so each test begins armed. The tests
 * check that success and failure both register a fresh receiver while a foreign request code
 * leaves the old one.
 */
package com.minofen

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Looper
import com.facebook.jni.HybridData
import com.facebook.react.bridge.CxxCallbackImpl
import com.google.android.gms.auth.api.phone.SmsRetriever.*
import com.google.android.gms.common.api.CommonStatusCodes.SUCCESS
import com.google.android.gms.common.api.CommonStatusCodes.TIMEOUT
import com.google.android.gms.common.api.Status
import com.ralvitix.marketplace.reactContext
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import stubs.ShadowCxxCallbackImpl

@RunWith(RobolectricTestRunner::class)
class MinoFenModuleTest {
  private val app = RuntimeEnvironment.getApplication()
  private val context = reactContext()
  private val module = MinoFenPackage().getModule(MinoFenModule.NAME, context)!!
  /**
   * Built by reflection with null HybridData; ShadowCxxCallbackImpl records each invoke instead of
   * calling native code.
   */
  private val js = ReflectionHelpers.callConstructor(CxxCallbackImpl::class.java, from(HybridData::class.java, null))
  private val events = Shadow.extract<ShadowCxxCallbackImpl>(js).events

  init {
    // Replaces the callback that emitOnSmsRetrieved calls, so every event ends up in events.
    ReflectionHelpers.setField(module, "mEventEmitterCallback", js)
    shadowOf(app).grantPermissions("com.google.android.gms.auth.api.phone.permission.SEND")
    module.startListenOtp()
  }

  /**
   * singleOrNull gives null both when none is registered and when more than one is, so a leftover
   * receiver fails the checks.
   */
  private fun receiver() = shadowOf(app).getReceiversForIntent(Intent(SMS_RETRIEVED_ACTION)).singleOrNull()

  /** Play services' broadcast, then the result of the consent screen if it opened. */
  private fun receive(statusCode: Int, resultCode: Int, sms: String, requestCode: Int? = null) {
    // The consent intent is empty because only the request code of the started activity matters
    // here.
    app.sendBroadcast(Intent(SMS_RETRIEVED_ACTION).putExtra(EXTRA_STATUS, Status(statusCode)).putExtra(EXTRA_CONSENT_INTENT, Intent()))
    // Runs the queued delivery so that onReceive has finished before anything is checked.
    shadowOf(Looper.getMainLooper()).idle()
    // If the receiver did not open the consent screen, as with a failed status, there is no result
    // to send.
    val request = shadowOf(context.currentActivity).nextStartedActivityForResult?.requestCode ?: return
    // A test can pass its own requestCode; otherwise the code the receiver used is sent back.
    context.onActivityResult(context.currentActivity, requestCode ?: request, resultCode, Intent().putExtra(EXTRA_SMS_MESSAGE, sms))
  }

  @Test
  fun eachMessageReachesJsAndListeningGoesOnUntilStopped() {
    // Starts listening a second time on top of init's call; the checks below still expect one
    // receiver and one event per message.
    module.startListenOtp()
    for (sms in listOf("Code 1111", "Code 2222")) {
      val armed = receiver()
      receive(SUCCESS, RESULT_OK, sms)
      // Each event is recorded as its name followed by the SMS text.
      assertEquals(listOf("onSmsRetrieved", sms), events.last())
      // A new receiver replaces the old one after each message.
      assertNotSame(armed, receiver())
    }
    assertEquals(2, events.size)
    module.stopListenOtp()
    // Stopping leaves no receiver registered.
    assertNull(receiver())
  }

  @Test
  fun failuresReArmWithoutAnEventAndOtherResultsAreIgnored() {
    // A failed retrieval status and a refused consent screen must each re-register a receiver
    // without emitting anything.
    for ((statusCode, resultCode) in listOf(TIMEOUT to RESULT_OK, SUCCESS to RESULT_CANCELED)) {
      val armed = receiver()
      receive(statusCode, resultCode, "Code 3333")
      assertNotSame(armed, receiver())
    }
    val armed = receiver()
    // The result's code is one more than SMS_CONSENT_REQUEST, so the listener ignores it and the
    // same receiver stays: re-arming after a success waits for a handled result.
    receive(SUCCESS, RESULT_OK, "Code 4444", SmsRetrievedReceiver.SMS_CONSENT_REQUEST + 1)
    assertSame(armed, receiver())
    // None of the three cases emitted an event.
    assertTrue(events.isEmpty())
  }
}
