package com.melvenix.fishingpoints;

import android.app.Activity;
import android.content.DialogInterface;

/** OK on the purchase screens' "products could not be loaded" message closes the message; the screen stays. */
class QueryErrorDialogListener implements DialogInterface.OnClickListener {

    QueryErrorDialogListener(Activity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
