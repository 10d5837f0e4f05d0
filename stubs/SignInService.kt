// Stand-in for the Google sign-in service, as Android's credential service: it signs a local account
// in with a Google ID token for the request's server client id, and out. It refuses only for tests.
package stubs

import android.content.Context
import android.credentials.ClearCredentialStateException
import android.credentials.ClearCredentialStateRequest
import android.credentials.Credential
import android.credentials.CredentialManager
import android.credentials.GetCredentialException
import android.credentials.GetCredentialRequest
import android.credentials.GetCredentialResponse
import android.os.CancellationSignal
import android.os.OutcomeReceiver
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.util.concurrent.Executor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter

@Implements(CredentialManager::class)
class ShadowCredentialManager {
  companion object {
    const val ACCOUNT = "user@localhost"
    var signedIn: String? = null
    /** A GetCredentialException type to refuse with. */
    var refusal: String? = null

    @JvmStatic @Resetter
    fun reset() {
      signedIn = null
      refusal = null
    }
  }

  /**
   * The context and cancellation signal are ignored, and the first credential option is granted at
   * once with no account chooser, unlike Android's CredentialManager, which shows its selector and
   * honours cancellation.
   */
  @Implementation
  fun getCredential(context: Context, request: GetCredentialRequest, cancel: CancellationSignal?, executor: Executor,
    callback: OutcomeReceiver<GetCredentialResponse, GetCredentialException>) = executor.execute {
    refusal?.let { return@execute callback.onError(GetCredentialException(it, "Sign-in refused")) }
    val option = GetSignInWithGoogleOption.createFrom(request.credentialOptions[0].credentialRetrievalData)
    val credential = GoogleIdTokenCredential.Builder().setId(ACCOUNT).setIdToken("${option.serverClientId}.$ACCOUNT").build()
    signedIn = ACCOUNT
    callback.onResult(GetCredentialResponse(Credential(credential.type, credential.data)))
  }

  @Implementation
  fun clearCredentialState(request: ClearCredentialStateRequest, cancel: CancellationSignal?, executor: Executor,
    callback: OutcomeReceiver<Void?, ClearCredentialStateException>) = executor.execute {
    signedIn = null
    callback.onResult(null)
  }
}
