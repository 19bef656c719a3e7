package ads;

/**
 * The app's ad units. Ads show nothing in this build; the id is AdMob's published test banner unit.
 */
public class AdConfig
{
    private static final String BANNER_AD_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";

    public String getBannerAdUnitId()
    {
        return BANNER_AD_UNIT_ID;
    }

    public String getAdUnitId()
    {
        return BANNER_AD_UNIT_ID;
    }
}
