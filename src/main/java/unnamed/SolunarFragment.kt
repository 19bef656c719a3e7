/*
 * Shows sun and moon information for one day and place: sun and moon timelines, the moon phase
 * image and its rotation, illumination, age and distance, plus a blurred premium overlay. Data
 * enters the view model through the "smd" argument, loadData or resetData. startCollecting
 * collects its state and renders each emission, and a null sunMoonData clears the views. The
 * inherited mode picks a live view (mode 0, current time, fade-in) or a day view (data moved to
 * noon). The binding exists only between onCreateView and onDestroyView, and requireBinding throws
 * outside that window.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.custom.MoreInfo20View
import com.melvenix.fishingpoints.forecasts.solunar.models.SunMoonData
import com.melvenix.fishingpoints.forecasts.solunar.ui.BaseSolunarFragment
import kotlinx.coroutines.launch
import units.DistanceConverter
import org.joda.time.DateTime
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class SolunarFragment : BaseSolunarFragment() {

  private var binding: SolunarBinding? = null

  /**
   * The !! throws a NullPointerException when called before onCreateView or after onDestroyView.
   */
  private val requireBinding: SolunarBinding
    get() = binding!!

  val viewModel: SunMoonViewModel2 by viewModels()

  /**
   * Set in onCreate; any formatting before that throws an uninitialized-property error.
   */
  lateinit var distanceConverter: DistanceConverter

  override fun getSkyRangeStart(): Int = skyStart
  override fun getSkyRangeEnd(): Int = skyEnd
  override fun getMoreInfoView(): MoreInfo20View = requireBinding.moreInfoView

  /**
   * Pushing null makes the state collector clear the views.
   */
  fun resetData() {
    viewModel.updateSunMoon(null)
    isLoading = false
  }

  private fun bindSunMoonData(sd: SunMoonData) {
    // Bails out when detached, since rendering can follow an asynchronous state emission.
    if (!isAdded || activity == null) return

    val dt = sd.day.withTimeAtStartOfDay()
    val tz: TimeZone? = sd.timeZone?.toTimeZone()
    val lat = sd.latitude
    val lng = sd.longitude

    // The phase is sampled at the start of the day, at noon and at the next midnight, and
    // quantizeFraction turns the three fractions into one phase value.
    val p1 = MoonTimes(dt.toDate(), tz, lat, lng)
    val p2 = MoonTimes(dt.plusHours(12).toDate(), tz, lat, lng)
    val p3 = MoonTimes(dt.plusHours(24).toDate(), tz, lat, lng)
    val morningPhase = p1.mMoonPhase.phaseFraction.toFloat()
    val noonPhase = p2.mMoonPhase.phaseFraction.toFloat()
    val nextMorningPhase = p3.mMoonPhase.phaseFraction.toFloat()

    val phase = MoonPhase.quantizeFraction(morningPhase, noonPhase, nextMorningPhase)
    // The live view measures the angle and the figures at the current moment; the day view reuses
    // the noon sample.
    val phaseAt = if (mode == 0) MoonTimes(Date(), tz, lat, lng) else p2
    val angle = phaseAt.getAngleDifference()
    // A waning phase turns the image half a circle: for an angle of 30, a waxing moon gets
    // rotation -30+90 = 60, and a waning one gets -210+90 = -120.
    val angleFixed = if (MoonPhase.isWaning(phase)) angle + 180 else angle

    requireBinding.moonInfo.moonImage.rotation = -angleFixed + 90f
    requireBinding.moonInfo.phaseText.text = MoonPhase.getMoonPhaseName(phase, requireContext())
    fadeView(requireBinding.moonInfo.phaseText, true)
    requireBinding.moonInfo.moonImage.setImageDrawable(resources.getDrawable(MoonIcons.getIconResId(phase)))

    if (mode == 0) {
      // Illumination is a fraction scaled to percent, so 0.734 is shown as "73.4%".
      requireBinding.moonInfo.illuminationText.text =
        String.format(Locale.getDefault(), "%.1f", phaseAt.mMoonPhase.illumination * 100.0) + "%"
      requireBinding.moonInfo.ageText.text =
        String.format(Locale.getDefault(), "%.1f", phaseAt.mMoonPhase.ageDays) + " " + resources.getString(R.string.sun_moon_age_days)
      requireBinding.moonInfo.distanceText.text =
        distanceConverter.formatDistance(phaseAt.getMoonDistance().toFloat() * 1000f)
    } else {
      // The day view passes illumination through ifNonZeroDivisor with the quantized phase before
      // scaling to percent, and puts a space before the sign.
      val percent = MoonPhase.ifNonZeroDivisor(phaseAt.mMoonPhase.illumination.toFloat(), phase) * 100f
      requireBinding.moonInfo.illuminationText.text =
        String.format(Locale.getDefault(), "%.1f", percent) + " %"
      requireBinding.moonInfo.ageText.text =
        String.format(Locale.getDefault(), "%.1f", phaseAt.mMoonPhase.ageDays) + " " + resources.getString(R.string.sun_moon_age_days)
      requireBinding.moonInfo.distanceText.text =
        distanceConverter.formatDistance(phaseAt.getMoonDistance().toFloat() * 1000f)
    }

    // The fades run only after all texts are set, so each view fades in with its final value.
    fadeView(requireBinding.moonInfo.illuminationText, true)
    fadeView(requireBinding.moonInfo.ageText, true)
    fadeView(requireBinding.moonInfo.distanceText, true)
  }

  /**
   * lastUpdated is stamped before the null check, so a render that only clears still counts as an
   * update.
   */
  private fun renderSunMoonData(sunMoonData: SunMoonData?) {
    lastUpdated = DateTime.now()

    // In the day view atNoon() is applied first; null data or a detached fragment clears the views
    // instead.
    val dataToRender = if (mode != 0) sunMoonData?.atNoon() else sunMoonData
    if (dataToRender == null || !isAdded) {
      clearViews()
      return
    }

    // Only clearViews and resetData set this back to false.
    isLoading = true

    val tz = dataToRender.timeZone
    // Sun and moon times are computed for noon of the day, while the sun timeline starts at
    // midnight of that day.
    val data = MoonCalculator(
      dataToRender.day.withHourOfDay(12).toDate(),
      tz?.toTimeZone(),
      dataToRender.latitude, dataToRender.longitude
    )

    val sunTimeline: MoonTimes.Timeline =
      MoonTimes().timeline(dataToRender.day.withTime(0, 0, 0, 0).toDate(), 5, dataToRender.latitude, dataToRender.longitude)

    // The last argument is true only in the live view.
    requireBinding.sunInfo.sunTimeline.bind(
      dataToRender.day,
      dataToRender.timeZone,
      data.sunTimes(),
      mode == 0
    )
    requireBinding.moonInfo.moonTimeline.bind(
      dataToRender.day,
      dataToRender.timeZone,
      data.moonTimes(),
      sunTimeline,
      mode == 0
    )

    bindSunMoonData(dataToRender)

    // ViewPropertyAnimator starts on its own without start(): the image reaches full opacity over
    // 2 s after a 300 ms delay, and the overlay reaches 0.8 after 1 s.
    requireBinding.moonInfo.moonImage.animate()
      .alpha(1.0f)
      .setInterpolator(AccelerateDecelerateInterpolator())
      .setStartDelay(300)
      .setDuration(2000)

    requireBinding.moonInfo.moonOverlay.animate()
      .alpha(0.8f)
      .setInterpolator(AccelerateDecelerateInterpolator())
      .setStartDelay(1000)
      .setDuration(1000)

    // Same reveal as the layout listener in onCreateView; whichever runs first finds alpha 0, and
    // the other does nothing.
    if (requireBinding.contentView.alpha == 0f) {
      if (mode == 0) {
        requireBinding.contentView.animate().alpha(1f).setDuration(750).start()
      } else {
        requireBinding.contentView.alpha = 1f
      }
    }
  }

  /**
   * isLoading is reset even when detached, before the guard skips the view work.
   */
  override fun clearViews() {
    isLoading = false
    if (!isAdded) return

    // Resource id 0 removes the current image.
    requireBinding.moonInfo.moonImage.setImageResource(0)
    requireBinding.sunInfo.sunTimeline.clear()
    requireBinding.moonInfo.moonTimeline.clear()

    resetText(requireBinding.moonInfo.distanceText)
    resetText(requireBinding.moonInfo.illuminationText)
    resetText(requireBinding.moonInfo.ageText)
    resetText(requireBinding.moonInfo.phaseText)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    distanceConverter = DistanceConverter(requireContext())
    // Only a non-null argument is pushed, so a missing "smd" leaves whatever state the view model
    // already has.
    if (requireArguments().getParcelable<SunMoonData>("smd") != null) {
      viewModel.updateSunMoon(requireArguments().getParcelable("smd"))
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    binding = SolunarBinding.inflate(inflater, container, false)

    requireBinding.moreInfoView.setTypeOnly(PremiumDialogFragment.PremiumType.PREMIUM_SOLUNAR)
    requireBinding.moreInfoView.setListener(object : MoreInfo20View.Listener {
      override fun onMoreInfoClick() {
        trackEvent("sunmoon", "solunar")
      }
    })

    updateBlurVisibility()

    // One-shot listener that removes itself on the first layout pass, then reveals the content if
    // no render has done so.
    requireBinding.contentView.viewTreeObserver.addOnGlobalLayoutListener(
      object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
          if (!isAdded) return
          requireBinding.contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
          if (requireBinding.contentView.alpha == 0f) {
            if (mode == 0) {
              requireBinding.contentView.animate().alpha(1f).setDuration(750).start()
            } else {
              requireBinding.contentView.alpha = 1f
            }
          }
        }
      }
    )

    // Only the top, right and bottom insets from the callback are forwarded, to blurTarget, not to
    // the root.
    InsetsHelper.doOnApplyInsets(
      requireBinding.root,
      emptyList(),
      false,
      { _, top, right, bottom ->
        InsetsHelper.applyInsets(requireBinding.blurTarget, false, 0, bottom, right, top)
      }
    )

    // The inflated root is handed to the base class as the container, and the base result is
    // returned.
    return super.onCreateView(inflater, requireBinding.root, savedInstanceState)
  }

  /**
   * Offsets are applied before the blur visibility is worked out again; null data resets instead
   * of loading.
   */
  fun loadData(sunMoonData: SunMoonData?, t: Int, b: Int) {
    setOffsets(t, b)
    updateBlurVisibility()

    if (sunMoonData == null) {
      resetData()
      return
    }

    isLoading = true
    try {
      viewModel.updateSunMoon(sunMoonData)
    } catch (e: CloneNotSupportedException) {
    }
  }

  override fun updateBlurVisibility() {
    if (!isAdded) return

    // The blur appears only in the day view while the panel is shown. Its setup waits for the next
    // layout pass, and isPanelHidden is checked again there because it can change in between.
    if (mode > 0 && !isPanelHidden) {
      requireBinding.blurView.visibility = View.VISIBLE
      requireBinding.blurView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
          if (!isAdded) return
          requireBinding.blurView.viewTreeObserver.removeOnGlobalLayoutListener(this)
          if (isPanelHidden) {
            requireBinding.moreInfoView.visibility = View.GONE
            requireBinding.blurView.visibility = View.GONE
          } else {
            // moreInfoView stays GONE while the blur source is attached and redrawn, and is shown
            // only before applyBlur runs.
            requireBinding.moreInfoView.visibility = View.GONE
            requireBinding.blurView.setBlurredView(requireBinding.blurTarget)
            requireBinding.blurView.invalidate()
            requireBinding.moreInfoView.visibility = View.VISIBLE
            applyBlur()
          }
        }
      })
    } else {
      requireBinding.moreInfoView.visibility = View.GONE
      requireBinding.blurView.visibility = View.GONE
    }
  }

  /**
   * lifecycleScope follows the fragment rather than its view, so the binding check drops emissions
   * that arrive while no view exists.
   */
  override fun startCollecting() {
    lifecycleScope.launch {
      // Every emission while the view exists re-renders, and a null sunMoonData clears the views.
      viewModel.state.collect { state ->
        if (binding != null) {
          renderSunMoonData(state.sunMoonData)
        }
      }
    }
  }

  /**
   * Units are refreshed first so the re-render formats distance in the current unit.
   */
  override fun onRefresh() {
    distanceConverter.refreshUnits()
    renderSunMoonData(viewModel.state.value.sunMoonData)
  }

  override fun onLocationChanged(l: LatLng) {
    updateBlurVisibility()
  }

  /**
   * The base result is returned unchanged, and a re-render happens only when the base reports a
   * refresh.
   */
  override fun refreshIfNeeded(): Boolean {
    val refreshed = super.refreshIfNeeded()
    updateBlurVisibility()
    if (refreshed) {
      renderSunMoonData(viewModel.state.value.sunMoonData)
    }
    return refreshed
  }

  /**
   * The view model is nulled first, so the collector's next render also finds no data.
   */
  override fun clearData() {
    viewModel.updateSunMoon(null)
    clearCache()
    clearViews()
  }

  /**
   * Also cleared here for the case where the fragment is destroyed without onDestroyView nulling
   * it first.
   */
  override fun onDestroy() {
    super.onDestroy()
    binding = null
  }

  /**
   * Drops the view binding so views are not held past the view lifecycle.
   */
  override fun onDestroyView() {
    super.onDestroyView()
    binding = null
  }

  companion object {
    /**
     * Of these arguments, only "smd" is read in this class.
     */
    fun newInstance(
      i: Int,
      item: Int,
      sd: SunMoonData?,
      cityName: String?,
      position: Int,
      tz: String?
    ): SolunarFragment {
      val fragment = SolunarFragment()
      val args = Bundle()
      args.putInt("off", i)
      args.putInt("pos", item)
      args.putInt("cur_pos", position)
      args.putParcelable("smd", sd)
      args.putString("city", cityName)
      args.putString("tz", tz)
      fragment.arguments = args
      return fragment
    }
  }
}
