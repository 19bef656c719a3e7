// Stand-in for com.dornetia.sdk.delegate.RestorationResult of the renamed paywall SDK that no
// registry serves.
package com.dornetia.sdk.delegate

sealed class RestorationResult {
    class Restored : RestorationResult()
    class Failed(val error: Throwable?) : RestorationResult()
}
