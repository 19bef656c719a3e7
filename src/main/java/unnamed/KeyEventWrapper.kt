/*
 * Holds a KeyEvent behind a private constructor, so instances come only from wrap. equals,
 * hashCode and toString forward to companion helpers that work on the raw event, so two wrappers
 * are equal when their events are equal and share the event's hash. unwrap returns its argument
 * unchanged.
 */
package unnamed

import android.view.KeyEvent

/**
 * Wraps a platform [KeyEvent].
 */
class KeyEventWrapper private constructor(val nativeKeyEvent: KeyEvent) {
  companion object {
    fun wrap(keyEvent: KeyEvent): KeyEventWrapper {
      return KeyEventWrapper(
        nativeKeyEvent = keyEvent,
      )
    }

    fun unwrap(keyEvent: KeyEvent): KeyEvent {
      return keyEvent
    }

    /**
     * Anything that is not a wrapper returns false here, including a bare KeyEvent, so a wrapper
     * never equals the event it holds.
     */
    fun equalsImpl(event: KeyEvent, other: Any?): Boolean {
      if (other !is KeyEventWrapper) return false
      if (event != other.nativeKeyEvent) return false
      return true
    }

    fun hashCodeImpl(event: KeyEvent): Int {
      return event.hashCode()
    }

    fun toStringImpl(event: KeyEvent): String {
      return "KeyEvent(nativeKeyEvent=$event)"
    }
  }

  override fun equals(other: Any?): Boolean {
    return KeyEventWrapper.equalsImpl(nativeKeyEvent, other)
  }

  override fun hashCode(): Int {
    return KeyEventWrapper.hashCodeImpl(nativeKeyEvent)
  }

  override fun toString(): String {
    return KeyEventWrapper.toStringImpl(nativeKeyEvent)
  }
}
