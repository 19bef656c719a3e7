package unnamed

/** Whether an ad may be shown now, or the first rule that holds it back. */
enum class EligibilityResult {
    ALLOW,
    IS_PREMIUM,
    REMOTE_DISABLED,
    MIN_SESSIONS,
    MAX_SEEN,
    MAX_SESSIONS,
    SESSIONS_BETWEEN,
    FP_FREQ_CAP,
    FIRST_SCREEN_VIEW,
    NOT_LOADED_OBSOLETE,
    NOT_LOADED_STILL_FETCHING,
    NOT_LOADED_NO_FILL,
    NOT_LOADED_NETWORK_ERROR,
    NOT_LOADED_OTHER,
    IN_BACKGROUND,
    ANR_DEVICE,
    NO_FOR_LOC,
    NO_CONSENT,
}
