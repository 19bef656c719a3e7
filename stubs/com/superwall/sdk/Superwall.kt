// Stand-in for com.superwall.sdk.Superwall, a paywall SDK that no registry serves. It shows
// no paywalls: registered placements are skipped (see paywall/presentation/PublicPresentation.kt),
// and the subscription status is only what the app sets.
package com.superwall.sdk

import android.app.Application
import android.net.Uri
import com.superwall.sdk.config.options.SuperwallOptions
import com.superwall.sdk.delegate.SuperwallDelegate
import com.superwall.sdk.delegate.subscription_controller.PurchaseController
import com.superwall.sdk.models.entitlements.SubscriptionStatus
import com.superwall.sdk.paywall.view.webview.PaywallResource
import java.util.UUID

class Superwall private constructor() {
    var delegate: SuperwallDelegate? = null

    internal var subscriptionStatus: SubscriptionStatus = SubscriptionStatus.Unknown
    internal var appUserId: String? = null
    internal val attributes: MutableMap<String, Any> = mutableMapOf("aliasId" to UUID.randomUUID().toString())
    internal var localResources: Map<String, PaywallResource> = emptyMap()

    val userAttributes: Map<String, Any>
        get() = attributes.toMap()

    /** The app user id once identified, else the alias id made at configure. */
    val userId: String
        get() = appUserId ?: attributes["aliasId"] as String

    /** No paywall is ever on screen. */
    val isPaywallPresented: Boolean
        get() = false

    fun setSubscriptionStatus(status: SubscriptionStatus) {
        subscriptionStatus = status
    }

    /** No paywall preview or campaign links exist here, so no link is handled. */
    fun handleDeepLink(uri: Uri): Result<Boolean> = Result.success(false)

    fun setLocalResources(resources: Map<String, PaywallResource>) {
        localResources = resources
    }

    /** Device attributes come from the paywall server; without it there are none. */
    suspend fun deviceAttributes(): Map<String, Any?> = emptyMap()

    companion object {
        private var configured: Superwall? = null

        val initialized: Boolean
            get() = configured != null

        val instance: Superwall
            get() = configured ?: throw IllegalStateException("Superwall.configure must be called first.")

        fun configure(
            applicationContext: Application,
            apiKey: String,
            purchaseController: PurchaseController? = null,
            options: SuperwallOptions? = null,
            activityProvider: Any? = null,
            completion: ((Result<Unit>) -> Unit)? = null,
        ) {
            if (configured == null) configured = Superwall()
            completion?.invoke(Result.success(Unit))
        }
    }
}
