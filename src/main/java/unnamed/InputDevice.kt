/*
 * An inline wrapper over an Int with two named values, touch and keyboard; toString prints their
 * names and "Error" for any other value.
 */
package unnamed

@JvmInline
value class InputDevice private constructor(private val `value`: Int) {
  public override fun toString(): String = when (this) {
    touch -> "Touch"
    keyboard -> "Keyboard"
    else -> "Error"
  }

  public companion object {
    public val touch: InputDevice = InputDevice(1)

    public val keyboard: InputDevice = InputDevice(2)
  }
}
