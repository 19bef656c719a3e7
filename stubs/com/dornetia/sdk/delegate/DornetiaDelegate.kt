// Stand-in for com.dornetia.sdk.delegate.DornetiaDelegate of the renamed paywall SDK that no
// registry serves.
package com.dornetia.sdk.delegate

import android.net.Uri
import com.dornetia.sdk.analytics.dornetia.DornetiaEventInfo
import com.dornetia.sdk.paywall.presentation.PaywallInfo
import java.net.URI

interface DornetiaDelegate {
    fun handleDornetiaEvent(eventInfo: DornetiaEventInfo) {}
    fun handleCustomPaywallAction(name: String) {}
    fun willPresentPaywall(paywallInfo: PaywallInfo) {}
    fun didPresentPaywall(paywallInfo: PaywallInfo) {}
    fun willDismissPaywall(paywallInfo: PaywallInfo) {}
    fun didDismissPaywall(paywallInfo: PaywallInfo) {}
    fun paywallWillOpenURL(url: URI) {}
    fun paywallWillOpenDeepLink(url: Uri) {}
}
