/*
 * A month label that slides down into view when setMonth is called, then slides back up and hides
 * itself two seconds after the last update. The visible flag holds the intended state and flips as
 * soon as an animation starts, while the View's own visibility changes only at the start of a show
 * or at the end of a hide. A second update while the label is shown does not replay the animation;
 * it only restarts the two-second countdown. The blue and white styles swap background and text
 * colour, and blueStyle also decides where a shown label comes to rest.
 */
package com.melvenix.fishingpoints.forecasts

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

import utils.DeviceState

import com.melvenix.fishingpoints.R

class FP_ForecastMonthView : AppCompatTextView {
    internal var context: Context? = null
    private var visible: Boolean = false
    private var handler: Handler? = null
    private var hideTask: Runnable? = null

    private var density = 1f
    private var blueStyle = true
    private var disabled = false

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun hideWithAnimation() {
        // The target is 1.2 times the label's height above its laid-out position, so the whole
        // label clears its own top edge.
        val animator = ObjectAnimator.ofFloat(this, "translationY", -this.height * 1.2f)
        animator.duration = 200
        animator.interpolator = AccelerateInterpolator()
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {

            }

            override fun onAnimationEnd(animator: Animator) {
                // Hidden only once the slide-out ends, so the label stays drawn while it moves.
                // A show started during the slide-out keeps the label visible.
                if (!visible) visibility = View.INVISIBLE
            }

            override fun onAnimationCancel(animator: Animator) {

            }

            override fun onAnimationRepeat(animator: Animator) {

            }
        })
        animator.start()

        // The flag is cleared when the slide-out starts, not when it ends, so a setMonth call
        // during the slide-out takes the show path.
        visible = false
    }



    private fun init(context: Context) {
        this.context = context
        density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics)


        // Before layout the height is still zero, so this offset starts at zero; showWithAnimation
        // works it out again from the real height.
        translationY = -this.height * 1.2f
        visibility = View.INVISIBLE
    }

    private fun cancelHideTimer() {
        // Removing the pending hide before posting a new one makes the two seconds count from this
        // latest update.
        if (handler != null && hideTask != null) handler!!.removeCallbacks(hideTask!!)
        scheduleHide()
    }

    // Hides the label again two seconds after it was shown or updated.
    private fun scheduleHide() {
        // The handler is created on first use, and Handler() binds to the looper of the calling
        // thread.
        if (handler == null) handler = Handler()
        // Each call stores a new Runnable, so cancelHideTimer can remove only the most recent one.
        hideTask = Runnable { hideWithAnimation() }
        handler!!.postDelayed(hideTask!!, 2000)
    }

    private fun showWithAnimation() {
        visibility = View.VISIBLE
        translationY = -this.height * 1.2f
        scheduleHide()

        // A blue label rests 3 dp above its laid-out spot (at density 2 that is -6 px); a white
        // label rests at 0.
        val animator = ObjectAnimator.ofFloat(this, "translationY", if (blueStyle) -3 * density else 0f)
        animator.duration = 250
        animator.interpolator = OvershootInterpolator(0.6f)

        animator.start()
        visible = true


    }

    fun applyBlueStyle() {
        // Styling is skipped when no context is stored; init stores the context.
        val ctx = context ?: return
        if (DeviceState.isModernApi()) background = ctx.getDrawable(R.drawable.drawable_month_blue)
        else setBackgroundDrawable(resources.getDrawable(R.drawable.drawable_month_blue))
        setTextColor(resources.getColor(R.color.white_100))
        blueStyle = true
    }

    fun applyWhiteStyle() {
        val ctx = context ?: return
        if (DeviceState.isModernApi()) this.background = ctx.getDrawable(R.drawable.drawable_month_white)
        else setBackgroundDrawable(resources.getDrawable(R.drawable.drawable_month_white))
        setTextColor(resources.getColor(R.color.black))
        blueStyle = false
    }

    /**
     * The text is always updated, even when disabled, and a disabled label that is already shown
     * still gets its countdown restarted.
     */
    fun setMonth(currentMonthText: String) {
        text = currentMonthText

        if (visible) cancelHideTimer()
        else if (!disabled) showWithAnimation()
    }

    /**
     * This only stops later shows; a label that is already visible hides on its own timer.
     */
    fun setDisabled(disabled: Boolean) {
        this.disabled = disabled
    }
}
