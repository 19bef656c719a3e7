/*
 * Implements Animator.AnimatorListener with empty bodies for all four callbacks, so attaching it
 * to an animation adds no behaviour.
 */
package com.melvenix.fishingpoints.forecasts.location.ui

import android.animation.Animator

class NoOpAnimatorListenerThree internal constructor() : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
