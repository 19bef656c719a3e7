package unnamed

/** Where the paywall SDK's start is; [value] is what the "use_sw" analytics property records. */
enum class SdkInitState(val value: String) {
    NotInitialized("not initialized"),
    Initializing("initializing"),
    Initialized("initialized"),
    InitializationFailed("failed")
}
