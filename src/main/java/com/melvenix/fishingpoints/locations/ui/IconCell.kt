/*
 * Holds one icon image in a frame and reports taps on it. create binds the icon, then sets the
 * listener, then the selected state. Selection is shown by the primary colour background, and a
 * tap reports only once an icon is bound.
 */
package com.melvenix.fishingpoints.locations.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.melvenix.fishingpoints.R
import unnamed.LocationRef

/**
 * One icon of the icon picker: shows the icon's drawable, marks itself when selected and reports
 * a tap to its listener.
 */
class IconCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface IconCellListener {
        fun onIconSelected(fpIcon: LocationRef)
    }

    private val imageView = ImageView(context)
    var fpIcon: LocationRef? = null
        private set
    var listener: IconCellListener? = null

    var currentlySelected: Boolean = false
        set(value) {
            field = value
            isSelected = value
            // Resource 0 clears the background.
            setBackgroundResource(if (value) R.color.primaryColor else 0)
        }

    init {
        // 48 dp converted to pixels; for example, density 2.5 gives 120 px.
        val size = (48 * resources.displayMetrics.density).toInt()
        addView(imageView, LayoutParams(size, size, Gravity.CENTER))
        setOnClickListener { fpIcon?.let { listener?.onIconSelected(it) } }
    }

    private fun bind(icon: LocationRef) {
        fpIcon = icon
        // An iconRes of 0 sets no image, so the cell keeps whatever image it already had.
        if (icon.iconRes != 0) imageView.setImageResource(icon.iconRes)
        contentDescription = icon.displayName
    }

    companion object {
        fun create(icon: LocationRef, selected: Boolean, context: Context, listener: IconCellListener?): IconCell {
            val cell = IconCell(context)
            cell.bind(icon)
            cell.listener = listener
            cell.currentlySelected = selected
            return cell
        }
    }
}
