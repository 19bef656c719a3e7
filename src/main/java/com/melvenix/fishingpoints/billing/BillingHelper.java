/*
 * Wraps the Play Billing Library client in a callback-style helper. startSetup connects and
 * records whether the store answered OK; only then may queryInventoryAsync and the
 * launchPurchaseFlow variants run. One asynchronous operation runs at a time: flagStartAsync
 * records its name and throws while another is recorded, and flagEndAsync clears it when the
 * result is handed on. Inventory queries chain in-app purchases, subscription purchases and then,
 * if asked, product details of both types into one Inventory, dropping purchases whose signature
 * fails Security.verifyPurchase. The last inventory is kept so a subscription change can find the
 * old purchase token, and every listener call goes through post onto the main thread.
 */
package com.melvenix.fishingpoints.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The older purchase screens' link to the store (Play Billing Library): it connects, lists the
 * user's purchases and the offered products, and starts a purchase. Every purchase the store
 * reports is checked against the app's key; one that doesn't check out doesn't count. Results
 * reach the listeners on the main thread.
 */
public class BillingHelper {

    /**
     * These type strings are sent with every store query and stored on each Purchase and
     * SkuDetails; Inventory.getAllOwnedSkus filters by them.
     */
    public static final String ITEM_TYPE_INAPP = BillingClient.SkuType.INAPP;
    public static final String ITEM_TYPE_SUBS = BillingClient.SkuType.SUBS;

    // the helper's own result codes
    public static final int IABHELPER_ERROR_BASE = -1000;
    /**
     * Helper codes lie at -1000 and below, apart from the library's codes; none equals OK, so
     * IabResult.isFailure is true for all of them.
     */
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    /** Hears whether the store could be reached. */
    public interface SetupListener {
        void onIabSetupFinished(IabResult result);
    }

    /** Hears the store's inventory: the user's purchases and the products asked for. */
    public interface InventoryListener {
        /**
         * The inventory is null when a purchase query failed; the result then carries the store's
         * code.
         */
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    /** Hears how a purchase ended; the purchase is null unless it succeeded. */
    public interface BillingListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    /** A request the helper can't take now (another one runs). */
    public static class BillingException extends RuntimeException {
        /**
         * Kept so a caller can read the response code, not just the message.
         */
        private final IabResult result;

        public BillingException(IabResult result) {
            super(result.getMessage());
            this.result = result;
        }

        public IabResult getResult() {
            return result;
        }
    }

    /**
     * The application context, so the helper holds no reference to the activity that created it.
     */
    private final Context context;
    /**
     * Passed to Security.verifyPurchase for every purchase the store reports.
     */
    private final String signatureBase64;
    /**
     * Used by post when a store callback arrives off the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Null before startSetup and after dispose.
     */
    private BillingClient client;
    /**
     * True only while the last connection answered OK; a disconnect or dispose sets it back to
     * false, and checkSetupDone refuses work while it is false.
     */
    private boolean setupDone = false;
    private boolean disposed = false;
    /**
     * Name of the running asynchronous operation, or null when none runs.
     */
    private String asyncOperation = null;

    /**
     * Set just before the store's purchase screen opens and taken, then cleared, by
     * onPurchasesUpdated.
     */
    private BillingListener purchaseListener;
    private String purchasingItemType;
    /**
     * Replaced only by a successful inventory query; tokenOf reads it to find a subscription to
     * replace.
     */
    private Inventory lastInventory;

    public BillingHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
        this.signatureBase64 = base64PublicKey;
    }

    /** Connects to the store; the listener hears whether billing is available. */
    public void startSetup(final SetupListener listener) {
        checkNotDisposed();
        // Only a setup that succeeded blocks a second call; after a failed one setupDone is false
        // and startSetup may be called again.
        if (setupDone)
            throw new IllegalStateException("IAB helper is already set up.");
        client = BillingClient.newBuilder(context)
                .setListener(this::onPurchasesUpdated)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                final IabResult result = new IabResult(billingResult.getResponseCode(), billingResult.getDebugMessage());
                // Set before the post, so isSetupDone already reports the outcome inside the
                // listener.
                setupDone = result.isSuccess();
                post(() -> {
                    if (!disposed && listener != null)
                        listener.onIabSetupFinished(result);
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Later queries and purchases then throw from checkSetupDone.
                setupDone = false;
            }
        });
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    /** Asks for the user's purchases and the details of their products and of moreSkus. */
    public void queryInventoryAsync(final boolean querySkuDetails, List<String> moreSkus, final InventoryListener listener) {
        // The setup check comes before flagStartAsync, so a refused call leaves no operation
        // flagged.
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        // Copied so later changes to the caller's list don't reach the chained queries; null
        // becomes empty so querySkuDetails can loop over it.
        final List<String> wanted = moreSkus == null ? new ArrayList<>() : new ArrayList<>(moreSkus);
        final Inventory inventory = new Inventory();
        // In-app purchases, then subscriptions, then optionally details; a failed purchase query
        // ends the chain through finishInventory with a null inventory and never runs the next
        // step.
        queryPurchases(inventory, ITEM_TYPE_INAPP, () -> queryPurchases(inventory, ITEM_TYPE_SUBS, () -> {
            if (!querySkuDetails) {
                finishInventory(new IabResult(BillingClient.BillingResponseCode.OK, "Inventory refresh successful."), inventory, listener);
                return;
            }
            // Detail queries ignore store errors and always move on, so the result is OK even when
            // some prices are missing.
            querySkuDetails(inventory, ITEM_TYPE_INAPP, wanted, () ->
                    querySkuDetails(inventory, ITEM_TYPE_SUBS, wanted, () ->
                            finishInventory(new IabResult(BillingClient.BillingResponseCode.OK, "Inventory refresh successful."), inventory, listener)));
        }, listener), listener);
    }

    public void queryInventoryAsync(InventoryListener listener) {
        // With no extra ids, details are fetched only for products the user already owns.
        queryInventoryAsync(true, null, listener);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, BillingListener listener, String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, null, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, BillingListener listener, String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, null, requestCode, listener, extraData);
    }

    public void launchSubscriptionFlow(Activity act, String sku, int requestCode, BillingListener listener, String extraData) {
        launchSubscriptionPurchaseFlow(act, sku, requestCode, listener, extraData);
    }

    /**
     * This and launchUpgradeFlow forward unchanged; oldSkus only matters when the user holds one
     * of those subscriptions.
     */
    public void launchSubscriptionFlow(Activity act, String sku, String itemType, List<String> oldSkus, int requestCode, BillingListener listener, String extraData) {
        launchPurchaseFlow(act, sku, itemType, oldSkus, requestCode, listener, extraData);
    }

    public void launchUpgradeFlow(Activity act, String sku, String itemType, List<String> oldSkus, int requestCode, BillingListener listener, String extraData) {
        launchPurchaseFlow(act, sku, itemType, oldSkus, requestCode, listener, extraData);
    }

    /**
     * Starts the store's purchase of sku; a subscription in oldSkus that the user holds is
     * replaced by it. The store's answer reaches the listener.
     */
    public void launchPurchaseFlow(final Activity act, final String sku, final String itemType, List<String> oldSkus,
                                   int requestCode, final BillingListener listener, String extraData) {
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        // Read now from the last inventory, before the asynchronous query: null when no inventory
        // has been loaded or none of oldSkus is owned.
        final String oldToken = tokenOf(oldSkus);
        // The purchase screen needs the product's SkuDetails, so the single id is looked up first.
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList(sku)).setType(itemType).build();
        client.querySkuDetailsAsync(params, (billingResult, list) -> post(() -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null || list.isEmpty()) {
                flagEndAsync();
                // An OK answer with no listing means the id isn't offered, so it is reported as
                // ITEM_UNAVAILABLE; any other code passes through.
                IabResult result = new IabResult(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        ? BillingClient.BillingResponseCode.ITEM_UNAVAILABLE : billingResult.getResponseCode(),
                        "Unable to buy item " + sku);
                if (listener != null)
                    listener.onIabPurchaseFinished(result, null);
                return;
            }
            // Only the first listing is used; the query asked for one id.
            BillingFlowParams.Builder flow = BillingFlowParams.newBuilder().setSkuDetails(list.get(0));
            // With a token the store replaces that subscription with sku instead of adding a
            // second one.
            if (oldToken != null)
                flow.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder().setOldPurchaseToken(oldToken).build());
            // Stored before launchBillingFlow, because onPurchasesUpdated reads them when the
            // store answers.
            purchaseListener = listener;
            purchasingItemType = itemType;
            BillingResult launched = client.launchBillingFlow(act, flow.build());
            // The screen didn't open, so no update will come: the flag and listener are cleared
            // here and the failure reported at once.
            if (launched.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                flagEndAsync();
                purchaseListener = null;
                if (listener != null)
                    listener.onIabPurchaseFinished(new IabResult(launched.getResponseCode(), launched.getDebugMessage()), null);
            }
        }));
    }

    /**
     * The store answers a purchase through its own listener, not through an activity result:
     * no activity result is this helper's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Always false: callers may pass every activity result here without effect.
        return false;
    }

    public void dispose() {
        // Further calls throw from checkNotDisposed; callbacks still on their way skip the
        // listeners through the disposed checks.
        setupDone = false;
        disposed = true;
        purchaseListener = null;
        if (client != null)
            client.endConnection();
        client = null;
    }

    /**
     * Delivers one outcome per launched purchase; only the first purchase in the update is looked
     * at.
     */
    private void onPurchasesUpdated(BillingResult billingResult, List<com.android.billingclient.api.Purchase> purchases) {
        post(() -> {
            final BillingListener listener = purchaseListener;
            final String itemType = purchasingItemType;
            // Cleared before the listener runs, so it may start the next operation from inside the
            // callback.
            purchaseListener = null;
            flagEndAsync();
            if (listener == null || disposed)
                return;
            int code = billingResult.getResponseCode();
            if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
                // A cancel is reported with the helper's code rather than the library's.
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
            } else if (code != BillingClient.BillingResponseCode.OK || purchases == null || purchases.isEmpty()) {
                listener.onIabPurchaseFinished(new IabResult(code, billingResult.getDebugMessage()), null);
            } else {
                // The type comes from the launch, since the library's purchase doesn't carry it.
                Purchase purchase = new Purchase(itemType, purchases.get(0));
                if (!Security.verifyPurchase(signatureBase64, purchase.getOriginalJson(), purchase.getSignature())) {
                    listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku()), null);
                } else {
                    listener.onIabPurchaseFinished(new IabResult(BillingClient.BillingResponseCode.OK, "Success"), purchase);
                }
            }
        });
    }

    private void queryPurchases(final Inventory inventory, final String itemType, final Runnable next, final InventoryListener listener) {
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(itemType).build(), (billingResult, purchases) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                // Reports failure with a null inventory, and next is not run, so no later query
                // starts.
                finishInventory(new IabResult(billingResult.getResponseCode(), "Error refreshing inventory (querying owned items)."), null, listener);
                return;
            }
            for (com.android.billingclient.api.Purchase p : purchases) {
                Purchase purchase = new Purchase(itemType, p);
                // a purchase that isn't signed with the app's key doesn't count
                if (Security.verifyPurchase(signatureBase64, purchase.getOriginalJson(), purchase.getSignature()))
                    inventory.addPurchase(purchase);
            }
            // Runs on the store callback's thread; finishInventory posts to the main thread at the
            // end.
            next.run();
        });
    }

    private void querySkuDetails(final Inventory inventory, final String itemType, List<String> moreSkus, final Runnable next) {
        // Owned ids of this type plus the wanted ids without duplicates: owned [a] and wanted [a,
        // b] query [a, b].
        List<String> skus = new ArrayList<>(inventory.getAllOwnedSkus(itemType));
        for (String sku : moreSkus)
            if (!skus.contains(sku))
                skus.add(sku);
        // With nothing to ask for, the store is skipped and the chain goes on.
        if (skus.isEmpty()) {
            next.run();
            return;
        }
        client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skus).setType(itemType).build(), (billingResult, list) -> {
            // A null list adds nothing, whatever the code, and the chain still continues.
            if (list != null)
                for (com.android.billingclient.api.SkuDetails d : list)
                    inventory.addSkuDetails(new SkuDetails(itemType, d));
            next.run();
        });
    }

    private void finishInventory(final IabResult result, final Inventory inventory, final InventoryListener listener) {
        post(() -> {
            flagEndAsync();
            // A failed query keeps the previous inventory for tokenOf.
            if (inventory != null)
                lastInventory = inventory;
            if (!disposed && listener != null)
                listener.onQueryInventoryFinished(result, inventory);
        });
    }

    /**
     * Returns the token of the first held purchase whose id is in oldSkus; the map's value order
     * decides which one when several match.
     */
    private String tokenOf(List<String> oldSkus) {
        if (oldSkus == null || lastInventory == null)
            return null;
        for (Purchase p : lastInventory.getAllPurchases())
            if (oldSkus.contains(p.getSku()))
                return p.getToken();
        return null;
    }

    private void post(Runnable r) {
        // On the main thread the callback runs at once, inside the caller's call; elsewhere it is
        // queued.
        if (Looper.myLooper() == Looper.getMainLooper())
            r.run();
        else
            mainHandler.post(r);
    }

    private void checkNotDisposed() {
        if (disposed)
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
    }

    private void checkSetupDone(String operation) {
        checkNotDisposed();
        if (!setupDone)
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
    }

    private void flagStartAsync(String operation) {
        if (asyncOperation != null)
            throw newException(new IabResult(IABHELPER_ERROR_BASE, "Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress."));
        asyncOperation = operation;
    }

    private void flagEndAsync() {
        asyncOperation = null;
    }

    /** The exception the helper throws for a request it can't take now. */
    protected BillingException newException(IabResult result) {
        return new BillingException(result);
    }

    /**
     * Used by IabResult to name a code in its message.
     */
    static String describe(int code) {
        switch (code) {
            case BillingClient.BillingResponseCode.OK: return "OK";
            case BillingClient.BillingResponseCode.USER_CANCELED: return "User Canceled";
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE: return "Service Unavailable";
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE: return "Billing Unavailable";
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE: return "Item unavailable";
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR: return "Developer Error";
            case BillingClient.BillingResponseCode.ERROR: return "Error";
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED: return "Item Already Owned";
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED: return "Item not owned";
            case IABHELPER_VERIFICATION_FAILED: return "Signature verification failed";
            case IABHELPER_USER_CANCELLED: return "User cancelled";
            // Codes not listed, such as the helper's -1000, -1002 and -1006, read as "Unknown
            // response" with the number.
            default: return "Unknown response " + code;
        }
    }
}
