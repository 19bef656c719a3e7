/*
 * Every enable check returns false, so callers that gate on them never show a native banner. The
 * four bind entry points all run the same bindAd, which renders only an ad handed to it.
 */
package ads

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.ads.NativeBannerAd

/**
 * Native banner ads of the forecast screens. Ads show nothing here: they are never enabled, so
 * no ad is requested. A loaded ad would be shown as its advertiser and call to action.
 */
object NativeAdHelper {
    const val PLACEMENT_ID = "native_banner_forecasts"

    /**
     * The same id as PLACEMENT_ID, exposed as a plain Java field.
     */
    @JvmField
    val placementId = PLACEMENT_ID

    @JvmStatic fun isEnabled(context: Context): Boolean = false
    @JvmStatic fun isNativeEnabled(context: Context): Boolean = false
    @JvmStatic fun useNativeBannerAds(context: Context): Boolean = false
    @JvmStatic fun useMetaAds(context: Context): Boolean = false
    @JvmStatic fun canShow(context: Context): Boolean = false
    @JvmStatic fun shouldUseFacebookAds(context: Context): Boolean = false
    @JvmStatic fun shouldUseFacebook(context: Context): Boolean = false

    @JvmStatic
    fun bindAd(context: Context, container: ViewGroup, ad: NativeBannerAd?) {
        // Cleared first so a repeated bind never stacks a second row on the previous one, and a
        // hidden container holds nothing.
        container.removeAllViews()
        // A null or not-yet-loaded ad collapses the container with GONE, so it takes no layout
        // space. Text is read only from a loaded ad.
        if (ad == null || !ad.isAdLoaded) {
            container.visibility = View.GONE
            return
        }
        val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        row.addView(TextView(context).apply { text = ad.advertiserName })
        row.addView(TextView(context).apply { text = ad.adCallToAction })
        container.addView(row)
        container.visibility = View.VISIBLE
    }

    @JvmStatic fun inflateAd(context: Context, container: ViewGroup, ad: NativeBannerAd?) = bindAd(context, container, ad)
    @JvmStatic fun showAd(context: Context, container: ViewGroup, ad: NativeBannerAd?) = bindAd(context, container, ad)
    @JvmStatic fun populate(context: Context, container: ViewGroup, ad: NativeBannerAd?) = bindAd(context, container, ad)
}
