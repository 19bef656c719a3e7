package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.billing.BillingPurchase;
import com.revenuecat.purchases.models.StoreProduct;

/**
 * A plan's tab of the old purchase screen: its yearly price on a purchase button, or that the user
 * has it. A tap on the button asks the screen to buy the plan.
 */
public abstract class PlanFragment extends Fragment {

    private boolean loading = true;
    private boolean premium = false;
    protected StoreProduct product;
    /** The plan's product as the store link of the basic/advanced purchase screen lists it. */
    protected BillingPurchase billingProduct;
    private boolean purchasePending = false;
    private boolean saleCodeActive = false;
    private boolean discount = false;
    private String saleText = null;

    private TextView tvPrice;
    private TextView tvExtraText;
    private View pbProgress;

    /** Posts the plan's purchase event for the screen. */
    protected abstract void onPurchaseClicked();

    /** The line under the price when the user doesn't hold the plan. */
    protected abstract String extraText();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_purchase_button, container, false);
        tvPrice = view.findViewById(R.id.tvPrice);
        tvExtraText = view.findViewById(R.id.tvExtraText);
        pbProgress = view.findViewById(R.id.pbProgress);
        // The screen buys the plan, or says why it can't (no product from the store). A plan
        // the user holds is not bought again.
        view.setOnClickListener(v -> {
            if (!premium)
                onPurchaseClicked();
        });
        show();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        tvPrice = null;
        tvExtraText = null;
        pbProgress = null;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        show();
    }

    /** The user holds the plan. */
    public void setPremium(boolean premium) {
        this.premium = premium;
        show();
    }

    /** Shows the current state again, out of loading. */
    public void refresh() {
        loading = false;
        show();
    }

    /** Forgets the product shown until the products are loaded again. */
    public void release() {
        product = null;
        show();
    }

    /** A purchase of the plan waits for the store's confirmation. */
    public void setPurchasePending(boolean pending) {
        purchasePending = pending;
        show();
    }

    /** A remote sale's code lowers the plan's price. */
    public void setSaleCodeActive(boolean active) {
        saleCodeActive = active;
        discount = false;
        show();
    }

    /** The plan is on the user's discount. */
    public void showDiscount() {
        discount = true;
        show();
    }

    /** A regular sale runs (expiry: when it ends), or none. */
    public void setSale(boolean sale, String expiry) {
        saleText = sale ? expiry : null;
        show();
    }

    /** The plan's product from the store link, and whether the user owns it. */
    protected void setBillingProduct(BillingPurchase purchase) {
        billingProduct = purchase;
        loading = false;
        premium = purchase != null && purchase.isPurchased();
        show();
    }

    protected void show() {
        if (tvPrice == null)
            return;
        pbProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (premium) {
            tvPrice.setText(R.string.plib4_plan_owned);
            tvExtraText.setText("");
        } else {
            // a plan the store doesn't offer (it answered without the product) says so
            String price = product != null ? product.getPrice().getFormatted()
                    : billingProduct != null ? billingProduct.getPrice()
                    : loading ? "" : getString(R.string.purchase26_product_unavailable);
            tvPrice.setText(price);
            if (purchasePending)
                tvExtraText.setText(R.string.purchase26_plan_pending);
            else if (saleText != null)
                tvExtraText.setText(saleText);
            else if (discount)
                tvExtraText.setText(R.string.purchase26_plan_discount);
            else if (saleCodeActive)
                tvExtraText.setText(R.string.purchase26_plan_sale_code);
            else
                tvExtraText.setText(extraText());
        }
    }
}
