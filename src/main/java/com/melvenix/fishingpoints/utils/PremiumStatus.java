package com.melvenix.fishingpoints.utils;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import Lb.ExperimentFlags;

/**
 * The "start as advanced" experiment of the basic/advanced purchase screen: group B opens on the
 * advanced plan, as does every user while the remote setting forces it.
 */
public class PremiumStatus extends ExperimentFlags {

    public PremiumStatus(Context context) {
        super(context, "exp_start_as_adv");
    }

    public boolean isAdvancedDefault() {
        return isVariantB();
    }

    public boolean isAdvancedDefaultForced() {
        return FirebaseRemoteConfig.getInstance().getBoolean("exp_start_as_adv_forced");
    }

    public boolean isExperimentActive() {
        return !needsVariantAssignment();
    }

    public String getExperimentGroup() {
        return getGroup();
    }
}
