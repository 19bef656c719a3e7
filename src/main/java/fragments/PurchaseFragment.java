package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.billing.BillingPurchase;
import com.revenuecat.purchases.models.StoreProduct;

/**
 * The monthly and yearly plans of the older purchase screens: each plan's button shows the
 * store's price, that the user holds it, or that the store offers it not; with a loading and a
 * purchase progress, the sale line and a note when another subscription is active. The screen
 * may set the state before the view exists; it is shown once the view is created. A tap on a plan
 * the store offers reaches the screen's listener.
 */
public class PurchaseFragment extends Fragment {

    public static final String TAG = "PurchaseFragment";

    /** Hears the taps on the plans. */
    public interface Listener {
        void onYearlyClicked();

        void onMonthlyClicked();
    }

    /** Hears the taps on the plans and when the plans are shown. */
    public interface Callbacks extends Listener {
        void onFragmentReady();
    }

    /** The taps on the plans, under the RevenueCat-era screens' names. */
    public interface PlanListener {
        void onMonthlyClick();

        void onYearlyClick();
    }

    /** The taps on the plans and the moment the screen may ask the store. */
    public interface PurchaseListener extends PlanListener {
        void onBillingReady();
    }

    /** A plan's state: the price the store gives (null: none), owned, purchasable. */
    private static final class Plan {
        String price;
        boolean owned;
        boolean purchasable = true;
    }

    private final Plan monthly = new Plan();
    private final Plan yearly = new Plan();
    private boolean loading = true;
    private boolean loadError = false;
    private boolean purchaseProgress = false;
    private boolean otherSubscription = false;
    private String saleText;

    private Listener listener;
    private PlanListener purchaseListener;
    private PurchaseFlow.Listener flowListener;
    /** The feature that led the user here (the screen's reason), if any. */
    private Object reason;
    private Callbacks callbacks;
    private PurchaseListener readyListener;
    private purchase.PlanSelector.PlanSelectionListener planListener;

    private Button yearlyButton;
    private Button monthlyButton;
    private View productsProgress;
    private View purchaseProgressView;
    private TextView productsErrorText;
    private TextView saleMottoText;
    private TextView otherSubscriptionText;

    public static PurchaseFragment newInstance() {
        return new PurchaseFragment();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setListener(PlanListener listener) {
        this.purchaseListener = listener;
    }

    /** The screen hears when this fragment shows its plans. */
    public void attach(PurchaseFlow.Listener listener) {
        this.flowListener = listener;
        if (yearlyButton != null && listener != null)
            listener.onReady();
    }

    /** The feature that led the user to the offer. */
    public void setReason(offers.OfferType.OfferKind reason) {
        this.reason = reason;
    }

    public void setExperimentSource(com.melvenix.fishingpoints.PurchaseActivity5.ExperimentSource source) {
        this.reason = source;
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
        this.listener = callbacks;
    }

    public void setCallbacks(PurchaseListener listener) {
        this.readyListener = listener;
    }

    /** The plan picked on the list reaches this listener too. */
    public void setPlanSelectionListener(purchase.PlanSelector.PlanSelectionListener listener) {
        this.planListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_purchase_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        yearlyButton = view.findViewById(R.id.bYearly);
        monthlyButton = view.findViewById(R.id.bMonthly);
        productsProgress = view.findViewById(R.id.pbProducts);
        purchaseProgressView = view.findViewById(R.id.pbPurchase);
        productsErrorText = view.findViewById(R.id.tvProductsError);
        saleMottoText = view.findViewById(R.id.tvSaleMotto);
        otherSubscriptionText = view.findViewById(R.id.tvOtherSubscription);
        yearlyButton.setOnClickListener(v -> {
            if (listener != null)
                listener.onYearlyClicked();
            if (purchaseListener != null)
                purchaseListener.onYearlyClick();
        });
        monthlyButton.setOnClickListener(v -> {
            if (listener != null)
                listener.onMonthlyClicked();
            if (purchaseListener != null)
                purchaseListener.onMonthlyClick();
        });
        render();
        if (callbacks != null)
            callbacks.onFragmentReady();
        if (readyListener != null)
            readyListener.onBillingReady();
        if (flowListener != null)
            flowListener.onReady();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        yearlyButton = null;
        monthlyButton = null;
        productsProgress = null;
        purchaseProgressView = null;
        productsErrorText = null;
        saleMottoText = null;
        otherSubscriptionText = null;
    }

    /** Loading, until the store has answered: the screen asks it for the plans. */
    public void prepare() {
        loading = !loadError && monthly.price == null && yearly.price == null;
        render();
    }

    /** Shows the current state again. */
    public void refresh() {
        render();
    }

    public void showLoading() {
        loading = true;
        loadError = false;
        render();
    }

    public void hideLoading() {
        loading = false;
        render();
    }

    /** The store's plans could not be loaded. */
    public void showLoadError() {
        loading = false;
        loadError = true;
        render();
    }

    public void showProgress() {
        purchaseProgress = true;
        render();
    }

    public void hideProgress() {
        purchaseProgress = false;
        render();
    }

    public void showPurchaseProgress() {
        showProgress();
    }

    public void hidePurchaseProgress() {
        hideProgress();
    }

    public void setMonthlyOwned(boolean owned) {
        monthly.owned = owned;
        render();
    }

    public void setYearlyOwned(boolean owned) {
        yearly.owned = owned;
        render();
    }

    public void setMonthlyPurchased(boolean owned) {
        setMonthlyOwned(owned);
    }

    public void setYearlyPurchased(boolean owned) {
        setYearlyOwned(owned);
    }

    public void setYearlyPurchasable(boolean purchasable) {
        yearly.purchasable = purchasable;
        render();
    }

    public void setYearlyAvailable(boolean available) {
        setYearlyPurchasable(available);
    }

    public void setMonthlyDetails(BillingPurchase product) {
        setPrice(monthly, product != null ? product.getPrice() : null);
    }

    public void setYearlyDetails(BillingPurchase product) {
        setPrice(yearly, product != null ? product.getPrice() : null);
    }

    public void setMonthlyPurchase(BillingPurchase product) {
        setMonthlyDetails(product);
    }

    public void setYearlyPurchase(BillingPurchase product) {
        setYearlyDetails(product);
    }

    public void setMonthlySkuDetails(com.android.billingclient.api.SkuDetails details) {
        setPrice(monthly, details != null ? details.getPrice() : null);
    }

    public void setYearlySkuDetails(com.android.billingclient.api.SkuDetails details) {
        setPrice(yearly, details != null ? details.getPrice() : null);
    }

    public void setMonthlyProduct(StoreProduct product) {
        setPrice(monthly, product != null ? product.getPrice().getFormatted() : null);
    }

    public void setYearlyProduct(StoreProduct product) {
        setPrice(yearly, product != null ? product.getPrice().getFormatted() : null);
    }

    /** A sale runs (text: its line), or none. */
    public void showSale(boolean sale, String text) {
        saleText = sale ? text : null;
        render();
    }

    public void setSaleLabel(boolean sale, String text) {
        showSale(sale, text);
    }

    /** A remote sale's code lowers the yearly price. */
    public void showCodeSale(boolean codeSale) {
        saleText = codeSale && isAdded() ? getString(R.string.purchase26_plan_sale_code) : null;
        render();
    }

    public void setPromoVisible(boolean visible) {
        showCodeSale(visible);
    }

    /** The user holds a subscription that is neither of the two plans. */
    public void showOtherSubscription() {
        otherSubscription = true;
        render();
    }

    public void setCurrentSubscription(com.android.billingclient.api.SkuDetails details, com.android.billingclient.api.Purchase purchase) {
        otherSubscription = details != null || purchase != null;
        render();
    }

    // The RevenueCat-era screens' names for the same states.
    public void setMonthlyDetails(com.android.billingclient.api.SkuDetails details) {
        setMonthlySkuDetails(details);
    }

    public void setYearlyDetails(com.android.billingclient.api.SkuDetails details) {
        setYearlySkuDetails(details);
    }

    /** The plan is the user's current subscription. */
    public void setMonthlySelected(boolean current) {
        setMonthlyOwned(current);
    }

    public void setYearlySelected(boolean current) {
        setYearlyOwned(current);
    }

    public void setMonthlyEnabled(boolean enabled) {
        monthly.purchasable = enabled;
        render();
    }

    /** The prices go until the store answers again. */
    public void clearPrices() {
        monthly.price = null;
        yearly.price = null;
        loading = true;
        render();
    }

    public void clearLoading() {
        hideLoading();
    }

    /** No purchase of a plan is under way any more. */
    public void clearSelection() {
        hideProgress();
    }

    public void resetPending() {
        hideProgress();
        hideLoading();
    }

    public void startPurchasing() {
        showProgress();
    }

    public void stopPurchasing() {
        hideProgress();
    }

    public void setCurrentPlan(com.android.billingclient.api.SkuDetails details, com.android.billingclient.api.Purchase purchase) {
        setCurrentSubscription(details, purchase);
    }

    private void setPrice(Plan plan, String price) {
        plan.price = price;
        loading = false;
        render();
    }

    private void render() {
        if (yearlyButton == null)
            return;
        productsProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        productsErrorText.setVisibility(loadError ? View.VISIBLE : View.GONE);
        purchaseProgressView.setVisibility(purchaseProgress ? View.VISIBLE : View.GONE);
        saleMottoText.setVisibility(saleText != null && !saleText.isEmpty() ? View.VISIBLE : View.GONE);
        saleMottoText.setText(saleText);
        otherSubscriptionText.setVisibility(otherSubscription ? View.VISIBLE : View.GONE);
        renderPlan(yearlyButton, yearly, R.string.string_premium_yearly);
        renderPlan(monthlyButton, monthly, R.string.string_premium_monthly);
    }

    private void renderPlan(Button button, Plan plan, int title) {
        String state;
        if (plan.owned)
            state = getString(R.string.plib4_plan_owned);
        else if (loading)
            state = "";
        else if (plan.price == null)
            state = getString(R.string.purchase26_product_unavailable);
        else
            state = plan.price;
        button.setText(state.isEmpty() ? getString(title) : getString(title) + "\n" + state);
        // the store's answer decides: a plan it doesn't offer, or that the user holds, can't be bought
        button.setEnabled(!plan.owned && plan.purchasable && !purchaseProgress);
    }
}
