/*
 * Exposes the numbers zero to three as Long values; wrap returns its argument unchanged, so each
 * getter yields its plain number.
 */
package unnamed

abstract class Phase {
  companion object {
    val three: Long
      get() = THREE

    val one: Long
      get() = ONE

    val two: Long
      get() = TWO

    val zero: Long
      get() = ZERO

    private val ZERO: Long = wrap(0)
    private val ONE: Long = wrap(1)
    private val TWO: Long = wrap(2)
    private val THREE: Long = wrap(3)

    private fun wrap(l: Long): Long {
      return l
    }
  }
}
