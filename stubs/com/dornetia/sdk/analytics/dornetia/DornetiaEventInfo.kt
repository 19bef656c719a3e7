// Stand-in for com.dornetia.sdk.analytics.dornetia.DornetiaEventInfo of the renamed paywall SDK
// that no registry serves.
package com.dornetia.sdk.analytics.dornetia

class DornetiaEventInfo(val event: DornetiaEvent)
