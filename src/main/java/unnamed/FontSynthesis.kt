/*
 * Holds font synthesis settings as an Int flag set in which weight and style are single bits.
 * toString names only the four exact values none, weight, style and all, and reports any other
 * value as Invalid.
 */
package unnamed

@JvmInline
public value class FontSynthesis private constructor(private val value: Int) {
  override fun toString(): String {
    return when (value) {
      None -> "None"
      Weight -> "Weight"
      Style -> "Style"
      All -> "All"
      else -> "Invalid"
    }
  }

  public companion object {
    private const val None = 0
    private const val Weight = 1 shl 0
    private const val Style = 1 shl 1
    /**
     * All sets all 16 low bits, so it includes both the Weight and Style bits.
     */
    private const val All = 0xffff
    
    public val none: FontSynthesis
      get() = FontSynthesis(None)
    
    public val weight: FontSynthesis
      get() = FontSynthesis(Weight)
    
    public val style: FontSynthesis
      get() = FontSynthesis(Style)
    
    public val all: FontSynthesis
      get() = FontSynthesis(All)
  }
}
