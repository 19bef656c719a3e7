package unnamed

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.R

/**
 * The wind card of the weather day page and the catch weather page (wind_card.xml): speed, gust,
 * direction and description texts that the pages fill through getBinding(), a map of the forecast
 * place, and a windmill that turns faster as the wind gets stronger. The page forwards its
 * lifecycle so the map follows it.
 */
class WindCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), OnMapReadyCallback {

    private val binding: WindCardBinding = WindCardBinding.inflate(LayoutInflater.from(context), this, true)
    private var googleMap: GoogleMap? = null
    private var location: LatLng? = null
    private var windSpeed = 0f
    private var animating = false
    private var windmillAnimator: ObjectAnimator? = null

    init {
        binding.windMapView.onCreate(null)
        binding.windMapView.getMapAsync(this)
        setForecastLocation(null)
    }

    fun getBinding(): WindCardBinding = binding

    override fun onMapReady(map: GoogleMap) {
        googleMap = map
        map.uiSettings.setAllGesturesEnabled(false)
        moveMap()
    }

    /** Shows the map and its marker at the place, or hides both for null. */
    fun setForecastLocation(latLng: LatLng?) {
        location = latLng
        val visibility = if (latLng == null) View.GONE else View.VISIBLE
        binding.windMapView.visibility = visibility
        binding.markerView.visibility = visibility
        moveMap()
    }

    private fun moveMap() {
        val latLng = location ?: return
        googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 9f))
    }

    /** Speed in m/s; the windmill takes it on the next update() or resume. */
    fun setWindSpeed(speed: Float) {
        windSpeed = speed
    }

    /** Turns the wind layer to the bearing; a dangerous wind tints the windmill red. */
    fun setWindDirection(bearing: Int?, dangerous: Boolean) {
        binding.windEmitterView.visibility = if (bearing == null) View.INVISIBLE else View.VISIBLE
        if (bearing != null) binding.windEmitterView.rotation = bearing.toFloat()
        if (dangerous) binding.windMillTop.setColorFilter(context.resources.getColor(R.color.stop_rec))
        else binding.windMillTop.clearColorFilter()
    }

    /** Applies the last speed to a running windmill. */
    fun update() {
        if (animating) startWindmill()
    }

    fun resumeAnimation() {
        animating = true
        startWindmill()
    }

    fun pauseAnimation() {
        animating = false
        windmillAnimator?.cancel()
        windmillAnimator = null
    }

    /** A calm wind leaves the windmill still; one turn takes 4 s at 1 m/s, down to 0.25 s. */
    private fun startWindmill() {
        windmillAnimator?.cancel()
        windmillAnimator = null
        if (windSpeed <= 0f) return
        val top = binding.windMillTop
        windmillAnimator = ObjectAnimator.ofFloat(top, View.ROTATION, top.rotation, top.rotation + 360f).apply {
            duration = (4000f / windSpeed).toLong().coerceIn(250L, 4000L)
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }

    fun setShowTitle(show: Boolean) {
        binding.title.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setTitle(title: String) {
        binding.title.text = title
    }

    fun setTitleColor(color: Int) {
        binding.title.setTextColor(color)
    }

    /** Rounded (8dp) or square corners. */
    fun setCornerRadius(rounded: Boolean) {
        binding.root.radius = if (rounded) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics) else 0f
    }

    fun onStart() = binding.windMapView.onStart()

    fun onResume() {
        binding.windMapView.onResume()
        resumeAnimation()
    }

    fun onPause() {
        binding.windMapView.onPause()
        pauseAnimation()
    }

    fun onStop() = binding.windMapView.onStop()

    fun onLowMemory() = binding.windMapView.onLowMemory()

    fun onDestroy() = binding.windMapView.onDestroy()

    /** Stops the windmill and lets the map go, when the page is destroyed. */
    fun release() {
        pauseAnimation()
        googleMap = null
        binding.windMapView.onDestroy()
    }
}
