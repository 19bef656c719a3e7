/*
 * Writes the given factory straight into the dialog's injectedDependency field, with no checks.
 */
package unnamed;

import androidx.lifecycle.ViewModelProvider;

public abstract class FieldInjector2 {
    public static void injectDependency(SpeciesReportDialog dialog, ViewModelProvider.Factory factory) {
        dialog.injectedDependency = factory;
    }
}
