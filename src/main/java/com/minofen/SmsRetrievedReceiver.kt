/*
 * Turns each SMS_RETRIEVED broadcast into the user-consent step. On a successful status it starts
 * the consent intent for a result tagged SMS_CONSENT_REQUEST, which SmsConsentActivityListener
 * then matches; every other outcome goes to module.handleError.
 */
package com.minofen

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

/** Receives Play services' SMS_RETRIEVED broadcast and opens its consent screen on the activity. */
class SmsRetrievedReceiver(private val activity: Activity, private val module: MinoFenModule) :
  BroadcastReceiver() {

  override fun onReceive(context: Context, intent: Intent) {
    val extras = intent.extras
    try {
      // A missing extras bundle or status makes this cast throw, so that case reaches the catch
      // and is reported like a failed status.
      val status = extras?.get(SmsRetriever.EXTRA_STATUS) as Status
      if (status.statusCode != CommonStatusCodes.SUCCESS) throw Exception("SMS retrieval failed: $status")
      activity.startActivityForResult(extras.get(SmsRetriever.EXTRA_CONSENT_INTENT) as Intent, SMS_CONSENT_REQUEST)
    } catch (e: Exception) {
      module.handleError(e)
    }
  }

  companion object {
    /**
     * Results that carry any other request code are ignored by SmsConsentActivityListener.
     */
    const val SMS_CONSENT_REQUEST = 2
  }
}
