package unnamed;

import com.melvenix.fishingpoints.other.AdsConsentActivity;

/**
 * Injects the ads consent screen; the app component implements it.
 */
public interface AdsConsentActivityInjector {
    void injectAdsConsentActivity(AdsConsentActivity activity);
}
