// Stand-in for com.dornetia.sdk.paywall.view.webview.PaywallResource of the renamed paywall SDK
// that no registry serves: a local file a paywall page may load.
package com.dornetia.sdk.paywall.view.webview

sealed class PaywallResource {
    data class FromResources(val resId: Int) : PaywallResource()
}
