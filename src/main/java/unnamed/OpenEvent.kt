package unnamed

import android.content.Intent

sealed class OpenEvent {
	data class EventBus(val event: Any) : OpenEvent()
	/**
	 * Holds a factory rather than a fragment instance, paired with a tag.
	 */
	data class Fragment(val createFragment: () -> Any, val tag: String) : OpenEvent()
	data class Activity(val intent: Intent) : OpenEvent()
}
