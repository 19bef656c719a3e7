package com.melvenix.fishingpoints;

import com.google.android.gms.tasks.OnFailureListener;

/** A link that opened the basic/advanced purchase screen could not be read: the screen stays open, as without a link check. */
class DynamicLinkFailureListener implements OnFailureListener {

    DynamicLinkFailureListener(PurchaseActivity3 activity) {
    }

    @Override
    public void onFailure(Exception e) {
    }
}
