/*
 * Holds a purchase the store reported as fixed values copied once from the library's purchase,
 * together with the item type of the query or flow that found it. BillingHelper builds one for
 * each reported purchase and passes originalJson and signature to Security.verifyPurchase; the
 * token lets a later purchase flow replace a subscription. isYearly and isMonthly classify a
 * purchase by its product id through SkuUtils.
 */
package com.melvenix.fishingpoints.billing;

import com.melvenix.fishingpoints.utils.SkuUtils;

/**
 * A purchase the store reports for this user, with the data and signature it was signed with.
 * The helper hands on only purchases whose signature checks out against the app's key.
 */
public class Purchase {

    /**
     * The item type of the query or flow that produced this purchase; the library's purchase
     * doesn't carry one.
     */
    private final String itemType;
    private final String orderId;
    private final String packageName;
    private final String sku;
    private final long purchaseTime;
    private final int purchaseState;
    private final String developerPayload;
    private final String token;
    private final boolean autoRenewing;
    private final String originalJson;
    private final String signature;

    public Purchase(String itemType, com.android.billingclient.api.Purchase purchase) {
        this.itemType = itemType;
        this.orderId = purchase.getOrderId();
        this.packageName = purchase.getPackageName();
        // Only the first product counts; a purchase listing no products gets an empty id.
        this.sku = purchase.getProducts().isEmpty() ? "" : purchase.getProducts().get(0);
        // Milliseconds since the epoch, as the library reports it.
        this.purchaseTime = purchase.getPurchaseTime();
        this.purchaseState = purchase.getPurchaseState();
        this.developerPayload = purchase.getDeveloperPayload();
        // tokenOf hands this to the store so a new subscription replaces this one.
        this.token = purchase.getPurchaseToken();
        this.autoRenewing = purchase.isAutoRenewing();
        // The exact signed text; verification fails if it is altered in any way.
        this.originalJson = purchase.getOriginalJson();
        this.signature = purchase.getSignature();
    }

    /** Part of the store key kept in this class; the key is not in this source tree. */
    public static String getPayloadKey() {
        return "";
    }

    /**
     * Null-safe; false for null and for any id SkuUtils doesn't mark as yearly.
     */
    public static boolean isYearly(Purchase purchase) {
        return purchase != null && SkuUtils.Companion.isYearlySku(purchase.getSku());
    }

    public static boolean isMonthly(Purchase purchase) {
        return purchase != null && SkuUtils.Companion.isMonthlySku(purchase.getSku());
    }

    public String getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        // Prints the raw signed data, which includes the order and token.
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
