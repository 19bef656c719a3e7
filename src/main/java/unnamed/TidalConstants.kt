/*
 * Wraps an Int tag in an inline value class with named instances for 0 to 3; the instance for 1 is
 * private to the companion.
 */
package unnamed

@JvmInline
public value class TidalConstants(val value: Int) {

    public companion object {
        public val KIND_ZERO: TidalConstants = TidalConstants(0)

        private val KIND_ONE: TidalConstants = TidalConstants(1)

        public val KIND_TWO: TidalConstants = TidalConstants(2)

        public val KIND_THREE: TidalConstants = TidalConstants(3)
    }
}
