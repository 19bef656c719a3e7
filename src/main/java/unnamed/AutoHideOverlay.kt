/*
 * Shows and hides itself by animating alpha over 200 ms, and fadeIn and scheduleHide post fadeOut
 * on the main looper to run 3000 ms later, after removing any pending post, while cancelHide drops
 * that post. While overlayVisible is false, onInterceptTouchEvent returns true, so children get no
 * touches.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * FrameLayout that fades in and out, auto-hides after a delay and intercepts touches while hidden.
 */
class AutoHideOverlay(context: Context) : FrameLayout(context) {
    private var overlayVisible = false
    private val handler = Handler(Looper.getMainLooper())
    private val hideTask = Runnable { fadeOut() }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean = !overlayVisible

    fun fadeIn(shouldAutoHide: Boolean = true) {
        handler.removeCallbacks(hideTask)
        animate().cancel()
        overlayVisible = true
        animate().alpha(1f).setDuration(200).start()
        if (shouldAutoHide) {
            handler.postDelayed(hideTask, 3000)
        }
    }

    fun scheduleHide() {
        handler.removeCallbacks(hideTask)
        handler.postDelayed(hideTask, 3000)
    }

    fun fadeOut() {
        handler.removeCallbacks(hideTask)
        animate().cancel()
        // The flag clears only when the fade ends normally; if fadeIn cancels this animation, the
        // end action does not run.
        animate().alpha(0f).setDuration(200).withEndAction {
            overlayVisible = false
        }.start()
    }

    fun cancelHide() {
        handler.removeCallbacks(hideTask)
    }
}
