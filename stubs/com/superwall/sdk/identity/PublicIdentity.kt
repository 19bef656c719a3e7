// Stand-in for com.superwall.sdk.identity.identify and setUserAttributes of the Superwall paywall SDK
// that no registry serves.
package com.superwall.sdk.identity

import com.superwall.sdk.Superwall

fun Superwall.identify(userId: String) {
    appUserId = userId
    attributes["appUserId"] = userId
}

/** A null value removes the attribute. */
fun Superwall.setUserAttributes(attributes: Map<String, Any?>) {
    for ((key, value) in attributes) {
        if (value == null) this.attributes.remove(key) else this.attributes[key] = value
    }
}
