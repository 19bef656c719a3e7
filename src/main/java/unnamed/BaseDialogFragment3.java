package unnamed;

import android.app.Dialog;

import androidx.activity.ComponentDialog;
import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.DialogFragment;

import com.melvenix.fishingpoints.AppClass;

import kotlin.jvm.functions.Function0;

/** The base of the app's dialog fragments (SafeDialogFragment and the Hilt dialog bases). */
public class BaseDialogFragment3 extends DialogFragment {

    /**
     * A back press asks canDismiss: the dialog closes when it answers true and stays otherwise,
     * whether or not the dialog itself is cancelable. Call once the dialog exists (onViewCreated).
     */
    public void setBackPressHandler(Function0<Boolean> canDismiss) {
        Dialog dialog = getDialog();
        if (dialog instanceof ComponentDialog) {
            ((ComponentDialog) dialog).getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    if (canDismiss.invoke()) {
                        dismiss();
                    }
                }
            });
        }
    }

    public void setCanDismiss(Function0<Boolean> canDismiss) {
        setBackPressHandler(canDismiss);
    }

    /** The app's analytics, which the dialogs log their views and clicks to. */
    public AnalyticsManager getEventTracker() {
        return ((AppClass) requireActivity().getApplication()).getAnalyticsManager();
    }

    /** The app. */
    protected AppClass appInstance() {
        return (AppClass) requireContext().getApplicationContext();
    }

    /** The signed-in account. */
    protected AuthManager accountHelper() {
        return appInstance().authManager;
    }

}
