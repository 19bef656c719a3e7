/*
 * Implements every AnimatorListener callback as empty, for animations that are given a listener
 * but need no reaction.
 */
package com.melvenix.fishingpoints.forecasts.tides.ui

import android.animation.Animator

internal class NoOpAnimatorListener() : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {}
}
