// Stand-in for the JS side's event callback (BaseJavaModule.mEventEmitterCallback), which React
// Native's native runtime sets: it keeps each event that a module emits, in order.
package stubs

import com.facebook.react.bridge.CxxCallbackImpl
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(CxxCallbackImpl::class)
class ShadowCxxCallbackImpl {
  val events = mutableListOf<List<Any?>>()

  @Implementation
  fun invoke(vararg args: Any?) {
    events.add(args.toList())
  }
}
