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
import com.revenuecat.purchases.models.StoreProduct;

/**
 * A plan's tab of the old purchase screen: its yearly price on a purchase button, or that the user
 * has it. A tap on the button asks the screen to buy the plan.
 */
public abstract class PlanFragment extends Fragment {

    private boolean loading = true;
    private boolean premium = false;
    protected StoreProduct product;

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

    protected void show() {
        if (tvPrice == null)
            return;
        pbProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (premium) {
            tvPrice.setText(R.string.plib4_plan_owned);
            tvExtraText.setText("");
        } else {
            tvPrice.setText(product != null ? product.getPrice().getFormatted() : "");
            tvExtraText.setText(extraText());
        }
    }
}
