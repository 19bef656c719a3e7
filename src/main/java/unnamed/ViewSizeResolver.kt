/*
 * Works out a view's width and height, preferring layout-param sizes over measured ones and
 * subtracting padding when usesPadding returns true. size() returns at once when both sides
 * resolve. Otherwise it suspends on a pre-draw listener, which resumes with the size on the first
 * draw pass where both sides resolve and then detaches. Cancelling the wait also detaches the
 * listener.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * A [DimensionSpec] that computes the size of the [view].
 */
interface ViewSizeResolver : DimensionSpec {

    val view: View

    fun usesPadding(): Boolean

    override suspend fun size(): Size {
        return size ?: suspendCancellableCoroutine { cont ->
            val viewTreeObserver = view.viewTreeObserver
            val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
                private var isResumed = false

                override fun onPreDraw(): Boolean {
                    val size = this@ViewSizeResolver.size
                    if (size != null) {
                        removePreDrawListener(viewTreeObserver, this)

                        // The flag stops a second resume of the continuation, which would throw,
                        // if onPreDraw runs again.
                        if (!isResumed) {
                            isResumed = true
                            cont.resume(size)
                        }
                    }
                    // Returning true never blocks the frame from drawing.
                    return true
                }
            }

            viewTreeObserver.addOnPreDrawListener(preDrawListener)
            cont.invokeOnCancellation { removePreDrawListener(viewTreeObserver, preDrawListener) }
        }
    }

    private val size: Size?
        get() {
            val widthDimen = width ?: return null
            val heightDimen = height ?: return null

            return Size(widthDimen, heightDimen)
        }

    private fun removePreDrawListener(
        observer: ViewTreeObserver,
        onPreDrawListener: ViewTreeObserver.OnPreDrawListener
    ) {
        // A dead observer throws when used, so the listener is removed from the view's current
        // observer instead.
        if (observer.isAlive) {
            observer.removeOnPreDrawListener(onPreDrawListener)
        } else {
            view.viewTreeObserver.removeOnPreDrawListener(onPreDrawListener)
        }
    }

    private val width: Dimension?
        get() {
            // Without layout params, -1 (MATCH_PARENT) forces the measured-size fallback.
            return resolveDimension(
                layoutSize = view.layoutParams?.width ?: -1,
                measuredSize = view.width,
                inset = if (usesPadding()) view.paddingLeft + view.paddingRight else 0,
            )
        }

    private val height: Dimension?
        get() {
            return resolveDimension(
                layoutSize = view.layoutParams?.height ?: -1,
                measuredSize = view.height,
                inset = if (usesPadding()) view.paddingTop + view.paddingBottom else 0,
            )
        }

    private fun resolveDimension(
        layoutSize: Int,
        measuredSize: Int,
        inset: Int
    ): Dimension? {
        // WRAP_CONTENT leaves that side to be sized automatically.
        if (layoutSize == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return Dimension.Auto
        }

        // Example: a layout size of 200 with padding 16+16 gives 168. MATCH_PARENT gives -33, so a
        // measured size of 300 gives 268 instead. Before layout, a measured size of 0 also fails,
        // and the null result makes size() wait.
        val insetLayoutSize = layoutSize - inset
        if (insetLayoutSize > 0) {
            return Dimension(insetLayoutSize)
        }
        val insetMeasuredSize = measuredSize - inset
        if (insetMeasuredSize > 0) {
            return Dimension(insetMeasuredSize)
        }
        return null
    }
}
