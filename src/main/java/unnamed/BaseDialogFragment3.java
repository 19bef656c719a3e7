package unnamed;

import androidx.fragment.app.DialogFragment;

/** The base of the app's dialog fragments (SafeDialogFragment and the Hilt dialog bases). */
public class BaseDialogFragment3 extends DialogFragment {
}
