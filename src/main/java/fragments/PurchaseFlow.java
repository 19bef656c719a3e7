package fragments;

/** The purchase screens' plan fragments: the screen hears when a fragment is ready to show the store's plans. */
public final class PurchaseFlow {

    private PurchaseFlow() {
    }

    public interface Listener {
        void onReady();
    }
}
