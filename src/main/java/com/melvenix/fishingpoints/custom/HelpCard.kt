package com.melvenix.fishingpoints.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import com.melvenix.fishingpoints.R

/**
 * A tip card above a list or screen: it offers the tip's video and a dismiss button, and tells its
 * listener which one the user chose. Dismissing hides the card.
 */
class HelpCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface Listener {
        fun onWatchVideo() {}
        fun onDismiss() {}
        fun onExpanded() {}
        fun onDismissed() {}
    }

    private var listener: Listener? = null
    private var dismissed = false
    private val buttons = LinearLayout(context)

    init {
        orientation = VERTICAL
        val watch = Button(context)
        watch.setText(R.string.string_help_card_watch_video)
        watch.setOnClickListener { listener?.onWatchVideo() }
        val dismiss = Button(context)
        dismiss.setText(R.string.string_common_dismiss)
        dismiss.setOnClickListener { dismiss() }
        buttons.addView(watch)
        buttons.addView(dismiss)
        addView(buttons)
    }

    /** True once a listener has been given. */
    fun isSetUp(): Boolean = listener != null

    fun setDismissListener(listener: Listener) {
        this.listener = listener
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun isDismissed(): Boolean = dismissed

    /** Shows the card's buttons. */
    fun expand() {
        buttons.visibility = VISIBLE
        listener?.onExpanded()
    }

    private fun dismiss() {
        dismissed = true
        visibility = GONE
        listener?.onDismiss()
        listener?.onDismissed()
    }
}
