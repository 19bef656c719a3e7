package unnamed;

/**
 * Injects the tides overview; the app component implements it.
 */
public interface TideOverviewInjector {
    void injectTideOverviewFragment(TideOverviewFragment fragment);
}
