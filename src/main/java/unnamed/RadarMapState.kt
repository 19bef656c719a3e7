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
) {
    /** The rain radar overlay is picked (rain opacity on, the others off). */
    fun withRainOpacity() = copy(isRainOpacity = true, isRainLayer = false, isCloudLayer = false)

    /** The cloud overlay is picked (the rain layer without rain opacity). */
    fun withRainLayer() = copy(isRainLayer = true, isRainOpacity = false, isCloudLayer = false)

    /** The combined rain and cloud overlay is picked. */
    fun withCloudLayer() = copy(isCloudLayer = true, isRainOpacity = false, isRainLayer = false)

    /** The cloud opacity switch is flipped. */
    fun withCloudOpacity() = copy(cloudOpacity = !cloudOpacity)

    /** The rain time slots are switched on, and remembered as once switched on. */
    fun withRainCollection() = copy(isRainTimeSlotEnabled = true, wasRainTimeSlotOnceEnabled = true)
}
