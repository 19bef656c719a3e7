package com.melvenix.fishingpoints;

import java.util.ArrayList;
import java.util.List;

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
