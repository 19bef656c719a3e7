package fragments;

import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.billing.BillingPurchase;
import com.revenuecat.purchases.models.StoreProduct;

import org.greenrobot.eventbus.EventBus;

import events.BasicPurchaseClickedEvent;

/**
 * The basic plan's tab of the old purchase screen. A tap on the button posts a
 * BasicPurchaseClickedEvent for the screen.
 */
public class BasicFragment extends PlanFragment {

    private boolean advancedOwned = false;

    public static BasicFragment newInstance() {
        return new BasicFragment();
    }

    @Override
    protected void onPurchaseClicked() {
        EventBus.getDefault().post(new BasicPurchaseClickedEvent());
    }

    @Override
    protected String extraText() {
        return advancedOwned ? getString(R.string.plib4_plan_included) : "";
    }

    /** The basic product to offer; advancedOwned: the user holds the advanced plan. */
    public void setPrices(StoreProduct product, boolean advancedOwned) {
        this.product = product;
        this.advancedOwned = advancedOwned;
        show();
    }

    /** The basic product from the store link; previousPlan: the user's pending purchase is of an earlier plan. */
    public void setPurchase(BillingPurchase purchase, boolean previousPlan) {
        this.product = null;
        this.advancedOwned = false;
        setBillingProduct(purchase);
    }
}
