package com.melvenix.fishingpoints;

import android.content.Context;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

/**
 * The user's ad consent as the consent platform (UMP) last reported it.
 */
public class AppSetup
{
    private final ConsentInformation consent;

    public AppSetup(Context context)
    {
        consent = UserMessagingPlatform.getConsentInformation(context);
    }

    /** The consent question is settled: ads may be requested. */
    public boolean isAdConsentReady()
    {
        return consent.canRequestAds();
    }

    public boolean shouldLoadAds()
    {
        return consent.canRequestAds();
    }

    public boolean hasAdConsent()
    {
        return consent.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED;
    }

    public boolean isConsentNotRequired()
    {
        return consent.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED;
    }
}
