package fragments;

/** The plans offered as an upgrade of the user's current plan. */
public class UpgradeFragment extends PurchaseFragment {

    public static final String TAG = "UpgradeFragment";

    /** The plans' taps. */
    public interface Listener extends PlanListener {
    }

    /** The plans' taps (second screen version). */
    public interface UpgradeListener extends PlanListener {
    }

    public static UpgradeFragment newInstance() {
        return new UpgradeFragment();
    }
}
