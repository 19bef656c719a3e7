package unnamed

/** Written from its only user, PipAnimationConfig. */
enum class PipAnimationType {
    DISSOLVE
}
