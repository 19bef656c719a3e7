package unnamed;

/**
 * Injects the catch photo dialog; the app component implements it.
 */
public interface CatchPhotoDialogFragmentInjector {
    void injectCatchPhotoDialogFragment(CatchPhotoDialogFragment fragment);
}
