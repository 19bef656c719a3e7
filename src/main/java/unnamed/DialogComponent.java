package unnamed;

/**
 * Injects the dialogs built on HiltInjectedDialogFragment; the app component implements it.
 */
public interface DialogComponent {
    void injectDialog(DialogInjector dialog);
}
