/*
 * Wraps one Play Billing client and the RevenueCat shared instance behind listener lists that the
 * purchase screens register with. Store calls go through connected, which queues the work until
 * the single connection attempt answers and then runs it. Results of store calls are handed to the
 * main thread by post, where the cached product details, purchase list and listener calls are
 * handled. Product queries fill skuDetails and tell the product listeners; purchase queries
 * replace the purchase list, and notifyPlans turns it into plan flags for three listener kinds.
 * Buying and restoring skip the billing client and go through RevenueCat, whose results are
 * converted back to billing types.
 */
package core;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.melvenix.fishingpoints.utils.PurchasePrefs;
import com.melvenix.fishingpoints.utils.SkuUtils;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.PurchaseParams;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.PurchasesErrorCode;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.UpgradeInfo;
import com.revenuecat.purchases.interfaces.MakePurchaseListener;
import com.revenuecat.purchases.interfaces.PurchaseCallback;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener;
import com.revenuecat.purchases.models.StoreProduct;
import com.revenuecat.purchases.models.StoreTransaction;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.melvenix.fishingpoints.AppClass;

import ag.ActivityCallbacks;

/**
 * The RevenueCat-era purchase screens' link to the store: one per application. It connects to
 * Google Play (Play Billing Library), lists the user's purchases and the offered products, and
 * buys through RevenueCat (its purchases 8 API), which then owns the purchase. Without the store
 * (as here: Play answers "billing unavailable", RevenueCat is not set up) the products can't be
 * listed and nothing can be bought or restored. Listeners hear the answers on the main thread.
 * The two screen versions named their listeners' methods differently; each listener implements
 * the ones its screen uses.
 */
public class BillingManager {

    /** The shared manager of an application (the two screen versions' names). */
    public static final Instances INSTANCE = new Instances();
    /**
     * A second name for the same holder, so callers using Companion and callers using INSTANCE
     * reach one manager.
     */
    public static final Instances Companion = INSTANCE;

    public static final class Instances {
        /**
         * Guarded by the synchronized get; replaced whenever a different Application object is
         * passed.
         */
        private BillingManager manager;

        public synchronized BillingManager get(Application application) {
            // Compared by identity: another Application instance gets a new manager, which starts
            // with empty listener lists and caches.
            if (manager == null || manager.application != application)
                manager = new BillingManager(application);
            return manager;
        }

        /**
         * The getInstance name for get.
         */
        public BillingManager getInstance(Application application) {
            return get(application);
        }
    }

    /** The products' answer (first screen version). */
    public interface BillingListener {
        default void onRefresh() {}
        default void onReloadSkuDetails() {}
        default void onQueryError(int code, String message) {}
    }

    /** The products' answer (second screen version). */
    public interface SkuDetailsListener {
        default void onSkuDetailsResponseOK() {}
        default void onServiceReconnected() {}
        default void onQuerySkuDetailsError(int result, String error) {}
    }

    /** The user's plans (first version) and a purchase's outcome (second version). */
    public interface EntitlementListener {
        /**
         * hasPending is true when any queried purchase is still pending; that purchase sets no
         * plan flag.
         */
        default void onEntitlementChanged(boolean basic, boolean adsFree, boolean monthly, boolean yearly, boolean hasPending) {}
        default void onPurchaseError(String purchase) {}
        default void onPurchaseCancelled() {}
        default void onPurchaseFinished() {}
        default void onPurchasesUpdated(List<Purchase> purchases) {}
    }

    /** A purchase's outcome (first version) and the user's plans (second version). */
    public interface PurchaseListener {
        default void onPurchaseDone() {}
        default void onPurchaseCleared() {}
        default void onPurchaseMessage(String message) {}
        default void onPurchasesChanged(List<Purchase> purchases) {}
        /**
         * yearlyCancelling is true when a yearly purchase no longer auto-renews; this listener
         * gets no pending flag.
         */
        default void onPurchasesQueried(boolean basic, boolean adFree, boolean monthly, boolean yearly, boolean yearlyCancelling) {}
    }

    private final Application application;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final BillingClient client;
    /**
     * Null until the first connection attempt answers; setupCode and setupMessage fall back to a
     * disconnected code and text meanwhile.
     */
    private BillingResult setupResult;
    /**
     * Set while a startConnection call is outstanding, so further requests only queue instead of
     * starting a second connection.
     */
    private boolean connecting = false;
    /**
     * Work waiting for the connection, run on the main thread once setup answers, whatever the
     * result.
     */
    private final List<Runnable> whenConnected = new ArrayList<>();

    /**
     * Product details by product id, gathered across queries: a later query replaces entries with
     * the same id but never removes others.
     */
    private final Map<String, SkuDetails> skuDetails = new HashMap<>();
    /**
     * The last successful purchase query plus purchases added by recordPurchase; a successful
     * query replaces it whole.
     */
    private final List<Purchase> purchases = new ArrayList<>();

    /**
     * Copy-on-write lists let a listener remove itself during a notification loop without a
     * ConcurrentModificationException.
     */
    private final List<BillingListener> billingListeners = new CopyOnWriteArrayList<>();
    private final List<SkuDetailsListener> skuDetailsListeners = new CopyOnWriteArrayList<>();
    private final List<EntitlementListener> entitlementListeners = new CopyOnWriteArrayList<>();
    private final List<PurchaseListener> purchaseListeners = new CopyOnWriteArrayList<>();
    private final List<ActivityCallbacks.Listener> screenListeners = new CopyOnWriteArrayList<>();

    private BillingManager(Application application) {
        this.application = application;
        client = BillingClient.newBuilder(application)
                .setListener((result, list) -> post(() -> onPurchasesUpdated(result, list)))
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
    }

    /** The store answered the connection. */
    public boolean isReady() {
        return client.isReady();
    }

    private void connected(Runnable then) {
        // Already connected: the work runs at once on the caller's thread.
        if (client.isReady()) {
            then.run();
            return;
        }
        whenConnected.add(then);
        // A connection is already under way; this work waits for the same answer.
        if (connecting)
            return;
        connecting = true;
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // Posted so the flag and queue change on the main thread. Each queued piece of
                // work checks isReady itself and either reports or drops a failed setup.
                post(() -> {
                    connecting = false;
                    setupResult = result;
                    // Copy, then clear: work queued while these run, through connected, starts a
                    // new round and isn't wiped by this one.
                    List<Runnable> waiting = new ArrayList<>(whenConnected);
                    whenConnected.clear();
                    for (Runnable r : waiting)
                        r.run();
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only the flag is reset; queued work stays queued until a later connection
                // answers, and setupResult keeps its last value.
                connecting = false;
            }
        });
    }

    private int setupCode() {
        // Before any setup answer, the code reported is SERVICE_DISCONNECTED.
        return setupResult != null ? setupResult.getResponseCode() : BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;
    }

    private String setupMessage() {
        return setupResult != null ? setupResult.getDebugMessage() : "Billing service disconnected.";
    }

    /** Lists the products with these ids; the listener hears whether they are there. */
    public void querySkuDetails(BillingListener listener, List<String> skus) {
        addBillingListener(listener);
        querySkuDetails(skus);
    }

    public void querySkuDetails(SkuDetailsListener listener, List<String> skus) {
        // A listener already registered isn't added twice, so it is notified once per answer.
        if (listener != null && !skuDetailsListeners.contains(listener))
            skuDetailsListeners.add(listener);
        querySkuDetails(skus);
    }

    private void querySkuDetails(final List<String> skus) {
        connected(() -> {
            // The setup failed, for example with billing unavailable: the setup's code and message
            // go to both product listener kinds.
            if (!client.isReady()) {
                notifyQueryError(setupCode(), setupMessage());
                return;
            }
            // Only subscription products are queried; the id list is copied, so later changes by
            // the caller don't reach the request.
            SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(new ArrayList<>(skus)).setType(BillingClient.SkuType.SUBS).build();
            client.querySkuDetailsAsync(params, (result, list) -> post(() -> {
                // A failed query leaves the previously cached details in place.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    notifyQueryError(result.getResponseCode(), result.getDebugMessage());
                    return;
                }
                if (list != null)
                    for (SkuDetails d : list)
                        skuDetails.put(d.getSku(), d);
                // Listeners get no list here; they read details through getSkuDetails.
                for (BillingListener l : billingListeners)
                    l.onReloadSkuDetails();
                for (SkuDetailsListener l : skuDetailsListeners)
                    l.onSkuDetailsResponseOK();
            }));
        });
    }

    /**
     * An error goes to every listener of both kinds, not only the one that asked.
     */
    private void notifyQueryError(int code, String message) {
        for (BillingListener l : billingListeners)
            l.onQueryError(code, message);
        for (SkuDetailsListener l : skuDetailsListeners)
            l.onQuerySkuDetailsError(code, message);
    }

    /** Asks the store for the user's purchases; the entitlement listeners hear the plans. */
    public void refresh() {
        queryPurchases();
    }

    /** Asks the store for the user's purchases; the plan listeners hear them. */
    public void queryPurchases() {
        connected(() -> {
            // Without a connection the request is dropped and no listener hears anything.
            if (!client.isReady())
                return;
            client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                    (result, list) -> post(() -> {
                        // A failed query keeps the previous purchase list and tells no one.
                        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK)
                            return;
                        // The list is replaced whole, so a purchase added by recordPurchase goes
                        // away if the store doesn't return it.
                        purchases.clear();
                        purchases.addAll(list);
                        notifyPlans();
                    }));
        });
    }

    private void notifyPlans() {
        // The basic and ad-free product ids come from stored preferences, read again at each
        // notification.
        PurchasePrefs prefs = new PurchasePrefs(application);
        boolean basic = false, adsFree = false, monthly = false, yearly = false, pending = false, yearlyCancelling = false;
        for (Purchase p : purchases) {
            // A pending purchase only sets the pending flag and grants no plan.
            if (p.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                pending = true;
                continue;
            }
            for (String sku : p.getProducts()) {
                // Checks run in order and stop at the first match for each product id, so an id
                // equal to the basic id counts as basic even if it also looks monthly.
                if (SkuUtils.Companion.isSameSku(sku, prefs.getBasicSku()))
                    basic = true;
                else if (SkuUtils.Companion.isSameSku(sku, prefs.getIapSku()))
                    adsFree = true;
                else if (SkuUtils.Companion.isMonthlySku(sku))
                    monthly = true;
                else if (SkuUtils.Companion.isYearlySku(sku)) {
                    yearly = true;
                    // One yearly purchase with auto-renew off is enough: yearly and
                    // yearlyCancelling both become true and stay so for this pass.
                    yearlyCancelling |= !p.isAutoRenewing();
                }
            }
        }
        // Entitlement listeners get the pending flag, purchase listeners get yearlyCancelling, and
        // screen listeners get only a change signal.
        for (EntitlementListener l : entitlementListeners)
            l.onEntitlementChanged(basic, adsFree, monthly, yearly, pending);
        for (PurchaseListener l : purchaseListeners)
            l.onPurchasesQueried(basic, adsFree, monthly, yearly, yearlyCancelling);
        for (ActivityCallbacks.Listener l : screenListeners)
            l.onPremiumChanged();
    }

    private void onPurchasesUpdated(BillingResult result, List<Purchase> list) {
        // A cancelled purchase is told only to entitlement listeners.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            for (EntitlementListener l : entitlementListeners)
                l.onPurchaseCancelled();
            return;
        }
        // Any other non-OK code, or OK without a list, goes to the listeners as an error with its
        // debug message.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null) {
            for (EntitlementListener l : entitlementListeners)
                l.onPurchaseError(result.getDebugMessage());
            return;
        }
        // Updated purchases are passed on but not merged into the cached list, so the plan flags
        // change only after the next successful purchase query.
        for (EntitlementListener l : entitlementListeners)
            l.onPurchasesUpdated(list);
        for (PurchaseListener l : purchaseListeners)
            l.onPurchasesChanged(list);
    }

    public SkuDetails getSkuDetails(String sku) {
        // Null for a null id or for a product that no successful query has returned.
        return sku == null ? null : skuDetails.get(sku);
    }

    /** The user's purchase of this product, or null. */
    public Purchase getPurchase(String sku) {
        // Returns the first cached purchase whose products contain this exact id; unlike
        // notifyPlans, it does no SkuUtils matching.
        for (Purchase p : purchases)
            if (p.getProducts().contains(sku))
                return p;
        return null;
    }

    public boolean hasPurchases() {
        return !purchases.isEmpty();
    }

    /** The user's subscription that runs (purchased), or null. */
    public Purchase getActivePurchase() {
        // Returns the first purchased entry in list order, so with several, the store's order
        // decides which one counts as active.
        for (Purchase p : purchases)
            if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                return p;
        return null;
    }

    public Purchase getActiveSubscription() {
        return getActivePurchase();
    }

    /** A purchase the store hasn't completed yet, or null. */
    public Purchase getPendingPurchase() {
        for (Purchase p : purchases)
            if (p.getPurchaseState() == Purchase.PurchaseState.PENDING)
                return p;
        return null;
    }

    /** A second running subscription beside the active one (a plan being replaced), or null. */
    public Purchase getSecondarySubscription() {
        // Compared by reference, so the result is the second purchased entry in list order, or
        // null with fewer than two.
        Purchase active = getActivePurchase();
        for (Purchase p : purchases)
            if (p != active && p.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                return p;
        return null;
    }

    /** Keeps a purchase the store completed (through RevenueCat) with the user's others. */
    public void recordPurchase(Purchase purchase) {
        // Entries equal to one already kept are skipped, and a null purchase adds nothing, but the
        // listeners still hear onPurchaseDone.
        if (purchase != null && !purchases.contains(purchase))
            purchases.add(purchase);
        // Plans aren't recalculated here; purchase listeners get only onPurchaseDone.
        for (PurchaseListener l : purchaseListeners)
            l.onPurchaseDone();
    }

    public void handlePurchase(Purchase purchase) {
        recordPurchase(purchase);
    }

    /**
     * Buys the listed product through RevenueCat (a running subscription oldSku is replaced by it).
     * The store must be set up and list the product; otherwise the listener hears the error.
     */
    public void purchase(Activity activity, SkuDetails details, MakePurchaseListener listener) {
        purchase(activity, details, (String) null, listener);
    }

    public void purchase(Activity activity, SkuDetails details, UpgradeInfo upgrade, MakePurchaseListener listener) {
        // upgrade must be non-null; its old product id becomes the subscription that is replaced.
        purchase(activity, details, upgrade.getOldSku(), listener);
    }

    public void purchase(Activity activity, SkuDetails details, String oldSku, final MakePurchaseListener listener) {
        // The product is looked up through the application's purchase manager, and only when
        // RevenueCat is configured and details are given. The application must be an AppClass.
        StoreProduct product = Purchases.isConfigured() && details != null
                ? ((AppClass) application).getPurchaseManager().findStoreProduct(details.getSku()) : null;
        if (product == null) {
            // Reported as an error that the user didn't cancel.
            listener.onError(new PurchasesError(PurchasesErrorCode.ConfigurationError, "store not set up"), false);
            return;
        }
        PurchaseParams.Builder params = new PurchaseParams.Builder(activity, product);
        // With an old id, the purchase replaces that subscription; without one it is a new
        // purchase.
        if (oldSku != null)
            params.oldProductId(oldSku);
        Purchases.getSharedInstance().purchase(params.build(), new PurchaseCallback() {
            @Override
            public void onCompleted(StoreTransaction transaction, CustomerInfo customerInfo) {
                Purchase purchase;
                try {
                    // The transaction's raw JSON and signature rebuild a billing Purchase, so
                    // listeners get the same type as from the store; a parse failure is reported
                    // as an invalid-receipt error.
                    purchase = new Purchase(transaction.getOriginalJson().toString(), transaction.getSignature());
                } catch (JSONException e) {
                    listener.onError(new PurchasesError(PurchasesErrorCode.InvalidReceiptError, e.getMessage()), false);
                    return;
                }
                // The PurchaserInfo carries only the ids of the active subscriptions.
                listener.onCompleted(purchase, new PurchaserInfo(customerInfo.getActiveSubscriptions()));
            }

            @Override
            public void onError(PurchasesError error, boolean userCancelled) {
                listener.onError(error, userCancelled);
            }
        });
    }

    /** Restores the store account's purchases through RevenueCat; without the store, the listener hears the error. */
    public void restorePurchases(final ReceivePurchaserInfoListener listener) {
        if (!Purchases.isConfigured()) {
            listener.onError(new PurchasesError(PurchasesErrorCode.ConfigurationError, "store not set up"));
            return;
        }
        Purchases.getSharedInstance().restorePurchases(new ReceiveCustomerInfoCallback() {
            @Override
            public void onReceived(CustomerInfo customerInfo) {
                // Converted the same way as after a purchase, from the active subscription ids.
                listener.onReceived(new PurchaserInfo(customerInfo.getActiveSubscriptions()));
            }

            @Override
            public void onError(PurchasesError error) {
                listener.onError(error);
            }
        });
    }

    public void addBillingListener(BillingListener listener) {
        if (listener != null && !billingListeners.contains(listener))
            billingListeners.add(listener);
    }

    public void removeBillingListener(BillingListener listener) {
        billingListeners.remove(listener);
    }

    public void removeSkuDetailsListener(SkuDetailsListener listener) {
        skuDetailsListeners.remove(listener);
    }

    public void addEntitlementListener(EntitlementListener listener) {
        if (listener != null && !entitlementListeners.contains(listener))
            entitlementListeners.add(listener);
    }

    /**
     * Adds rather than replaces: listeners set earlier stay registered until they are removed.
     */
    public void setEntitlementListener(EntitlementListener listener) {
        addEntitlementListener(listener);
    }

    public void removeEntitlementListener(EntitlementListener listener) {
        entitlementListeners.remove(listener);
    }

    public void addPurchaseListener(PurchaseListener listener) {
        if (listener != null && !purchaseListeners.contains(listener))
            purchaseListeners.add(listener);
    }

    public void setPurchaseListener(PurchaseListener listener) {
        addPurchaseListener(listener);
    }

    public void removePurchaseListener(PurchaseListener listener) {
        purchaseListeners.remove(listener);
    }

    /** Connects to the store and asks for the user's purchases; the screen listeners hear the answer. */
    public void connect() {
        // Same as queryPurchases, so the plan answer reaches all three listener kinds, not only
        // the screen listeners.
        queryPurchases();
    }

    /** A screen told when the store's answer on the user's plans comes (the older places list). */
    public void addListener(ActivityCallbacks.Listener listener) {
        if (listener != null && !screenListeners.contains(listener))
            screenListeners.add(listener);
    }

    public void removeListener(ActivityCallbacks.Listener listener) {
        screenListeners.remove(listener);
    }

    private void post(Runnable r) {
        // On the main thread the work runs inline at once; from another thread it is queued behind
        // messages already posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper())
            r.run();
        else
            main.post(r);
    }
}
