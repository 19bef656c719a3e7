package unnamed;

import androidx.fragment.app.DialogFragment;

/**
 * Injects a chart dialog fragment; the app component implements it.
 */
public interface ChartFragmentInjector {
    void injectChartFragment(DialogFragment fragment);
}
