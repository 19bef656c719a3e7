/*
 * Shows an upgrade offer in one of two kinds, RS or PRS, chosen by boolean intent extras, and
 * closes at once if neither is set. onCreate logs a view event and wires the upgrade button and
 * the big icon. Purchase, close and back all log the same "PRS Offer click" event, told apart by
 * its "target" field, and each adds the optional "SRC" source, the offer type and, for PRS, the
 * stored PRS code.
 */
package com.melvenix.fishingpoints

import analytics.AnalyticsHelper
import analytics.BundleParams
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import offers.OfferType
import org.json.JSONObject
import offers.OfferDialogs

class PRSOffActivity : BaseOfferActivity() {

    private var source: String? = null
    private var isRsOffer: Boolean = false
    private var isPrsOffer: Boolean = false

    /**
     * The purchase flow is started before the click is logged, and the click handler finishes the
     * screen right after this method returns.
     */
    private fun trackPurchaseClick() {

        OfferDialogs.startPurchase(getBillingHelper(), this@PRSOffActivity, "PRS Offer", null, OfferType.OfferKind.PRSOffer)

        var json = AnalyticsHelper.createJson("target", "purchase")
        source?.let { json = AnalyticsHelper.addToJson(json, "source", it) }

        // RS is checked first, so if both extras are true the event is tagged RS and carries no
        // code.
        if (isRsOffer) {
            json = AnalyticsHelper.addToJson(json, "type", "RS")
        } else if (isPrsOffer) {
            json = AnalyticsHelper.addToJson(json, "type", "PRS")
            json = AnalyticsHelper.addToJson(json, "code", getPrefs().getPrsCode())
        }

        getTracker().trackEvent("PRS Offer click", json)
    }

    private fun trackCloseClick() {
        var json = AnalyticsHelper.createJson("target", "close")
        source?.let { json = AnalyticsHelper.addToJson(json, "source", it) }

        if (isRsOffer) {
            json = AnalyticsHelper.addToJson(json, "type", "RS")
        } else if (isPrsOffer) {
            json = AnalyticsHelper.addToJson(json, "type", "PRS")
            json = AnalyticsHelper.addToJson(json, "code", getPrefs().getPrsCode())
        }

        getTracker().trackEvent("PRS Offer click", json)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Back press logs the same close event as tapping the big icon.
        trackCloseClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prs_off)

        if (intent.hasExtra("SRC"))
            source = intent.getStringExtra("SRC")

        isRsOffer = intent.getBooleanExtra("RS", false)
        isPrsOffer = intent.getBooleanExtra("PRS", false)

        // At least one offer kind is required; without one, nothing is logged and no click
        // handlers are set.
        if (!isRsOffer && !isPrsOffer) {
            finish()
            return
        }

        var json = JSONObject()
        var bundle = Bundle()

        // Without a source, json starts empty and the bundle event is sent with an empty bundle.
        source?.let {
            json = AnalyticsHelper.createJson("source", it)
            bundle = BundleParams.createBundle("source", source)
        }

        // After the guard above this runs only for PRS offers, saving the current PRS code as the
        // one already shown.
        if (!isRsOffer) getPrefs().setShownPrsCode(getPrefs().getPrsCode())

        if (isRsOffer) {
            findViewById<TextView>(R.id.tvPRSCode).visibility = View.GONE
            json = AnalyticsHelper.addToJson(json, "type", "RS")
        } else if (isPrsOffer) {
            findViewById<TextView>(R.id.tvPRSCode).visibility = View.VISIBLE
            json = AnalyticsHelper.addToJson(json, "type", "PRS")
            json = AnalyticsHelper.addToJson(json, "code", getPrefs().getPrsCode())
        }

        // The bundle event carries only the source, while the JSON event also has the type and,
        // for PRS, the code.
        getTracker().trackEvent("PRS Offer View", json)
        getTracker().trackBundleEvent("PRS Offer View", bundle)

        findViewById<Button>(R.id.btnUpgrade).setOnClickListener {
            trackPurchaseClick()
            finish()
        }

        findViewById<ImageView>(R.id.ivIconBig).setOnClickListener {
            trackCloseClick()
            finish()
        }

    }

}
