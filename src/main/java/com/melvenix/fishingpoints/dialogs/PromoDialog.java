/*
 * Shows a one-line code field in an alert dialog and tells the listener whether a code was
 * accepted or the dialog ended without one. newInstance and arguments store the preset code and
 * whether it may be edited, and onCreateDialog reads them back. apply checks the trimmed text
 * against SaleManager's current campaign. Every path calls the listener only when one is set.
 */
package com.melvenix.fishingpoints.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.melvenix.fishingpoints.AppClass;
import com.melvenix.fishingpoints.R;

import unnamed.SaleManager;

/**
 * Asks for a promo code on the purchase screen. A code counts while a remote sale runs and it is
 * that sale's code; the listener then hears it, and the screen offers the sale's product. Any
 * other code is refused. After the screen is recreated it sets itself as the listener again.
 */
public class PromoDialog extends DialogFragment {

    public interface PromoDialogListener {
        void onPromoCodeApplied(String promo);

        void onPromoCancelled();
    }

    private static final String ARG_CODE = "code";
    private static final String ARG_EDITABLE = "editable";

    /**
     * Not kept in the arguments, so it is null after recreation until setListener is called again.
     */
    private PromoDialogListener listener;

    public static PromoDialog newInstance(String code, boolean editable) {
        PromoDialog dialog = new PromoDialog();
        dialog.setArguments(arguments(code, editable));
        return dialog;
    }

    static Bundle arguments(String code, boolean editable) {
        Bundle args = new Bundle();
        args.putString(ARG_CODE, code);
        args.putBoolean(ARG_EDITABLE, editable);
        return args;
    }

    public void setListener(PromoDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText input = new EditText(getActivity());
        input.setHint(R.string.purchase26_promo_hint);
        input.setSingleLine(true);
        // With no arguments the field starts empty and editable. A null code also gives an empty
        // field, because getString returns the default when the stored value is null.
        input.setText(getArguments() != null ? getArguments().getString(ARG_CODE, "") : "");
        input.setEnabled(getArguments() == null || getArguments().getBoolean(ARG_EDITABLE, true));
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.purchase26_promo_title)
                .setView(input)
                .setPositiveButton(R.string.purchase26_promo_apply, (dialog, which) -> apply(input.getText().toString().trim()))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (listener != null)
                        listener.onPromoCancelled();
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back or a touch outside cancels the dialog, and the listener hears this as
        // onPromoCancelled, just as it does for the Cancel button.
        if (listener != null)
            listener.onPromoCancelled();
    }

    private void apply(String code) {
        SaleManager sales = ((AppClass) getActivity().getApplicationContext()).getSaleManager();
        // Empty text is refused first, and the match ignores case. With campaign code "SPRING",
        // the input " spring " is trimmed to "spring" and accepted. When no campaign is active,
        // every code is refused.
        if (!code.isEmpty() && sales.isCampaignActive() && code.equalsIgnoreCase(sales.getCampaignCode())) {
            if (listener != null)
                listener.onPromoCodeApplied(code);
        } else {
            // A refused code is reported to the listener as a cancel, after a short toast.
            Toast.makeText(getActivity(), R.string.purchase26_promo_invalid, Toast.LENGTH_SHORT).show();
            if (listener != null)
                listener.onPromoCancelled();
        }
    }
}
