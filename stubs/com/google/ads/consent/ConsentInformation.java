// Stand-in for com.google.ads.consent.ConsentInformation (Google's legacy Consent SDK), which Maven
// Central does not serve. No consent server is reached: the user counts as outside the EEA, where
// the library reports UNKNOWN and needs no consent, and no ad provider list is known.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class ConsentInformation {
    private static ConsentInformation instance;

    private ConsentInformation() {
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) instance = new ConsentInformation();
        return instance;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(ConsentStatus.UNKNOWN));
    }

    public List<AdProvider> getAdProviders() {
        return new ArrayList<>();
    }
}
