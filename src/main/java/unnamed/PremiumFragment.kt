/*
 * Shows the premium paywall: a list of feature rows, a yearly and a monthly plan button, and one
 * purchase button whose tap is handed to listeners rather than handled here. Hilt injection on
 * attach supplies the feature controllers and an experiment that onCreateView and updateTrialUi
 * read, so attach must come first. The host pushes store data in through the public setters:
 * RevenueCat StoreProduct through showMonthlyPrice and showYearlyPrice, or Play Billing SkuDetails
 * through setMonthlyDetails and setYearlyDetails, plus sale, loading and current-subscription
 * state. selectedPlan is the shared state: the plan buttons and the current-subscription paths
 * write it, updateSelectedPlan mirrors it onto the buttons, and onPurchaseClicked reads it to pick
 * the yearly or monthly callbacks. Methods that call getBinding directly work only between
 * onCreateView and onDestroyView; the null-checking ones do nothing outside that window.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.custom.FP_PremiumItemLargeIcons
import com.melvenix.fishingpoints.custom.FP_PurchaseButton_Vertical_CP
import com.melvenix.fishingpoints.PrivacyActivity
import com.melvenix.fishingpoints.TermsActivity
import com.melvenix.fishingpoints.purchase.PurchaseSource.ProductHelper
import com.melvenix.fishingpoints.purchase.PurchaseSource.PurchaseFeature
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.melvenix.fishingpoints.PurchaseActivity5
import com.revenuecat.purchases.models.StoreProduct
import fragments.PurchaseFlow
import fragments.PurchaseFragment
import com.revenuecat.purchases.models.SubscriptionOption
import dagger.hilt.android.internal.managers.FragmentComponentManager
import java.util.Locale
import java.util.Objects

/**
 * newInstance creates this fragment with no arguments, so the source feature and the listeners
 * arrive through setters; setSourceReasonType and setExperimentSource only take effect if called
 * before onCreateView, the one place moveSourceReasonViewToTop runs.
 */
class PremiumFragment : BaseFragment() {
    /**
     * These lateinit fields are filled by inject() during onAttach; onCreateView and updateTrialUi
     * read them, and reading one before injection throws UninitializedPropertyAccessException.
     */
    lateinit var fpSettingsController: AppPreferences
    lateinit var radarController: FeatureFlags4
    lateinit var fpWaterStationController: WaterStationController
    lateinit var fpNcController: NauticalChartController
    lateinit var drawerAndPurchaseBtnsExPremiumExperiment: DrawerExperiment
    /**
     * Guards inject() so a second onAttach on the same instance does not inject again.
     */
    private var injected = false
    /**
     * listener gets the yearly or monthly purchase callback and planListener gets the matching
     * click callback; either may be null, and onPurchaseClicked calls whichever is set.
     */
    private var listener: PremiumListener? = null
    private var planListener: PurchaseFragment.PlanListener? = null
    /**
     * Told onReady once the view exists; see attach and onViewCreated.
     */
    private var flowListener: PurchaseFlow.Listener? = null
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: PurchaseTrialBinding? = null
    /**
     * Feature whose row is moved to the top of the list; null keeps the layout order.
     */
    private var sourceReasonType: PurchaseFeature? = null
    /**
     * Written by setSaleState and read by showYearlyPrice, so a sale only changes the yearly price
     * text if setSaleState ran before showYearlyPrice.
     */
    private var hasSale: Boolean = false

    // 0 -> yearly | 1 -> monthly
    private var selectedPlan = 0
    /**
     * Throws NullPointerException before onCreateView or after onDestroyView; every public method
     * that calls it without checking binding shares that precondition.
     */
    private fun getBinding(): PurchaseTrialBinding {
        return binding!!
    }

    /**
     * Privacy policy button click handler
     */
    private fun openPrivacyPolicy(view: View?) {
        // The intent uses either the fragment's context or its activity, as ContextHelper decides;
        // requireContext and requireActivity both throw IllegalStateException when the fragment is
        // not attached.
        val intent = Intent(if (ContextHelper.preferFragmentContext()) requireContext() else requireActivity(), PrivacyActivity::class.java)
        startActivity(intent)
    }

    /**
     * Terms button click handler
     */
    private fun openTerms(view: View?) {
        val intent = Intent(if (ContextHelper.preferFragmentContext()) requireContext() else requireActivity(), TermsActivity::class.java)
        startActivity(intent)
    }

    private fun applyWindowInsets(statusBarInsets: Edge2EdgeInsets, navigationBarInsets: Edge2EdgeInsets) {
        // The top bar takes the status-bar start, top and end insets and keeps its own bottom
        // padding. The bottom bar takes the navigation-bar start, end and bottom insets and keeps
        // its own top padding, so content clears both system bars.
        getBinding().topBar.setPadding(statusBarInsets.start, statusBarInsets.top, statusBarInsets.end, binding!!.topBar.paddingBottom)
        getBinding().bottomBar.setPadding(navigationBarInsets.start, binding!!.bottomBar.paddingTop, navigationBarInsets.end, navigationBarInsets.bottom)
    }

    /** Start flow */
    private fun onPurchaseClicked(v: View?) {
        // Reads selectedPlan, not the buttons' look, so the last value written decides the
        // callbacks: 0 is yearly, any other value monthly.
        if (selectedPlan == 0) {
            listener?.onYearlyPurchase()
            planListener?.onYearlyClick()
        } else {
            listener?.onMonthlyPurchase()
            planListener?.onMonthlyClick()
        }
    }

    /**
     * Mirrors selectedPlan onto the two buttons. If the target button's canBeSelected() is false,
     * neither button changes and selectedPlan keeps the value the caller wrote.
     */
    private fun updateSelectedPlan() {
        if (selectedPlan == 0) {
            if (getBinding().yearlyButton.canBeSelected()) {
                getBinding().yearlyButton.setSelectedPlan(true)
                getBinding().monthlyButton.setSelectedPlan(false)
            }
        } else {
            if (getBinding().monthlyButton.canBeSelected()) {
                getBinding().yearlyButton.setSelectedPlan(false)
                getBinding().monthlyButton.setSelectedPlan(true)
            }
        }
    }

    private fun moveSourceReasonViewToTop() {
        // No source feature set: the rows stay in layout order.
        if (sourceReasonType == null) return
        var view: FP_PremiumItemLargeIcons?
        view = when (sourceReasonType!!) {
            PurchaseFeature.Location -> getBinding().itemLocation
            PurchaseFeature.FishActivity -> getBinding().itemFishActivity
            PurchaseFeature.Tides -> getBinding().itemTides
            PurchaseFeature.MarineWeather -> getBinding().itemTides
            PurchaseFeature.Weather -> getBinding().itemWeather
            PurchaseFeature.River -> getBinding().itemRiver
            PurchaseFeature.Solunar -> getBinding().itemWeather
            PurchaseFeature.Radar -> getBinding().itemWeather
            PurchaseFeature.Import -> getBinding().itemImport
            PurchaseFeature.NauticalCharts -> getBinding().itemNauticalCharts
            PurchaseFeature.Ads -> getBinding().itemFishActivity
            PurchaseFeature.MapLayers -> getBinding().itemFishActivity
            else -> getBinding().itemFishActivity
        }
        // Removing the row and inserting it at index 0 moves it to the top. onCreateView calls
        // this after placing nautical charts at index 3, so the source row takes the top spot even
        // when it is the charts row.
        getBinding().itemsContainer.removeView(view)
        getBinding().itemsContainer.addView(view, 0)
    }


    /**
     * Used for theme variants A and C. The custom buttons take resource ids here (drawables and
     * colors), not resolved color ints.
     */
    private fun applyYellowTheme() {
        // purchase button
        getBinding().purchaseButton.setButtonBackgroud(R.drawable.rounded_loading_btn_yellow)
        getBinding().purchaseButton.setTextColor(R.color.black)

        // purchase
        getBinding().yearlyButton.drawable_selectedRingColor = R.drawable.rounded_pbtn_cp_sel_yellow
        getBinding().yearlyButton.color_selectedMostPopularSaleBackground = R.color.stop_rec
        getBinding().yearlyButton.color_unselectedMostPopularSaleBackground = R.color.stop_rec
        getBinding().yearlyButton.color_selectedMostPopularSaleText = R.color.white_100
        getBinding().monthlyButton.drawable_selectedRingColor = R.drawable.rounded_pbtn_cp_sel_yellow
    }


    /**
     * Used for theme variants B and D: blue icons and primary-colored text on the five main
     * feature rows, the blue header in place of the default one, and white and yellow styling on
     * the plan buttons.
     */
    private fun applyBlueTheme() {
        val fp_advSearch: FP_PremiumItemLargeIcons = getBinding().itemLocation
        val fp_catchLog: FP_PremiumItemLargeIcons = getBinding().itemFishActivity
        val fp_tides: FP_PremiumItemLargeIcons = getBinding().itemTides
        val fp_moon: FP_PremiumItemLargeIcons = getBinding().itemWeather
        val fp_navCharts: FP_PremiumItemLargeIcons = getBinding().itemNauticalCharts
        val resources: Resources = this.resources

        fp_advSearch.setImage(R.drawable.ps12_uls_blue)
        fp_advSearch.setTextColor(resources.getColor(R.color.primaryColor))

        fp_catchLog.setImage(R.drawable.ps12_faf_blue)
        fp_catchLog.setTextColor(resources.getColor(R.color.primaryColor))

        fp_tides.setImage(R.drawable.ps12_wsf_blue)
        fp_tides.setTextColor(resources.getColor(R.color.primaryColor))

        fp_moon.setImage(R.drawable.ps12_asf_blue)
        fp_moon.setTextColor(resources.getColor(R.color.primaryColor))

        fp_navCharts.setImage(R.drawable.ps12_unc_blue)
        fp_navCharts.setTextColor(resources.getColor(R.color.primaryColor))

        getBinding().defaultHeader.setVisibility(View.GONE)
        getBinding().blueHeader.setVisibility(View.VISIBLE)


        getBinding().container.setBackgroundColor(resources.getColor(R.color.primaryColorYellow))

        getBinding().container.setBackgroundColor(Color.parseColor("#fece00"))
        getBinding().tvTrial.setTextColor(resources.getColor(R.color.primaryColor))
        getBinding().tvPremium.setTextColor(resources.getColor(R.color.primaryColor))
        getBinding().tvNote.setTextColor(resources.getColor(R.color.white_100))
        getBinding().bottomBar.setBackgroundColor(Color.parseColor("#d9a300"))

        // purchase buttons
        getBinding().yearlyButton.setTextColor(R.color.white_100)
        getBinding().yearlyButton.drawable_selectedRingColor = R.drawable.rounded_pbtn_cp_sel_white
        getBinding().yearlyButton.color_selectedMostPopularSaleBackground = R.color.white_100
        getBinding().yearlyButton.color_unselectedMostPopularSaleBackground = R.color.stop_rec
        getBinding().yearlyButton.setPriceTextColors(R.color.cp_bkgrnd_yellow, R.color.light_light_gray)
        getBinding().yearlyButton.color_selectedMostPopularSaleText = R.color.cp_bkgrnd_yellow
        getBinding().monthlyButton.setTextColor(R.color.white_100)
        getBinding().monthlyButton.drawable_selectedRingColor = R.drawable.rounded_pbtn_cp_sel_white
        getBinding().monthlyButton.setPriceTextColors(R.color.cp_bkgrnd_yellow, R.color.light_light_gray)

        // The divider sits inside buttonsLayout, so it is looked up by id instead of through the
        // binding.
        getBinding().buttonsLayout.findViewById<View>(R.id.vButtonsDivider).setVisibility(View.GONE)
    }

    /**
     * Only moveSourceReasonViewToTop reads this, and it runs in onCreateView, so the call must
     * come before the view is created to reorder the list.
     */
    fun setSourceReasonType(type: PurchaseFeature?) {
        sourceReasonType = type
    }

    /**
     * Null-safe, unlike most methods here: before the view exists or after it is destroyed this
     * does nothing.
     */
    private fun setPricesLoading(loading: Boolean) {
        if (binding != null) {
            getBinding().monthlyButton.setLoadingPrice(loading)
            getBinding().yearlyButton.setLoadingPrice(loading)
            getBinding().purchaseButton.setLoadingPrice(loading)
        }
    }

    /**
     * Needs a live binding; setCurrentPlan calls it only after a null check.
     */
    fun showAlreadyPremium() {
        getBinding().tvNote.setVisibility(View.VISIBLE)
        val alreadyPremium: String = getString(R.string.string_premium_already_premium)
        getBinding().tvNote.setText(alreadyPremium)
        getBinding().purchaseButton.setTitle(getString(R.string.string_premium_change))
    }

    /**
     * Changes the titles only; the price lines keep what they showed.
     */
    fun clearPrices() {
        getBinding().monthlyButton.setTitle("--")
        getBinding().yearlyButton.setTitle("--")
    }

    fun showPricesLoading() {
        setPricesLoading(true)
    }

    fun hidePricesLoading() {
        setPricesLoading(false)
    }

    /**
     * Null-checked; showTrialButtonLoading below is not, so it needs a live view.
     */
    fun hideTrialButtonLoading() {
        if (binding != null) {
            getBinding().purchaseButton.setLoadingPrice(false)
        }
    }

    fun showTrialButtonLoading() {
        getBinding().purchaseButton.setLoadingPrice(true)
    }

    fun setYearlyBadgeVisible(visible: Boolean) {
        if (visible) {
            getBinding().yearlyButton.setShowMostPopularBadge(true)
        } else {
            getBinding().yearlyButton.setShowMostPopularBadge(false)
        }
    }

    fun setListener(mListener: PremiumListener?) {
        listener = mListener
    }

    /**
     * Called with the RevenueCat monthly product once prices load; the monthly and purchase-button
     * loading states end here whichever branch runs.
     */
    fun showMonthlyPrice(isSubscribed: Boolean, monthlyProduct: StoreProduct?) {
        getBinding().monthlyButton.setLoadingPrice(false)
        getBinding().purchaseButton.setLoadingPrice(false)
        // The user already has this plan: it can't be picked, its price line shows the
        // current-subscription label, and selection moves to yearly (0).
        if (isSubscribed) {
            getBinding().monthlyButton.setDisabledUi(true)
            getBinding().monthlyButton.setPrice(
                getString(R.string.string_premium_current_sub),
                ""
            )
            getBinding().tvNote.setText(getString(R.string.string_premium_already_premium))
            getBinding().tvNote.setVisibility(View.VISIBLE)
            getBinding().purchaseButton.setTitle(getString(R.string.string_premium_change))

            selectedPlan = 0
            updateSelectedPlan()
        } else {
            getBinding().monthlyButton.setDisabledUi(false)
            // No product: a dash placeholder, and the title is left as it was.
            if (monthlyProduct == null) {
                getBinding().monthlyButton.setPrice(
                    "--",
                    ""
                )
                return
            }
            // pricePerMonth() must return a price here or the !! throws. Both price lines get the
            // same string, e.g. "$4.99/month", with the month word lowercased in the default
            // locale.
            val priceMonth = monthlyProduct.pricePerMonth()
            val pricePerMonth = priceMonth!!.formatted + "/" + getString(R.string.string_premium_month).lowercase(Locale.getDefault())
            val shortPrice = pricePerMonth
            getBinding().monthlyButton.setTitle(getString(R.string.string_premium_monthly))

            val hasTrial: Boolean = ProductHelper.hasTrial(monthlyProduct)
            // The trial prefix needs both the app-wide trial config and a trial on this product;
            // either one alone shows the plain price.
            if (getTrialConfig().isActive() && hasTrial) {
                getBinding().monthlyButton.setPrice(
                    getString(R.string.string_premium_7_days_free_then) + " " + shortPrice,
                    pricePerMonth
                )
            } else {
                getBinding().monthlyButton.setPrice(shortPrice, pricePerMonth)
            }
        }
    }

    fun setSaleState(saleActive: Boolean) {
        setSaleState(saleActive, null)
    }

    /**
     * The yearly button's sale label is always "-30%" here; showYearlyPrice replaces it with the
     * computed discount when it takes its sale branch. With saleActive false only hasSale and the
     * button's sale flag change, so texts set by an earlier sale call stay.
     */
    fun setSaleState(saleActive: Boolean, saleTextOverride: String?) {
        hasSale = saleActive
        getBinding().yearlyButton.setSale(saleActive, "-30%")

        if (hasSale) {
            getBinding().purchaseButton.setTitle(getString(R.string.string_premium_subscribe))
            getBinding().tvInfo.setText(getString(R.string.string_premium_info_full))

            getBinding().tvNote.setText(getString(R.string.string_premium_recurring_text))

            // An override makes the note bold, in the stop_rec color and visible, and replaces the
            // recurring text set just above.
            if (saleTextOverride != null) {
                val color: Int = resources.getColor(R.color.stop_rec)
                getBinding().tvNote.setTextColor(color)
                getBinding().tvNote.setTypeface(Typeface.DEFAULT_BOLD)
                getBinding().tvNote.setText(saleTextOverride)
                getBinding().tvNote.setVisibility(View.VISIBLE)
            }
        }
    }

    /**
     * Injection runs here so the controllers are ready before onCreateView reads them.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        inject()
    }

    /** The controllers and the experiment come from the fragment component, once. */
    override fun inject() {
        if (injected) return
        injected = true
        (FragmentComponentManager(this).generatedComponent() as PremiumFragmentGeneratedInjector).injectPremiumFragment(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        var v: View? = null
        // attachToParent is false because the fragment manager adds the returned root to the
        // container.
        binding = PurchaseTrialBinding.inflate(inflater, container, false)

        // Insets reach applyWindowInsets through this callback.
        InsetsHelper.applyInsets(getBinding().container,
            { statusInsets, navigationInsets -> applyWindowInsets(statusInsets, navigationInsets) }
        )

        v = binding?.root


        // Trial defaults; updateTrialUi below may replace the purchase title.
        getBinding().tvNote.setText(getString(R.string.string_premium_start_trial_text))
        getBinding().purchaseButton.setTitle(getString(R.string.string_premium_try_free))
        getBinding().purchaseButton.setTextColor(R.color.white_100)

        // The river row shows only when water stations are available.
        if (fpWaterStationController.isAvailable()) {
            getBinding().itemRiver.setVisibility(View.VISIBLE)
        } else {
            getBinding().itemRiver.setVisibility(View.GONE)
        }
        // The shared weather row is titled for radar or for solunar, depending on whether radar is
        // enabled.
        if (radarController.isRadarEnabled()) {
            getBinding().itemWeather.setTitle(getString(R.string.string_premium_weather_radar))
        } else {
            val s = getString(R.string.string_premium_weather_solunar)
            getBinding().itemWeather.setTitle(s)
        }

        // updateTrialUi further down sets tvInfo and the tvTrial and tvNote visibility again in
        // both of its branches, so their final values come from there. What stays from this block
        // is the note text: cleared when the trial isn't offered, otherwise the start-trial text
        // set above.
        if (getTrialConfig().isActive() && !getPremiumConfig().isActive()) {
            getBinding().tvInfo.setText(
                """${getString(R.string.string_premium_info_trial)}

${getString(R.string.string_premium_info_full)}"""
            )
        } else {
            getBinding().tvTrial.setVisibility(View.GONE)
            getBinding().tvNote.setVisibility(View.GONE)
            getBinding().tvNote.setText("")
            getBinding().tvInfo.setText(getString(R.string.string_premium_info_full))
        }
        // One dp in pixels for this screen, e.g. 3.0 on a density-3 display.
        val r: Float = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            1f,
            resources.displayMetrics
        )

        // fade in the top bar background while scrolling down
        getBinding().scrollView.setOnScrollChangeListener { view, scrollX, scrollY, oldScrollX, oldScrollY ->
            var alpha = 0f
            // Alpha climbs linearly over the first 90 dp of scroll and then stays at 1: with r = 3
            // the limit is 270 px and scrollY 135 gives 0.5; scrollY 0 or less keeps it at 0.
            if (scrollY > 0) {
                alpha = if (scrollY < 90f * r) (scrollY / (90f * r)) else 1f
            }
            getBinding().topBarBackground.setAlpha(alpha)
        }

        // The bitwise or adds the underline flag to the existing paint flags instead of replacing
        // them.
        getBinding().tvTerms.setPaintFlags(getBinding().tvTerms.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
        getBinding().tvPrivacy.setPaintFlags(getBinding().tvPrivacy.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)

        getBinding().tvTerms.setOnClickListener { v: View? -> openTerms(v) }
        getBinding().tvPrivacy.setOnClickListener { v: View? -> openPrivacyPolicy(v) }

        // A tap on a disabled plan (the current subscription) is ignored; otherwise it sets
        // selectedPlan and repaints the selection.
        getBinding().yearlyButton.setListener(object :
            FP_PurchaseButton_Vertical_CP.OnPlanClickListener {
            override fun onPlanClicked(cp: com.melvenix.fishingpoints.custom.FP_PurchaseButton_Vertical_CP) {
                if (!getBinding().yearlyButton.isDisabledUi()) {
                    selectedPlan = 0
                    updateSelectedPlan()
                }
            }
        })
        getBinding().monthlyButton.setListener(object :
            FP_PurchaseButton_Vertical_CP.OnPlanClickListener {
            override fun onPlanClicked(cp: com.melvenix.fishingpoints.custom.FP_PurchaseButton_Vertical_CP) {
                if (!getBinding().monthlyButton.isDisabledUi()) {
                    selectedPlan = 1
                    updateSelectedPlan()
                }
            }
        })

        // onPurchaseClicked only calls the listeners; the purchase itself is started by whoever
        // listens.
        getBinding().purchaseButton.setOnClickListener { v: View -> onPurchaseClicked(v) }

        // Default titles and badge: yearly shows the most-popular badge, monthly doesn't.
        getBinding().yearlyButton.setTitle(getString(R.string.string_premium_yearly))
        getBinding().yearlyButton.setShowMostPopularBadge(true)
        getBinding().monthlyButton.setTitle(getString(R.string.string_premium_monthly))
        getBinding().monthlyButton.setShowMostPopularBadge(false)

        updateTrialUi()

        // The charts row gets one of two title and text pairs, depending on fpNcController
        // availability.
        if (fpNcController.isAvailable()) {
            getBinding().itemNauticalCharts.setTitle(getString(R.string.string_premium_use_nautical_charts))
            getBinding().itemNauticalCharts.setText(getString(R.string.string_map_settings_nautical_tip_all))
        } else {
            getBinding().itemNauticalCharts.setTitle(getString(R.string.string_premium_use_nautical_charts_usa))
            getBinding().itemNauticalCharts.setText(getString(R.string.string_premium_advanced_available_country))
        }

        // The theme variant is read on every view creation: A or C gets the yellow theme, B or D
        // the blue one, and any other leaves the layout's own styling. Objects.requireNonNull
        // throws if the chosen context is null.
        val themeChecker: PremiumThemeChecker = PremiumThemeChecker(
            Objects.requireNonNull(if (ContextHelper.preferFragmentContext()) context else activity)
        )
        themeChecker.loadVariant()
        if (themeChecker.isVariantA() || themeChecker.isVariantC()) applyYellowTheme() else if (themeChecker.isVariantB() || themeChecker.isVariantD()) applyBlueTheme()

        // One-shot: the listener removes itself on the first layout pass and then calls refresh()
        // on the scroll view once it has been measured.
        getBinding().scrollView.getViewTreeObserver()
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    getBinding().scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                    getBinding().scrollView.refresh()
                }
            })

        // Puts the nautical charts row at index 3 when isUsRemote() or chart availability holds;
        // addView throws if itemsContainer has fewer than three other children at that point.
        if (AppPreferences.isUsRemote() || fpNcController.isAvailable()) {
            getBinding().itemsContainer.removeView(getBinding().itemNauticalCharts)
            getBinding().itemsContainer.addView(getBinding().itemNauticalCharts, 3)
        }

        // Paints whatever selectedPlan holds: 0 on a new instance, or the last choice after the
        // view is recreated, since the field lives on the fragment and not on the binding.
        updateSelectedPlan()

        moveSourceReasonViewToTop()

        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the view tree isn't kept past the view's lifetime; afterwards the
        // null-checking methods do nothing and the getBinding callers throw.
        binding = null
    }

    /**
     * Fills the yearly button from RevenueCat products; the monthly product is used only to
     * compute the savings badge.
     */
    fun showYearlyPrice(
        isSubscribed: Boolean,
        yearlyProduct: StoreProduct?,
        monthlyProduct: StoreProduct?
    ) {
        getBinding().yearlyButton.setLoadingPrice(false)
        getBinding().purchaseButton.setLoadingPrice(false)
        // Current subscription: yearly can't be chosen, its badge is hidden, and selection moves
        // to monthly (1).
        if (isSubscribed) {
            getBinding().yearlyButton.setDisabledUi(true)
            getBinding().yearlyButton.setPrice(
                getString(R.string.string_premium_current_sub),
                ""
            )
            getBinding().yearlyButton.setShowMostPopularBadge(false)
            getBinding().tvNote.setText(getString(R.string.string_premium_already_premium))
            getBinding().tvNote.setVisibility(View.VISIBLE)
            getBinding().purchaseButton.setTitle(getString(R.string.string_premium_change))

            selectedPlan = 1
            updateSelectedPlan()
        } else {
            var shortPrice: String?
            val subscriptionOptions = if (yearlyProduct != null) yearlyProduct.subscriptionOptions else null
            if (subscriptionOptions == null) {
                getBinding().yearlyButton.setPrice(
                    "--",
                    ""
                )
                return
            } else {
                getBinding().yearlyButton.setTitle(getString(R.string.string_premium_yearly))

                val hasTrial: Boolean = subscriptionOptions.introOffer != null
                // The sale layout needs both a sale from setSaleState and an intro offer on the
                // yearly product.
                if (hasSale && hasTrial) {
                    val freeTrial: SubscriptionOption? = subscriptionOptions.introOffer
                    // The intro offer must carry an intro phase and a full-price phase with
                    // per-year and per-month prices, or these !! throw.
                    val pricePerYear = freeTrial!!.introPhase!!.pricePerYear()
                    val pricePerYear1: String = pricePerYear!!.formatted
                    val priceYearShort = pricePerYear1
                    val pricePerYear2 = freeTrial.fullPricePhase!!.pricePerYear()
                    val pricePerYear3: String = pricePerYear2!!.formatted
                    val fullPriceYearShort = pricePerYear3
                    val pricePerMonth = freeTrial.fullPricePhase!!.pricePerMonth()
                    val pricePerMonth1: String = pricePerMonth!!.formatted
                    val pricePerMonth2 =
                        pricePerMonth1 + "/" + (getString(R.string.string_premium_month)).lowercase(Locale.getDefault())
                    // The discount compares the intro and full phase prices in micros: intro
                    // 20,990,000 and full 29,990,000 give 1 - 0.6999 = 0.3001, formatted from
                    // -30.01 with no decimals as "-30%". The same string is appended to the
                    // premium heading and replaces the fixed sale label from setSaleState.
                    val discount = 1f - freeTrial.introPhase!!.price.amountMicros.toFloat() / freeTrial.fullPricePhase!!.price.amountMicros
                    val discountString = String.format("%.0f%%", -discount * 100f)

                    val perYearMon = pricePerMonth2
                    getBinding().tvPremium.setText((getString(R.string.string_premium) + " " + discountString))
                    getBinding().tvPremium.setTextColor(resources.getColor(R.color.stop_rec))
                    getBinding().yearlyButton.setSale(true, discountString)

                    // The first line joins the first-year string, the intro yearly price, the
                    // then-string and the full yearly price; the second line is the full phase's
                    // per-month price.
                    shortPrice =
                        getString(R.string.string_premium_first_year) + " " + priceYearShort + ", " + getString(
                            R.string.string_premium_intro_then
                        ) + " " + fullPriceYearShort
                    getBinding().yearlyButton.setPrice(shortPrice, perYearMon)
                } else {
                    // subscriptionOptions was non-null, so yearlyProduct is non-null here. The
                    // prices come out as e.g. "$29.99/year" and "$2.50/month".
                    val priceYear = yearlyProduct!!.pricePerYear()
                    val pricePerYear = priceYear!!.formatted + "/" + (getString(R.string.string_premium_year)).lowercase(Locale.getDefault())
                    val priceMonth = yearlyProduct.pricePerMonth()
                    val shorterPrice = priceMonth!!.formatted + "/" + (getString(R.string.string_premium_month)).lowercase(Locale.getDefault())
                    val perYear = pricePerYear
                    val perYearMon = shorterPrice
                    // Badge savings compare a year of the monthly base plan with the yearly price:
                    // monthly at 60,000,000 micros a year and yearly at 30,000,000 give (30 - 60)
                    // / 60 * 100 = -50, whose absolute value rounds to 50 and fills the off
                    // string, uppercased in Locale.ROOT. Without a monthly base plan or its
                    // full-price phase the badge text is left unchanged.
                    if (monthlyProduct != null) {
                        val defaultPlan = monthlyProduct.subscriptionOptions?.basePlan
                        if (defaultPlan != null) {
                            val fullPricePhase = defaultPlan.fullPricePhase
                            if (fullPricePhase != null) {
                                val fullPriceYearlyMono = fullPricePhase.pricePerYear().amountMicros
                                val price = fullPriceYearlyMono.toDouble()
                                val priceNormal = yearlyProduct.price.amountMicros.toDouble()
                                val prDiff = (priceNormal - price) / price * 100.0
                                val shortPr = Math.rint(Math.abs(prDiff)).toInt()
                                getBinding().yearlyButton
                                    .setMostPopularBadgeText(getString(R.string.string_premium_off, shortPr)
                                        .uppercase(Locale.ROOT)
                                    )
                            }
                        }
                    }

                    val hasFreeTrial: Boolean = ProductHelper.hasTrial(yearlyProduct)
                    // Same trial rule as the monthly button: the trial config is active and this
                    // product has a trial.
                    if (getTrialConfig().isActive() && hasFreeTrial) {
                        getBinding().yearlyButton.setPrice(
                            getString(R.string.string_premium_7_days_free_then) + " " + perYear,
                            perYearMon
                        )
                    } else {
                        getBinding().yearlyButton.setPrice(perYear, perYearMon)
                    }
                }
            }
        }
    }

    /**
     * Trial offered (config active, user not premium, trial available): trial texts and the
     * try-free title. Otherwise plain titles and the subscribe title, which the experiment may
     * rename.
     */
    fun updateTrialUi() {
        if (getTrialConfig().isActive() && !getPremiumConfig().isActive() && getTrialConfig().isTrialAvailable()) {
            getBinding().tvTrial.setVisibility(View.VISIBLE)
            getBinding().tvNote.setVisibility(View.VISIBLE)
            getBinding().purchaseButton.setTitle(getString(R.string.string_premium_try_free))
            getBinding().purchaseButton.setTextColor(R.color.white_100)

            getBinding().tvInfo.setText(getString(R.string.string_premium_info_full_trial))
        } else {
            getBinding().tvTrial.setVisibility(View.GONE)
            getBinding().tvNote.setVisibility(View.GONE)

            getBinding().yearlyButton.setTitle(getString(R.string.string_premium_yearly))
            getBinding().monthlyButton.setTitle(getString(R.string.string_premium_monthly))

            getBinding().tvInfo.setText(getString(R.string.string_premium_info_full))

            getBinding().purchaseButton.setTitle(getString(R.string.string_premium_subscribe))
            if (drawerAndPurchaseBtnsExPremiumExperiment.isEnabled()) {
                // The variant is loaded only when the experiment says it still needs loading; A or
                // C shows resubscribe, B or D reactivate, and any other variant keeps subscribe.
                if (drawerAndPurchaseBtnsExPremiumExperiment.needsLoad()) {
                    drawerAndPurchaseBtnsExPremiumExperiment.loadVariant()
                }
                if (drawerAndPurchaseBtnsExPremiumExperiment.isVariantA() || drawerAndPurchaseBtnsExPremiumExperiment.isVariantC()) {
                    getBinding().purchaseButton.setTitle(getString(R.string.string_premium_resubscribe))
                } else if (drawerAndPurchaseBtnsExPremiumExperiment.isVariantB() || drawerAndPurchaseBtnsExPremiumExperiment.isVariantD()) {
                    getBinding().purchaseButton.setTitle(getString(R.string.string_premium_reactivate))
                }
            }
        }
    }

    /** The plans' taps, as the purchase screen of the RevenueCat era hears them. */
    interface Listener : PurchaseFragment.PlanListener

    /**
     * Overload for the PlanListener-based screen; it sets planListener, not listener.
     */
    fun setListener(l: Listener?) {
        planListener = l
    }

    /** The screen hears when the plans show. */
    fun attach(l: PurchaseFlow.Listener?) {
        flowListener = l
        // If the view already exists, onViewCreated has passed, so the listener hears onReady now;
        // otherwise onViewCreated tells it later.
        if (binding != null) l?.onReady()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tells whichever flow listener is attached at this point; a listener attached later is
        // served by attach.
        flowListener?.onReady()
    }

    /** The feature that led the user here goes first in the list. */
    fun setExperimentSource(source: PurchaseActivity5.ExperimentSource?) {
        // Sources without a case here, including null, clear the field, so the list keeps its
        // layout order.
        sourceReasonType = when (source) {
            PurchaseActivity5.ExperimentSource.P_LOC -> PurchaseFeature.Location
            PurchaseActivity5.ExperimentSource.P_FA -> PurchaseFeature.FishActivity
            PurchaseActivity5.ExperimentSource.P_TDS -> PurchaseFeature.Tides
            PurchaseActivity5.ExperimentSource.P_MW -> PurchaseFeature.MarineWeather
            PurchaseActivity5.ExperimentSource.P_W -> PurchaseFeature.Weather
            PurchaseActivity5.ExperimentSource.P_SL -> PurchaseFeature.Solunar
            PurchaseActivity5.ExperimentSource.P_IM -> PurchaseFeature.Import
            PurchaseActivity5.ExperimentSource.P_NC -> PurchaseFeature.NauticalCharts
            PurchaseActivity5.ExperimentSource.P_AD -> PurchaseFeature.Ads
            else -> null
        }
    }

    // The plans as the Play store lists them (the RevenueCat-era screen's names).
    fun setMonthlyDetails(details: SkuDetails?) {
        // Does nothing without a view. SkuDetails.price is already formatted by the store, so the
        // result reads e.g. "$4.99/month"; null details show a dash. The second price line is
        // empty.
        val b = binding ?: return
        b.monthlyButton.setLoadingPrice(false)
        b.monthlyButton.setPrice(details?.let { it.price + "/" + getString(R.string.string_premium_month).lowercase(Locale.getDefault()) } ?: "--", "")
    }

    /**
     * Same as setMonthlyDetails, with the year word.
     */
    fun setYearlyDetails(details: SkuDetails?) {
        val b = binding ?: return
        b.yearlyButton.setLoadingPrice(false)
        b.yearlyButton.setPrice(details?.let { it.price + "/" + getString(R.string.string_premium_year).lowercase(Locale.getDefault()) } ?: "--", "")
    }

    /** The plan is the user's current subscription: it can't be chosen, the other one is. */
    fun setMonthlySelected(current: Boolean) {
        // current true disables monthly, labels it as the current subscription and moves selection
        // to yearly; current false only re-enables it and leaves its price text and the selection
        // as they were.
        val b = binding ?: return
        b.monthlyButton.setDisabledUi(current)
        if (current) {
            b.monthlyButton.setPrice(getString(R.string.string_premium_current_sub), "")
            selectedPlan = 0
            updateSelectedPlan()
        }
    }

    /**
     * Mirror of setMonthlySelected: a current yearly plan moves selection to monthly.
     */
    fun setYearlySelected(current: Boolean) {
        val b = binding ?: return
        b.yearlyButton.setDisabledUi(current)
        if (current) {
            b.yearlyButton.setPrice(getString(R.string.string_premium_current_sub), "")
            selectedPlan = 1
            updateSelectedPlan()
        }
    }

    fun setMonthlyEnabled(enabled: Boolean) {
        // Inverts enabled into the disabled-UI flag; nothing happens without a view.
        binding?.monthlyButton?.setDisabledUi(!enabled)
    }

    /** The user holds another plan than the two offered. */
    fun setCurrentPlan(details: SkuDetails?, purchase: Purchase?) {
        // Shows the already-premium note only while a view exists.
        if (binding != null) showAlreadyPremium()
    }

    /**
     * Same effect as showPricesLoading and hidePricesLoading; both are null-safe.
     */
    fun showLoading() = setPricesLoading(true)

    fun clearLoading() = setPricesLoading(false)

    /**
     * Back to yearly; skipped without a view so that updateSelectedPlan's getBinding can't throw.
     */
    fun clearSelection() {
        if (binding == null) return
        selectedPlan = 0
        updateSelectedPlan()
    }

    /**
     * Stops every spinner; both calls check binding, so this can run after the view is gone.
     */
    fun resetPending() {
        hideTrialButtonLoading()
        setPricesLoading(false)
    }

    companion object {
        /**
         * Fragment tag; tag starts with the same value and can be reassigned.
         */
        const val TAG: String = "PMYWTCPLARICVF"
        var tag: String = TAG
        @JvmStatic
        fun newInstance(): PremiumFragment {
            return PremiumFragment()
        }
    }
}
