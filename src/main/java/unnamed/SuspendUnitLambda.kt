package unnamed

// Suspending block that completes immediately with Unit.
class SuspendUnitLambda : suspend () -> Unit {

    /**
     * Empty body: invoking never suspends and has no side effects.
     */
    override suspend fun invoke() {
    }
}
