// Stand-in for com.superwall.sdk.config.options.PaywallOptions of the Superwall paywall SDK that no
// registry serves.
package com.superwall.sdk.config.options

class PaywallOptions {
    var optimisticLoading: Boolean = false
}
