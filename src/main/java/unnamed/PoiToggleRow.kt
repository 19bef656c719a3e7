/*
 * A row with an icon, title, description and switch that reports each change through a
 * ToggleListener. The switch's own change listener forwards to the row's current listener, while
 * clicking the row flips the switch silently and then reports once itself. bindPoi fills the row
 * for a PoiType, sets the switch without notifying and can swap the listener. When viewClickable
 * is false, neither the row nor the switch takes clicks.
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
import unnamed.Poi.PoiType

class PoiToggleRow constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0, listener: ToggleListener?, viewClickable: Boolean = true) : ConstraintLayout(
    context, attrs, defStyle
), CompoundButton.OnCheckedChangeListener {
    interface ToggleListener {
        fun onToggled(tr: PoiToggleRow?)
    }

    private val binding: PoiToggleRowBinding
    private var iconView: ImageView? = null
    private var titleView: TextView? = null
    private var descriptionView: TextView? = null
    private var toggle: SwitchCompat? = null
    private var listener: ToggleListener? = null
    var poiType: PoiType? = PoiType.UNDEFINED
        private set
    var attrs: AttributeSet? = null
    var viewClickable: Boolean = true

    init {
        this.attrs = attrs
        this.viewClickable = viewClickable
        binding = PoiToggleRowBinding.inflate(LayoutInflater.from(context), this, true)
        val v = binding.getRoot()
        // The as? casts leave a view field null if the id is missing or has another type, which is
        // why later calls use ?. on these fields.
        iconView = v.findViewById<View>(R.id.ivIcon) as? ImageView
        titleView = v.findViewById<View>(R.id.tvTitle) as? TextView
        descriptionView = v.findViewById<View>(R.id.tvDescription) as? TextView
        toggle = v.findViewById<View>(R.id.sToggle) as? SwitchCompat
        titleView?.setText("")
        descriptionView?.setText("")
        val fl = findViewById<ConstraintLayout>(R.id.clContainer)
        if (viewClickable) fl.setOnClickListener(View.OnClickListener { v: View? ->
            // Flip the switch without notifying through onCheckedChanged, then report once
            toggle?.setOnCheckedChangeListener(null)
            toggle!!.setChecked(!toggle!!.isChecked())
            toggle?.setOnCheckedChangeListener(this@PoiToggleRow)
            // This is the row's current listener, so row clicks also reach a listener passed
            // later to bindPoi.
            this@PoiToggleRow.listener?.onToggled(this@PoiToggleRow)
        })
        else {
            // With both unclickable, taps change nothing, and the switch state moves only through
            // code.
            fl.isClickable = false
            toggle?.isClickable = false
        }
        toggle?.setOnCheckedChangeListener(this)
        this.listener = listener
    }

    fun bindPoi(poiTypeNew: PoiType, descriptionNew: String? = null, toggled: Boolean, listener: ToggleListener?) {
        poiType = poiTypeNew
        // Clearing the listener and detaching the switch's callback first keeps setChecked from
        // reporting a programmatic change as a user toggle.
        this.listener = null
        toggle?.setOnCheckedChangeListener(null)
        toggle?.setChecked(toggled)
        toggle?.setOnCheckedChangeListener(this)
        this.listener = listener
        // Falls back to a generic marker icon when the type has no icon of its own.
        iconView?.setImageResource(poiType!!.getIconRes() ?: R.drawable.ic_map_marker_multiple_blue)
        titleView?.text = poiType!!.getPluralLabel(getContext())
        // A null description leaves the previous text in place.
        if (descriptionNew != null) descriptionView?.text = descriptionNew
    }

    fun isToggleChecked(): Boolean = toggle?.isChecked() ?: false

    fun setDescription(s: String?, enabled: Boolean) {
        // Null and empty both blank the text and leave alpha as it was; otherwise disabled text is
        // dimmed to 0.4.
        if (s == null || s.isEmpty()) {
            descriptionView?.text = ""
        } else {
            descriptionView?.text = s
            descriptionView?.alpha = if (enabled) 1f else 0.4f
        }
    }

    fun getSToggle(): SwitchCompat? {
        return toggle
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (listener != null) listener!!.onToggled(this)
    }
}
