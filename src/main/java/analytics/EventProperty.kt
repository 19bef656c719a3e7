package analytics

/** Names of event properties; [key] is the name that is logged. */
enum class EventProperty(val key: String) {
    TYPE("type"),
    PROPERTY_SOURCE("source");
}
