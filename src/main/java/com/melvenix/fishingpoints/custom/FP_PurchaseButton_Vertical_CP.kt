/*
 * A subscription plan button built on an inflated layout, whose click is forwarded to an
 * OnPlanClickListener together with the button itself. Its look comes from a few flags. disabledUi
 * picks the container background and blocks clicks, and purchasing swaps the texts for a spinner.
 * onSale together with selectedPlan picks the ring drawable and the badge colours in
 * refreshStyles. All colour and drawable arguments are resource ids, resolved through resources
 * only when applied.
 */
package com.melvenix.fishingpoints.custom

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.melvenix.fishingpoints.R
import databinding.PurchaseButtonBinding
import utils.ApiLevels

class FP_PurchaseButton_Vertical_CP : androidx.coordinatorlayout.widget.CoordinatorLayout
{
    // Set in initialize before any other use; setRingBackground relies on it being non-null.
    internal var context: Context? = null
    var displayMetrics: DisplayMetrics? = null
    private lateinit var binding: PurchaseButtonBinding
    // Set by both setIsPurchasing and setLoadingPrice; while it is true the badge is kept hidden
    // and canBeSelected returns false.
    private var purchasing = false
    private var disabledUi = false
    private var showMostPopularBadge = true
    private var selectedPlan = false
    private var onSale = false

    // Resource ids, not colours; setBackgroundColors replaces them and setDisabledUi picks between
    // them.
    private var enabledBackgroundColor = R.color.white_100
    private var disabledBackgroundColor = R.color.disabled_color

    // Resource ids read only by refreshStyles, so a change takes effect at the next call of
    // setSale, setSelectedPlan or setMostPopularBadgeText.
    var drawable_selectedRingColorSale = R.drawable.rounded_pbtn_cp_sel_yellow
    var drawable_selectedRingColor = R.drawable.rounded_pbtn_cp_sel_white
    var drawable_unselectedRingColor = R.drawable.rounded_pbtn_cp_plain
    var color_selectedMostPopularSaleBackground = R.color.primaryColor
    var color_unselectedMostPopularSaleBackground = R.color.textDangerousColor
    var color_selectedMostPopularSaleText = R.color.white_100
    var color_unselectedMostPopularSaleText = R.color.white_100

    private var listener: OnPlanClickListener? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize(context)
    }

    // Picks one of four looks from onSale and selectedPlan. Badge colours depend only on
    // selection. Sale changes only the ring of a selected plan, yellow instead of white, and an
    // unselected plan looks the same either way.
    private fun refreshStyles()
    {
        val ivRing = binding.vForegroundOverlay

        if (onSale)
        {
            if (selectedPlan)
            {
                setRingBackground(ivRing, drawable_selectedRingColorSale)
                binding.tvMostPopular.setBackgroundColor(resources.getColor(color_selectedMostPopularSaleBackground))
                binding.tvMostPopular.setTextColor(resources.getColor(color_selectedMostPopularSaleText))
            }
            else
            {
                setRingBackground(ivRing, drawable_unselectedRingColor)
                binding.tvMostPopular.setBackgroundColor(resources.getColor(color_unselectedMostPopularSaleBackground))
                binding.tvMostPopular.setTextColor(resources.getColor(color_unselectedMostPopularSaleText))
            }
        }
        else
        {
            if (selectedPlan)
            {
                setRingBackground(ivRing, drawable_selectedRingColor)
                binding.tvMostPopular.setBackgroundColor(resources.getColor(color_selectedMostPopularSaleBackground))
                binding.tvMostPopular.setTextColor(resources.getColor(color_selectedMostPopularSaleText))
            }
            else
            {
                setRingBackground(ivRing, drawable_unselectedRingColor)
                binding.tvMostPopular.setBackgroundColor(resources.getColor(color_unselectedMostPopularSaleBackground))
                binding.tvMostPopular.setTextColor(resources.getColor(color_unselectedMostPopularSaleText))
            }
        }
    }

    private fun initialize(context: Context)
    {
        this.context = context
        displayMetrics = getResources().displayMetrics

        // attachToRoot is true, so the inflated layout becomes a child of this CoordinatorLayout.
        binding = PurchaseButtonBinding.inflate(LayoutInflater.from(context), this, true)

        // Only disabledUi is checked here, not purchasing; callers that must ignore busy buttons
        // can use canBeSelected.
        binding.clContainer.setOnClickListener {
                if (!disabledUi)
                    listener?.onPlanClicked(this)
            }
    }

    private fun setRingBackground(view: View, ringColor: Int)
    {
        val ctx = context!!
        if (ApiLevels.isModernApi())
            view.background = ContextCompat.getDrawable(ctx, ringColor)
        else
            view.setBackgroundDrawable(ContextCompat.getDrawable(ctx, ringColor))
    }

    fun setBackgroundColors(enabledColor: Int, disabledColor: Int)
    {
        enabledBackgroundColor = enabledColor
        disabledBackgroundColor = disabledColor

        // Applies at once the colour that matches the current state, so the new pair holds without
        // another setDisabledUi call.
        if (disabledUi)
            binding.clContainer.setBackgroundColor(resources.getColor(disabledBackgroundColor))
        else
            binding.clContainer.setBackgroundColor(resources.getColor(enabledBackgroundColor))
    }

    fun setPrice(regularPriceText: String, perMonthPrice: String)
    {
        binding.tvRegularPrice.text = regularPriceText
        binding.tvPerMonthPrice.text = perMonthPrice
    }

    fun setSale(onSale: Boolean, saleText: String)
    {
        this.onSale = onSale
        // When the sale ends, the badge keeps its last text; set it again with
        // setMostPopularBadgeText.
        if (onSale)
        {
            binding.tvMostPopular.text = saleText
        }

        refreshStyles()
    }

    fun setDisabledUi(disabled: Boolean)
    {
        disabledUi = disabled

        val isEnabled = !disabled

        // These flags are set on the outer layout, while clicks arrive on clContainer, so the
        // disabledUi check in that listener is what blocks them.
        this.isEnabled = isEnabled
        this.isClickable = isEnabled
        this.isFocusable = isEnabled

        if (disabled)
            binding.clContainer.setBackgroundColor(resources.getColor(disabledBackgroundColor))
        else
            binding.clContainer.setBackgroundColor(resources.getColor(enabledBackgroundColor))

    }

    fun isUiEnabled(): Boolean
    {
        return !disabledUi
    }

    fun isDisabledUi(): Boolean = disabledUi

    /** A plan whose button shows the current subscription, or that is busy, can't be chosen. */
    fun canBeSelected(): Boolean = !disabledUi && !purchasing

    /** Colours (resource ids) of the regular price and of the per-month price. */
    fun setPriceTextColors(regularPriceColor: Int, perMonthPriceColor: Int)
    {
        binding.tvRegularPrice.setTextColor(resources.getColor(regularPriceColor))
        binding.tvPerMonthPrice.setTextColor(resources.getColor(perMonthPriceColor))
    }


    fun setIsPurchasing(isPurchasing: Boolean)
    {
        this.purchasing = isPurchasing

        // Title and prices become INVISIBLE rather than GONE, so they keep their layout space
        // while the spinner shows.
        binding.pbLoading.visibility = if(isPurchasing) View.VISIBLE else View.GONE
        binding.tvTitle.visibility = if(isPurchasing) View.INVISIBLE else View.VISIBLE
        binding.tvRegularPrice.visibility = if(isPurchasing) View.INVISIBLE else View.VISIBLE
        binding.tvPerMonthPrice.visibility = if(!isPurchasing) View.VISIBLE else View.INVISIBLE

        if (isPurchasing)
            // Restoring the badge honours showMostPopularBadge, which may have changed while the
            // spinner was shown.
            binding.tvMostPopular.visibility = View.GONE
        else
            binding.tvMostPopular.visibility = if (showMostPopularBadge) View.VISIBLE else View.GONE
    }

    fun setLoadingPrice(isPrice: Boolean)
    {
        // Uses the same flag as setIsPurchasing, so isPurchasing() and canBeSelected treat a
        // loading price as busy.
        this.purchasing = isPrice

        binding.pbLoading.visibility = if(isPrice) View.VISIBLE else View.GONE
        binding.tvTitle.visibility = if(isPrice) View.INVISIBLE else View.VISIBLE
        binding.tvRegularPrice.visibility = if(isPrice) View.INVISIBLE else View.VISIBLE
        binding.tvPerMonthPrice.visibility = if(!isPrice) View.VISIBLE else View.INVISIBLE

        if (isPrice)
            binding.tvMostPopular.visibility = View.GONE
        else
            binding.tvMostPopular.visibility = if (showMostPopularBadge) View.VISIBLE else View.GONE
    }


    fun isPurchasing(): Boolean
    {
        return purchasing
    }

    fun setListener(listener: OnPlanClickListener?)
    {
        this.listener = listener
    }

    fun setShowMostPopularBadge(show: Boolean)
    {
        showMostPopularBadge = show
        // While the spinner shows, only the flag is stored; setIsPurchasing(false) or
        // setLoadingPrice(false) applies it later.
        if (!purchasing)
            binding.tvMostPopular.visibility = if(showMostPopularBadge) View.VISIBLE else View.GONE
    }

    fun setSelectedPlan(selected: Boolean)
    {
        selectedPlan = selected
        refreshStyles()
    }

    fun setMostPopularBadgeText(text: String)
    {
        binding.tvMostPopular.text = text
        refreshStyles()
    }

    fun setTitle(title: String?)
    {
        binding.tvTitle.text = title
    }

    // color is a resource id applied to the title, both prices and the spinner tint; the badge
    // keeps the colours set by refreshStyles.
    fun setTextColor(color: Int)
    {
        val res = resources
        binding.tvTitle.setTextColor(res.getColor(color))
        binding.tvRegularPrice.setTextColor(res.getColor(color))
        binding.tvPerMonthPrice.setTextColor(res.getColor(color))
        binding.pbLoading.indeterminateDrawable.setColorFilter(res.getColor(color), PorterDuff.Mode.SRC_IN)
    }

    interface OnPlanClickListener
    {
        // Receives the clicked button, so one listener can serve several plan buttons.
        fun onPlanClicked(cp: FP_PurchaseButton_Vertical_CP)
    }
}
