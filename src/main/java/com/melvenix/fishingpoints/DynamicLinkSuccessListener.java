package com.melvenix.fishingpoints;

import android.net.Uri;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * A link that opened the basic/advanced purchase screen: it stays open only for a link whose code
 * is the one the remote settings name ("dl_lgcy_p_c"); any other link, or none, closes it.
 */
class DynamicLinkSuccessListener implements OnSuccessListener<PendingDynamicLinkData> {

    private final PurchaseActivity3 activity;

    DynamicLinkSuccessListener(PurchaseActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(PendingDynamicLinkData data) {
        Uri link = data != null ? data.getLink() : null;
        String code = link != null ? link.getQueryParameter("code") : null;
        String remoteCode = FirebaseRemoteConfig.getInstance().getString("dl_lgcy_p_c");
        boolean valid = code != null && !code.isEmpty() && remoteCode != null && !remoteCode.isEmpty()
                && remoteCode.equalsIgnoreCase(code);
        if (!valid)
            activity.finish();
    }
}
