package bn

/** The kinds of saved places that the location list pages show. */
class ItemType {
    enum class Kind {
        UNKNOWN,
        LOCATION,
        TROTLINE,
        TROLLING
    }
}
