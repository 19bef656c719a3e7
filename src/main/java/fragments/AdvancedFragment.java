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

import org.greenrobot.eventbus.EventBus;

import events.AdvancedPurchaseClickedEvent;

/**
 * The advanced plan's tab of the old purchase screen: its yearly price on a purchase button (as an
 * upgrade when the user holds the basic plan), or that the user has it. A tap on the button posts
 * an AdvancedPurchaseClickedEvent for the screen.
 */
public class AdvancedFragment extends Fragment {

    private boolean loading = true;
    private boolean premium = false;
    private boolean upgrade = false;
    private StoreProduct product;

    private TextView tvPrice;
    private TextView tvExtraText;
    private View pbProgress;

    public static AdvancedFragment newInstance() {
        return new AdvancedFragment();
    }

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
                EventBus.getDefault().post(new AdvancedPurchaseClickedEvent());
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

    /** The user holds the advanced plan. */
    public void setPremium(boolean premium) {
        this.premium = premium;
        show();
    }

    /** The advanced product at its full price. */
    public void setPrice(StoreProduct product) {
        this.product = product;
        upgrade = false;
        show();
    }

    /** The advanced product offered as an upgrade to a user who holds the basic plan. */
    public void setTrialPrice(StoreProduct product) {
        this.product = product;
        upgrade = true;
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

    private void show() {
        if (tvPrice == null)
            return;
        pbProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (premium) {
            tvPrice.setText(R.string.plib4_plan_owned);
            tvExtraText.setText("");
        } else {
            tvPrice.setText(product != null ? product.getPrice().getFormatted() : "");
            tvExtraText.setText(upgrade ? getString(R.string.plib4_plan_upgrade) : "");
        }
    }
}
