// Stand-in for com.superwall.sdk.delegate.RestorationResult of the Superwall paywall SDK that no
// registry serves.
package com.superwall.sdk.delegate

sealed class RestorationResult {
    class Restored : RestorationResult()
    class Failed(val error: Throwable?) : RestorationResult()
}
