/*
 * Builds the extra parameters sent with paywall events. Builder reads sale state from SaleManager
 * and feature availability from six sources in its constructor; setAvailability and setSaleInfo
 * may then replace those groups, and build freezes the current fields into
 * SuperwallEventAdditionalParams, whose toParamMap turns them into the key-value map
 * SuperwallManager registers with Superwall. The factories cover three cases: values as read,
 * availability forced off, and a remote sale forced on. The outer companion adds paywall identity
 * to an analytics JSON object and names the reason a paywall was skipped.
 */
package unnamed

import com.superwall.sdk.paywall.presentation.PaywallInfo
import com.superwall.sdk.paywall.presentation.internal.state.PaywallSkippedReason
import java.util.Date
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.json.JSONObject
import paywall.EventParam

/**
 * Helpers that build the extra parameters attached to paywall events.
 */
abstract class SuperwallEventProperties {

    /**
     * Holds the event label with the source, extra source and reason a purchase screen was opened
     * from, so a later paywall callback can match the presented paywall back to its origin.
     */
    data class SuperwallEventPurchaseScreenSource(
        val eventName: String,
        val purchaseScreenSource: String?,
        val purchaseScreenExtraSource: String?,
        val sourceReasonType: String?
    )

    /**
     * Every field is read-only, so changing a value means building a new instance through Builder.
     */
    data class SuperwallEventAdditionalParams(
        val isAnySaleRunning: Boolean,
        val hasSaleTimeOfferActive: Boolean?,
        val timeOfferEndDate: Date?,
        val timeOfferType: String?,
        val isRemoteSaleRunning: Boolean?,
        val isDeeplinkSaleRunning: Boolean?,
        val saleCode: String?,
        val isRainRadarAvailable: Boolean,
        val isNauticalChartsAvailable: Boolean,
        val isRiverDataAvailable: Boolean,
        val isSpeciesAvailable: Boolean,
        val isMapLayersAvailable: Boolean,
        val isPoiAvailable: Boolean
    ) {
        /**
         * Sale and availability keys are always present. Optional sale fields are left out when
         * null rather than written as null.
         */
        fun toParamMap(): Map<String, Any?> {
            // mutableMapOf keeps insertion order, so keys come out with the sale flag first, then
            // the optional sale fields, then the availability flags.
            val params = mutableMapOf<String, Any?>()
            // Written even when false, so consumers can tell no sale from a missing key.
            params[PaywallAttributeKey.SALE.key] = isAnySaleRunning

            // Only null is skipped; a false time-offer flag is still written.
            hasSaleTimeOfferActive?.let {
                params[PaywallAttributeKey.TIME_OFFER.key] = it
            }
            timeOfferEndDate?.let {
                // withZone keeps the same instant and only changes the zone used for printing, so
                // the string shows UTC time whatever the device's zone.
                val dateTimeUTC = DateTime(it).withZone(DateTimeZone.UTC)
                // The end date is sent as the string form of the converted DateTime.
                params[PaywallAttributeKey.TIME_OFFER_END_TIMESTAMP.key] = dateTimeUTC.toString()
            }
            timeOfferType?.let {
                params[PaywallAttributeKey.TIME_OFFER_TYPE.key] = it
            }
            // saleCode may hold either the remote or the deeplink code, depending on what Builder
            // last stored.
            saleCode?.let {
                params[PaywallAttributeKey.SALE_CODE.key] = it
            }

            // These six keys are written for every instance, false included.
            params[AvailabilityKey.RainRadar.key] = isRainRadarAvailable
            params[AvailabilityKey.NauticalCharts.key] = isNauticalChartsAvailable
            params[AvailabilityKey.RiverData.key] = isRiverDataAvailable
            params[AvailabilityKey.Species.key] = isSpeciesAvailable
            params[AvailabilityKey.MapLayers.key] = isMapLayersAvailable
            params[AvailabilityKey.Poi.key] = isPoiAvailable

            return params
        }

        /**
         * The constructor reads current sale and feature state from the passed managers.
         * setAvailability and setSaleInfo then overwrite those values wholesale.
         */
        class Builder(
            saleManager: SaleManager,
            featureFlags: FeatureFlags4,
            nauticalChartController: NauticalChartController,
            waterStationController: WaterStationController,
            locationProvider: LocationProvider,
            poiController: PoiController,
            riverState: RiverState
        ) {
            /**
             * Starting values only; init below replaces each one before the constructor returns.
             */
            private var isRainRadarAvailable: Boolean = false
            private var isNauticalChartsAvailable: Boolean = false
            private var isRiverDataAvailable: Boolean = false
            private var isSpeciesAvailable: Boolean = false
            private var isMapLayersAvailable: Boolean = false
            private var isPoiAvailable: Boolean = false

            private var isAnySaleRunning: Boolean = false
            private var hasSaleTimeOfferActive: Boolean? = null
            private var timeOfferEndDate: Date? = null
            private var timeOfferType: String? = null

            /**
             * init overwrites these from SaleManager; setSaleInfo can set them back to null.
             */
            private var isRemoteSaleRunning: Boolean? = null
            private var isDeeplinkSaleRunning: Boolean? = null
            private var saleCode: String? = null

            init {
                // Here the overall flag comes straight from SaleManager, unlike setSaleInfo, which
                // derives it from the individual flags.
                isAnySaleRunning = saleManager.isAnySaleRunning()

                isRemoteSaleRunning = saleManager.isRemoteSaleRunning()
                // saleCode stays null when neither sale runs. The remote code goes through
                // toString, while the deeplink code below is stored as returned.
                if (saleManager.isRemoteSaleRunning()) {
                    saleCode = saleManager.remoteSaleCode().toString()
                }

                // Checked after the remote sale, so when both run, the deeplink code replaces the
                // remote code.
                isDeeplinkSaleRunning = saleManager.isDeeplinkSaleRunning()
                if (saleManager.isDeeplinkSaleRunning()) {
                    saleCode = saleManager.deeplinkSaleCode()
                }

                // Each availability source is asked once, so the built params hold a snapshot
                // taken at construction; later changes need a new Builder or setAvailability.
                isRainRadarAvailable = featureFlags.isRainRadarAvailable()
                isNauticalChartsAvailable = nauticalChartController.isAvailable()
                // Flag and source names differ: river data comes from waterStationController,
                // species from riverState and map layers from locationProvider.
                isRiverDataAvailable = waterStationController.isAvailable()
                isSpeciesAvailable = riverState.isAvailable()
                isMapLayersAvailable = locationProvider.isAvailable()
                isPoiAvailable = poiController.isAvailable()
            }

            /**
             * All six flags are replaced together; none can be changed alone. No sale field is
             * touched, so this can be called before or after setSaleInfo.
             */
            fun setAvailability(
                isRainRadarAvailable: Boolean,
                isNauticalChartsAvailable: Boolean,
                isRiverDataAvailable: Boolean,
                isSpeciesAvailable: Boolean,
                isMapLayersAvailable: Boolean,
                isPoiAvailable: Boolean
            ): Builder = apply {
                this.isRainRadarAvailable = isRainRadarAvailable
                this.isNauticalChartsAvailable = isNauticalChartsAvailable
                this.isRiverDataAvailable = isRiverDataAvailable
                this.isSpeciesAvailable = isSpeciesAvailable
                this.isMapLayersAvailable = isMapLayersAvailable
                this.isPoiAvailable = isPoiAvailable
            }

            fun setSaleInfo(
                hasSaleTimeOfferActive: Boolean? = null,
                timeOfferEndDate: Date? = null,
                timeOfferType: String? = null,
                isRemoteSaleRunning: Boolean? = null,
                isDeeplinkSaleRunning: Boolean? = null,
                saleCode: String? = null
            ): Builder = apply {
                // Recomputed from the arguments alone, ignoring what init read from SaleManager.
                // With all arguments null this becomes false.
                this.isAnySaleRunning =
                    hasSaleTimeOfferActive == true || isRemoteSaleRunning == true || isDeeplinkSaleRunning == true

                // Fields not passed in reset to null, not kept from init. For example, a deeplink
                // saleCode read at construction is cleared by setSaleInfo(isRemoteSaleRunning =
                // true).
                this.hasSaleTimeOfferActive = hasSaleTimeOfferActive
                this.timeOfferEndDate = timeOfferEndDate
                this.timeOfferType = timeOfferType
                this.isRemoteSaleRunning = isRemoteSaleRunning
                this.isDeeplinkSaleRunning = isDeeplinkSaleRunning
                this.saleCode = saleCode
            }

            /**
             * Each call reads the fields as they stand at that moment, so a Builder can be built,
             * changed and built again.
             */
            fun build(): SuperwallEventAdditionalParams {
                // Arguments are positional and follow the data class's declaration order, so
                // adding a field means updating both places.
                return SuperwallEventAdditionalParams(
                    isAnySaleRunning,
                    hasSaleTimeOfferActive,
                    timeOfferEndDate,
                    timeOfferType,
                    isRemoteSaleRunning,
                    isDeeplinkSaleRunning,
                    saleCode,
                    isRainRadarAvailable,
                    isNauticalChartsAvailable,
                    isRiverDataAvailable,
                    isSpeciesAvailable,
                    isMapLayersAvailable,
                    isPoiAvailable
                )
            }

            /**
             * Each factory makes a fresh Builder, so every call queries SaleManager and the six
             * sources again.
             */
            companion object {
                /**
                 * Gives the values exactly as init read them, with no overrides.
                 */
                fun create(
                    saleManager: SaleManager,
                    featureFlags: FeatureFlags4,
                    nauticalChartController: NauticalChartController,
                    waterStationController: WaterStationController,
                    locationProvider: LocationProvider,
                    poiController: PoiController,
                    riverState: RiverState
                ): SuperwallEventAdditionalParams {
                    return Builder(
                        saleManager = saleManager,
                        featureFlags = featureFlags,
                        nauticalChartController = nauticalChartController,
                        waterStationController = waterStationController,
                        locationProvider = locationProvider,
                        poiController = poiController,
                        riverState = riverState
                    ).build()
                }

                /**
                 * The controllers are still queried in init; their results are then replaced with
                 * false.
                 */
                fun createWithoutAvailability(
                    saleManager: SaleManager,
                    featureFlags: FeatureFlags4,
                    nauticalChartController: NauticalChartController,
                    waterStationController: WaterStationController,
                    locationProvider: LocationProvider,
                    poiController: PoiController,
                    riverState: RiverState
                ): SuperwallEventAdditionalParams {
                    // Sale values stay as init read them; only the six availability flags become
                    // false.
                    return Builder(
                        saleManager = saleManager,
                        featureFlags = featureFlags,
                        nauticalChartController = nauticalChartController,
                        waterStationController = waterStationController,
                        locationProvider = locationProvider,
                        poiController = poiController,
                        riverState = riverState
                    )
                        .setAvailability(false, false, false, false, false, false)
                        .build()
                }

                /**
                 * Forces isAnySaleRunning and isRemoteSaleRunning to true. Time offer fields, the
                 * deeplink flag and saleCode become null whatever SaleManager reports.
                 */
                fun createSaleParams(
                    saleManager: SaleManager,
                    featureFlags: FeatureFlags4,
                    nauticalChartController: NauticalChartController,
                    waterStationController: WaterStationController,
                    locationProvider: LocationProvider,
                    poiController: PoiController,
                    riverState: RiverState
                ): SuperwallEventAdditionalParams {
                    // Example: if SaleManager reports a running deeplink sale, init stores its
                    // code, but after setSaleInfo the map holds sale true, no time offer keys and
                    // no sale code key, while availability keys keep their read values.
                    return Builder(
                        saleManager = saleManager,
                        featureFlags = featureFlags,
                        nauticalChartController = nauticalChartController,
                        waterStationController = waterStationController,
                        locationProvider = locationProvider,
                        poiController = poiController,
                        riverState = riverState
                    )
                        .setSaleInfo(isRemoteSaleRunning = true)
                        .build()
                }
            }
        }
    }

    /**
     * Stateless helpers, callable without a Builder.
     */
    companion object {
        /**
         * Mutates the passed object and returns the same instance. The screen provider "sw" is
         * always written.
         */
        fun appendEventParams(paywallInfo: PaywallInfo?, json: JSONObject): JSONObject {
            json.put(PaywallAttributeKey.SCREEN_PROVIDER.key, "sw")

            if (paywallInfo != null) {
                // JSONObject.put replaces any value already stored under the same key, so name,
                // event and id always reflect this paywall.
                json.put(EventParam.SW_PAYWALL_NAME.key(), paywallInfo.name)
                json.put(EventParam.SW_PAYWALL_EVENT.key(), paywallInfo.presentedByEventWithName)
                json.put(EventParam.SW_PAYWALL_ID.key(), paywallInfo.identifier)
                // JSONObject.put with a null value removes the key, so a paywall without an
                // experiment simply lacks the three experiment keys.
                json.put(EventParam.SW_PAYWALL_EXP_ID.key(), paywallInfo.experiment?.id)
                json.put(EventParam.SW_PAYWALL_EXP_VAR_ID.key(), paywallInfo.experiment?.variant?.id)
                json.put(EventParam.SW_PAYWALL_EXP_GROUP_ID.key(), paywallInfo.experiment?.groupId)
            } else {
                // Without paywall info only the id is set, so consumers can still group these
                // events.
                json.put(EventParam.SW_PAYWALL_ID.key(), "unknown")
            }
            return json
        }

        /**
         * No else branch, so adding a PaywallSkippedReason subtype fails to compile until a label
         * is added here.
         */
        fun describeSkipReason(reason: PaywallSkippedReason): String = when (reason) {
            is PaywallSkippedReason.Holdout -> "Holdout"
            is PaywallSkippedReason.NoAudienceMatch ->
                "NoAudienceMatch"

            is PaywallSkippedReason.PlacementNotFound ->
                "PlacementNotFound"

            is PaywallSkippedReason.UserIsSubscribed ->
                "UserIsSubscribed"
        }
    }
}
