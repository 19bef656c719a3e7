/*
 * Wraps another DataTransform and pairs its result with a fixed seed in a SeededValue.
 */
package unnamed

private class SeededTransform(
  private val delegate: DataTransform,
  private val seed: Int,
) : DataTransform() {
  public override fun transform(`data`: CursorData): Any = SeededValue(delegate.transform(`data`), seed)

  public override fun equals(other: Any?): Boolean = other is SeededTransform && other.delegate == delegate
      && other.seed == seed

  /**
   * Matches equals: seed 2 with delegate hash 5 gives 31 × 2 + 5 = 67.
   */
  public override fun hashCode(): Int = 31 * seed + delegate.hashCode()
}
