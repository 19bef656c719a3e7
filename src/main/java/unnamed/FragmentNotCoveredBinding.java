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

    private FragmentNotCoveredBinding(LinearLayout linearLayout, LinearLayout linearLayout2, LinearLayout linearLayout3, LinearLayout linearLayout4, TextView textView) {
        this.rootView = linearLayout;
        this.btnGoogle = linearLayout2;
        this.btnWikipedia = linearLayout3;
        this.llButtons = linearLayout4;
        this.tvNotCoveredMessage = textView;
    }

    /**
     * Returns null rather than throwing when a required child is absent, after logging the
     * resource name of the first missing view.
     */
    public static FragmentNotCoveredBinding bind(View view) {
        int i = R.id.btnGoogle;
        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
        if (linearLayout != null) {
            i = R.id.btnWikipedia;
            LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, i);
            if (linearLayout2 != null) {
                i = R.id.llButtons;
                LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                if (linearLayout3 != null) {
                    i = R.id.tvNotCoveredMessage;
                    TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                    if (textView != null) {
                        // The root is cast to LinearLayout, so binding a layout with any other
                        // root type throws ClassCastException.
                        return new FragmentNotCoveredBinding((LinearLayout) view, linearLayout, linearLayout2, linearLayout3, textView);
                    }
                }
            }
        }
        // i still holds the ID of the first lookup that returned null, so the message names
        // exactly that view.
        String strConcat = "Missing required view with ID: ".concat(view.getResources().getResourceName(i));
        ErrorLogger.log(strConcat);
        return null;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
