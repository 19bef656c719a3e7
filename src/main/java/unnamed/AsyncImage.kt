/*
 * Shows an image loaded asynchronously from an arbitrary model. The public AsyncImage packs the
 * model, the image loader and the equality delegate from the composition local into an
 * AsyncImageState, then forwards every display option to the private overload. That overload
 * builds a request whose size comes from contentScale and validates it. It then draws through a
 * ContentPainterElement attached to a child-less Layout.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.DefaultAlpha
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout

@Composable
private fun AsyncImage(
    state: AsyncImageState,
    contentDescription: String?,
    modifier: Modifier,
    transform: (AsyncImagePainter.State) -> AsyncImagePainter.State,
    onState: ((AsyncImagePainter.State) -> Unit)?,
    alignment: Alignment,
    contentScale: ContentScale,
    alpha: Float,
    colorFilter: ColorFilter?,
    filterQuality: FilterQuality,
    clipToBounds: Boolean
) {
    // The request carries a size resolver chosen from contentScale, so the loaded image size
    // follows how it will be scaled.
    val request = requestOfWithSizeResolver(state.model, contentScale)
    validateRequest(request)
    val imageLoader = state.imageLoader
    val modelEqualityDelegate = state.modelEqualityDelegate
    // The Layout has no children; loading and drawing happen in the painter element, and the
    // measure policy sizes the node from the minimum constraints.
    Layout(
        modifier =
            modifier.then(
                ContentPainterElement(
                    request, imageLoader, modelEqualityDelegate, transform, onState, filterQuality, alignment,
                    contentScale, alpha, colorFilter, clipToBounds, previewHandler(), contentDescription
                )
            ),
        measurePolicy = UseMinConstraintsMeasurePolicy
    )
}

@Composable
fun AsyncImage(
    model: Any?,
    contentDescription: String?,
    imageLoader: ImageLoader,
    modifier: Modifier = Modifier,
    transform: (AsyncImagePainter.State) -> AsyncImagePainter.State = AsyncImagePainter.DefaultTransform,
    onState: ((AsyncImagePainter.State) -> Unit)? = null,
    alignment: Alignment = Alignment.Center,
    contentScale: ContentScale = ContentScale.Fit,
    alpha: Float = DefaultAlpha,
    colorFilter: ColorFilter? = null,
    filterQuality: FilterQuality = DrawScope.DefaultFilterQuality,
    clipToBounds: Boolean = true,
) {
    // The equality delegate is read from the composition local at the call site, so the caller
    // sets it by providing that local.
    val state = AsyncImageState(model, LocalAsyncImageModelEqualityDelegate.current, imageLoader)
    AsyncImage(
        state = state,
        contentDescription = contentDescription,
        modifier = modifier,
        transform = transform,
        onState = onState,
        alignment = alignment,
        contentScale = contentScale,
        alpha = alpha,
        colorFilter = colorFilter,
        filterQuality = filterQuality,
        clipToBounds = clipToBounds
    )
}
