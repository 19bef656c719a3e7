package unnamed

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

/**
 * Tooltips: a text label shown over the activity next to an anchor view. A touch closes it (as
 * its close policy says), and so does its close delay when one is given; its callback is told.
 */
object Tooltips {

    fun make(context: Context?, builder: Builder): TooltipView = TooltipView(context!!, builder)

    /** Where the label sits against its anchor. */
    enum class Gravity {
        TOP,
        CENTER
    }

    /** A touch anywhere closes the tooltip: DEFAULT consumes that touch, STANDARD lets it through. */
    enum class ClosePolicy {
        DEFAULT,
        STANDARD
    }

    /** A tooltip made by make(). */
    interface Tooltip {
        fun show()
        fun hide()
        fun remove()
        fun isShown(): Boolean
        fun isAttached(): Boolean
    }

    interface Callback {
        fun onTooltipClose(tooltip: TooltipView, fromUser: Boolean, containsTouch: Boolean)
        fun onTooltipFailed(tooltip: TooltipView)
        fun onTooltipShown(tooltip: TooltipView)
        fun onTooltipHidden(tooltip: TooltipView)
    }

    /** A tooltip's settings. */
    class Builder(val id: Int) {
        internal var anchor: View? = null
        internal var gravity = Gravity.TOP
        internal var closePolicy = ClosePolicy.DEFAULT
        internal var closeDelay = 0L
        internal var overlay = false
        internal var activateDelay = 0L
        internal var showDelay = 0L
        internal var text: CharSequence? = null
        internal var maxWidth = 0
        internal var styleId = 0
        internal var callback: Callback? = null

        fun anchor(view: View, gravity: Gravity) = apply { anchor = view; this.gravity = gravity }

        /** A delay above 0 also closes the tooltip that many milliseconds after it shows. */
        fun closePolicy(policy: ClosePolicy, delay: Long) = apply { closePolicy = policy; closeDelay = delay }

        /** Whether the screen behind the label is dimmed. */
        fun withOverlay(show: Boolean) = apply { overlay = show }

        fun showOverlay(show: Boolean) = withOverlay(show)

        /** Touches close the tooltip only this long after it shows. */
        fun activateDelay(delay: Long) = apply { activateDelay = delay }

        fun showDelay(delay: Long) = apply { showDelay = delay }

        fun text(text: CharSequence) = apply { this.text = text }

        /** The label is plain: it has no arrow. */
        fun withArrow(show: Boolean) = this

        fun maxWidth(width: Int) = apply { maxWidth = width }

        /** The label always stays on the screen. */
        fun fitToScreen(fit: Boolean) = this

        /** No floating animation is run. */
        fun floatingAnimation(animation: Any?) = this

        /** Style of the label (its background and text colour). */
        fun withStyleId(styleId: Int) = apply { this.styleId = styleId }

        fun withCallback(callback: Callback) = apply { this.callback = callback }

        fun build() = this
    }

    /** A screen-wide layer over the activity that holds the label and watches touches. */
    class TooltipView internal constructor(context: Context, private val builder: Builder) : FrameLayout(context), Tooltip {
        private val label = TextView(context, null, 0, builder.styleId)
        private var active = false
        private var activeAt = 0L
        private val showLater = Runnable {
            visibility = VISIBLE
            builder.callback?.onTooltipShown(this)
        }
        private val closeLater = Runnable { close(fromUser = false, containsTouch = false) }

        init {
            label.text = builder.text
            val pad = (8 * resources.displayMetrics.density).toInt()
            label.setPadding(pad, pad, pad, pad)
            if (builder.maxWidth > 0) label.maxWidth = builder.maxWidth
            if (builder.overlay) setBackgroundColor(Color.argb(80, 0, 0, 0))
            addView(label, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }

        override fun show() {
            if (active) return
            val activity = activityOf(context)
            val anchor = builder.anchor
            if (activity == null || activity.isFinishing || anchor == null) {
                builder.callback?.onTooltipFailed(this)
                return
            }
            (activity.window.decorView as ViewGroup).addView(
                this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            active = true
            activeAt = System.currentTimeMillis() + builder.showDelay + builder.activateDelay
            visibility = INVISIBLE
            postDelayed(showLater, builder.showDelay)
            if (builder.closeDelay > 0) postDelayed(closeLater, builder.showDelay + builder.closeDelay)
        }

        override fun hide() {
            if (!active) return
            removeCallbacks(showLater)
            removeCallbacks(closeLater)
            (parent as? ViewGroup)?.removeView(this)
            active = false
            builder.callback?.onTooltipHidden(this)
        }

        override fun remove() = hide()

        override fun isAttached(): Boolean = isAttachedToWindow

        /** From show() until it is hidden or closed (also while its show delay runs). */
        fun isActive(): Boolean = active

        private fun close(fromUser: Boolean, containsTouch: Boolean) {
            if (!active) return
            hide()
            builder.callback?.onTooltipClose(this, fromUser, containsTouch)
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            if (event.actionMasked != MotionEvent.ACTION_DOWN || !active || System.currentTimeMillis() < activeAt) return false
            val box = Rect()
            label.getHitRect(box)
            close(fromUser = true, containsTouch = box.contains(event.x.toInt(), event.y.toInt()))
            return builder.closePolicy == ClosePolicy.DEFAULT
        }

        /** The label goes above (TOP) or over the middle (CENTER) of the anchor, kept on the screen. */
        override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            super.onLayout(changed, left, top, right, bottom)
            val anchor = builder.anchor ?: return
            val at = IntArray(2)
            val own = IntArray(2)
            anchor.getLocationInWindow(at)
            getLocationInWindow(own)
            val w = label.measuredWidth
            val h = label.measuredHeight
            val x = at[0] - own[0] + (anchor.width - w) / 2
            val y = at[1] - own[1] + if (builder.gravity == Gravity.TOP) -h else (anchor.height - h) / 2
            val lx = x.coerceIn(0, maxOf(0, width - w))
            val ly = y.coerceIn(0, maxOf(0, height - h))
            label.layout(lx, ly, lx + w, ly + h)
        }

        private fun activityOf(context: Context): Activity? {
            var c: Context? = context
            while (c is ContextWrapper) {
                if (c is Activity) return c
                c = c.baseContext
            }
            return null
        }
    }
}
