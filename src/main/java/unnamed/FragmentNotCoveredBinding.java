/*
 * View binding for a layout whose root is a LinearLayout holding two button rows, a button
 * container and a message text view. bind() looks up each child by ID in a fixed order and builds
 * the binding only when all four are found. If one is missing it logs that ID and returns null
 * instead of throwing, so callers must check for null.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.fishingpoints.R;

public final class FragmentNotCoveredBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final LinearLayout btnGoogle;
    public final LinearLayout btnWikipedia;
    public final LinearLayout llButtons;
    public final TextView tvNotCoveredMessage;

    private FragmentNotCoveredBinding(LinearLayout rootView, LinearLayout btnGoogle, LinearLayout btnWikipedia, LinearLayout llButtons, TextView tvNotCoveredMessage) {
        this.rootView = rootView;
        this.btnGoogle = btnGoogle;
        this.btnWikipedia = btnWikipedia;
        this.llButtons = llButtons;
        this.tvNotCoveredMessage = tvNotCoveredMessage;
    }

    public static FragmentNotCoveredBinding bind(View view) {
        int id = R.id.btnGoogle;
        LinearLayout btnGoogle = (LinearLayout) ViewBindings.findChildViewById(view, id);
        if (btnGoogle != null) {
            id = R.id.btnWikipedia;
            LinearLayout btnWikipedia = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (btnWikipedia != null) {
                id = R.id.llButtons;
                LinearLayout llButtons = (LinearLayout) ViewBindings.findChildViewById(view, id);
                if (llButtons != null) {
                    id = R.id.tvNotCoveredMessage;
                    TextView tvNotCoveredMessage = (TextView) ViewBindings.findChildViewById(view, id);
                    if (tvNotCoveredMessage != null) {
                        // The root is cast to LinearLayout, so a view of any other type passed to
                        // bind() throws ClassCastException here.
                        return new FragmentNotCoveredBinding((LinearLayout) view, btnGoogle, btnWikipedia, llButtons, tvNotCoveredMessage);
                    }
                }
            }
        }
        // id still holds the ID of the first lookup that returned null, so the message names
        // exactly that view.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        // Logging replaces an exception, so a layout that lacks any of the four views gives a null
        // binding rather than a crash.
        ErrorLogger.log(message);
        return null;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
