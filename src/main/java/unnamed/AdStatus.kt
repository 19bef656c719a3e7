package unnamed

/** Where an interstitial ad stands, from loading to shown. */
enum class AdStatus {
    NONE,
    LOADING,
    LOADED,
    PRESENTING,
    PRESENTED,
    FAILED_TO_PRESENT,
}
