package com.melvenix.fishingpoints.billing;

/**
 * The app's store key (the public key purchases are signed with) is put together from parts kept
 * in several classes. The key is not in this source tree: the parts are empty, and the key made
 * from them is empty too, so no purchase signature checks out.
 */
public final class BillingKeys {

    private BillingKeys() {
    }

    /** Part of the store key kept in this class; the key is not in this source tree. */
    public static String getKeyPart() {
        return "";
    }

    public static String billingKey() {
        return getKeyPart();
    }

    public static String getPublicKey() {
        return getKeyPart();
    }

    /** The key from its parts; the parts' decoding is not in this source tree, so they come back as they are. */
    public static String getKey(String parts, String salt) {
        return parts;
    }
}
