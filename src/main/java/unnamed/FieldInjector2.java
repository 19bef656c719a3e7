package unnamed;

public abstract class FieldInjector2 {
    /**
     * Assigns the dialog's factory field directly; call before the dialog reads it.
     */
    public static void injectDependency(SpeciesReportDialog dialog, AppConfig factory) {
        dialog.viewModelFactory = factory;
    }
}
