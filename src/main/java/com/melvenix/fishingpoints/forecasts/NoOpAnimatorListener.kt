/*
 * Implements every animator callback with an empty body, for callers that must pass an
 * Animator.AnimatorListener but need no reaction.
 */
package com.melvenix.fishingpoints.forecasts

import android.animation.Animator

class NoOpAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
