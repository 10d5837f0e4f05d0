/*
 * Exercises Google sign-in against ShadowCredentialManager, which signs in at once with a token
 * built from the client id. signIn idles the main looper so the promise is settled before it is
 * read. handle skips the credential service and feeds handleSignIn a chosen credential through the
 * module's globalPromise field. One test signs in across a recreated activity and then signs out;
 * the other walks the error codes.
 */
package com.quasatia

import android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL
import android.os.Bundle
import android.os.Looper
import androidx.credentials.Credential
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialResponse
import androidx.lifecycle.lifecycleScope
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential.Companion.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL
import com.ralvitix.marketplace.MainActivity
import com.ralvitix.marketplace.TestPromise
import com.ralvitix.marketplace.reactContext
import kotlinx.coroutines.cancel
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import stubs.ShadowCredentialManager

@RunWith(RobolectricTestRunner::class)
class QuasaTiaModuleTest {
  private val context = reactContext()
  private val module = QuasaTiaPackage().getModule(QuasaTiaModule.NAME, context)!!

  private fun signIn(webClientId: String) = TestPromise().also {
    module.signIn(webClientId, it)
    // Lets work posted to the main looper finish before the caller reads the promise.
    shadowOf(Looper.getMainLooper()).idle()
  }

  private fun handle(credential: Credential) = TestPromise().also {
    // Puts the pending promise in place as signIn would, so handleSignIn has one to settle.
    ReflectionHelpers.setField(module, "globalPromise", it)
    module.handleSignIn(GetCredentialResponse(credential))
  }

  @Test
  fun signsInWithATokenForEachClientAndSignsOut() {
    // The resolved value holds the token, which the stub builds as the client id followed by the
    // account.
    assertTrue(signIn("client-a").value.toString().contains("client-a"))
    // The activity is recreated, as on rotation: destroying it ends its scope.
    (context.currentActivity as MainActivity).lifecycleScope.cancel()
    // A new MainActivity becomes current, so the second signIn must use it rather than the one
    // whose scope was cancelled.
    context.onHostResume(reactContext().currentActivity)
    assertTrue(signIn("client-b").value.toString().contains("client-b"))
    assertNotNull(ShadowCredentialManager.signedIn)
    module.signOut()
    // Sign-out completes through the main looper as well.
    shadowOf(Looper.getMainLooper()).idle()
    assertNull(ShadowCredentialManager.signedIn)
  }

  @Test
  fun reportsEachErrorByItsCode() {
    val withoutActivity = QuasaTiaPackage().getModule(QuasaTiaModule.NAME, reactContext(false))!!
    // With no current activity, signIn rejects at once without reaching the credential service.
    val promise = TestPromise().also { withoutActivity.signIn("client-a", it) }
    assertEquals("SIGN_IN_ERROR" to "Activity is not available", promise.code to promise.message)

    // The refusal stays set for the rest of this test; the stub's @Resetter clears it before the
    // next one.
    ShadowCredentialManager.refusal = TYPE_NO_CREDENTIAL
    // The code carries the GetCredentialException type in parentheses.
    assertEquals("GET_CRED_ERROR ($TYPE_NO_CREDENTIAL)", signIn("client-a").code)

    // A credential of an unknown type is unrecognised, while a Google ID token type with an empty
    // bundle has no token to read.
    assertEquals("UNRECOGNIZED_CRED_ERROR", handle(CustomCredential("other.type", Bundle())).code)
    assertEquals("INVALID_TOKEN_ERROR", handle(CustomCredential(TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, Bundle())).code)
  }
}
