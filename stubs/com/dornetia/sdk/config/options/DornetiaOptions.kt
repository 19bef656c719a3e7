// Stand-in for com.dornetia.sdk.config.options.DornetiaOptions of the renamed paywall SDK that no
// registry serves.
package com.dornetia.sdk.config.options

class DornetiaOptions {
    var isExternalDataCollectionEnabled: Boolean = true
    var paywalls: PaywallOptions = PaywallOptions()
}
