/*
 * Delegates delay and velocity resolution to a TimeSource and returns zero values instead while
 * disabled; setEnabled changes this for later calls.
 */
package unnamed

class ResolvingDelayProvider(
    private val source: TimeSource,
    private var enabled: Boolean
) : DelayProvider {

    override fun resolveDelay(timeMillis: Long, durationMillis: Long, animatedFloat: Int): Long {
        return if (!enabled) {
            Offset2.Companion.getZero()
        } else {
            source.transform(durationMillis)
        }
    }

    override suspend fun resolveAsync(elapsedMillis: Long, timeMillis: Long): PixelVelocity {
        val result = if (!enabled) {
            PixelVelocity.Companion.getZero()
        } else {
            // When the source asks to skip, a zero velocity is subtracted from timeMillis instead
            // of the resolved one.
            val velMs = if (source.shouldSkip()) {
                PixelVelocity.Companion.getZero()
            } else {
                source.resolve(timeMillis).value
            }
            PixelVelocity.minus(timeMillis, velMs)
        }

        return PixelVelocity.Companion.fromPacked(result)
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
