package fragments;

/** The plans with their free trial. */
public class TrialFragment extends PurchaseFragment {

    public static final String TAG = "TrialFragment";

    /** The plans' taps. */
    public interface Listener extends PlanListener {
    }

    public static TrialFragment newInstance() {
        return new TrialFragment();
    }
}
