package unnamed;

import androidx.fragment.app.DialogFragment;

import com.melvenix.fishingpoints.AppClass;

/** The base of the app's dialog fragments (SafeDialogFragment and the Hilt dialog bases). */
public class BaseDialogFragment3 extends DialogFragment {

    /** The app. */
    protected AppClass appInstance() {
        return (AppClass) requireContext().getApplicationContext();
    }

    /** The signed-in account. */
    protected AuthManager accountHelper() {
        return appInstance().authManager;
    }

    /** The app's settings. */
    protected AppSettingsStore settings() {
        return new AppSettingsStore(requireContext());
    }
}
