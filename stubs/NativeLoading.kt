// Stand-in for React Native's native libraries, which can't load on a JVM: SoLoader loads none in
// its test mode, and the feature flags' JNI calls do nothing.
package stubs

import android.content.Context
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsCxxInterop
import com.facebook.soloader.ExternalSoMapping
import com.facebook.soloader.SoLoader
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(SoLoader::class)
class ShadowSoLoader {
  companion object {
    @JvmStatic @Implementation
    fun init(context: Context, mapping: ExternalSoMapping) = SoLoader.setInTestMode()
  }
}

@Implements(ReactNativeFeatureFlagsCxxInterop::class)
class ShadowReactNativeFeatureFlagsCxxInterop
