package fragments;

/** The plans for a user who has a subscription or a trial: the discounted offer. */
public class DiscountFragment extends PurchaseFragment {

    public static final String TAG = "DiscountFragment";

    /** The plans' taps. */
    public interface Listener extends PlanListener {
    }

    /** The plans' taps (second screen version). */
    public interface DiscountListener extends PlanListener {
    }

    public static DiscountFragment newInstance() {
        return new DiscountFragment();
    }
}
