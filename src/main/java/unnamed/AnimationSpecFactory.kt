/*
 * Builds EffectNode instances as an IndicationNodeFactory from an enabled flag, a strength and a
 * ColorSupplier clock. When no clock was given, create supplies one that returns the stored
 * duration. Equality and hashing both cover all four fields.
 */
package unnamed

class AnimationSpecFactory private constructor(
    private val enabled: Boolean,
    private val strength: Float,
    private val clock: ColorSupplier?,
    private val duration: Long
) : IndicationNodeFactory {
    constructor(enabled: Boolean, strength: Float, duration: Long) : this(enabled, strength, null, duration)

    override fun create(source: ProviderHolder): ModifierNodeElementHolder {
        // Without a stored clock, each create call makes a fresh supplier that returns the fixed
        // duration.
        val resolvedClock = clock ?: object : ColorSupplier {
            override fun produce(): Long = duration
        }
        return EffectNode(
            source = source,
            isEnabled = enabled,
            strength = strength,
            clock = resolvedClock,
            pathProvider = null,
        )
    }

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is AnimationSpecFactory -> false
            enabled != other.enabled -> false
            !DpMath.floatEquals(strength, other.strength) -> false
            // The public constructor always leaves clock null, so factories built through it
            // differ only in enabled, strength and duration.
            clock != other.clock -> false
            else -> ColorMath.valuesEqual(duration, other.duration)
        }
    }

    override fun hashCode(): Int {
        return ((enabled.hashCode() * 31 + DpMath.hashFloat(strength)) * 31 + (clock?.hashCode() ?: 0)) * 31 + ColorMath.hashValue(duration)
    }
}
