package unnamed;

/**
 * Injects the current location dialog; the app component implements it.
 */
public interface FragmentComponent {
    void injectCurrentLocationDialog(CurrentLocationDialog dialog);
}
