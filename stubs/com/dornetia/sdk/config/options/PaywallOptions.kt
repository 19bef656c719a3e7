// Stand-in for com.dornetia.sdk.config.options.PaywallOptions of the renamed paywall SDK that no
// registry serves.
package com.dornetia.sdk.config.options

class PaywallOptions {
    var optimisticLoading: Boolean = false
}
