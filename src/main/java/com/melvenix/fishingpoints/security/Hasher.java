package com.melvenix.fishingpoints.security;

import com.melvenix.fishingpoints.billing.BillingKeys;

/** Puts the app's store key together from its parts (see BillingKeys: the key is not in this source tree). */
public final class Hasher {

    private Hasher() {
    }

    public static String hash(String parts, String salt) {
        return BillingKeys.getKey(parts, salt);
    }
}
