package unnamed

/**
 * Layer settings of the radar map as RadarState holds them: which layers and opacities are on and
 * whether rain time slots are on (and need a purchase). All off until the stored settings load.
 */
data class RadarMapState(
    val cloudOpacity: Boolean = false,
    val isRainTimeSlotEnabled: Boolean = false,
    val shouldPurchaseRainTimeSlots: Boolean = false,
    val wasRainTimeSlotOnceEnabled: Boolean = false,
    val isRainLayer: Boolean = false,
    val isRainOpacity: Boolean = false,
    val isCloudLayer: Boolean = false,
)
