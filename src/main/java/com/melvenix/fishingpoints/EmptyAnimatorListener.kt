package com.melvenix.fishingpoints

import android.animation.Animator

/**
 * Fits wherever an AnimatorListener is required but no event needs handling.
 */
class EmptyAnimatorListener
/**
 * Animator listener whose callbacks do nothing.
 */
internal constructor() : Animator.AnimatorListener {

    override fun onAnimationEnd(animation: Animator) {
        // do nothing
    }

    override fun onAnimationStart(animation: Animator) {
        // do nothing
    }

    override fun onAnimationRepeat(animation: Animator) {
        // do nothing
    }

    override fun onAnimationCancel(animation: Animator) {
        // do nothing
    }
}
