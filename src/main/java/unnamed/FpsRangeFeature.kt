/*
 * Feature reporting FPS_RANGE that carries a minimum and maximum frame rate; the companion also
 * exposes a fixed 30 to 30 range.
 */
package unnamed

import android.util.Range

class FpsRangeFeature(
    val minFps: Int,
    val maxFps: Int
) : Feature() {
    companion object  {
        @JvmField val fpsRange = Range<Int>(30, 30)
    }

    override val featureType: FeatureType
        get() = FeatureType.FPS_RANGE

    override fun toString(): String {
        return "FpsRangeFeature(minFps=" + this.minFps + ", maxFps=" + this.maxFps + ')'
    }
}
