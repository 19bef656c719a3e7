/*
 * Shows a premium upsell panel whose layout is chosen once, at construction, and whose texts,
 * icons and button label are rewritten for a premium type on each refresh. The layout comes from a
 * styleable flag or from an experiment's variant. initialize inflates one of four bindings, looks
 * up child views by id in it, logs through ExperimentLogger and calls refreshContent. setData and
 * setTypeOnly store a new type and redraw through that same method. refreshContent writes a
 * type-specific headline and body, then hands off by layoutVariant to inline code (1),
 * updatePremiumTexts (2) or updateImagesAndTexts (3). Taps on the view or its button reach the
 * registered Listener.
 */
package com.melvenix.fishingpoints.custom

import unnamed.PremiumDialogFragment
import com.melvenix.fishingpoints.purchase.PurchaseManager
import Lb.DrawerAndPurchaseExperiment
import Lb.ExperimentFlags
import Lb.ExperimentLogger
import unnamed.SaleManager
import v9.CompactLayoutBinding
import v9.DefaultLayoutBinding
import v9.LargeLayoutBinding
import v9.MediumLayoutBinding

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.melvenix.fishingpoints.R

import kotlin.jvm.JvmOverloads

class MoreInfo20View @JvmOverloads constructor(context: Context, var attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseActivity3(context, attrs, defStyleAttr) {

    /**
     * Several fields are filled from the same id in initialize. headlineView, secondaryTitle and
     * titleText all hold tv_mi20_title; primaryLabel and valueView hold tv_mi20_body; bodyView and
     * descriptionView hold tv_mi20_description. Text written through one of them is what the
     * others show, so later steps in a refresh replace earlier ones.
     */
    private var titleView: TextView? = null
    private var headlineView: TextView? = null
    private var bodyView: TextView? = null
    private var valueView: TextView? = null
    private var button: Button? = null
    private var secondaryTitle: TextView? = null
    private var tickOne: FP_PremiumItemTick? = null
    private var tickTwo: FP_PremiumItemTick? = null
    private var tickThree: FP_PremiumItemTick? = null
    private var thirdTitle: TextView? = null
    private var iconView: ImageView? = null
    private var titleText: TextView? = null
    private var descriptionView: TextView? = null
    private var cornerIcon: ImageView? = null
    private var saleBanner: TextView? = null
    private var primaryLabel: TextView? = null
    private var extraLabel: TextView? = null
    private var container: ConstraintLayout? = null
    /**
     * Read from the moreInfoUseLegacyLayout attribute; when true, DefaultLayoutBinding is inflated
     * and no experiment is consulted.
     */
    private var useLegacyLayout: Boolean = false
    // 1 = default or compact layout, 2 = medium layout, 3 = large layout
    private var layoutVariant: Int = 0
    /**
     * After initialize, exactly one of these bindings is non-null: the one whose layout was
     * inflated into this view.
     */
    private var defaultBinding: DefaultLayoutBinding? = null
    private var mediumBinding: MediumLayoutBinding? = null
    private var largeBinding: LargeLayoutBinding? = null
    private var compactBinding: CompactLayoutBinding? = null
    /**
     * Selects the strings and icons in each refresh. When null, or when it is a type a `when` does
     * not list, that `when` falls to its empty else branch and those views keep their current
     * text.
     */
    private var type: PremiumDialogFragment.PremiumType? = null
    private var firstValue: Int? = 0
    private var secondValue: Int? = 3
    /**
     * Chooses the body string for PREMIUM_SAVING_EXCEEDED in refreshContent.
     */
    private var count: Int? = 0

    /**
     * Stays null until setListener is called; until then, taps run notifyListener but reach no
     * one.
     */
    private var listener: Listener? = null

    /**
     * Both sale checks compute "on sale" as purchaseManager2.isDiscountAvailable() and not
     * saleManager.isDiscountUsed(). As lateinit properties, reading them before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var saleManager: SaleManager
    lateinit var purchaseManager2: PurchaseManager
    /**
     * Read on every refresh path to pick the button label. Its variant is assigned on demand
     * before any isVariant check.
     */
    lateinit var drawerAndPurchaseBtnsExPremiumExperiment: DrawerAndPurchaseExperiment

    init {
        initialize(context)
    }

    /**
     * Runs from init, so the layout choice is fixed for the life of the view. Call order matters
     * here: the binding is chosen first, then child views are looked up in it, and only then is
     * refreshContent run on those lookups.
     */
    private fun initialize(context: Context) {
        // The TypedArray is recycled in finally so it is released even if reading throws.
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.MoreInfo20View)
        try {
            // Falls back to false when attrs is null or the attribute is not set, which sends
            // construction down the experiment path.
            useLegacyLayout = attributes.getBoolean(R.styleable.MoreInfo20View_moreInfoUseLegacyLayout, false)
        } finally {
            attributes.recycle()
        }

        val inflater = LayoutInflater.from(getContext())
        if (useLegacyLayout) {
            defaultBinding = DefaultLayoutBinding.inflate(inflater, this, true)
            layoutVariant = 1
        } else {
            // A fresh ExperimentFlags is built on each construction; only the variant it reports
            // decides the layout.
            val experimentFlags = ExperimentFlags(context)
            when {
                // Assigns a variant, when needsVariantAssignment reports one is needed, before the
                // isVariant checks below read it.
                experimentFlags.needsVariantAssignment() -> experimentFlags.assignVariant()
            }
            when {
                // Variant A or B gives the medium layout (2), C or D the large layout (3), and
                // anything else, including no variant, the compact layout (1). For example,
                // variant D inflates LargeLayoutBinding and sets layoutVariant to 3.
                experimentFlags.isVariantA() || experimentFlags.isVariantB() -> {
                    mediumBinding = MediumLayoutBinding.inflate(inflater, this, true)
                    layoutVariant = 2
                }
                experimentFlags.isVariantC() || experimentFlags.isVariantD() -> {
                    largeBinding = LargeLayoutBinding.inflate(inflater, this, true)
                    layoutVariant = 3
                }
                else -> {
                    compactBinding = CompactLayoutBinding.inflate(inflater, this, true)
                    layoutVariant = 1
                }
            }
        }

        // The elvis chain picks whichever binding was set. Because the branches above set exactly
        // one, the final !! is reached only on the legacy path, where defaultBinding holds the
        // layout.
        val inflatedView: View = mediumBinding?.root
            ?: largeBinding?.root
            ?: compactBinding?.root
            ?: defaultBinding!!.root

        // A tap anywhere on the view and a tap on the button both end in the same onMoreInfoClick
        // callback.
        this.setOnClickListener { this.onRootClick(it) }

        // Each `as?` yields null when an id is missing from the inflated layout or names a view of
        // another class. Every later use goes through ?., so views a layout lacks are skipped
        // rather than failing.
        container = inflatedView.findViewById<View>(R.id.cl_mi20_premiumContainer) as? ConstraintLayout
        primaryLabel = inflatedView.findViewById<View>(R.id.tv_mi20_body) as? TextView
        headlineView = inflatedView.findViewById<View>(R.id.tv_mi20_title) as? TextView
        bodyView = inflatedView.findViewById<View>(R.id.tv_mi20_description) as? TextView
        saleBanner = inflatedView.findViewById<View>(R.id.tv_mi20_saleTag) as? TextView
        button = inflatedView.findViewById<View>(R.id.btn_mi20_more) as? Button

        titleView = inflatedView.findViewById<View>(R.id.tv_mi20_mainTitle) as? TextView
        secondaryTitle = inflatedView.findViewById<View>(R.id.tv_mi20_title) as? TextView
        tickOne = inflatedView.findViewById<View>(R.id.v_mi20_tick1) as? FP_PremiumItemTick
        tickTwo = inflatedView.findViewById<View>(R.id.v_mi20_tick2) as? FP_PremiumItemTick
        tickThree = inflatedView.findViewById<View>(R.id.v_mi20_tick3) as? FP_PremiumItemTick

        titleText = inflatedView.findViewById<View>(R.id.tv_mi20_title) as? TextView
        valueView = inflatedView.findViewById<View>(R.id.tv_mi20_body) as? TextView
        iconView = inflatedView.findViewById<View>(R.id.iv_mi20_icon) as? ImageView
        descriptionView = inflatedView.findViewById<View>(R.id.tv_mi20_description) as? TextView

        // The button gets its own listener, so taps on it do not reach the root listener set
        // above; both handlers forward to notifyListener.
        button?.setOnClickListener { this.onButtonClick(it) }
        extraLabel = inflatedView.findViewById<View>(R.id.tv_mi20_bodyBottom) as? TextView

        // Logged once per construction, after the layout choice has been made.
        ExperimentLogger(context).log()
        // Default label; refreshContent may replace it with an experiment or sale label.
        button?.text = context.getString(R.string.layout_mi_20_variant_purchase_action)
        refreshContent()
    }

    /**
     * The clicked view is ignored; every tap on the root yields the same callback.
     */
    private fun onRootClick(view: View?) {
        notifyListener()
    }

    private fun onButtonClick(view: View?) {
        notifyListener()
    }

    /**
     * Safe call: with no listener registered, the tap is dropped.
     */
    private fun notifyListener() {
        listener?.onMoreInfoClick()
    }

    /**
     * Fills the medium layout (variant 2). It sets the shared title and tick texts, sets the third
     * tick and the tick styling, then the type-specific main title and first two ticks, then the
     * button label, and finally the layout tweaks. The label is written up to three times, so the
     * last matching rule wins.
     */
    private fun updatePremiumTexts() {
        button?.text = context.getString(R.string.layout_mi_20_variant_purchase_action)
        secondaryTitle?.text = context.getString(R.string.layout_mi_20_premium_title)
        tickThree?.setSingleTitle(context.getString(R.string.layout_mi_20_premium_item_no_ads))
        tickOne?.setSingleTitleTextSize(16f)
        tickTwo?.setSingleTitleTextSize(16f)
        tickThree?.setSingleTitleTextSize(16f)
        // Applies the same theme accent colour to each tick's image with SRC_IN, so only the
        // image's shape keeps its own pixels' coverage while taking the accent colour.
        tickOne?.imageView?.setColorFilter(ContextCompat.getColor(context, R.color.fp_theme_accent), PorterDuff.Mode.SRC_IN)
        tickTwo?.imageView?.setColorFilter(ContextCompat.getColor(context, R.color.fp_theme_accent), PorterDuff.Mode.SRC_IN)
        tickThree?.imageView?.setColorFilter(ContextCompat.getColor(context, R.color.fp_theme_accent), PorterDuff.Mode.SRC_IN)

        // Computed once here and used both for the title suffix and for the button label further
        // down.
        val isOnSale = purchaseManager2.isDiscountAvailable() && !saleManager.isDiscountUsed()
        // On sale the suffix is a leading space plus the sale-price string; otherwise it is empty,
        // so titles end right after the type title.
        val salePriceText = if (isOnSale) {
            " " + context.getString(R.string.layout_mi_20_sale_price)
        } else {
            ""
        }

        when (type) {
            PremiumDialogFragment.PremiumType.PREMIUM_FISH_ACTIVITY -> {
                val title = context.getString(R.string.layout_mi_20_catches_premium_title)
                // Built as the generic title, a space, the type title, then the suffix. For
                // example, for PREMIUM_TIDES on sale, this gives layout_mi_20_title + " " + tides
                // title + " " + sale price.
                titleView?.text = context.getString(R.string.layout_mi_20_title) + " $title" + salePriceText
                tickOne?.setSingleTitle(context.getString(R.string.layout_mi_20_premium_item_fishing_activity))
                tickTwo?.setSingleTitle(context.getString(R.string.layout_mi_20_premium_item_fishing_activity_score))
            }
            PremiumDialogFragment.PremiumType.PREMIUM_TIDES -> {
                val title = context.getString(R.string.layout_mi_20_tides_premium_title)
                titleView?.text = context.getString(R.string.layout_mi_20_title) + " $title" + salePriceText
                tickOne?.setSingleTitle(context.getString(R.string.layout_mi_20_premium_item_tides))
                tickTwo?.setSingleTitle(context.getString(R.string.layout_mi_20_premium_item_tides_extremes))
            }
            PremiumDialogFragment.PremiumType.PREMIUM_MARINE -> {
                val title = context.getString(R.string.layout_mi_20_marine_premium_title)
                titleView?.text = context.getString(R.string.layout_mi_20_title) + " $title" + salePriceText
                tickOne?.setSingleTitle(context.getString(R.string.layout_mi_20_premium_item_wave))
                tickTwo?.setSingleTitle(context.getString(R.string.layout_mi_20_premium_item_sea_surface_temperature))
            }
            PremiumDialogFragment.PremiumType.PREMIUM_WEATHER -> {
                val title = context.getString(R.string.layout_mi_20_weather_premium_title)
                titleView?.text = context.getString(R.string.layout_mi_20_title) + " $title" + salePriceText
                tickOne?.setSingleTitle(context.getString(R.string.layout_mi_20_premium_item_surface_pressure_temperature_and_cloud_cover))
                tickTwo?.setSingleTitle(context.getString(R.string.layout_mi_20_premium_item_wind_rain_humidity_visibility))
            }
            PremiumDialogFragment.PremiumType.PREMIUM_SOLUNAR -> {
                val title = context.getString(R.string.layout_mi_20_solunar_premium_title)
                titleView?.text = context.getString(R.string.layout_mi_20_title) + " $title" + salePriceText
                tickOne?.setSingleTitle(context.getString(R.string.layout_mi_20_premium_item_moon_fishing_activity))
                tickTwo?.setSingleTitle(context.getString(R.string.layout_mi_20_premium_item_fishing_activity_major_minor_hours))
            }
            PremiumDialogFragment.PremiumType.PREMIUM_CHARTS_MANAGER -> {
                val title = context.getString(R.string.layout_mi_20_offline_maps_premium_title)
                titleView?.text = context.getString(R.string.layout_mi_20_title) + " $title" + salePriceText
                tickOne?.setSingleTitle(context.getString(R.string.pkg_premium_item_offline_maps))
                tickTwo?.setSingleTitle(context.getString(R.string.pkg_premium_item_custom_layers))
            }
            else -> {}
        }

        // Applies only while the experiment is active. A or B gives the short label, C or D the
        // monthly label, and any other variant leaves the label set earlier.
        if (drawerAndPurchaseBtnsExPremiumExperiment.isActive()) {
            val exp = drawerAndPurchaseBtnsExPremiumExperiment
            if (exp.needsVariantAssignment()) {
                exp.assignVariant()
            }
            when {
                exp.isVariantA() || exp.isVariantB() -> button?.text = context.getString(R.string.layout_mi_20_variant_purchase_action_exp_short)
                exp.isVariantC() || exp.isVariantD() -> button?.text = context.getString(R.string.layout_mi_20_variant_purchase_action_exp_monthly)
            }
        }

        // Both branches hide and clear extraLabel; only the on-sale branch changes the button, and
        // it runs after the experiment step. For example, variant C while on sale ends with the
        // upgrade label, not the monthly one.
        if (!isOnSale) {
            extraLabel?.visibility = View.GONE
            extraLabel?.text = ""
        } else {
            extraLabel?.visibility = View.GONE
            extraLabel?.text = ""
            button?.text = context.getString(R.string.layout_mi_20_variant_upgrade_action)
        }

        // During construction the view has no parent yet, so this resizing only happens on
        // refreshes after the view is attached to a RelativeLayout. It then fills the parent with
        // no padding.
        val parent1 = this.parent
        if (parent1 is RelativeLayout) {
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            this.layoutParams = params
            this.setPadding(0, 0, 0, 0)
        }

        // Only for PREMIUM_FISH_ACTIVITY, a fixed ARGB colour is set on the parent of the premium
        // container, not on the container itself.
        if (type == PremiumDialogFragment.PremiumType.PREMIUM_FISH_ACTIVITY) {
            val cv = container?.parent as? ViewGroup
            cv?.setBackgroundColor(Color.argb(0x66.toInt(), 0x11.toInt(), 0x57.toInt(), 0x99.toInt()))
        }
    }

    /**
     * Fills the large layout (variant 3). It follows the same order as updatePremiumTexts: default
     * texts first, then type texts with an icon, then the experiment label, then the sale label,
     * then the layout tweaks. It writes to valueView and descriptionView, which are the same views
     * as primaryLabel and bodyView.
     */
    private fun updateImagesAndTexts() {
        var featureTitle: String? = null
        var featureDescription: String? = null
        titleText?.text = context.getString(R.string.layout_mi_20_premium_title)
        button?.text = context.getString(R.string.layout_mi_20_variant_purchase_action)
        thirdTitle?.text = context.getString(R.string.layout_mi_20_premium_title)

        val isOnSale = purchaseManager2.isDiscountAvailable() && !saleManager.isDiscountUsed()
        var prefix = ""
        if (isOnSale) {
            // On sale, the discount string and a space go in front of the feature title, while the
            // sale-price suffix is added after it.
            prefix = context.getString(R.string.layout_mi_20_sale_discount) + " "
        }
        val salePriceText = if (isOnSale) {
            " " + context.getString(R.string.layout_mi_20_sale_price)
        } else {
            ""
        }

        when (type) {
            PremiumDialogFragment.PremiumType.PREMIUM_FISH_ACTIVITY -> {
                featureTitle = context.getString(R.string.layout_mi_20_catches_premium_title)
                featureDescription = context.getString(R.string.layout_mi_20_premium_item_fishing_activity_score)
                // For example, for PREMIUM_FISH_ACTIVITY on sale, the text reads discount + " " +
                // catches title + " " + sale price; off sale it is the catches title alone.
                valueView?.text = prefix + featureTitle + salePriceText
                // The per-type feature line comes first, followed by a space and the shared
                // description string.
                descriptionView?.text = featureDescription + " " + context.getString(R.string.layout_mi_20_description)
                // Each listed type sets its own drawable; types in the else branch keep whatever
                // icon the layout or an earlier refresh set.
                iconView?.setImageResource(R.drawable.fish_box_color_64)
            }
            PremiumDialogFragment.PremiumType.PREMIUM_TIDES -> {
                featureTitle = context.getString(R.string.layout_mi_20_tides_premium_title)
                featureDescription = context.getString(R.string.layout_mi_20_premium_item_tides)
                valueView?.text = prefix + featureTitle + salePriceText
                descriptionView?.text = featureDescription + " " + context.getString(R.string.layout_mi_20_description)
                iconView?.setImageResource(R.drawable.ic_tides_premium_64)
            }
            PremiumDialogFragment.PremiumType.PREMIUM_MARINE -> {
                featureTitle = context.getString(R.string.layout_mi_20_marine_premium_title)
                featureDescription = context.getString(R.string.layout_mi_20_premium_item_wave)
                valueView?.text = prefix + featureTitle + salePriceText
                descriptionView?.text = featureDescription + " " + context.getString(R.string.layout_mi_20_description)
                iconView?.setImageResource(R.drawable.ic_tides_premium_64)
            }
            PremiumDialogFragment.PremiumType.PREMIUM_WEATHER -> {
                featureTitle = context.getString(R.string.layout_mi_20_weather_premium_title)
                featureDescription = context.getString(R.string.layout_mi_20_premium_item_surface_pressure_temperature_and_cloud_cover)
                valueView?.text = prefix + featureTitle + salePriceText
                descriptionView?.text = featureDescription + " " + context.getString(R.string.layout_mi_20_description)
                iconView?.setImageResource(R.drawable.ic_weather_premium_64)
            }
            PremiumDialogFragment.PremiumType.PREMIUM_SOLUNAR -> {
                featureTitle = context.getString(R.string.layout_mi_20_solunar_premium_title)
                featureDescription = context.getString(R.string.layout_mi_20_premium_item_fishing_activity_major_minor_hours)
                valueView?.text = prefix + featureTitle + salePriceText
                descriptionView?.text = featureDescription + " " + context.getString(R.string.layout_mi_20_description)
                iconView?.setImageResource(R.drawable.ic_weather_premium_64)
            }
            PremiumDialogFragment.PremiumType.PREMIUM_CHARTS_MANAGER -> {
                featureTitle = context.getString(R.string.layout_mi_20_offline_maps_premium_title)
                featureDescription = context.getString(R.string.layout_mi_20_import_description)
                valueView?.text = prefix + featureTitle + salePriceText
                descriptionView?.text = featureDescription + " " + context.getString(R.string.layout_mi_20_description)
                iconView?.setImageResource(R.drawable.ic_map_premium_64)
            }
            else -> {}
        }

        // Same experiment rule as in updatePremiumTexts; the sale check below can still replace
        // the result.
        if (drawerAndPurchaseBtnsExPremiumExperiment.isActive()) {
            val exp = drawerAndPurchaseBtnsExPremiumExperiment
            if (exp.needsVariantAssignment()) {
                exp.assignVariant()
            }
            when {
                exp.isVariantA() || exp.isVariantB() -> button?.text = context.getString(R.string.layout_mi_20_variant_purchase_action_exp_short)
                exp.isVariantC() || exp.isVariantD() -> button?.text = context.getString(R.string.layout_mi_20_variant_purchase_action_exp_monthly)
            }
        }

        if (!isOnSale) {
            extraLabel?.visibility = View.GONE
            extraLabel?.text = ""
        } else {
            extraLabel?.visibility = View.GONE
            extraLabel?.text = ""
            button?.text = context.getString(R.string.layout_mi_20_variant_upgrade_action)
        }

        val parent1 = this.parent
        if (parent1 is RelativeLayout) {
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            this.layoutParams = params
            this.setPadding(0, 0, 0, 0)
        }

        if (type == PremiumDialogFragment.PremiumType.PREMIUM_FISH_ACTIVITY) {
            val cv = container?.parent as? ViewGroup
            cv?.setBackgroundColor(Color.argb(0x66.toInt(), 0x11.toInt(), 0x57.toInt(), 0x99.toInt()))
        }
    }

    /**
     * Called from initialize, setData and setTypeOnly. It first writes the type-specific headline
     * and body, then runs the layout-specific step, which may overwrite those same views through
     * their aliased fields.
     */
    private fun refreshContent() {
        when (type) {
            PremiumDialogFragment.PremiumType.PREMIUM_SAVING_EXCEEDED -> {
                headlineView?.text = context.getString(R.string.layout_mi_20_premium_title_saving_exceeded)
                // count 0 and 1 have their own strings; any other value, including null or 5, uses
                // the saving_exceededX string.
                val body = when (count) {
                    1 -> context.getString(R.string.layout_mi_20_body_saving_exceeded1)
                    0 -> context.getString(R.string.layout_mi_20_body_saving_exceeded0)
                    else -> context.getString(R.string.layout_mi_20_body_saving_exceededX)
                }
                bodyView?.text = body
            }
            PremiumDialogFragment.PremiumType.PREMIUM_IMPORT -> {
                headlineView?.text = context.getString(R.string.layout_mi_20_importexport_premium_title)
                bodyView?.text = context.getString(R.string.layout_mi_20_importexport_body)
            }
            PremiumDialogFragment.PremiumType.PREMIUM_CHART_DOWNLOAD -> {
                headlineView?.text = context.getString(R.string.layout_mi_20_premium_title_map_download)
                bodyView?.text = context.getString(R.string.layout_mi_20_body_map_download)
            }
            PremiumDialogFragment.PremiumType.PREMIUM_FISH_ACTIVITY -> {
                headlineView?.text = context.getString(R.string.layout_mi_20_premium_title_fishing)
                bodyView?.text = context.getString(R.string.layout_mi_20_body_fishing)
            }
            PremiumDialogFragment.PremiumType.PREMIUM_TIDES -> {
                headlineView?.text = context.getString(R.string.layout_mi_20_premium_title_tides)
                bodyView?.text = context.getString(R.string.layout_mi_20_body_tides)
            }
            PremiumDialogFragment.PremiumType.PREMIUM_MARINE -> {
                headlineView?.text = context.getString(R.string.layout_mi_20_premium_title_marine)
                bodyView?.text = context.getString(R.string.layout_mi_20_body_marine)
            }
            PremiumDialogFragment.PremiumType.PREMIUM_WEATHER -> {
                headlineView?.text = context.getString(R.string.layout_mi_20_premium_title_weather)
                bodyView?.text = context.getString(R.string.layout_mi_20_body_weather)
            }
            PremiumDialogFragment.PremiumType.PREMIUM_SOLUNAR -> {
                headlineView?.text = context.getString(R.string.layout_mi_20_premium_title_solunar)
                bodyView?.text = context.getString(R.string.layout_mi_20_body_solunar)
            }
            // PREMIUM_CHARTS_MANAGER shares the map-download headline with PREMIUM_CHART_DOWNLOAD
            // but uses its own map-manager body.
            PremiumDialogFragment.PremiumType.PREMIUM_CHARTS_MANAGER -> {
                headlineView?.text = context.getString(R.string.layout_mi_20_premium_title_map_download)
                bodyView?.text = context.getString(R.string.layout_mi_20_body_map_manager)
            }
            else -> {}
        }

        // Variant 1 (compact or legacy) replaces the type-specific headline with the generic
        // premium title and then applies the same button and layout rules that the other two
        // methods use.
        if (layoutVariant == 1) {
            headlineView?.text = context.getString(R.string.layout_mi_20_premium_title)
            button?.text = context.getString(R.string.layout_mi_20_variant_purchase_action)
            if (drawerAndPurchaseBtnsExPremiumExperiment.isActive()) {
                val exp = drawerAndPurchaseBtnsExPremiumExperiment
                if (exp.needsVariantAssignment()) {
                    exp.assignVariant()
                }
                when {
                    exp.isVariantA() || exp.isVariantB() -> button?.text = context.getString(R.string.layout_mi_20_variant_purchase_action_exp_short)
                    exp.isVariantC() || exp.isVariantD() -> button?.text = context.getString(R.string.layout_mi_20_variant_purchase_action_exp_monthly)
                }
            }
            cornerIcon?.visibility = View.VISIBLE

            // As elsewhere, the sale check runs after the experiment step, so on sale the upgrade
            // label replaces the experiment label.
            if (purchaseManager2.isDiscountAvailable() && !saleManager.isDiscountUsed()) {
                extraLabel?.visibility = View.GONE
                extraLabel?.text = ""
                button?.text = context.getString(R.string.layout_mi_20_variant_upgrade_action)
            } else {
                extraLabel?.visibility = View.GONE
                extraLabel?.text = ""
            }

            val parent1 = this.parent
            if (parent1 is RelativeLayout) {
                val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
                this.layoutParams = params
                this.setPadding(0, 0, 0, 0)
            }

            if (type == PremiumDialogFragment.PremiumType.PREMIUM_FISH_ACTIVITY) {
                val cv = container?.parent as? ViewGroup
                cv?.setBackgroundColor(Color.argb(0x66.toInt(), 0x11.toInt(), 0x57.toInt(), 0x99.toInt()))
            }
        }

        // Variants 2 and 3 each delegate to their own method; layoutVariant is always 1, 2 or 3
        // after initialize, so exactly one of the three steps runs.
        if (layoutVariant == 2) {
            updatePremiumTexts()
        }
        if (layoutVariant == 3) {
            updateImagesAndTexts()
        }
    }

    /**
     * Replaces all four stored values and redraws at once. Of these values, refreshContent reads
     * type and count.
     */
    fun setData(feature: PremiumDialogFragment.PremiumType?, count: Int?, firstValue: Int?, secondValue: Int?) {
        this.type = feature
        this.count = count
        this.firstValue = firstValue
        this.secondValue = secondValue
        refreshContent()
    }

    /**
     * Replaces any previously set listener; only one is held at a time.
     */
    fun setListener(mListener: Listener) {
        listener = mListener
    }

    /**
     * Touches only the sale tag's visibility. It does not change the stored state or the labels
     * that the purchase and sale managers drive; a later refresh does not reset the tag either.
     */
    fun setSale(isOnSale: Boolean) {
        saleBanner?.visibility = if (isOnSale) View.VISIBLE else View.GONE
    }

    /**
     * Changes only the type and redraws; count keeps its last value, so a saving-exceeded body
     * still uses the earlier count.
     */
    fun setTypeOnly(feature: PremiumDialogFragment.PremiumType?) {
        this.type = feature
        refreshContent()
    }

    /**
     * Implemented by the host to hear taps on the view or its button; both arrive as the same
     * single call.
     */
    interface Listener {
        fun onMoreInfoClick()
    }
}
