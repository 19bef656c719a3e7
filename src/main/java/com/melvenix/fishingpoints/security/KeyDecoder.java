package com.melvenix.fishingpoints.security;

import com.melvenix.fishingpoints.billing.BillingKeys;

/** Puts the app's store key together from its parts (see BillingKeys: the key is not in this source tree). */
public final class KeyDecoder {

    private KeyDecoder() {
    }

    public static String decode(String parts, String salt) {
        return BillingKeys.getKey(parts, salt);
    }
}
