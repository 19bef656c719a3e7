// Stand-in for com.superwall.sdk.paywall.view.webview.PaywallResource of the Superwall paywall SDK
// that no registry serves: a local file a paywall page may load.
package com.superwall.sdk.paywall.view.webview

sealed class PaywallResource {
    data class FromResources(val resId: Int) : PaywallResource()
}
