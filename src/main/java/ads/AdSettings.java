package ads;

import com.melvenix.fishingpoints.AppClass;

/**
 * Whether a screen may show ads: not to premium or ad-free users. Also keeps whether the screen's
 * ads are on screen and whether they may be personalized (the user's consent).
 */
public class AdSettings
{
    private final AppClass app;
    private boolean adsVisible;
    private boolean personalizedAds;
    private boolean paused;

    public AdSettings(AppClass app)
    {
        this.app = app;
    }

    public boolean areAdsEnabled()
    {
        return !isPremium();
    }

    public boolean canShowAds()
    {
        return areAdsEnabled();
    }

    public boolean isAdsEnabled()
    {
        return areAdsEnabled();
    }

    /** The screen is not in front: its ads wait. */
    public boolean isAdsPaused()
    {
        return paused;
    }

    public void setActive(boolean active)
    {
        paused = !active;
    }

    /** Premium or ad-free: no ads. */
    public boolean isPremium()
    {
        return app.isPremium() || app.isAdFree();
    }

    public boolean isAdFreeActive()
    {
        return isPremium();
    }

    public void setAdsVisible(boolean visible)
    {
        adsVisible = visible;
    }

    public void setActivityVisible(boolean visible)
    {
        adsVisible = visible;
    }

    /** The screen's ads are taken off screen. */
    public void hideAds()
    {
        adsVisible = false;
    }

    public boolean isAdsVisible()
    {
        return adsVisible;
    }

    public void setPersonalizedAds(boolean personalized)
    {
        personalizedAds = personalized;
    }

    public boolean isPersonalizedAds()
    {
        return personalizedAds;
    }
}
