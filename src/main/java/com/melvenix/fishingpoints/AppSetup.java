package com.melvenix.fishingpoints;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

/**
 * The user's ad consent as the consent platform (UMP) last reported it, and the forecast screens'
 * stored state (the tides overview toggle).
 */
public class AppSetup
{
    private final ConsentInformation consent;
    private final Context context;
    private final SharedPreferences prefs;

    public AppSetup(Context context)
    {
        consent = UserMessagingPlatform.getConsentInformation(context);
        this.context = context.getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    /** A place to forecast for is known (a saved place or a position fix). */
    public boolean isForecastLoaded()
    {
        return new com.melvenix.fishingpoints.forecasts.ForecastLocationSource(context).hasLocation();
    }

    /** The tides screen shows its overview instead of the day pages. */
    public boolean isOverviewShown()
    {
        return prefs.getBoolean("tide_overview_shown", false);
    }

    public void setOverviewShown(boolean shown)
    {
        prefs.edit().putBoolean("tide_overview_shown", shown).apply();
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

    public boolean isAdConsentNotRequired()
    {
        return isConsentNotRequired();
    }

    /** The user has the ad-free or a premium plan. */
    public boolean isAdFree()
    {
        return context instanceof AppClass && ((AppClass) context).isAdFree();
    }

    /** An offer (an "/offer" link) waits for the purchase screen. */
    public boolean isPromoActive()
    {
        return context instanceof AppClass && ((AppClass) context).getSaleManager() != null
                && ((AppClass) context).getSaleManager().isPromoActive();
    }

    /** Tells the user that the feature needs premium. */
    public void showPremiumRequiredMessage()
    {
        android.widget.Toast.makeText(context, R.string.string_premium_required_message, android.widget.Toast.LENGTH_LONG).show();
    }

    /** The user has hidden the premium bottom bar (settings_bottom_bar_hidden; shown unless stored). */
    public boolean isBottomBarHidden()
    {
        return prefs.getBoolean("settings_bottom_bar_hidden", false);
    }

    /** A notice toast is due on the about screen (settings_show_notice; off unless stored). */
    public boolean shouldShowNotice()
    {
        return prefs.getBoolean("settings_show_notice", false);
    }

    /** The version code of the newest release, as the remote settings give it (0 before they are known). */
    public int getVersionCode()
    {
        if (!(context instanceof AppClass) || ((AppClass) context).appSettings2 == null)
            return 0;
        return (int) ((AppClass) context).appSettings2.getCurVerCode();
    }

    // The later purchase screen's counters, plans and regular sale (settings.AppSettings).
    public void onMonthlyPurchased()
    {
        new settings.AppSettings(context).onMonthlyPurchased();
    }

    public void onYearlyPurchased()
    {
        new settings.AppSettings(context).onYearlyPurchased();
    }

    public void incrementPurchaseViewCount()
    {
        new settings.AppSettings(context).incrementPurchaseViewCount();
    }

    public int getPurchaseViewCount()
    {
        return new settings.AppSettings(context).getPurchaseViewCount();
    }

    public void onPurchaseViewShown()
    {
        new settings.AppSettings(context).setPurchaseScreenSeen();
    }

    public boolean isRegularSale()
    {
        return new settings.AppSettings(context).hasRegularSale();
    }

    /** Days until the regular sale ends. */
    public int getRegularSaleDays()
    {
        return new settings.AppSettings(context).getRegularSaleDaysLeft();
    }
}
