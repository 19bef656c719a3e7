package com.melvenix.fishingpoints;

import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.PeriodType;
import com.revenuecat.purchases.VerificationResult;

import java.util.ArrayList;
import java.util.List;

import settings.OfferTypeProvider;

/**
 * Tells the screens that listen when the user's premium state changes (premium or ad-free).
 * refresh() (or start()) compares the state with the last one seen.
 */
public class AppStateMonitor
{
    /** Changes of the user's state; each screen reacts to those it needs. */
    public interface Listener
    {
        default void onLoginStateChanged(boolean isLogged)
        {
        }

        default void onPremiumStateChanged(boolean isSubscribed)
        {
        }

        default void onSyncUpdated(boolean isSyncUpdate)
        {
        }

        default void onCloudRefreshed(boolean cloudRefresh)
        {
        }

        default void onUserDataChanged(boolean isLogged)
        {
        }
    }

    private final AppClass app;
    private final List<Listener> listeners = new ArrayList<>();
    private final List<OfferTypeProvider.CalendarListener> statusListeners = new ArrayList<>();
    private Boolean premium;

    public AppStateMonitor(AppClass app)
    {
        this.app = app;
    }

    public void addListener(Listener listener)
    {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(Listener listener)
    {
        listeners.remove(listener);
    }

    public void register(Listener listener)
    {
        addListener(listener);
    }

    public void unregister(Listener listener)
    {
        removeListener(listener);
    }

    public void start()
    {
        refresh();
    }

    /** A screen that shows the subscription status; refreshState() tells it the status. */
    public void startMonitoring(OfferTypeProvider.CalendarListener listener)
    {
        if (!statusListeners.contains(listener))
            statusListeners.add(listener);
    }

    public void stopMonitoring(OfferTypeProvider.CalendarListener listener)
    {
        statusListeners.remove(listener);
    }

    /**
     * Tells the status screens the premium state, then the subscription status the store
     * reports: trial, cancelled (it won't renew) or pro. Without a subscription only the
     * premium state is told.
     */
    public void refreshState()
    {
        EntitlementInfo entitlement = getPurchaseInfo();
        for (OfferTypeProvider.CalendarListener l : new ArrayList<>(statusListeners)) {
            l.refreshProState();
            if (entitlement == null)
                continue;
            if (!entitlement.isActive())
                l.showExpiredStatus(true);
            else if (entitlement.getPeriodType() == PeriodType.TRIAL)
                l.showTrialStatus(true);
            else if (!entitlement.getWillRenew())
                l.showCancelledStatus(true);
            else
                l.showProStatus(true);
        }
    }

    /** The premium subscription the store reports, or null. */
    public EntitlementInfo getPurchaseInfo()
    {
        return app.getProEntitlement();
    }

    /** The store's answer for the subscription was not refused by its signature check. */
    public boolean isPurchaseVerified()
    {
        EntitlementInfo entitlement = getPurchaseInfo();
        return entitlement != null && entitlement.getVerification() != VerificationResult.FAILED;
    }

    /** Reads the premium state; a change since the last read goes to the listeners. */
    public void refresh()
    {
        boolean now = app.isPremium() || app.isAdFree();
        if (premium != null && premium == now)
            return;
        boolean first = premium == null;
        premium = now;
        if (first)
            return;
        for (Listener l : new ArrayList<>(listeners))
            l.onPremiumStateChanged(now);
    }
}
