package com.melvenix.fishingpoints.utils;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/** Brings the remote settings (sales, experiments) up to date for the purchase screens. */
public class ConfigSync {

    public ConfigSync(Context context) {
    }

    public void fetch() {
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
    }

    public void sync() {
        fetch();
    }
}
