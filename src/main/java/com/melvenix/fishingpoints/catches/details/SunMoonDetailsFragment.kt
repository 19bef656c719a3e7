/*
 * Shows sun and moon details for one day and place: sun and moon timelines, the moon phase name
 * and icon, and illumination, age and distance. Data passed to setSunMoonData goes into the view
 * model, or is held in pendingSunMoonData until onCreateView can forward it. Each uiState emission
 * collected on the view lifecycle either binds every view or clears them. The binding exists only
 * between onCreateView and onDestroyView, so getBinding throws outside that window.
 */
package com.melvenix.fishingpoints.catches.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.forecasts.solunar.models.SunMoonData
import java.util.Locale
import kotlinx.coroutines.launch
import util.AndroidVersion
import unnamed.BaseDetailsFragment
import unnamed.CatchSolunarBinding
import unnamed.Edge2EdgeInsets
import unnamed.InsetsHelper
import unnamed.MoonCalculator
import unnamed.MoonPhase
import unnamed.MoonIcons
import unnamed.MoonTimes
import androidx.core.content.res.ResourcesCompat
import unnamed.SunMoonViewModel
import unnamed.UnitFormatter
import androidx.core.view.ViewCompat

class SunMoonDetailsFragment: BaseDetailsFragment() {

    private var binding: CatchSolunarBinding? = null

    /**
     * Holds data that arrived while the fragment was not added; onCreateView forwards it to the
     * view model once and then clears it.
     */
    private var pendingSunMoonData: SunMoonData? = null
    private val viewModel by viewModels<SunMoonViewModel>()

    /**
     * Only bottom is used, and only when AndroidVersion.supportsBottomInset is true; the other
     * three values are ignored.
     */
    private fun applyBottomInset(top: Int, bottom: Int, left: Int, right: Int) {
        if (AndroidVersion.supportsBottomInset()) {
            InsetsHelper.setPadding(getScrollView(), false, bottom = bottom)
        }
    }

    /**
     * Must be assigned before bindSunMoonTexts runs, otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var distanceConverter: UnitFormatter

    /**
     * The non-null assertion throws before onCreateView or after onDestroyView.
     */
    private fun getBinding() = binding!!

    override fun getIconResId() = R.drawable.ic_sunmoon_blue

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = CatchSolunarBinding.inflate(inflater, container, false)
        setScrollView(binding!!.root)
        InsetsHelper.applyInsets(getScrollView(), emptyList(), false) { left, top, right, bottom ->
            applyBottomInset(top, bottom, left, right)
        }
        ViewCompat.setNestedScrollingEnabled(binding!!.root, true)

        // Collection is launched in the view lifecycle scope, so it is cancelled when the view is
        // destroyed.
        collectSunMoonData()

        // Cleared after forwarding so a later view recreation does not resend old data.
        pendingSunMoonData?.let {
            viewModel.updateSunMoonData(it)
            pendingSunMoonData = null
        }

        return  binding!!.root
    }

    fun onInsetsReady() {
        if (!isAdded) return
    }

    /**
     * Resets both sun and moon views and hides the four moon text rows; does nothing when the
     * fragment is not added.
     */
    fun clearSunMoonViews() {
        if (!isAdded) return

        getBinding().svSun.clear()
        getBinding().mvMoon.clear()
        hideView(getBinding().tvMoonDistance)
        hideView(getBinding().tvMoonIllumination)
        hideView(getBinding().tvMoonAge)
        hideView(getBinding().tvMoonPhase)
    }

    /**
     * A null value does not clear the views; it only calls onInsetsReady and returns.
     */
    fun setSunMoonData(sunMoonData: SunMoonData?) {
        if (sunMoonData == null) {
            onInsetsReady()
            return
        }
        try {
            if (isAdded) {
                viewModel.updateSunMoonData(sunMoonData)
            } else {
                // Kept until the view is created
                pendingSunMoonData = sunMoonData
            }
        } catch (e: CloneNotSupportedException) {
            e.printStackTrace()
        }
    }

    private fun collectSunMoonData() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect { state ->
                bindSunMoonData(state.sunMoonData)
            }
        }
    }

    private fun bindSunMoonData(sunMoonData: SunMoonData?) {
        // Null data or a detached fragment clears the views instead of binding.
        if (sunMoonData == null || !isAdded) {
            clearSunMoonViews()
            return
        }

        val tz = sunMoonData.timeZone
        // Sun and moon times are computed for noon of the given day.
        val js = MoonCalculator(
            sunMoonData.day.withHourOfDay(12).toDate(),
            tz?.toTimeZone(),
            sunMoonData.latitude,
            sunMoonData.longitude
        )
        val mt = MoonTimes()
        // The moon timeline starts at midnight of the same day.
        val moonTimes = mt.timeline(
            sunMoonData.day.withTime(0, 0, 0, 0).toDate(),
            5,
            sunMoonData.latitude,
            sunMoonData.longitude
        )

        getBinding().svSun.bind( sunMoonData.day, sunMoonData.timeZone, js.getSunTimes(), true )
        getBinding().mvMoon.bind( sunMoonData.day, sunMoonData.timeZone, js.getMoonTimes(), moonTimes, true)
        bindSunMoonTexts(sunMoonData)

        // Fades ivMoon to full opacity after 300 ms over 2 s, and ivMoonNo to 0.8 after 1 s over 1
        // s.
        getBinding().ivMoon.animate().alpha(1.0f).setInterpolator(AccelerateDecelerateInterpolator()).setStartDelay(300).setDuration(2000);
        getBinding().ivMoonNo.animate().alpha(0.8f).setInterpolator(AccelerateDecelerateInterpolator()).setStartDelay(1000).setDuration(1000);
    }

    private fun bindSunMoonTexts(sunMoonData: SunMoonData) {
        if (!isAdded || activity == null) return

        val dt = sunMoonData.day
        val tz = sunMoonData.timeZone
        // The phase is sampled at start of day, 12 h later and 24 h later, and quantizeFraction
        // turns the three fractions into one phase for the day.
        val mt = MoonTimes(dt.withTimeAtStartOfDay().toDate(), tz?.toTimeZone(), sunMoonData.latitude, sunMoonData.longitude)
        val mt2 = MoonTimes(dt.withTimeAtStartOfDay().plusHours(12).toDate(), tz?.toTimeZone(), sunMoonData.latitude, sunMoonData.longitude)
        val mt3 = MoonTimes(dt.withTimeAtStartOfDay().plusHours(24).toDate(), tz?.toTimeZone(), sunMoonData.latitude, sunMoonData.longitude)

        val morningPhase = mt.mMoonPhase.getPhaseFraction().toFloat()
        val noonPhase = mt2.mMoonPhase.getPhaseFraction().toFloat()
        val nextMorningPhase = mt3.mMoonPhase.getPhaseFraction().toFloat()

        val quantizedPhase = MoonPhase.quantizeFraction(morningPhase, noonPhase, nextMorningPhase)

        getBinding().tvMoonPhase.text = MoonPhase.getMoonPhaseName(quantizedPhase, requireContext())
        showView(getBinding().tvMoonPhase, true)
        getBinding().ivMoon.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources,
                MoonIcons.getIconResId(quantizedPhase),
                null
            )
        )

        // Unlike the three samples above, this uses the exact time of day for angle, illumination,
        // age and distance.
        val mt4 = MoonTimes(dt.toDate(), tz?.toTimeZone(), sunMoonData.latitude, sunMoonData.longitude)
        val angleDiff = mt4.getAngleDifference()
        // Waning phases are drawn turned by half a circle
        val adjustedAngle = if (MoonPhase.isWaning(quantizedPhase)) angleDiff + 180 else angleDiff
        // Example: an angleDiff of 30 gives a rotation of 60° when waxing, and 210 becomes -120°
        // when waning.
        getBinding().ivMoon.rotation = -adjustedAngle + 90f
        // The fraction is scaled to a percentage with one decimal, so 0.456 shows as "45.6%".
        getBinding().tvMoonIllumination.text = String.format(Locale.getDefault(), "%.1f", mt4.mMoonPhase.getIllumination() * 100) + "%"
        getBinding().tvMoonAge.text = String.format(Locale.getDefault(), "%.1f", mt4.mMoonPhase.getAgeDays()) + " " + resources.getString(R.string.sun_moon_age_days)
        // Scaled by 1000 before formatting, so 384400 becomes 384400000.
        val distMeters = mt4.getMoonDistance().toFloat() * 1000
        getBinding().tvMoonDistance.text = distanceConverter.formatDistance(distMeters)
        showView(getBinding().tvMoonIllumination, true)
        showView(getBinding().tvMoonAge, true)
        showView(getBinding().tvMoonDistance, true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, getBinding throws until the next onCreateView.
        binding = null
    }

    /**
     * Pads the bottom of the scroll view only when edge-to-edge is supported, and does nothing if
     * getScrollView returns null.
     */
    fun applyEdgeToEdgeInsets(edge2EdgeInsets: Edge2EdgeInsets)
    {
        if (AndroidVersion.supportsEdgeToEdge()) {
            getScrollView()?.let { InsetsHelper.setPadding(it, false, bottom = edge2EdgeInsets.bottom) }
        }
    }
}
