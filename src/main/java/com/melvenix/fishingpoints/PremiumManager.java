package com.melvenix.fishingpoints;

/**
 * Whether a forecast screen is in front, for the premium prompts and ads timed by it.
 */
public final class PremiumManager
{
    private static volatile boolean active;

    private PremiumManager()
    {
    }

    public static void setActive(boolean isActive)
    {
        active = isActive;
    }

    public static boolean isActive()
    {
        return active;
    }
}
