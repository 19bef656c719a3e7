/*
 * Shows a bottom-sheet paywall that offers a yearly and a monthly subscription, loads their
 * prices, runs the purchase through the RevenueCat Purchases SDK and logs analytics at each step.
 * onCreateView binds the views and sets placeholder texts, then observePurchases registers
 * purchaseListener. Its onQueryCompleted calls loadOfferings, which registers subscriptionListener
 * and fetches offerings. onSubscriptionsUpdated stores which plans the user already holds and
 * calls updatePlanUi to fill prices, sale texts and purchased states. A subscribe click goes
 * through startPurchase to the SDK, and its callbacks end in handlePurchaseCompleted or
 * handlePurchaseError; a completed purchase marks premium on the application, posts events and
 * dismisses the sheet.
 */
package unnamed

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.messaging.FirebaseMessaging
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.custom.FP_LoadingButton
import com.melvenix.fishingpoints.custom.FP_PurchaseButton_CP
import com.melvenix.fishingpoints.PurchaseActivity6
import com.melvenix.fishingpoints.utils.SkuUtils
import com.melvenix.fishingpoints.purchase.PurchaseManager
import com.melvenix.fishingpoints.purchase.PurchaseSource.PurchaseActivities
import com.melvenix.fishingpoints.purchase.PurchaseSource.PurchaseFeature
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.interfaces.PurchaseCallback
import com.revenuecat.purchases.models.StoreProduct
import com.revenuecat.purchases.models.StoreTransaction
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import analytics.AnalyticsEvent as AnalyticsEvent3
import analytics.AnalyticsTracker
import events.PremiumChangedEvent as EventMessage
import events.PremiumGrantedEvent as PremiumEvent
import tracking.AnalyticsProperty
import util.AndroidVersion
import org.json.JSONObject

/**
 * The lateinit managers declared at the end of the class are read from onCreateView onward, so
 * they must be assigned before the view is created or the first access throws
 * UninitializedPropertyAccessException.
 */
class PremiumPurchaseSheet : BaseBottomSheetFragment(), PurchaseCallback {
    /**
     * The factory is the intended way to build the sheet, because onCreate reads its source and
     * reason only from the argument bundle it fills.
     */
    companion object Factory {
        private var TAG = "pmytchpbsdf"

        val tag: String
            get() = TAG

        /**
         * A null src is stored as null, but onCreate reads it with the default "unknown", so
         * mSource still ends up non-null.
         */
        fun newInstance(
            src: String?,
            e_src: String?,
            srcReason: PurchaseFeature
        ): PremiumPurchaseSheet {
            val args = Bundle()
            // These three keys must match the ones onCreate reads and onSaveInstanceState writes,
            // or the source fields fall back to their defaults.
            args.putString("src", src)
            args.putString("e_src", e_src)
            args.putSerializable("SRC_REASON", srcReason)
            val fragment = PremiumPurchaseSheet()
            fragment.setArguments(args)
            return fragment
        }
    }

    private var premiumFeaturesText: TextView? = null
    private var purchaseButtonsLayout: ConstraintLayout? = null
    private var buttonsLayout: RelativeLayout? = null
    private var trialText: TextView? = null
    private var subscribeButton: FP_LoadingButton? = null
    private var yearlyButton: FP_PurchaseButton_CP? = null
    private var monthlyButton: FP_PurchaseButton_CP? = null
    private var dataHelper: AppPreferences? = null

    /**
     * Read by onSubscribeClick to choose the purchase flow and by updateSelectedPlan to highlight
     * one plan button; the purchased-state helpers switch it to the plan the user does not own.
     */
    private var selectedPlan: Int = 0 // 0 = yearly, 1 = monthly

    private var priceLimit: Float = 1.0E6f

    // purchase type codes passed to startPurchase
    private val MONTHLY_SKU_TYPE = 1
    private val YEARLY_SKU_TYPE = 2

    private var priceMultiplier: Float = 1.0f

    /**
     * Source label for every analytics event; onCreate strips a "_p1s" marker from it and records
     * that marker in promoP1s instead.
     */
    private var mSource: String = "unknown"
    /**
     * After onCreate with arguments this is never null, since Bundle.getString with a default
     * returns "" for a missing or null value, so the "extra source" checks pass and can log an
     * empty string.
     */
    private var mSourceX: String? = null
    /**
     * Its offerKind() is passed to the full paywall when the features link is tapped.
     */
    private var mSourceReason: PurchaseFeature? = null

    /**
     * Last product handed to the SDK by startPurchase.
     */
    private var selectedProduct: StoreProduct? = null
    /**
     * Makes the purchase-completed analytics run at most once per sheet; it is saved and restored
     * with the instance state so recreation does not log a second time.
     */
    private var gaSent = false

    // p1s
    private var promoP1s = false


    /**
     * Sets the yearly button for a user who already owns yearly (current-subscription text, no
     * "most popular" badge, monthly disabled) or only clears the disabled look otherwise; the
     * loading spinner is stopped in both cases.
     */
    private fun setYearlyPurchasedState(purchased: Boolean) {
        yearlyButton?.setLoadingPrice(false)
        if (purchased) {
            yearlyButton?.setDisabledUi(true)
            yearlyButton?.setTrialText(getString(R.string.string_premium_current_sub))
            yearlyButton?.setPurchaseEnabled(true)
            yearlyButton?.setShowMostPopularBadge(false)

            monthlyButton?.setPurchaseEnabled(false)

            trialText?.setText(getString(R.string.string_premium_already_premium))
            trialText?.setVisibility(View.VISIBLE)

            showPremiumBadge()
            subscribeButton?.setTitle(getString(R.string.string_premium_change))

            // Moves the selection to monthly, the plan the user can still switch to;
            // updateSelectedPlan applies it only if the monthly button reports an offer.
            selectedPlan = 1 // monthly
            this.updateSelectedPlan()
        } else {
            yearlyButton?.setDisabledUi(false)
        }
    }

    /**
     * The purchase starts before the click event is logged, so the SDK flow begins even if the
     * logging call is slow.
     */
    private fun startMonthlyPurchase() {
        startPurchase(MONTHLY_SKU_TYPE)
        analyticsManager.logBundleEvent("purchaseBtnMonthlyClicked", null)
    }

    /**
     * Shared end point of both SDK callbacks: it stops the subscribe button's progress, picks the
     * plan from the transaction's product id, logs completion once and then finishes the plan.
     */
    private fun handlePurchaseCompleted(
        storeTransaction: StoreTransaction?,
        customerInfo: CustomerInfo?
    ) {
        subscribeButton?.setIsPurchasing(false)

        // With no transaction or no product id there is no plan to finish, so the sheet stays open
        // with the button already reset.
        if (storeTransaction == null || storeTransaction.productIds.isEmpty()) {
            return
        }

        // Only the first product id is checked; if SkuUtils treats it as neither monthly nor
        // yearly, neither branch runs and the sheet stays open.
        val sku = storeTransaction.productIds.first()


        // The value reported as app_start_duration is built from the application's recorded start
        // time and the current clock, each divided by 1000 before subtracting.
        val fpApp = requireActivity().getApplicationContext() as AppClass
        val FP_APP_RUNTIME = fpApp.getStartTime().toInt() / 1000
        val FP_RUNTIME_NOW = System.currentTimeMillis().toInt() / 1000
        val FP_ACTIVITY_DURATION = FP_RUNTIME_NOW - FP_APP_RUNTIME

        // For a monthly purchase the "crossgrade" field carries yearlyPrev, whether the user held
        // yearly before this purchase.
        if (SkuUtils.isMonthlySku(sku)) {
            // The same completion is sent to several analytics sinks (JSON event, map event,
            // bundle, user properties); all are skipped together once gaSent is set.
            if (!gaSent) {
                var eventJO: JSONObject? = null
                eventJO = EventLogger.createObject(
                    arrayOf(
                        "source",
                        "type",
                        "product",
                        "v_type",
                        "app_start_duration",
                        "crossgrade"
                    ),
                    arrayOf(
                        mSource,
                        "monthly",
                        sku,
                        "bs",
                        FP_ACTIVITY_DURATION,
                        yearlyPrev
                    )
                )
                if (mSourceX != null) eventJO = EventLogger.putValue(eventJO, "extra source", mSourceX)
                // promoP1s comes from the "_p1s" marker found in the source values during
                // onCreate.
                if (promoP1s) eventJO = EventLogger.putValue(eventJO, "p1s", true)
                analyticsManager.trackEvent("purchase completed", eventJO)
                analyticsManager.setUserProperty("purchased from", mSource)
                analyticsManager.logEventId("l9lkxg")

                val eventParems: HashMap<String?, String?> = HashMap<String?, String?>()
                eventParems.put(AnalyticsProperty.PROPERTY_SOURCE.key, mSource)
                eventParems.put(AnalyticsProperty.PROPERTY_PRODUCT_ID.key, sku)
                analyticsManager.logEventWithMap(
                    AnalyticsEvent3.EVENT_PURCHASE_COMPLETED,
                    eventParems
                )

                analyticsManager.setProperty("purchased from", mSource)

                val bsdfBipr = Bundle()
                bsdfBipr.putString("source", mSource)
                bsdfBipr.putString("type", "monthly")
                bsdfBipr.putString("product", sku)
                analyticsManager.logBundle("purchase completed", bsdfBipr)
                trackPurchaseCompleted(sku, mSource, false)

                // promoManager is null until onCreateView runs, hence the safe call here.
                promoManager?.markUserPurchasedMonthly()
                val set = AppPreferences(
                        requireActivity().getApplicationContext()
                    )
                set.setPrtrlSeen()
                // Set only after every log call has run, so if one of them throws, a later
                // completion logs again.
                gaSent = true
            }
            // The token refresh and finishing run outside the gaSent guard, so they happen on
            // every monthly completion.
            fpUserDataManager.scheduleTokenRefresh()
            finishMonthlyPurchase()
        } else if (SkuUtils.isYearlySku(sku)) {
            if (!gaSent) {
                var eventJO: JSONObject? = null

                // Mirrors the monthly branch, with "crossgrade" now carrying monthlyPrev and the
                // yearly promo marker recorded.
                eventJO = EventLogger.createObject(
                    arrayOf(
                        "source",
                        "type",
                        "product",
                        "v_type",
                        "app_start_duration",
                        "crossgrade"
                    ),
                    arrayOf(
                        mSource,
                        "yearly",
                        sku,
                        "bs",
                        FP_ACTIVITY_DURATION,
                        monthlyPrev
                    )
                )
                if (mSourceX != null) eventJO =
                    EventLogger.putValue(eventJO, "extra source", mSourceX)
                if (promoP1s) eventJO = EventLogger.putValue(eventJO, "p1s", true)

                analyticsManager.trackEvent("purchase completed", eventJO)

                analyticsManager.setUserProperty("purchased from", mSource)
                val eventParems: HashMap<String?, String?> = HashMap<String?, String?>()
                eventParems.put(AnalyticsProperty.PROPERTY_SOURCE.key, mSource)
                eventParems.put(AnalyticsProperty.PROPERTY_PRODUCT_ID.key, sku)
                analyticsManager.logEventWithMap(
                    AnalyticsEvent3.EVENT_PURCHASE_COMPLETED,
                    eventParems
                )
                analyticsManager.setProperty("purchased from", mSource)

                val bsdfBipr = Bundle()
                bsdfBipr.putString("source", mSource)
                bsdfBipr.putString("type", "yearly")
                bsdfBipr.putString("product", sku)
                analyticsManager.logBundle("purchase completed", bsdfBipr)
                trackPurchaseCompleted(sku, mSource, true)

                promoManager?.markUserPurchasedYearly()
                val set = AppPreferences(
                        requireActivity().getApplicationContext()
                    )
                set.setPrtrlSeen()
                gaSent = true
            }
            // As with monthly, the token refresh and finish run on every yearly completion, logged
            // or not.
            fpUserDataManager.scheduleTokenRefresh()
            finishYearlyPurchase()
        }
    }

    /**
     * A cancellation by the user only stops the button progress; any other SDK error is logged
     * with the error text and connectivity, and no dialog is shown here.
     */
    private fun handlePurchaseError(
        error: PurchasesError,
        userCancelled: Boolean
    ) {
        subscribeButton?.setIsPurchasing(false)

        if (!userCancelled) {
            var eventJO: JSONObject? = null

            eventJO = EventLogger.createObject(
                arrayOf(
                    "error",
                    "internet"
                ),
                arrayOf<Any?>(
                    error.toString(),
                    hasInternet
                )
            )
            if (promoP1s) eventJO = EventLogger.putValue(eventJO, "p1s", true)

            analyticsManager.trackEvent("purchase error", eventJO)
        }
    }

    private fun startYearlyPurchase() {
        startPurchase(YEARLY_SKU_TYPE)
        analyticsManager.logBundleEvent("purchaseBtnYearlyClicked", null)
    }

    /**
     * First stage of loading: the manager reports whether its query worked, and only success moves
     * on to loadOfferings.
     */
    private val purchaseListener: PurchaseManager.Listener = object : PurchaseManager.Listener {
        override fun onQueryCompleted() {
            // query completed, fetch offerings
            loadOfferings()
        }

        // On failure the price spinners stop, both plan titles become "--" and an error dialog
        // names either a connection or a general problem, depending on hasInternet.
        override fun onQueryFailed(
            responseCode: Int,
            serverMessage: String
        ) {
            // query failed
            var eventJO: JSONObject? = null
            eventJO = EventLogger.createObject(
                arrayOf(
                    "error",
                    "code",
                    "internet"
                ),
                arrayOf<Any?>(
                    "query error $serverMessage",
                    responseCode,
                    hasInternet
                )
            )
            if (promoP1s) eventJO = EventLogger.putValue(eventJO, "p1s", true)

            analyticsManager.trackEvent("purchase error", eventJO)

            hideLoading()
            resetPriceTitles()
            showQueryError()
        }
    }

    /**
     * Second stage of loading: receives which plans the user holds once offerings arrive and
     * redraws the plan buttons from them.
     */
    private val subscriptionListener: PurchaseManager.SubscriptionListener =
        object : PurchaseManager.SubscriptionListener {
            override fun onSubscriptionsUpdated(
                hasBasic: Boolean,
                hasAdvanced: Boolean,
                hasMonthly: Boolean,
                hasYearly: Boolean,
                skipAdvanced: Boolean
            ) {
                // requireActivity throws if the callback arrives after the fragment is detached;
                // onDestroy removes this listener, which limits that window.
                val activity: FragmentActivity = requireActivity()
                PurchaseActivity6.updateUserTags(
                    activity,
                    AnalyticsTracker(activity),
                    hasBasic,
                    hasAdvanced,
                    hasMonthly,
                    hasYearly
                )

                // These flags feed the crossgrade and downgrade analytics fields and are saved
                // with the instance state; advanced counts only when skipAdvanced is false.
                basicPrev = hasBasic
                advPrev = hasAdvanced && !skipAdvanced
                monthlyPrev = hasMonthly
                yearlyPrev = hasYearly
                // Redraws from the manager's current products and entitlement, not from the flags
                // just stored.
                this@PremiumPurchaseSheet.updatePlanUi()
            }
        }

    /**
     * Must run after the plan buttons are bound, since it turns on their loading state before any
     * price arrives.
     */
    private fun observePurchases() {
        showLoading()
        purchaseManager2.addPurchaseListener(purchaseListener)
    }

    private var basicPrev = false
    private var advPrev = false
    private var monthlyPrev = false
    private var yearlyPrev = false
    /**
     * Only saved and restored here; nothing in this class reads it otherwise.
     */
    private var prFlag = false

    /**
     * Logs completion to one more event stream, sets the premium and sku properties, and passes
     * the bought plan to trackUserType as its only true flag.
     */
    fun trackPurchaseCompleted(
        sku: String?,
        sourceCurrentSession: String?,
        yearly: Boolean
    ) {
        val type = if (yearly) "yearly" else "monthly"

        val b = Bundle()
        b.putString("type", type)
        b.putString("sku", sku)
        b.putString("source", sourceCurrentSession)

        analyticsManager.logBundleEvent("purchase_completed", b)
        analyticsManager.setProperty("premium", type)
        analyticsManager.setProperty("sku", sku)
        // Example: a yearly purchase calls trackUserType(ctx, false, false, false, true), so the
        // push-topic step moves the device to "premium".
        if (yearly) trackUserType(
            requireActivity().getApplicationContext(),
            false,
            false,
            false,
            yearly
        )
        else trackUserType(
            requireActivity().getApplicationContext(),
            false,
            false,
            yearly,
            false
        )
    }

    /**
     * Used when the user holds an entitlement that matches neither offered product: the premium
     * layout is shown and the button offers a change instead of a trial.
     */
    private fun showAlreadyPremium() {
        this.showPremiumBadge()
        trialText?.setVisibility(View.VISIBLE)
        val s: String =
            getString(R.string.string_premium_already_premium)
        trialText?.setText(s)

        subscribeButton?.setTitle(getString(R.string.string_premium_change))
    }

    /**
     * "--" is the same placeholder the price setters use when a product has no subscription
     * options.
     */
    private fun resetPriceTitles() {
        monthlyButton?.setTitle("--")
        yearlyButton?.setTitle("--")
    }

    private fun showLoading() {
        setLoadingPrices(true)
    }

    private fun hideLoading() {
        setLoadingPrices(false)
    }

    /**
     * Stops the monthly and subscribe spinners and shows the monthly price, or "--" with purchase
     * disabled when the product has no subscription options.
     */
    private fun updateMonthlyPrice(monthlyyDetails: StoreProduct?) {
        if (monthlyButton == null) {
            return
        }
        monthlyButton!!.setLoadingPrice(false)
        subscribeButton?.setLoadingPrice(false)
        val subscriptionOptions = monthlyyDetails!!.subscriptionOptions

        if (subscriptionOptions == null) {
            monthlyButton!!.setPriceText("--")
            monthlyButton!!.setPurchaseEnabled(false)
            return
        }
        var mP = ""
        val mAmount: String
        // The amount shown is the full-price phase, taken from the free-trial option when there is
        // one, else from the base plan, so a trial never shows its zero price.
        val freeTrial = subscriptionOptions.freeTrial
        if (freeTrial != null) {
            val fullPricePhase = freeTrial.fullPricePhase!!
            mAmount = fullPricePhase.price.formatted
        } else {
            val basePlan = subscriptionOptions.basePlan!!
            val fullPricePhase = basePlan.fullPricePhase!!
            mAmount = fullPricePhase.price.formatted
        }

        // The unit is the localized month word in lower case, giving a text like "4.99 €/month"
        // for an amount of "4.99 €".
        mP += getString(R.string.string_premium_month).lowercase(
                Locale.ROOT
            )
        monthlyButton!!.setTitle(getString(R.string.string_premium_monthly))
        // The price text is the same either way; only when a trial is available is the purchase
        // flag turned on and the seven-day trial line added.
        val trial = purchaseManager2.isTrialAvailable()
        if (!trial) {
            monthlyButton!!.setPurchaseEnabled(false)
            monthlyButton!!.setPriceText("$mAmount/$mP")
        } else {
            monthlyButton!!.setPurchaseEnabled(true)
            monthlyButton!!.setPriceText("$mAmount/$mP")
            monthlyButton!!.setTrialText(getString(R.string.string_after_7day_trial))
        }
    }

    /**
     * Applies the sale look without an extra line under the button, leaving the recurring-payment
     * text in place.
     */
    private fun showMonthlySale(sale: Boolean) {
        applySaleUi(sale, null)
    }

    /**
     * Read by updateYearlyPrice to decide whether the yearly button shows the introductory price,
     * so the sale UI must be applied before that call.
     */
    private var hasSale = false

    /**
     * Sets hasSale and the yearly discount badge; with a sale it switches the texts to a plain
     * subscription, and a non-null hiddenText replaces the recurring text in bold in the highlight
     * color.
     */
    private fun applySaleUi(sale: Boolean, hiddenText: String?) {
        hasSale = sale
        // The badge follows the sale flag, so passing false removes it; the text changes below
        // happen only when sale is true.
        yearlyButton?.setSaleBadge(sale, "-30%")
        if (sale) {
            subscribeButton!!.setTitle(getString(R.string.string_premium_subscribe))
            trialText!!.setText(getString(R.string.string_premium_recurring_text))
            // An empty hiddenText still counts as given, so the trial line is made visible even
            // when empty.
            if (hiddenText != null) {
                trialText!!.setTextColor(getResources().getColor(R.color.stop_rec))
                trialText!!.setTypeface(Typeface.DEFAULT_BOLD)
                trialText!!.setText(hiddenText)
                trialText!!.setVisibility(View.VISIBLE)
            }
        }
    }

    /**
     * Stops the yearly and subscribe spinners, then shows the yearly price or "--" with purchase
     * disabled when the product has no subscription options.
     */
    private fun updateYearlyPrice(yearlyDetails: StoreProduct?) {
        if (yearlyButton == null) {
            return
        }
        yearlyButton!!.setLoadingPrice(false)
        subscribeButton?.setLoadingPrice(false)
        val subscriptionOptions = yearlyDetails?.subscriptionOptions

        if (subscriptionOptions == null) {
            yearlyButton!!.setPriceText("--")
            yearlyButton!!.setPurchaseEnabled(false)
            return
        }
        var mP = ""
        var mAmount: String
        yearlyButton!!.setTitle(getString(R.string.string_premium_yearly))

        val hasIntro =
            subscriptionOptions.introOffer != null
        val hasTrial = (subscriptionOptions.freeTrial != null)

        // During a sale with an intro offer the price is the intro phase and the trial line reads
        // "intro then" plus the full price, e.g. "2.99 €" with "… 4.99 €".
        if (hasSale && hasIntro) {
            val introOffer = subscriptionOptions.introOffer

            val introPhase = introOffer!!.introPhase!!
            mAmount = introPhase.price.formatted
            val fullPricePhase = introOffer.fullPricePhase!!
            val mYAmount = fullPricePhase.price.formatted
            yearlyButton!!.setPurchaseEnabled(true)
            yearlyButton!!.setPriceText(mAmount)
            yearlyButton!!.setTrialText(getString(R.string.string_premium_intro_then) + " " + mYAmount)
        } else {
            // Without that sale case the display matches the monthly one: the full-price phase of
            // the free trial or the base plan, followed by the localized year word.
            val freeTrial = subscriptionOptions.freeTrial
            val noTrial = freeTrial == null
            if (freeTrial != null) {
                val fullPricePhase = freeTrial.fullPricePhase!!
                mAmount = fullPricePhase.price.formatted
            } else {
                val basePlan = subscriptionOptions.basePlan!!
                val fullPricePhase = basePlan.fullPricePhase!!
                mAmount = fullPricePhase.price.formatted
            }
            mP += getString(R.string.string_premium_year).lowercase(
                    Locale.ROOT
                )
            // The seven-day trial line and the purchase flag are set only when the manager reports
            // no trial while the product itself carries a free-trial option; every other case
            // shows just the price with the flag off.
            val noHasTrial = !purchaseManager2.isTrialAvailable()
            if (noHasTrial && !noTrial) {
                yearlyButton!!.setPurchaseEnabled(true)
                yearlyButton!!.setPriceText("$mAmount/$mP")
                yearlyButton!!.setTrialText(getString(R.string.string_after_7day_trial))
            } else {
                yearlyButton!!.setPurchaseEnabled(false)
                yearlyButton!!.setPriceText("$mAmount/$mP")
            }
        }
    }

    /**
     * Toggles the spinner on all three buttons together; the price setters later turn off only the
     * buttons they handle.
     */
    private fun setLoadingPrices(loading: Boolean) {
        monthlyButton?.setLoadingPrice(loading)
        yearlyButton?.setLoadingPrice(loading)
        subscribeButton?.setLoadingPrice(loading)
    }

    /**
     * The layout made visible here holds the plan buttons.
     */
    private fun showPremiumBadge() {
        purchaseButtonsLayout?.setVisibility(View.VISIBLE)
    }

    /**
     * The first string is replaced in both branches; the result depends only on connectivity at
     * the moment the dialog opens.
     */
    private fun showPurchaseError() {
        var purchaseError =
            getString(R.string.string_premium_purchase_error) + " " + getString(R.string.string_premium_dev_error)

        if (hasInternet) {
            purchaseError =
                getString(R.string.string_premium_purchase_error) + " " + getString(R.string.string_premium_dev_error)
        } else {
            purchaseError =
                getString(R.string.string_premium_purchase_error) + " " + getString(R.string.string_premium_internet_error)
        }

        // Builds and shows the dialog in one chain; the positive button exists only after show,
        // which is why its color is set afterwards.
        val builder = AlertDialog.Builder(requireActivity())
            .setMessage(purchaseError)
            .setPositiveButton(
                getString(R.string.string_dialog_ok).uppercase(
                    Locale.ROOT
                )
            ) { dialog, which -> dialog.dismiss() }
            .setCancelable(true)
            .show()
        builder.getButton(DialogInterface.BUTTON_POSITIVE)
            .setTextColor(getResources().getColor(R.color.primaryColor))
    }

    /**
     * Same pattern as showPurchaseError but with the query-failure text, used when loading
     * products fails.
     */
    private fun showQueryError() {
        var queryError =
            getString(R.string.string_premium_query_error) + " " + getString(R.string.string_premium_dev_error)

        if (hasInternet) {
            queryError =
                getString(R.string.string_premium_query_error) + " " + getString(R.string.string_premium_dev_error)
        } else {
            queryError =
                getString(R.string.string_premium_query_error) + " " + getString(R.string.string_premium_internet_error)
        }

        val builder = AlertDialog.Builder(requireActivity())
            .setMessage(queryError)
            .setPositiveButton(
                getString(R.string.string_dialog_ok).uppercase(
                    Locale.ROOT
                )
            ) { dialog, which -> dialog.dismiss() }
            .setCancelable(true)
            .show()
        builder.getButton(DialogInterface.BUTTON_POSITIVE)
            .setTextColor(getResources().getColor(R.color.primaryColor))
    }

    /**
     * Marks monthly premium on the application object, posts two premium events on the default
     * EventBus for other screens, thanks the user and closes the sheet.
     */
    private fun finishMonthlyPurchase() {
        val app = requireActivity().getApplicationContext() as AppClass

        app.setMonthlyPremium(true)

        EventBus.getDefault().post(PremiumEvent())
        EventBus.getDefault().post(EventMessage())

        Toast.makeText(requireActivity(), getString(R.string.string_premium_thx), Toast.LENGTH_SHORT)
            .show()

        // Dismissal comes last so the toast and events do not depend on the fragment still being
        // added.
        dismiss()
    }

    /**
     * Yearly twin of finishMonthlyPurchase, differing only in the premium flag set on the
     * application.
     */
    private fun finishYearlyPurchase() {
        val app = requireActivity().getApplicationContext() as AppClass

        app.setYearlyPremium(true)

        EventBus.getDefault().post(PremiumEvent())
        EventBus.getDefault().post(EventMessage())

        Toast.makeText(requireActivity(), getString(R.string.string_premium_thx), Toast.LENGTH_SHORT)
            .show()

        dismiss()
    }

    /**
     * Picks the product for the requested plan, starts the SDK purchase and then logs the click;
     * type must be MONTHLY_SKU_TYPE or YEARLY_SKU_TYPE, and any other value starts nothing and
     * logs nothing.
     */
    private fun startPurchase(type: Int) {
        var product: StoreProduct? = null
        // The sale state selects which product variant the manager returns.
        val saleactive = saleManager.isSaleActive()
        when (type) {
            MONTHLY_SKU_TYPE -> {
                product = purchaseManager2.getMonthlyProduct(saleactive)
            }

            YEARLY_SKU_TYPE -> product = purchaseManager2.getYearlyProduct(saleactive)
        }

        // Without a product the user gets the purchase error dialog and a "no sku" error event;
        // the click event below is still logged with an empty product.
        if (product != null) {
            subscribeButton?.setIsPurchasing(true)

            selectedProduct = product
            val existingEntitlement: EntitlementInfo? =
                purchaseManager2.getActiveEntitlement()

            // With no active entitlement the fragment itself is the callback, so completion comes
            // back through onCompleted and onError.
            if (existingEntitlement == null) {

                // No active entitlement: plain purchase
                Purchases.sharedInstance.purchaseProduct(
                        requireActivity(), product, this
                    )
            } else {
                // With an active entitlement the old product id is passed so the store treats this
                // as a change of subscription rather than a second one.
                val params: PurchaseParams = PurchaseParams.Builder(requireActivity(), product)
                    .oldProductId(existingEntitlement.productIdentifier)
                    .build()

                // This callback forwards to the same handlers the fragment uses, so both paths end
                // the same way.
                Purchases.sharedInstance.purchase(
                    params,
                    (object : PurchaseCallback {
                        override fun onCompleted(
                            transaction: StoreTransaction,
                            info: CustomerInfo
                        ) {
                            handlePurchaseCompleted(transaction, info)
                        }

                        override fun onError(e: PurchasesError, userCancelled: Boolean) {
                            handlePurchaseError(e, userCancelled)
                        }
                    })
                )
            }
        } else {
            showPurchaseError()
            var eventJO: JSONObject? = null

            eventJO = EventLogger.createObject(
                arrayOf(
                    "error",
                    "internet"
                ),
                arrayOf<Any?>("no sku int", hasInternet)
            )
            if (promoP1s) eventJO = EventLogger.putValue(eventJO, "p1s", true)

            analyticsManager.trackEvent("purchase error", eventJO)
        }

        // Null when no product was found; it becomes "" in the JSON event and the map event.
        val sku: String? = product?.sku

        // The monthly click event reports yearlyPrev as "crossgrade", the days left of an expiring
        // sale, any sale code, the promo marker and the extra source.
        if (type == MONTHLY_SKU_TYPE) {
            var eventJO: JSONObject? = null
            eventJO = EventLogger.createObject(
                arrayOf(
                    "source",
                    "target",
                    "product",
                    "v_type",
                    "crossgrade"
                ),
                arrayOf<Any?>(
                    mSource,
                    "monthly button",
                    sku ?: "",
                    "bs",
                    yearlyPrev
                )
            )

            var fpBundle = FirebaseEventLogger.fillBundle(
                null,
                arrayOf("source", "target", "v_type", "product"),
                arrayOf<String?>(mSource, "monthly button", "bs", sku)
            )
            // promoManager is assigned in onCreateView, so this path assumes the view was created
            // first.
            if (promoManager!!.isSaleExpiring()) {
                eventJO = EventLogger.putValue(
                    eventJO,
                    "reg sale days",
                    promoManager!!.daysUntilTrialEnd
                )
            }
            // Both sale-code checks run, and each writes the same "sale code" key into the event
            // and the bundle.
            if (saleManager.hasNumericSaleCode()) {
                eventJO = EventLogger.putValue(eventJO, "sale code", saleManager.numericSaleCode)
                fpBundle = FirebaseEventLogger.addStringToBundle(
                    fpBundle,
                    "sale code",
                    saleManager.numericSaleCode.toString()
                )
            }
            if (saleManager.hasStringSaleCode()) {
                eventJO = EventLogger.putValue(eventJO, "sale code", saleManager.stringSaleCode)
                fpBundle = FirebaseEventLogger.addStringToBundle(
                    fpBundle,
                    "sale code",
                    saleManager.stringSaleCode
                )
            }
            if (promoP1s) eventJO = EventLogger.putValue(eventJO, "p1s", true)
            if (mSourceX != null) {
                eventJO = EventLogger.putValue(eventJO, "extra source", mSourceX)
                fpBundle = FirebaseEventLogger.addStringToBundle(fpBundle, "extra source", mSourceX)
            }

            analyticsManager.trackEvent("purchase click", eventJO)

            analyticsManager.logBundleEvent("purchase click", fpBundle)
            analyticsManager.logEventId("23fij3")

            val eventParems: HashMap<String?, String?> = HashMap<String?, String?>()
            eventParems.put(AnalyticsProperty.PROPERTY_SOURCE.key, mSource)
            eventParems.put(AnalyticsProperty.PROPERTY_PRODUCT_ID.key, sku ?: "")
            eventParems.put(AnalyticsProperty.PROPERTY_TARGET.key, "monthly button")
            analyticsManager.logEventWithMap(AnalyticsEvent3.EVENT_PURCHASE_CLICK, eventParems)
        } else if (type == YEARLY_SKU_TYPE) {
            var eventJO: JSONObject? = null
            eventJO = EventLogger.createObject(
                arrayOf(
                    "source",
                    "target",
                    "product",
                    "v_type",
                    "downgrade"
                ),
                arrayOf<Any?>(
                    mSource,
                    "yearly button",
                    sku ?: "",
                    "bs",
                    monthlyPrev
                )
            )

            var fpBundle = FirebaseEventLogger.fillBundle(
                null,
                arrayOf("source", "target", "v_type", "product"),
                arrayOf<String?>(mSource, "yearly button", "bs", sku)
            )

            if (saleManager.hasNumericSaleCode()) {
                eventJO = EventLogger.putValue(eventJO, "sale code", saleManager.numericSaleCode)
                fpBundle = FirebaseEventLogger.addStringToBundle(
                    fpBundle,
                    "sale code",
                    saleManager.numericSaleCode.toString()
                )
            }
            if (saleManager.hasStringSaleCode()) {
                eventJO = EventLogger.putValue(eventJO, "sale code", saleManager.stringSaleCode)
                fpBundle = FirebaseEventLogger.addStringToBundle(
                    fpBundle,
                    "sale code",
                    saleManager.stringSaleCode
                )
            }
            if (promoP1s) eventJO = EventLogger.putValue(eventJO, "p1s", true)
            if (mSourceX != null) {
                eventJO = EventLogger.putValue(eventJO, "extra source", mSourceX)
                fpBundle = FirebaseEventLogger.addStringToBundle(fpBundle, "extra source", mSourceX)
            }

            analyticsManager.trackEvent("purchase click", eventJO)

            analyticsManager.logBundleEvent("purchase click", fpBundle)
            analyticsManager.logEventId("23fij3")

            val eventParems: HashMap<String?, String?> = HashMap<String?, String?>()
            eventParems.put(AnalyticsProperty.PROPERTY_SOURCE.key, mSource)
            eventParems.put(AnalyticsProperty.PROPERTY_PRODUCT_ID.key, sku ?: "")
            eventParems.put(AnalyticsProperty.PROPERTY_TARGET.key, "yearly button")
            analyticsManager.logEventWithMap(AnalyticsEvent3.EVENT_PURCHASE_CLICK, eventParems)
        }
    }

    /**
     * Redraws both plan buttons from the current entitlement and sale state; called on every
     * subscription update.
     */
    private fun updatePlanUi() {
        val saleActive = saleManager.isSaleActive()

        val monthlyProduct = purchaseManager2.getMonthlyProduct(saleActive)
        val yearlyProduct = purchaseManager2.getYearlyProduct(saleActive)

        // Check if the user is entitled to each product/entitlement
        val activeEntitlement: EntitlementInfo? =
            purchaseManager2.getActiveEntitlement()
        // A plan counts as purchased only when an active entitlement exists and matches that
        // plan's product.
        val purchasedMonthly =
            activeEntitlement != null && PurchaseActivities.matchesEntitlement(
                monthlyProduct,
                activeEntitlement
            )
        // For an owned plan the price is drawn first so the purchased state's flags win; otherwise
        // the price is drawn last so its flags win.
        if (purchasedMonthly) {
            // User has active monthly purchased
            updateMonthlyPrice(monthlyProduct)
            applyMonthlyPurchasedState(true)
        } else {
            // Clear monthly purchased UI state
            applyMonthlyPurchasedState(false)
            updateMonthlyPrice(monthlyProduct)
        }
        val purchasedYearly = (activeEntitlement != null &&
                PurchaseActivities.matchesEntitlement(yearlyProduct, activeEntitlement))
        // The yearly check is separate, so when both plans match, both purchased states are
        // applied and the later call decides selectedPlan.
        if (purchasedYearly) {
            // User has active yearly purchased
            updateYearlyPrice(yearlyProduct)
            setYearlyPurchasedState(true)
        } else {
            // Clear yearly purchased UI state
            if (saleManager.hasNumericSaleCode()) {
                val discountTxt: String? =
                    getString(R.string.string_premium_regular_yearly_sale)
                applySaleUi(true, discountTxt)
            } else if (saleManager.hasDaysLeftSale()) {
                // Days until the promo ends, turned into the line under the button.
                val daysLeft = promoManager!!.daysUntilTrialEnd

                var saleTextUnder = ""
                // Examples: 1 gives "expires tomorrow", 0 "expires today", 3 "expires in 3 days";
                // a negative count leaves the text empty.
                if (daysLeft == 1) {
                    saleTextUnder = getString(R.string.string_premium_sale_expires) +
                            " " +
                            getString(R.string.string_date_tomorrow).lowercase(
                                Locale.ROOT
                            )
                } else if (daysLeft == 0) {
                    saleTextUnder = getString(R.string.string_premium_sale_expires) +
                            " " +
                            getString(R.string.string_date_today).lowercase(
                                Locale.ROOT
                            )
                } else if (daysLeft > 1) {
                    saleTextUnder =
                        (getString(R.string.string_premium_sale_expires)
                                + " " +
                                getString(R.string.string_premium_sale_expires_in)
                                + " " +
                                Integer.toString(daysLeft)
                                + " " +
                                getString(R.string.string_premium_sale_days))
                }
                applySaleUi(true, saleTextUnder)
            } else if (saleManager.hasStringSaleCode()) {
                showMonthlySale(true)
            }
            // Reasserted because setYearlyPurchasedState(true) hides the badge when yearly was
            // owned earlier.
            setMostPopularBadge(true)

            // Runs after the sale UI so updateYearlyPrice sees the current hasSale.
            setYearlyPurchasedState(false)
            updateYearlyPrice(yearlyProduct)
        }

        // Entitled, but to neither of the offered products
        if (!purchasedMonthly && !purchasedYearly && activeEntitlement != null) {
            // Shown when the user has premium through a product this sheet does not offer.
            showAlreadyPremium()
        }
    }

    /**
     * The subscription listener is registered before the fetch starts, so a result that arrives at
     * once is not missed.
     */
    private fun loadOfferings() {
        purchaseManager2.addSubscriptionListener(subscriptionListener)
        purchaseManager2.fetchOfferings()
    }

    /**
     * Moves the highlight only when the target button reports an offer; otherwise the previous
     * highlight stays even though selectedPlan has changed.
     */
    private fun updateSelectedPlan() {
        if (this.selectedPlan == 0) {
            if (yearlyButton!!.isOfferAvailable()) {
                yearlyButton!!.setSelectedPlan(true)
                monthlyButton!!.setSelectedPlan(false)
            }
        } else {
            if (monthlyButton!!.isOfferAvailable()) {
                yearlyButton!!.setSelectedPlan(false)
                monthlyButton!!.setSelectedPlan(true)
            }
        }
    }

    /**
     * Only the yearly button carries this badge.
     */
    private fun setMostPopularBadge(ok: Boolean) {
        yearlyButton?.setShowMostPopularBadge(ok)
    }

    // Analytics helper
    private val hasInternet: Boolean
        get() = connectionCheck.isConnected()

    /**
     * Monthly mirror of setYearlyPurchasedState: the owned plan gets the current-subscription
     * text, yearly is disabled, and selection moves to yearly.
     */
    private fun applyMonthlyPurchasedState(purchased: Boolean) {
        monthlyButton?.setLoadingPrice(false)
        if (purchased) {
            monthlyButton?.setDisabledUi(true)
            monthlyButton?.setTrialText(getString(R.string.string_premium_current_sub))
            monthlyButton?.setPurchaseEnabled(true)

            yearlyButton?.setPurchaseEnabled(false)

            trialText?.setText(getString(R.string.string_premium_already_premium))
            trialText?.setVisibility(View.VISIBLE)

            showPremiumBadge()
            subscribeButton?.setTitle(getString(R.string.string_premium_change))

            selectedPlan = 0 // yearly
            this.updateSelectedPlan()
        } else {
            monthlyButton?.setDisabledUi(false)
        }
    }

    /**
     * Fills the source fields from the arguments on first creation, or from the saved state after
     * recreation, where the "_p1s" marker has already been removed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                mSource = getArguments()!!.getString("src", "unknown")
                mSourceX = getArguments()!!.getString("e_src", "")

                val srcReason = getArguments()!!.getSerializable("SRC_REASON")
                mSourceReason = srcReason as? PurchaseFeature

                // Examples: src "map_p1s" becomes "map" with promoP1s true; src "map" with e_src
                // "banner_p1s" keeps "map" and also sets promoP1s.
                if (!mSource.endsWith("_p1s")) {
                    if (mSourceX != null && mSourceX!!.endsWith("p1s")) {
                        mSource = mSource.replace("_p1s", "")
                        promoP1s = true
                    }
                } else {
                    mSource = mSource.replace("_p1s", "")
                    promoP1s = true
                }
            }
        }

        if (savedInstanceState != null) {
            mSource = savedInstanceState.getString("src", "unknown")
            mSourceX = savedInstanceState.getString("e_src", "")
            val srcReason = savedInstanceState.getSerializable("SRC_REASON")
            mSourceReason = srcReason as? PurchaseFeature

            // Each flag is read only when its key is present, so a bundle without it leaves the
            // field default.
            if (savedInstanceState.containsKey("GA_SENT"))
                gaSent = savedInstanceState.getBoolean("GA_SENT")
            if (savedInstanceState.containsKey("PR"))
                prFlag = savedInstanceState.getBoolean("PR")
            if (savedInstanceState.containsKey("BAPREV")) basicPrev =
                savedInstanceState.getBoolean("BAPREV")
            if (savedInstanceState.containsKey("ADPREV")) advPrev =
                savedInstanceState.getBoolean("ADPREV")
            if (savedInstanceState.containsKey("MOPREV")) monthlyPrev =
                savedInstanceState.getBoolean("MOPREV")
            if (savedInstanceState.containsKey("YEPREV")) yearlyPrev =
                savedInstanceState.getBoolean("YEPREV")
            if (savedInstanceState.containsKey("P1S")) promoP1s =
                savedInstanceState.getBoolean("P1S")
        }
    }

    /**
     * Turns the plan flags into a user-type label for analytics and moves the device between the
     * "free" and "premium" push topics.
     */
    fun trackUserType(
        ctx: Context?,
        basic: Boolean,
        advanced: Boolean,
        monthly: Boolean,
        yearly: Boolean
    ) {
        // Returns before any analytics or topic change when no context is given.
        if (ctx == null) return

        val userType =
            TipPreferences.statusLabelWithPeriod(
                basic,
                advanced,
                monthly,
                yearly
            )
        analyticsManager.setUserProperty("user type", userType)
        analyticsManager.setProperty("type", userType)
        // Any true flag counts as premium; all false puts the device back on the "free" topic.
        val b = (basic || advanced || monthly || yearly)

        if (!b) {
            FirebaseMessaging.getInstance().subscribeToTopic("free")
            FirebaseMessaging.getInstance().unsubscribeFromTopic("premium")
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("free")
            FirebaseMessaging.getInstance().subscribeToTopic("premium")
        }
    }

    /**
     * Inflates the sheet, logs the view, checks Google Play services, binds and configures the
     * buttons, then starts loading products.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(
            R.layout.fragment_bs_purchase_monthlyyearly_trial_cp_only,
            container,
            false
        )

        // Created here, not in onCreate, so purchase paths that use it with !! need this method to
        // have run.
        promoManager = AppSettingsStore(
                activity
            )
        // The view count is raised first so both properties report the count that includes this
        // view.
        promoManager!!.pageViewCountPlus()
        analyticsManager.setIntProperty(
            "purchase view count",
            promoManager!!.getPageViewCount()
        )
        analyticsManager.incrementIntProperty(
            "purchase view count",
            promoManager!!.getPageViewCount()
        )

        // Purchase view event
        val purchaseVJSON = JSONObject()
        val purchaseVBundle = Bundle()

        var eventJO: JSONObject? = null
        // The view event carries the source, extra source, view type, elapsed value since app
        // start and the promo marker.
        eventJO = EventLogger.createSingleObject("source", mSource)
        eventJO = EventLogger.putValue(eventJO, "extra source", mSourceX)
        eventJO = EventLogger.putValue(eventJO, "v_type", "bs")
        var fpBundle = FirebaseEventLogger.createStringBundle("source", mSource)
        fpBundle = FirebaseEventLogger.addStringToBundle(fpBundle, "extra source", mSourceX)
        fpBundle = FirebaseEventLogger.addStringToBundle(fpBundle, "v_type", "bs")

        val fpApp = requireActivity().getApplicationContext() as AppClass
        val FP_APP_RUNTIME = fpApp.getStartTime().toInt() / 1000
        val FP_RUNTIME_NOW = System.currentTimeMillis().toInt() / 1000
        val FP_ACTIVITY_DURATION = (FP_RUNTIME_NOW - FP_APP_RUNTIME)
        eventJO =
            EventLogger.putValue(eventJO, "app_start_duration", FP_ACTIVITY_DURATION.toInt())

        if (promoP1s) eventJO = EventLogger.putValue(eventJO, "p1s", true)

        analyticsManager.trackEvent("Purchase view", eventJO)

        analyticsManager.logBundleEvent("Purchase View", fpBundle)
        analyticsManager.logEvent(
            AnalyticsEvent3.EVENT_PURCHASE_VIEW,
            Pair.create<AnalyticsProperty, String?>(
                AnalyticsProperty.PROPERTY_SOURCE,
                mSource
            ),
            Pair.create<AnalyticsProperty, Boolean?>(
                AnalyticsProperty.HAS_SALE,
                saleManager.isSaleActive()
            ),
            Pair.create<AnalyticsProperty, Int?>(
                AnalyticsProperty.SALE_CODE,
                saleManager.numericSaleCode
            ),
            Pair.create<AnalyticsProperty, Boolean?>(
                AnalyticsProperty.HAS_TRIAL_AVAILABLE,
                purchaseManager2.isTrialAvailable()
            )
        )

        val eventParems = Bundle()

        eventParems.putString("v_type", "bs")

        // Empty sources are left out of this bundle, unlike the other view events.
        if (!mSource.isEmpty()) eventParems.putString("source", mSource)
        if (mSourceX != null) if (!mSourceX!!.isEmpty()) eventParems.putString(
            "extraSource",
            mSourceX
        )

        analyticsManager.logBundle("Purchase view", eventParems)
        analyticsManager.logEventId("2dffue")


        val googleAPI = GoogleApiAvailability.getInstance()
        val result = googleAPI.isGooglePlayServicesAvailable(requireActivity().getApplicationContext())

        // Any result other than 0 (success) asks Google Play services for an error dialog, which
        // is null when the problem cannot be resolved by the user.
        if (result != 0) {
            val errorDialog = googleAPI.getErrorDialog(
                this,
                result, 1234
            )

            if (errorDialog != null) {
                errorDialog.show()
            }
        }

        premiumFeaturesText = rootView.findViewById<TextView?>(R.id.tvViewPremiumFeatures)
        trialText = rootView.findViewById<TextView?>(R.id.tvTrialText)
        buttonsLayout = rootView.findViewById<RelativeLayout?>(R.id.rlButtons)
        purchaseButtonsLayout =
            rootView.findViewById<ConstraintLayout?>(R.id.clPurchaseButtons)
        yearlyButton = rootView.findViewById<FP_PurchaseButton_CP?>(R.id.pbYearlyPlan)
        monthlyButton = rootView.findViewById<FP_PurchaseButton_CP?>(R.id.pbMonthlyPlan)
        subscribeButton = rootView.findViewById<FP_LoadingButton?>(R.id.pbSubscribe)

        // Default texts assume a free trial; the checks below replace them when no trial is
        // available.
        trialText!!.setText(getString(R.string.string_premium_start_trial_text))
        subscribeButton!!.setTitle(getString(R.string.string_premium_try_free))
        subscribeButton!!.setTextColor(R.color.white_100)

        dataHelper = AppPreferences(activity)


        if (!purchaseManager2.isTrialAvailable()) {
            trialText!!.setText(getString(R.string.string_premium_recurring_text))
        }

        (rootView.findViewById<View?>(R.id.ivClose) as ImageView).setOnClickListener(View.OnClickListener { dismiss() })
        premiumFeaturesText!!.setOnClickListener(View.OnClickListener { view ->
            onFeaturesClick()
        })
        rootView.findViewById<View?>(R.id.rlTerms)
            ?.setOnClickListener(View.OnClickListener { view -> onTermsClick() })

        // A tap on a plan only changes the selection; the purchase starts only from the subscribe
        // button.
        yearlyButton!!.setListener(object : FP_PurchaseButton_CP.Listener {
            override fun onPlanClick(view: FP_PurchaseButton_CP?) {
                if (yearlyButton!!.isPlanSelected() == false) {
                    selectedPlan = 0 // yearly
                    updateSelectedPlan()
                }
            }
        })

        monthlyButton!!.setListener(object : FP_PurchaseButton_CP.Listener {
            override fun onPlanClick(view: FP_PurchaseButton_CP?) {
                if (monthlyButton!!.isPlanSelected() == false) {
                    selectedPlan = 1 // monthly
                    updateSelectedPlan()
                }
            }
        })

        subscribeButton!!.setOnClickListener(View.OnClickListener { view -> this.onSubscribeClick() })

        // Both buttons begin with the trial layout and yearly as "most popular" until prices
        // arrive in updatePlanUi.
        yearlyButton!!.setTitle(getString(R.string.string_premium_yearly))

        yearlyButton!!.setTrialText(getString(R.string.string_after_7day_trial))
        yearlyButton!!.setPurchaseEnabled(true)
        yearlyButton!!.setShowMostPopularBadge(true)

        monthlyButton!!.setTitle(getString(R.string.string_premium_monthly))
        monthlyButton!!.setTrialText(getString(R.string.string_after_7day_trial))
        monthlyButton!!.setPurchaseEnabled(true)
        monthlyButton!!.setShowMostPopularBadge(false)

        // Without a trial, both plans lose the trial flag and the subscribe text changes; the
        // experiment may change it again.
        if (!purchaseManager2.isTrialAvailable()) {
            yearlyButton!!.setPurchaseEnabled(false)
            monthlyButton!!.setPurchaseEnabled(false)
            yearlyButton!!.setTitle(getString(R.string.string_premium_yearly))
            monthlyButton!!.setTitle(getString(R.string.string_premium_monthly))
            subscribeButton!!.setTitle(getString(R.string.string_premium_subscribe))

            // The experiment is reset when it asks for it, then an active or grace-period plan
            // shows "resubscribe" and a lapsed or cancelled one "reactivate".
            if(drawerAndPurchaseBtnsExPremiumExperiment.isEnabled()) {
                if (drawerAndPurchaseBtnsExPremiumExperiment.needsReset()) {
                    drawerAndPurchaseBtnsExPremiumExperiment.reset()
                }
                if (drawerAndPurchaseBtnsExPremiumExperiment.isActivePlan() || drawerAndPurchaseBtnsExPremiumExperiment.isInGrace()) {
                    subscribeButton!!.setTitle(getString(R.string.string_premium_resubscribe))
                } else if (drawerAndPurchaseBtnsExPremiumExperiment.isLapsed() || drawerAndPurchaseBtnsExPremiumExperiment.isCancelled()) {
                    subscribeButton!!.setTitle(getString(R.string.string_premium_reactivate))
                }
            }
        }

        // Applies the initial yearly selection before any price arrives.
        this.updateSelectedPlan()
        // Loading starts last, after every view it updates is bound.
        this.observePurchases()

        return rootView
    }

    /**
     * Opens the full paywall with this sheet's source fields and reason, then replaces the
     * activity transition with a fade.
     */
    private fun onFeaturesClick() {
        val activity: FragmentActivity = requireActivity()

        PaywallPresenter.presentPurchaseScreen(
            superwallManager, activity, mSource, mSourceX, mSourceReason?.offerKind()
        )
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    /**
     * selectedPlan 0 means yearly, anything else monthly.
     */
    private fun onSubscribeClick() {
        if (this.selectedPlan == 0) startYearlyPurchase()
        else startMonthlyPurchase()
    }

    /**
     * Expands the sheet fully when it is not already expanded, so the terms text below the buttons
     * can be seen.
     */
    private fun onTermsClick() {
        val d: FrameLayout =
            (dialog as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet)!!

        val behavior =
            BottomSheetBehavior.from(d)
        if (behavior.state != BottomSheetBehavior.STATE_EXPANDED) behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    /**
     * Adds the sheet with a state-loss commit; on newer platform versions it does nothing once
     * state is saved, while older versions try the commit and ignore any exception, leaving the
     * sheet unshown.
     */
    override fun show(fm: FragmentManager, tag: String?) {
        if (AndroidVersion.supportsCommitAllowingStateLoss()) {
            if (!fm.isStateSaved) {
                val ft = fm.beginTransaction()
                ft.add(this, tag)
                ft.commitAllowingStateLoss()
            }
        } else {
            try {
                val ft = fm.beginTransaction()
                ft.add(this, tag)
                ft.commitAllowingStateLoss()
            } catch (ex: Exception) {
            }
        }
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    /**
     * Keys mirror the ones onCreate reads back, so a recreated sheet keeps its source, promo
     * marker, logging flag and previous plan flags.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putString("src", mSource)
        outState.putString("e_src", mSourceX)
        outState.putSerializable("SRC_REASON", mSourceReason)
        outState.putBoolean("GA_SENT", gaSent)
        outState.putBoolean("PR", prFlag)
        outState.putBoolean("BAPREV", basicPrev)
        outState.putBoolean("ADPREV", advPrev)
        outState.putBoolean("MOPREV", monthlyPrev)
        outState.putBoolean("YEPREV", yearlyPrev)
        outState.putBoolean("P1S", promoP1s)
    }

    // Hides the sheet once it collapses
    class SheetStateCallback(private val sheet: BottomSheetDialog) :
        BottomSheetBehavior.BottomSheetCallback() {
        /**
         * Any move into the collapsed state is turned into hidden, so dragging the sheet down
         * closes it instead of leaving it collapsed.
         */
        override fun onStateChanged(view: View, i: Int) {
            if (i == BottomSheetBehavior.STATE_COLLAPSED) {
                sheet.behavior.setState(BottomSheetBehavior.STATE_HIDDEN)
            }
        }

        override fun onSlide(view: View, v: Float) {
        }
    }

    /**
     * Reached for purchases started without an existing entitlement.
     */
    override fun onCompleted(
        storeTransaction: StoreTransaction,
        customerInfo: CustomerInfo
    ) {
        handlePurchaseCompleted(storeTransaction, customerInfo)
    }

    /**
     * Same error handling as the upgrade path's callback.
     */
    override fun onError(
        error: PurchasesError,
        userCancelled: Boolean
    ) {
        handlePurchaseError(error, userCancelled)
    }

    /**
     * Taps outside do not cancel the sheet; it opens fully expanded, and with a peek height of 0
     * plus SheetStateCallback it never rests collapsed.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: BottomSheetDialog =
            super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setCanceledOnTouchOutside(false)
        dialog.behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        dialog.behavior.setPeekHeight(0)
        dialog.behavior
            .addBottomSheetCallback(SheetStateCallback(dialog))

        return dialog
    }

    /**
     * Both listeners are removed so the manager no longer calls back into a destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()

        purchaseManager2.removeSubscriptionListener(subscriptionListener)
        purchaseManager2.removePurchaseListener(purchaseListener)
    }

    /**
     * hasInternet reads this checker, so error logging also needs it assigned.
     */
    lateinit var connectionCheck: ConnectivityChecker
    lateinit var saleManager: SaleManager
    lateinit var purchaseManager2: PurchaseManager
    lateinit var superwallManager: SuperwallManager
    lateinit var analyticsManager: AnalyticsManager
    lateinit var fpUserDataManager: TokenManager
    lateinit var drawerAndPurchaseBtnsExPremiumExperiment: DrawerExperiment
    private var promoManager: AppSettingsStore? = null

    /**
     * Sets the dialog window's animation from the sheet theme when the dialog and its window
     * exist.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val sheet = dialog
        if (sheet != null && sheet.getWindow() != null) {
            val window = dialog!!.getWindow()
            if (window != null && window.getAttributes() != null) {
                window.getAttributes().windowAnimations = R.style.BottomSheetDialogTheme
            }
        }
    }
}
