package com.melvenix.fishingpoints.dialogs;

/** The promo code dialog under the names of the first purchase screen. */
public class PromoCodeDialog extends PromoDialog {

    public interface PromoCodeListener extends PromoDialogListener {
    }

    public static PromoCodeDialog newInstance(String code, boolean editable) {
        PromoCodeDialog dialog = new PromoCodeDialog();
        dialog.setArguments(arguments(code, editable));
        return dialog;
    }
}
