// Stand-in for com.dornetia.sdk.identity.identify and setUserAttributes of the renamed paywall SDK
// that no registry serves.
package com.dornetia.sdk.identity

import com.dornetia.sdk.Dornetia

fun Dornetia.identify(userId: String) {
    appUserId = userId
    attributes["appUserId"] = userId
}

/** A null value removes the attribute. */
fun Dornetia.setUserAttributes(attributes: Map<String, Any?>) {
    for ((key, value) in attributes) {
        if (value == null) this.attributes.remove(key) else this.attributes[key] = value
    }
}
