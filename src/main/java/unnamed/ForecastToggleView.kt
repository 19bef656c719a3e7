/*
 * A ConstraintLayout row that inflates a toggle layout, keeps its icon, title, info, description
 * and switch views, and passes switch changes and info taps to a ToggleListener. The constructor
 * wires the click handlers once, and bindWaterData later fills in the overlay kind, icon, title
 * and checked state. Changes made in code detach the switch's callback first, so listeners hear
 * only changes the user makes, either on the switch or by tapping the row.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.melvenix.fishingpoints.R

class ForecastToggleView(
    context: Context,
    var attrs: AttributeSet? = null,
    defStyle: Int = 0,
    listener: ToggleListener?,
    var viewClickable: Boolean = true
): ConstraintLayout(context, attrs, defStyle), CompoundButton.OnCheckedChangeListener {

    private lateinit var binding: ForecastToggleBinding
    private var iconView: ImageView? = null
    private var titleView: TextView? = null
    private var infoView: ImageView? = null
    private var descriptionView: TextView? = null
    private var toggle: SwitchCompat? = null
    private var listener: ToggleListener? = null
    /**
     * Starts as UNDEFINED and changes only in bindWaterData, so a listener can read which overlay
     * a callback came from.
     */
    var waterDataType: WaterStationOverlays.OverlayKind = WaterStationOverlays.OverlayKind.UNDEFINED
        private set

    interface ToggleListener {
        fun onToggleChanged(forecastToggleView: ForecastToggleView?)
        fun onInfoClicked(forecastToggleView: ForecastToggleView?)
    }

    init {
        // viewClickable is already set here, because constructor properties are assigned before
        // init blocks run.
        initViews(listener, context)
    }

    private fun initViews(listener: ToggleListener?, context: Context) {
        binding = ForecastToggleBinding.inflate(LayoutInflater.from(getContext()), this@ForecastToggleView, true)

        val view = binding.root
        iconView = view.findViewById<View>(R.id.ivIcon) as? ImageView
        titleView = view.findViewById<View>(R.id.tvTitle) as? TextView
        infoView = view.findViewById<View>(R.id.ivInfo) as? ImageView
        descriptionView = view.findViewById<View>(R.id.tvDescription) as? TextView
        toggle = view.findViewById<View>(R.id.sToggle) as? SwitchCompat
        titleView?.text = ""
        descriptionView?.text = ""
        val toggleLayout = findViewById<ConstraintLayout>(R.id.clContainer)
        if (viewClickable) {
            toggleLayout.setOnClickListener { v -> onContainerClick(this@ForecastToggleView, listener, v) }
        } else {
            // With both the container and the switch unclickable, the info icon is the only part
            // of the row that still takes taps.
            toggleLayout.isClickable = false
            toggle?.isClickable = false
        }
        infoView?.setOnClickListener { v ->
            onInfoClick(
                listener,
                this@ForecastToggleView,
                v
            )
        }
        toggle?.setOnCheckedChangeListener(this@ForecastToggleView)
        this@ForecastToggleView.listener = listener
    }

    fun bindWaterData(
        waterDataType: WaterStationOverlays.OverlayKind,
        description: String? = null,
        isChecked: Boolean,
        listener: ToggleListener?
    ) {
        this.waterDataType = waterDataType

        // Clearing the stored listener and the switch callback before setting isChecked keeps this
        // change from reaching any ToggleListener; both are then restored, with the new listener
        // in place.
        this.listener = null
        toggle?.setOnCheckedChangeListener(null)
        toggle?.isChecked = isChecked
        toggle?.setOnCheckedChangeListener(this)
        this.listener = listener

        // Overlay kinds without an icon of their own fall back to the multiple-marker drawable.
        iconView?.setImageResource(waterDataType.getIconRes() ?: R.drawable.ic_map_marker_multiple_blue)
        titleView?.text = waterDataType.getDisplayName(context)
        // A null description keeps the text already shown, whereas setDescription clears it.
        if (description != null) {
            descriptionView?.text = description
        }
    }

    val sToggle: SwitchCompat?
        get() = toggle

    fun isToggleChecked(): Boolean {
        return toggle?.isChecked ?: false
    }

    fun setDescription(description: String?, enabled: Boolean) {
        // An empty or null description clears the text but keeps the previous alpha, so a row
        // dimmed to 0.4 stays dimmed.
        if (description != null && !description.isEmpty()) {
            descriptionView?.text = description
            descriptionView?.alpha = if (enabled) 1.0f else 0.4f
        } else {
            descriptionView?.text = ""
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Uses the stored listener, so it stays silent while bindWaterData has set that listener
        // to null.
        if (listener != null) listener!!.onToggleChanged(this)
    }

    private fun onInfoClick(listener: ToggleListener?, forecastToggleView: ForecastToggleView, view: View) {
        if (listener != null) listener.onInfoClicked(forecastToggleView)
    }

    /**
     * Gets the listener captured at construction rather than the stored one, so row taps keep
     * notifying that listener even after bindWaterData replaces it.
     */
    private fun onContainerClick(
        forecastToggleView: ForecastToggleView,
        listener: ToggleListener?,
        view: View
    ) {
        // Flip the switch without triggering onCheckedChanged, then notify once
        forecastToggleView.toggle?.setOnCheckedChangeListener(null)
        // Example: an unchecked switch becomes checked, and the listener then receives exactly one
        // onToggleChanged call.
        forecastToggleView.toggle!!.isChecked =
            !forecastToggleView.toggle!!.isChecked
        forecastToggleView.toggle?.setOnCheckedChangeListener(forecastToggleView)
        if (listener != null) listener.onToggleChanged(forecastToggleView)
    }
}
