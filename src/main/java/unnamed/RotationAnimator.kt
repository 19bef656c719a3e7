/*
 * Turns the flip icon a further 180 degrees counterclockwise over 300 ms, then snaps the value
 * within one turn, so 0 goes to -180, and -180 goes to -360, which is snapped to 0.
 */
package unnamed

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

object RotationAnimator {
    suspend fun run(rotationAnimator: Animatable<Float, AnimationVector1D>) {
        rotationAnimator.animateTo(rotationAnimator.value - 180f, tween(300))
        rotationAnimator.snapTo(rotationAnimator.value % 360f)
    }
}
