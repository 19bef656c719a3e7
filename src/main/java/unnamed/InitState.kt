package unnamed

/** Where the start-up of an SDK stands. */
enum class InitState {
    NOT_INITIALIZED,
    INITIALIZING,
    INITIALIZED,
}
