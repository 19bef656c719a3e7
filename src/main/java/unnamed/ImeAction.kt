/*
 * Gives IME action codes a type-safe wrapper: nine named constants over Int values from -1 to 7,
 * with toString printing each constant's name.
 */
package unnamed

@kotlin.jvm.JvmInline
value class ImeAction private constructor(val value: Int) {
  override fun toString(): String {
    // Branches compare the wrapped Int, so Default matches only value 1, and anything outside
    // -1..7 falls through to Invalid.
    return when (this) {
      Unspecified -> "Unspecified"
      None -> "None"
      Default -> "Default"
      Go -> "Go"
      Search -> "Search"
      Send -> "Send"
      Previous -> "Previous"
      Next -> "Next"
      Done -> "Done"
      else -> "Invalid"
    }
  }

  companion object {
    val Unspecified: ImeAction = ImeAction(-1)
    val Default: ImeAction = ImeAction(1)
    val None: ImeAction = ImeAction(0)
    val Go: ImeAction = ImeAction(2)
    val Search: ImeAction = ImeAction(3)
    val Send: ImeAction = ImeAction(4)
    val Previous: ImeAction = ImeAction(5)
    val Next: ImeAction = ImeAction(6)
    val Done: ImeAction = ImeAction(7)
  }
}
