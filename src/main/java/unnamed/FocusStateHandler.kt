/*
 * Keeps a focus lock pinned while the delegated focus target is focused and releases it when focus
 * leaves. The lock provider is read under observation, so a provider change re-pins the lock.
 */
package unnamed

internal class FocusStateHandler : DelegatingModifierNode(), FocusObserver, ValueReader {
    private val focusTargetNode = delegated(FocusTargetNode(enabled = true, onFocusChange = ::onFocusStateChange))
    private var focusLock: FocusLock? = null

    /**
     * Does nothing unless pinning is enabled and the node is attached, and ignores updates where
     * isFocused did not change.
     */
    private fun onFocusStateChange(oldState: FocusState, newState: FocusState) {
        if (FocusFlags.pinningEnabled) {
            if (!isAttached()) return
            val isFocused = newState.isFocused
            if (isFocused != oldState.isFocused) {
                if (isFocused) {
                    val provider = findFocusLockProvider()
                    focusLock = provider?.pin()
                    return
                }
                focusLock?.release()
                focusLock = null
                return
            }
        }
    }

    // Reads the provider inside observeReads so that a change triggers onObservedReadsChanged.
    private fun findFocusLockProvider(): FocusLockProvider? {
        var ref: Any? = null
        FocusOwnerAccess.observeReads(this, {
            ref = JobLookup.currentValueOf(this, FocusContext.getLocal())
        })
        return ref as FocusLockProvider?
    }

    override fun onObservedReadsChanged() {
        // Reading again also renews the observation. The old lock is released before pinning from
        // the current provider, and only while the target is focused.
        val provider = findFocusLockProvider()
        if (focusTargetNode.focusState.isFocused) {
            focusLock?.release()
            focusLock = provider?.pin()
        }
    }
}
