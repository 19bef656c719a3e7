package com.melvenix.fishingpoints;

import android.app.Activity;
import android.content.DialogInterface;

/** OK on the purchase screens' "purchase failed" message closes the message; the screen stays. */
class PurchaseErrorDialogListener implements DialogInterface.OnClickListener {

    PurchaseErrorDialogListener(Activity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
