package com.melvenix.fishingpoints;

import java.util.ArrayList;
import java.util.List;

/**
 * Purchase state for the forecast screens that registered: refresh() tells them the purchases may
 * have changed. No purchase is reported here: premium comes from the purchase screens.
 */
public final class AppMonitor
{
    private static final List<BaseForecastActivity> screens = new ArrayList<>();

    private AppMonitor()
    {
    }

    public static synchronized void register(BaseForecastActivity screen)
    {
        if (!screens.contains(screen))
            screens.add(screen);
    }

    public static synchronized void unregister(BaseForecastActivity screen)
    {
        screens.remove(screen);
    }

    public static void refresh()
    {
        List<BaseForecastActivity> copy;
        synchronized (AppMonitor.class)
        {
            copy = new ArrayList<>(screens);
        }
        for (BaseForecastActivity screen : copy)
            screen.onPurchasesUpdated(false);
    }
}
