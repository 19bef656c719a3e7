package unnamed;

/**
 * Injects the older what's new dialog; the app component implements it.
 */
public interface FragmentInjector {
    void injectFragment(WhatsNewDialog2 dialog);
}
