package unnamed;

import com.melvenix.fishingpoints.custom.MoreInfo20View;

/**
 * Injects the premium prompt view (its Hilt base calls it on the app component, which implements
 * it).
 */
public interface MoreInfo20ViewInjector {
    void injectMoreInfo20View(MoreInfo20View view);
}
