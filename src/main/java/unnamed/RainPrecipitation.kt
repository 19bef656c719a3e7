package unnamed

/** Kind of precipitation a radar tile layer shows. */
enum class RainPrecipitation {
    RAIN,

    /** Satellite cloud frames. */
    CLOUD
}
