/*
 * Shows one map overlay layer as a row with an icon, title, description and switch, inside a
 * ConstraintLayout inflated through its binding at construction. bindOverlay later sets the layer,
 * the switch state and the texts without reporting that as a toggle. A tap on the switch, or on
 * the whole row when viewClickable, reaches the listener as onToggle(row), which can read
 * isToggleChecked and overlayType.
 */
package unnamed

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout

import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.database.Locations_Legacy

class OverlayTypeRow(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0, listener: OverlayToggleListener?, viewClickable: Boolean = true) : ConstraintLayout(context, attrs, defStyle), CompoundButton.OnCheckedChangeListener {
    private var iconView: ImageView? = null
    private var titleView: TextView? = null
    private var descriptionView: TextView? = null
    var sToggle: SwitchCompat? = null
        private set
    var overlayType: MapLayer? = null
    private var listener: OverlayToggleListener? = null
    private lateinit var binding: OverlayTypeRowBinding
    var attrs: AttributeSet? = null
    var viewClickable: Boolean = false

    init {
        this.attrs = attrs
        // Must be assigned before bindViews, which reads the property; its initializer on the
        // declaration has already set it to false.
        this.viewClickable = viewClickable
        bindViews(listener, context)
    }

    private fun bindViews(listener: OverlayToggleListener?, context: Context) {
        val inflated = OverlayTypeRowBinding.inflate(LayoutInflater.from(this.context), this, true)
        binding = inflated
        val root = inflated.root
        iconView = root.findViewById<View>(R.id.ivIcon) as? ImageView
        titleView = root.findViewById<View>(R.id.tvTitle) as? TextView
        descriptionView = root.findViewById<View>(R.id.tvDescription) as? TextView
        sToggle = root.findViewById<View>(R.id.sToggle) as? SwitchCompat
        val title = titleView
        // Title and description start empty until bindOverlay fills them.
        title?.setText("")
        val description = descriptionView
        description?.setText("")
        // clContainer is expected in the inflated layout; a missing view fails on the next call.
        val container = this.findViewById<ConstraintLayout>(R.id.clContainer)
        if (viewClickable) {
            // The lambda reads this.listener at click time, so a listener set later by bindOverlay
            // is the one called.
            container.setOnClickListener { onRowClick(this, this.listener, it) }
        } else {
            // When the row is not clickable, neither the container nor the switch takes taps, so
            // only bindOverlay changes the state.
            container.setClickable(false)
            sToggle?.setClickable(false)
        }
        sToggle?.setOnCheckedChangeListener(this)
        this.listener = listener
    }

    val isToggleChecked: Boolean
        get() {
            val toggle = sToggle
            if (toggle != null) return toggle.isChecked
            return false
        }

    fun bindOverlay(title: String? = null, description: String? = null, overlayType: MapLayer, checked: Boolean, listener: OverlayToggleListener?) {
        this.overlayType = overlayType
        // Both listeners are detached while setChecked runs, so setting the state here never
        // reports a toggle.
        this.listener = null
        sToggle?.setOnCheckedChangeListener(null)
        sToggle?.setChecked(checked)
        sToggle?.setOnCheckedChangeListener(this)
        this.listener = listener
        when (overlayType) {
            is MapLayer.LocationsOverlayType -> {
                val type = overlayType.type
                // Each known type sets its default icon and texts, and a non-null title or
                // description then overrides them. For LOCATION with title "A" and no description,
                // the row shows the marker icon, "A" and the default location description.
                when (type) {
                    Locations_Legacy.LocationsType.LOCATION -> {
                        iconView?.setImageResource(R.drawable.ic_map_marker_multiple_blue)
                        titleView?.setText(context.getString(R.string.string_menu_show_locations))
                        descriptionView?.setText(context.getString(R.string.string_map_overlay_loc_desc))
                    }

                    Locations_Legacy.LocationsType.TROTLINE -> {
                        iconView?.setImageResource(R.drawable.ic_menu_trotline_white2)
                        titleView?.setText(context.getString(R.string.string_menu_show_trotlines))
                        descriptionView?.setText(context.getString(R.string.string_map_overlay_trot_desc))
                    }

                    Locations_Legacy.LocationsType.TROLLING -> {
                        iconView?.setImageResource(R.drawable.ic_menu_trolling_white2)
                        titleView?.setText(context.getString(R.string.string_menu_show_trollings))
                        descriptionView?.setText(context.getString(R.string.string_map_overlay_trol_desc))
                    }

                    else -> {}
                }
                // The tint applies to every location type, including ones the when leaves
                // untouched, which keep the icon and texts the row already had.
                iconView?.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.primaryColor), PorterDuff.Mode.SRC_IN)
                if (title != null) titleView?.setText(title)
                if (description != null) descriptionView?.setText(description)
            }
        }
    }

    /**
     * Fires for taps on the switch itself; onRowClick unhooks this listener while flipping, so a
     * row click reports only once.
     */
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        listener?.onToggle(this)
    }

    interface OverlayToggleListener {
        fun onToggle(row: OverlayTypeRow)
    }

    sealed class MapLayer {
        class LocationsOverlayType(val type: Locations_Legacy.LocationsType) : MapLayer()
    }

    companion object {
        /**
         * Flips the switch with its listener detached, reattaches it, then calls the listener
         * passed in directly.
         */
        private fun onRowClick(row: OverlayTypeRow, listener: OverlayToggleListener?, view: View) {
            row.sToggle?.setOnCheckedChangeListener(null)
            val toggle = row.sToggle!!
            val current = row.sToggle!!
            toggle.setChecked(!current.isChecked)
            row.sToggle?.setOnCheckedChangeListener(row)
            listener?.onToggle(row)
        }
    }

}
