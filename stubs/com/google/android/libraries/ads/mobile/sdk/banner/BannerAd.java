// Stand-in for com.google.android.libraries.ads.mobile.sdk.banner.BannerAd (GMA Next-Gen SDK),
// which Maven Central does not serve. No banner ever loads, so nothing implements it.
package com.google.android.libraries.ads.mobile.sdk.banner;

public interface BannerAd {
    AdSize getAdSize();
}
