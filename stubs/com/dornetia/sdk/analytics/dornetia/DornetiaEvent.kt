// Stand-in for com.dornetia.sdk.analytics.dornetia.DornetiaEvent of the renamed paywall SDK that
// no registry serves: the event kinds the app tells apart.
package com.dornetia.sdk.analytics.dornetia

sealed class DornetiaEvent {
    object FirstSeen : DornetiaEvent()
    object IdentityAlias : DornetiaEvent()
    object AppInstall : DornetiaEvent()
    object ConfigFail : DornetiaEvent()
    class DeepLink : DornetiaEvent()
    class PaywallOpen : DornetiaEvent()
    class PaywallClose : DornetiaEvent()
    class PaywallDecline : DornetiaEvent()
    class PaywallResponseLoadComplete : DornetiaEvent()
    class PaywallResponseLoadFail : DornetiaEvent()
    class PaywallProductsLoadFail : DornetiaEvent()
    class CustomPlacement : DornetiaEvent()
    class SurveyResponse : DornetiaEvent()
}
