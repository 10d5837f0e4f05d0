package com.minofen

import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.annotations.ReactModule
import com.google.android.gms.auth.api.phone.SmsRetriever

@ReactModule(name = MinoFenModule.NAME)
class MinoFenModule(private val reactContext: ReactApplicationContext) :
  NativeMinoFenSpec(reactContext) {

  private var broadcastReceiver: SmsRetrievedReceiver? = null
  private val listener = SmsConsentActivityListener(this)

  override fun getName(): String {
    return NAME
  }

  override fun startListenOtp() {
    resubscribe()
  }

  override fun stopListenOtp() {
    unsubscribe(0)
  }

  fun handleSms(sms: String) {
    emitOnSmsRetrieved(sms)
    // The consent listener delivers one message per registration, so it is re-armed after each
    // message or error to keep listening.
    resubscribe()
  }

  fun handleError(e: Exception) {
    resubscribe()
  }

  private fun resubscribe() {
    unsubscribe(0)
    subscribe(0)
  }

  private fun subscribe(iteration: Int) {
    val activity = currentActivity

    if (activity == null) {
      // Retries happen at most 10 times, 200 ms apart, so about 2 seconds; after that the
      // subscribe is silently skipped.
      if (iteration < 10) {
        // Activity not available yet.
        // Retry after 200 ms; give up after 10 attempts.
        Handler(Looper.getMainLooper()).postDelayed({ subscribe(iteration + 1) }, 200)
      }
      return
    }

    // A null sender accepts a consent prompt for a message from any number.
    SmsRetriever.getClient(activity).startSmsUserConsent(null)

    // The receiver is bound to this activity, so unsubscribe must run while an activity is
    // available.
    broadcastReceiver = SmsRetrievedReceiver(activity, this)

    // On API 33+ the receiver must declare whether it is exported. It is exported so the
    // Google Play services broadcast is delivered; the SEND permission restricts who may send it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      activity.registerReceiver(broadcastReceiver, IntentFilter(
        SmsRetriever.SMS_RETRIEVED_ACTION),
        "com.google.android.gms.auth.api.phone.permission.SEND",
        null,
        android.content.Context.RECEIVER_EXPORTED)
    } else {
      activity.registerReceiver(broadcastReceiver, IntentFilter(
        SmsRetriever.SMS_RETRIEVED_ACTION),
        "com.google.android.gms.auth.api.phone.permission.SEND",
        null)
    }

    // The activity listener receives the consent screen result; it is added on every subscribe and
    // removed in unsubscribe.
    reactContext.addActivityEventListener(listener)
  }

  private fun unsubscribe(iteration: Int) {
    val activity = currentActivity

    if (activity == null) {
      if (iteration < 10) {
        // Activity not available yet.
        // Retry after 200 ms; give up after 10 attempts.
        Handler(Looper.getMainLooper()).postDelayed({ unsubscribe(iteration + 1) }, 200)
      }
      return
    }

    // The null check keeps a repeated unsubscribe from unregistering the same receiver twice,
    // which would throw.
    if (broadcastReceiver != null) {
      activity.unregisterReceiver(broadcastReceiver)
      broadcastReceiver = null
    }

    reactContext.removeActivityEventListener(listener)
  }

  companion object {
    const val NAME = "MinoFen"
  }
}
