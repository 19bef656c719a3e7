/*
 * Shows a month label that slides down into view, stays for two seconds and then slides back up
 * out of sight. setMonthText drives it: while the label is hidden it starts animateIn, and while
 * it is shown it only restarts the hide timer, so quick updates keep the label visible. animateOut
 * runs from the Handler's delayed Runnable and makes the view invisible when it finishes. The
 * lightStyle flag, set by the two style methods, picks the resting offset used by animateIn, and
 * disabled only stops new slide-ins.
 */
package com.melvenix.fishingpoints.custom

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator
import androidx.appcompat.widget.AppCompatTextView
import com.melvenix.fishingpoints.R
import utils.ApiLevels

class FP_ForecastMonthView : androidx.appcompat.widget.AppCompatTextView
{
    // True from the start of the slide-in until the hide animation starts, not until that
    // animation ends.
    private var shown: Boolean = false
    private var disabled: Boolean = false;

    private var handler: Handler? = null
    private var hideRunnable: Runnable? = null
    private var outAnimator: Animator? = null

    internal var context: Context? = null

    // Pixels per dp, computed in initialize; it is 1f until then.
    private var density = 1f
    private var lightStyle = true

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize(context)
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize(context)
    }

    // Slides the label down from above its bounds; it hides itself again after a delay
    private fun animateIn()
    {
        // Cancelling also fires the out animator's end callback, which sets INVISIBLE, so
        // visibility has to be set after this call.
        outAnimator?.cancel()
        outAnimator = null
        visibility = View.VISIBLE
        // Starts 1.2 heights above its resting place, e.g. -48px for a label 40px tall.
        this.translationY = (height.toFloat() * -1.2f)

        scheduleHideTimer()

        // The light style rests slightly raised: with density 2 that is -6px.
        val targetY = if (lightStyle) (-3 * density) else 0f
        val animator = ObjectAnimator.ofFloat(this, "translationY", targetY)
        animator.duration = 250
        animator.interpolator = OvershootInterpolator(0.6f)
        animator.start()
        shown = true
    }

    private fun animateOut()
    {
        val animator = ObjectAnimator.ofFloat(this, "translationY", (height.toFloat() * -1.2f))
        animator.duration = 200
        animator.interpolator = AccelerateInterpolator()
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                visibility = View.INVISIBLE
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        outAnimator = animator
        animator.start()
        shown = false
    }

    private fun initialize(context: Context)
    {
        this.context = context

        val metrics = resources.displayMetrics
        density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, metrics)

        this.translationY = (height.toFloat() * -1.2f)
        visibility = View.INVISIBLE
    }

    // Restarts the two-second countdown: any pending hide is removed and a new one is posted.
    private fun cancelHideTimer()
    {
        if (handler != null && hideRunnable != null)
            handler!!.removeCallbacks(hideRunnable!!)
        scheduleHideTimer()
    }
    private fun scheduleHideTimer()
    {
        if (handler == null)
            // Handler() binds to the looper of the calling thread, so these calls must come from a
            // looper thread such as the main thread.
            handler = Handler()

        hideRunnable = Runnable { animateOut() }
        handler!!.postDelayed(hideRunnable!!, 2000)
    }

    fun setDisabled(disabled: Boolean)
    {
        this.disabled = disabled
    }

    fun applyLightStyle()
    {
        if (context == null)
            return

        if (ApiLevels.isModernApi())
            background = context!!.getDrawable(R.drawable.drawable_month_blue)
        else
            setBackgroundDrawable(resources.getDrawable(R.drawable.drawable_month_blue))

        setTextColor(resources.getColor(R.color.white_100))
        lightStyle = true
    }
    fun applyDarkStyle()
    {
        if (context == null)
            return

        if (ApiLevels.isModernApi())
            background = context!!.getDrawable(R.drawable.drawable_month_white)
        else
            setBackgroundDrawable(resources.getDrawable(R.drawable.drawable_month_white))

        setTextColor(resources.getColor(R.color.black))
        lightStyle = false
    }

    fun setMonthText(currentMonthText: String)
    {
        text = currentMonthText

        if (shown)
            cancelHideTimer()
        else
        {
            if (!disabled)
                animateIn()
        }
    }
}
