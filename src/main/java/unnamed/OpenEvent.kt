/*
 * Three ways to open something: post a bus event, show a tagged fragment, or start an activity.
 */
package unnamed

import android.content.Intent

sealed class OpenEvent {
	data class BusEvent(val event: Any) : OpenEvent()
	data class FragmentEvent(val createFragment: () -> androidx.fragment.app.Fragment, val tag: String) : OpenEvent()
	data class ActivityEvent(val intent: Intent) : OpenEvent()
}
