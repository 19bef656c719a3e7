/*
 * Gives an Animator.AnimatorListener with empty start, end, cancel and repeat handlers, usable
 * wherever a listener argument is required without any reaction.
 */
package com.melvenix.fishingpoints.forecasts.location.ui

import android.animation.Animator

/**
 * Animator listener that ignores all callbacks.
 */
class NoOpAnimatorListener internal constructor() : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
