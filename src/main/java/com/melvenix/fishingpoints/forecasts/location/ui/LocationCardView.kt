package com.melvenix.fishingpoints.forecasts.location.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.melvenix.fishingpoints.R

/**
 * The place card of the forecast location screen (binding.locationCard): the city's name over the
 * layout's status line, with a spinner while the place is looked up and a tick once it is done.
 * It shows from its first show call on.
 */
class LocationCardView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val cityText = TextView(context)
    private val progress = ProgressBar(context)
    private val doneIcon = ImageView(context).apply { setImageResource(R.drawable.ic_checkbox_marked_circle_blue_shadow) }

    init {
        orientation = VERTICAL
        val row = LinearLayout(context)
        row.addView(cityText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        row.addView(progress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        row.addView(doneIcon, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(row)
    }

    fun setCityName(cityName: String?) {
        cityText.text = cityName
    }

    fun showDefault() = show(loading = false, done = false)

    fun showLoading() = show(loading = true, done = false)

    fun showDone() = show(loading = false, done = true)

    private fun show(loading: Boolean, done: Boolean) {
        visibility = View.VISIBLE
        progress.visibility = if (loading) View.VISIBLE else View.GONE
        doneIcon.visibility = if (done) View.VISIBLE else View.GONE
    }
}
