/*
 * Turns a horizontal fling into a swipe-away animation. onFling checks the distance and horizontal
 * speed between the down and up events and, when both exceed their thresholds, calls slide, which
 * fetches the current view, calls onStart, runs a 300 ms translate-and-fade and calls onEnd when
 * it finishes. Returning true reports the fling as handled.
 */
package unnamed

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import kotlin.math.abs

/**
 * Detects quick horizontal swipes ("fling") on [viewProvider]'s view and animates the view out
 * to the right (or left if [toRight] is false), then invokes [onEnd] following animation end.
 */
internal class SwipeGestureListener(
    private val viewProvider: () -> SwipeableView?,
    private val distanceProvider: (Int) -> Int,
    private val onStart: () -> Unit = {},
    private val onEnd: () -> Unit,
) : GestureDetector.SimpleOnGestureListener() {

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        // Without the down event no distance can be measured, so the fling is not consumed.
        if (e1 == null) return false

        val swipeDelta = 120
        val swipeMinVelocity = 200

        val swipeVelocity = velocityX
        when {
            // E.g. e1.x = 400 and e2.x = 250 give 150 > 120, and velocityX = -800 gives 800 > 200,
            // so the view slides left; vertical movement is ignored.
            e1.x - e2.x > swipeDelta && abs(swipeVelocity) > swipeMinVelocity -> {
                return slide(toRight = false)
            }

            e2.x - e1.x > swipeDelta && abs(swipeVelocity) > swipeMinVelocity -> {
                return slide(toRight = true)
            }

            else -> return false
        }

    }

    private fun slide(toRight: Boolean): Boolean {
        // When no view is available, onStart is skipped and false is returned.
        viewProvider()?.let { v ->
            onStart()

            val animationSet = AnimationSet(true)

            //translate animation
            val animation = if (toRight)
                TranslateAnimation(0f, distanceProvider(50).toFloat(), 0f, 0f)
            else
                TranslateAnimation(0f, -distanceProvider(50).toFloat(), 0f, 0f)

            animationSet.addAnimation(animation)

            //alpha animation
            animationSet.addAnimation(AlphaAnimation(1.0f, 0.0f))

            animationSet.duration = 300
            // Together with isFillEnabled, this keeps the view moved and transparent after the
            // animation instead of snapping back before onEnd runs.
            animationSet.fillAfter = true
            animationSet.isFillEnabled = true

            animationSet.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    onEnd()
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })

            v.startAnimation(animationSet)
            return true
        }
        return false
    }

    companion object
}
