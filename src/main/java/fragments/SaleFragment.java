package fragments;

/** The plans while a sale runs. */
public class SaleFragment extends PurchaseFragment {

    public static final String TAG = "SaleFragment";

    /** The plans' taps. */
    public interface Listener extends PlanListener {
    }

    /** The plans' taps (second screen version). */
    public interface SaleListener extends PlanListener {
    }

    public static SaleFragment newInstance() {
        return new SaleFragment();
    }
}
