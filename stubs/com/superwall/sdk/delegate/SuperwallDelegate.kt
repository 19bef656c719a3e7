// Stand-in for com.superwall.sdk.delegate.SuperwallDelegate of the Superwall paywall SDK that no
// registry serves.
package com.superwall.sdk.delegate

import android.net.Uri
import com.superwall.sdk.analytics.superwall.SuperwallEventInfo
import com.superwall.sdk.paywall.presentation.PaywallInfo
import java.net.URI

interface SuperwallDelegate {
    fun handleSuperwallEvent(eventInfo: SuperwallEventInfo) {}
    fun handleCustomPaywallAction(name: String) {}
    fun willPresentPaywall(paywallInfo: PaywallInfo) {}
    fun didPresentPaywall(paywallInfo: PaywallInfo) {}
    fun willDismissPaywall(paywallInfo: PaywallInfo) {}
    fun didDismissPaywall(paywallInfo: PaywallInfo) {}
    fun paywallWillOpenURL(url: URI) {}
    fun paywallWillOpenDeepLink(url: Uri) {}
}
