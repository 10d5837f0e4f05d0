package com.minofen

import android.app.Activity
import android.content.Intent
import com.facebook.react.bridge.BaseActivityEventListener
import com.google.android.gms.auth.api.phone.SmsRetriever

/** Hands the consent screen's result to the module: the SMS text when allowed, else an error. */
class SmsConsentActivityListener(private val module: MinoFenModule) : BaseActivityEventListener() {

  override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
    // Results for other request codes belong to other screens and are left alone. The test sends
    // code 3 and expects no change.
    if (requestCode != SmsRetrievedReceiver.SMS_CONSENT_REQUEST) return
    val sms = data?.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)
    // A cancelled screen and a result without message text both become an error.
    if (resultCode == Activity.RESULT_OK && sms != null) {
      module.handleSms(sms)
    } else {
      module.handleError(Exception("SMS consent refused or empty"))
    }
  }
}
