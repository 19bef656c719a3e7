/*
 * Shows the user's premium entitlement as a one-button alert. A subscriber sees the product id and
 * the store, plus a renewal or end date when one exists; anyone else sees a not-subscribed line.
 * Each creation of the dialog logs a view event with the source that setSource keeps in the
 * arguments.
 */
package source;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.melvenix.fishingpoints.AppClass;
import com.melvenix.fishingpoints.R;
import com.revenuecat.purchases.EntitlementInfo;

import java.text.DateFormat;

import analytics.Analytics;

/**
 * The About screen's subscription card: where the user's premium subscription comes from (its
 * product and store), and when it renews or ends.
 */
public class SourceDialog extends DialogFragment {

    private static final String ARG_SOURCE = "source";

    /** The screen that opened the dialog, for the analytics event. */
    public void setSource(String source) {
        // Reuses any existing arguments so other keys survive, and the arguments are restored with
        // the fragment, so the source outlives recreation.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        args.putString(ARG_SOURCE, source);
        setArguments(args);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String source = getArguments() != null ? getArguments().getString(ARG_SOURCE) : null;
        Analytics.logEvent("subscription source view", Analytics.jsonOf("source", source));

        // Read from the application object each time the dialog is built, so a recreated dialog
        // shows the current entitlement.
        EntitlementInfo entitlement = ((AppClass) requireContext().getApplicationContext()).getProEntitlement();
        String message;
        if (entitlement == null) {
            message = getString(R.string.pro_cal_not_subscribed);
        } else {
            // The store line shows the store enum's constant name, not a localized label.
            message = getString(R.string.mapscore_subscription_product, entitlement.getProductIdentifier())
                    + "\n" + getString(R.string.mapscore_subscription_store, entitlement.getStore().name());
            if (entitlement.getExpirationDate() != null) {
                String date = DateFormat.getDateInstance().format(entitlement.getExpirationDate());
                // getWillRenew picks the renews wording, otherwise the ends wording; the date is
                // formatted in the default locale's default date style.
                message += "\n" + getString(entitlement.getWillRenew() ? R.string.mapscore_subscription_renews : R.string.mapscore_subscription_ends, date);
            }
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.mapscore_subscription_title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
