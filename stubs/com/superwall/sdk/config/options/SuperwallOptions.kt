// Stand-in for com.superwall.sdk.config.options.SuperwallOptions of the Superwall paywall SDK that no
// registry serves.
package com.superwall.sdk.config.options

class SuperwallOptions {
    var isExternalDataCollectionEnabled: Boolean = true
    var paywalls: PaywallOptions = PaywallOptions()
}
