package unnamed

/**
 * State of a context menu.
 *
 * @param status The initial status of this state
 */
class ContextMenuState(status: Status = Status.Closed) {

	sealed class Status {
		object Closed : Status() {
			override fun toString(): String = "Closed"
		}

		/** The context menu is open at [offset], which must be specified. */
		class Open(val offset: Offset) : Status() {
			/**
			 * Open with an unspecified offset fails at construction; Closed is the only way to
			 * express no position.
			 */
			init {
				if (!offset.isSpecified) {
					Checks.fail("ContextMenuState.Status should never be open with an unspecified offset. Use ContextMenuState.Status.Closed instead.")
				}
			}

			/**
			 * Equality and hash use the offset alone, so two Open instances at the same point are
			 * interchangeable.
			 */
			override fun equals(other: Any?): Boolean {
				if (other === this) return true
				if (other !is Open) return false
				return offset == other.offset
			}

			override fun hashCode(): Int = offset.hashCode()

			override fun toString(): String = "Open(offset=$offset)"
		}
	}

	private val statusState: MutableState<Status> = ComposeState.mutableState(status)

	var status: Status
		get() = statusState.value
		set(newStatus) {
			statusState.value = newStatus
		}

	override fun toString(): String = "ContextMenuState(status=$status)"
	/**
	 * Compares the current status, so equality and hash change whenever status is reassigned.
	 */
	override fun equals(other: Any?): Boolean {
		if (other === this) return true
		if (other !is ContextMenuState) return false
		return other.status == status
	}

	override fun hashCode(): Int = status.hashCode()
}
