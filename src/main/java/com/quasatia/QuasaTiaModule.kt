/*
 * Gets a Google ID token through the Android Credential Manager and passes it back to JavaScript
 * through a promise, and clears stored credential state on sign-out. signIn stores the caller's
 * promise in a shared field, builds a Sign in with Google request for the given server client id,
 * and runs getCredential in a coroutine tied to the current activity's lifecycle. handleSignIn
 * then settles that stored promise based on the credential type. Errors from getCredential are
 * caught in the coroutine and settle the same promise.
 */
package com.quasatia

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialException
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.annotations.ReactModule
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import kotlinx.coroutines.launch

@ReactModule(name = QuasaTiaModule.NAME)
class QuasaTiaModule(reactContext: ReactApplicationContext) :
  NativeQuasaTiaSpec(reactContext) {

  companion object {
    const val NAME = "QuasaTia"
  }

  private val context: ReactApplicationContext = reactContext
  private lateinit var signInWithGoogleOption: GetSignInWithGoogleOption
  /**
   * Set at the start of each signIn and read later by handleSignIn and by the coroutine's error
   * path; reading it before any signIn has run throws UninitializedPropertyAccessException.
   */
  private lateinit var globalPromise: Promise
  /**
   * Resolved from the activity current at each use;
   * a non-AppCompatActivity activity makes this cast throw.
   */
  private val lifecycle: Lifecycle get() = (context.currentActivity as AppCompatActivity).lifecycle

  override fun getName(): String {
    return NAME
  }

  /**
   * Only a CustomCredential whose type is the Google ID token type resolves the promise, with the
   * raw ID token string; every other credential rejects it with a code naming the mismatch.
   */
  fun handleSignIn(result: GetCredentialResponse) {
    // Handle the successfully returned credential
    val credential = result.credential

    when (credential) {
      is CustomCredential -> {
        if (credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
          try {
            val googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.data)
            val idToken = googleIdTokenCredential.idToken
            globalPromise.resolve(idToken)
          } catch (e: GoogleIdTokenParsingException) {
            Log.e("SIGN_IN_ERROR", "Received an invalid google id token response", e)
            // Falls back from message to localizedMessage to a fixed text, so the rejection always
            // carries some text.
            val errorMsg = if (e.message != null) e.message else if (e.localizedMessage != null) e.localizedMessage else "Received an invalid google id token response"
            globalPromise.reject("INVALID_TOKEN_ERROR", errorMsg, null as Throwable?)
          }
        } else {
          Log.e("SIGN_IN_ERROR", "Unrecognized custom credential type")
          globalPromise.reject("UNRECOGNIZED_CRED_ERROR", "Unrecognized custom credential type", null as Throwable?)
        }
      }
      else -> {
        Log.e("SIGN_IN_ERROR", "Unexpected credential type")
        globalPromise.reject("UNEXPECTED_CRED_ERROR", "Unexpected credential type")
      }
    }
  }

  override fun signIn(webClientId: String, promise: Promise) {
    globalPromise = promise
    val currentActivity = context.currentActivity
    if (currentActivity == null) {
      globalPromise.reject("SIGN_IN_ERROR", "Activity is not available")
      return
    }
    val credentialManager = CredentialManager.create(currentActivity)

    signInWithGoogleOption = GetSignInWithGoogleOption
      .Builder(
        serverClientId = webClientId
      ).build()

    val request: GetCredentialRequest = GetCredentialRequest.Builder()
      .addCredentialOption(signInWithGoogleOption)
      .build()

    // The launched coroutine is bound to the activity lifecycle and is cancelled if that lifecycle
    // is destroyed before getCredential returns.
    lifecycle.coroutineScope.launch {
      try {
        val result = credentialManager.getCredential(
          context = currentActivity,
          request = request
        )

        handleSignIn(result)
      } catch (e: GetCredentialException) {
        Log.e("SIGN_IN_ERROR", "Error getting credential", e)

        // Prefers the credential-specific errorMessage, then message, then localizedMessage, then
        // a fixed text.
        val errorMessage = if(e.errorMessage != null) e.errorMessage.toString() else if(e.message != null) e.message else if(e.localizedMessage != null) e.localizedMessage else "Error occurred during sign-in"

        // The exception's type string is placed inside the error code, so each failure kind gets
        // its own code.
        globalPromise.reject("GET_CRED_ERROR (${e.type})", errorMessage, e)
      }
    }
  }

  /**
   * Returns at once with no result; if there is no current activity it does nothing, and a failure
   * while clearing is only logged.
   */
  override fun signOut() {
    val currentActivity = context.currentActivity
    if (currentActivity != null) {
      lifecycle.coroutineScope.launch {
        val request = ClearCredentialStateRequest()
        val credentialManager = CredentialManager.create(currentActivity)
        try {
          credentialManager.clearCredentialState(request)
        } catch (e: Exception) {
          Log.e("Credentials", "No credential provider found", e)
        }
      }
    }
  }
}
