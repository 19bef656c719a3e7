package unnamed;

/**
 * Injects the what's new dialog; the app component implements it.
 */
public interface ScreenInjector {
    void injectScreen(WhatsNewDialog dialog);
}
