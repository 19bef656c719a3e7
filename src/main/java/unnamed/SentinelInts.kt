/*
 * Holds integer constants in a companion object; only MINUS_ONE is visible outside the class.
 */
package unnamed

public abstract class SentinelInts {
  public companion object {
    public val MINUS_ONE: Int = -1

    private val ONE: Int = 1
  }
}
