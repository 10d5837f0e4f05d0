// Stand-in for the JS side's event callback, which React Native's native runtime sets on each
// module: it keeps the events that the module emits.
package stubs

import com.facebook.react.bridge.CxxCallbackImpl
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(CxxCallbackImpl::class)
class ShadowCxxCallbackImpl {
  val events = mutableListOf<List<Any?>>()

  @Implementation
  fun invoke(vararg args: Any?) {
    // Only records the arguments. The real CxxCallbackImpl passes them to native code.
    events.add(args.toList())
  }
}
