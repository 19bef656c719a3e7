/*
 * A Compose modifier element that carries image-loading and drawing settings for a
 * ContentPainterNode. create builds a new ImageRequestState from the loader, request and equality
 * delegate, copies the rendering settings into it and hands it to a new node. update writes the
 * same settings into the node's existing state and then invalidates only what the change requires.
 * equals and hashCode cover every constructor value, and Compose uses that equality to decide
 * whether update has to run.
 */
package unnamed

import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.node.invalidateDraw
import androidx.compose.ui.node.invalidateMeasurement
import androidx.compose.ui.node.invalidateSemantics

class ContentPainterElement(
    private val request: ImageLoadRequest,
    private val imageLoader: ImageLoaderService,
    private val modelEqualityDelegate: ModelEqualityDelegate,
    private val transform: (Function1<*,*>),
    private val onState: (Function1<*,*>)?,
    private val filterQuality: FilterQuality,
    private val alignment: Alignment,
    private val contentScale: ContentScale,
    private val alpha: Float,
    private val colorFilter: ColorFilter?,
    private val clipToBounds: Boolean,
    private val previewHandler: PreviewHandler?,
    private val contentDescription: String?,
) : ModifierNodeElement<ContentPainterNode>() {

    override fun create(): ContentPainterNode {
        val input = ImageRequestState.Input(imageLoader, request, modelEqualityDelegate)
        // input is assigned last, after the other settings, in the same order that update uses, so
        // both paths leave the state configured the same way.
        val requestState = ImageRequestState(input).apply {
            transform = this@ContentPainterElement.transform
            onState = this@ContentPainterElement.onState
            contentScale = this@ContentPainterElement.contentScale
            filterQuality = this@ContentPainterElement.filterQuality
            previewHandler = this@ContentPainterElement.previewHandler
            this.input = input
        }
        // frameClock is the request's size source only when that source is a LayoutSizeSource; for
        // any other size type the safe cast gives null.
        return ContentPainterNode(
            requestState = requestState,
            alignment = alignment,
            contentScale = contentScale,
            alpha = alpha,
            colorFilter = colorFilter,
            clipToBounds = clipToBounds,
            contentDescription = contentDescription,
            frameClock = request.size as? LayoutSizeSource,
        )
    }

    /**
     * Mutates the node's existing ImageRequestState instead of replacing it, so whatever the state
     * already holds stays with the node across element changes.
     */
    override fun update(node: ContentPainterNode) {
        // Keep the old size and frame clock before we update the node's state.
        val oldSize = node.imageState.size
        // Captured here because the assignment further down overwrites node.frameClock, after
        // which the old value could not be compared.
        val oldFrameClock = node.frameClock

        // Update the node state.
        val input = ImageRequestState.Input(imageLoader, request, modelEqualityDelegate)
        node.imageState.apply {
            transform = this@ContentPainterElement.transform
            onState = this@ContentPainterElement.onState
            contentScale = this@ContentPainterElement.contentScale
            filterQuality = this@ContentPainterElement.filterQuality
            previewHandler = this@ContentPainterElement.previewHandler
            // Assigning input after the other properties matches create, so the new request is
            // paired with the settings that were just set.
            this.input = input
        }

        // Check whether the painter's size stayed the same.
        val sizeUnchanged = oldSize == node.imageState.size

        node.alignment = alignment
        node.frameClock = request.size as? LayoutSizeSource
        node.contentScale = contentScale
        node.alpha = alpha
        node.colorFilter = colorFilter
        node.clipToBounds = clipToBounds
        // Semantics are invalidated only on a real change: a null description becoming "Chart"
        // triggers it, while the same string again does not.
        if (node.contentDescription != contentDescription) {
            node.contentDescription = contentDescription
            node.invalidateSemantics()
        }

        // A changed size or frame clock requires a new measurement.
        val frameClockUnchanged = oldFrameClock == node.frameClock
        // Both values are compared with ==, so a different LayoutSizeSource instance, or a switch
        // between null and non-null, forces a new measurement even when the size is equal.
        if (!sizeUnchanged || !frameClockUnchanged) {
            node.invalidateMeasurement()
        }

        // Drawing is invalidated on every update, because alignment, alpha, colorFilter,
        // clipToBounds or the state's settings may have changed even when the layout did not.
        node.invalidateDraw()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContentPainterElement) return false

        if (request != other.request) return false
        if (imageLoader != other.imageLoader) return false
        if (modelEqualityDelegate != other.modelEqualityDelegate) return false
        // Function values are compared with equals, which for ordinary lambdas means identity, so
        // a newly allocated lambda makes the elements unequal and causes update to run.
        if (transform != other.transform) return false
        if (onState != other.onState) return false
        if (!filterQuality.equals(other.filterQuality)) return false
        if (alignment != other.alignment) return false
        if (contentScale != other.contentScale) return false
        // compareTo treats NaN as equal to itself and 0.0f as different from -0.0f, which matches
        // Float.hashCode, so equal elements still hash alike.
        if (alpha.compareTo(other.alpha) != 0) return false
        if (colorFilter != other.colorFilter) return false
        if (clipToBounds != other.clipToBounds) return false
        if (previewHandler != other.previewHandler) return false
        if (contentDescription != other.contentDescription) return false

        return true
    }

    /**
     * Combines the same fields that equals compares with the multiply-by-31 scheme; nullable
     * fields add 0 when they are null.
     */
    override fun hashCode(): Int {
        var result = request.hashCode()
        result = 31 * result + imageLoader.hashCode()
        result = 31 * result + modelEqualityDelegate.hashCode()
        result = 31 * result + transform.hashCode()
        // onState is nullable, but Kotlin's Any?.hashCode() extension returns 0 for null, which
        // matches the explicit elvis used on the fields below.
        result = 31 * result + onState.hashCode()
        result = 31 * result + filterQuality.hashCode()
        result = 31 * result + alignment.hashCode()
        result = 31 * result + contentScale.hashCode()
        result = 31 * result + alpha.hashCode()
        result = 31 * result + (colorFilter?.hashCode() ?: 0)
        result = 31 * result + clipToBounds.hashCode()
        result = 31 * result + (previewHandler?.hashCode() ?: 0)
        result = 31 * result + (contentDescription?.hashCode() ?: 0)
        return result
    }

    /**
     * Lists every constructor value in declaration order, which makes it possible to tell apart
     * elements that compare unequal.
     */
    override fun toString() = buildString {
        append("ContentPainterElement(")
        append("request=$request, ")
        append("imageLoader=$imageLoader, ")
        append("modelEqualityDelegate=$modelEqualityDelegate, ")
        append("transform=$transform, ")
        append("onState=$onState, ")
        append("filterQuality=$filterQuality, ")
        append("alignment=$alignment, ")
        append("contentScale=$contentScale, ")
        append("alpha=$alpha, ")
        append("colorFilter=$colorFilter, ")
        append("clipToBounds=$clipToBounds, ")
        append("previewHandler=$previewHandler, ")
        append("contentDescription=$contentDescription)")
    }
}
