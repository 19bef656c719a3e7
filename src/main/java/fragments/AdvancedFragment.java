package fragments;

import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.billing.BillingPurchase;
import com.revenuecat.purchases.models.StoreProduct;

import org.greenrobot.eventbus.EventBus;

import events.AdvancedPurchaseClickedEvent;

/**
 * The advanced plan's tab of the old purchase screen, offered as an upgrade when the user holds the
 * basic plan. A tap on the button posts an AdvancedPurchaseClickedEvent for the screen.
 */
public class AdvancedFragment extends PlanFragment {

    private boolean upgrade = false;

    public static AdvancedFragment newInstance() {
        return new AdvancedFragment();
    }

    @Override
    protected void onPurchaseClicked() {
        EventBus.getDefault().post(new AdvancedPurchaseClickedEvent());
    }

    @Override
    protected String extraText() {
        return upgrade ? getString(R.string.plib4_plan_upgrade) : "";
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

    /** The advanced product from the store link at its full price. */
    public void setPurchase(BillingPurchase purchase) {
        this.product = null;
        upgrade = false;
        setBillingProduct(purchase);
    }

    /** The advanced product from the store link, offered as an upgrade of the basic plan. */
    public void setUpgradePurchase(BillingPurchase purchase) {
        this.product = null;
        upgrade = true;
        setBillingProduct(purchase);
    }
}
