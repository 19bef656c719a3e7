// Stand-in for com.superwall.sdk.analytics.superwall.SuperwallEventInfo of the Superwall paywall SDK
// that no registry serves.
package com.superwall.sdk.analytics.superwall

class SuperwallEventInfo(val event: SuperwallEvent)
