// Stand-in for com.superwall.sdk.analytics.superwall.SuperwallEvent of the Superwall paywall SDK that
// no registry serves: the event kinds the app tells apart.
package com.superwall.sdk.analytics.superwall

sealed class SuperwallEvent {
    object FirstSeen : SuperwallEvent()
    object IdentityAlias : SuperwallEvent()
    object AppInstall : SuperwallEvent()
    object ConfigFail : SuperwallEvent()
    class DeepLink : SuperwallEvent()
    class PaywallOpen : SuperwallEvent()
    class PaywallClose : SuperwallEvent()
    class PaywallDecline : SuperwallEvent()
    class PaywallResponseLoadComplete : SuperwallEvent()
    class PaywallResponseLoadFail : SuperwallEvent()
    class PaywallProductsLoadFail : SuperwallEvent()
    class CustomPlacement : SuperwallEvent()
    class SurveyResponse : SuperwallEvent()
}
