// Stand-in for com.google.ads.mediation.admob.AdMobAdapter (Google Mobile Ads SDK), which Maven
// Central does not serve. The app only names its class to key the AdMob network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
