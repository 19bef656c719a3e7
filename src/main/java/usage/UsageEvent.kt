package usage

/** Feature uses that the usage tracker counts. */
enum class UsageEvent {
    OTHER_MEASURE_DISTANCE_SESSION;
}
