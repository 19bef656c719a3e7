package unnamed

/** Names of the sign-in events' parameters; [key] is the logged name. */
enum class PropertyKeys(val key: String) {
    TYPE("type"),
    PROVIDER("provider")
}
