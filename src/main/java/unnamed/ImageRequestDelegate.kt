/*
 * Implements RequestInterceptor for image loading by filling a request's unset size, scale and
 * precision, building Options2 with a bitmap config that may be forced to ARGB_8888, and choosing
 * a request manager from the target and a lifecycle. A hardware bitmap config drives most
 * decisions: isConfigAllowed rejects it when the request forbids hardware or the target view is
 * attached but not hardware accelerated. shouldUseMemoryCache and shouldWriteResult also consult
 * memoryPolicy before keeping a hardware config. resolvePrecision depends on the size spec that
 * prepareRequest resolves, so that spec is passed along rather than read back.
 */
package unnamed

import android.graphics.Bitmap
import android.widget.ImageView
import androidx.lifecycle.Lifecycle

class ImageRequestDelegate(
    private val request: MemoryCache,
    private val cache: RequestScope,
    exceptionHandler: ExceptionHandler
) : RequestInterceptor {
    private val memoryPolicy = FlowFactory.create(null)

    /**
     * Every field is copied straight from the request except imageOptions, which resolveOptions
     * builds and which may carry a replaced bitmap config and allowRgb565 flag.
     */
    override fun createOptions(imageRequest: ImageRequest, size: Size2): Options2 {
        return Options2(
            context = imageRequest.context,
            size = size,
            scale = imageRequest.scale,
            interceptorDispatcher = imageRequest.interceptorDispatcher,
            fetcherDispatcher = imageRequest.fetcherDispatcher,
            decoderDispatcher = imageRequest.decoderDispatcher,
            transformationDispatcher = imageRequest.transformationDispatcher,
            transitionFactory = imageRequest.transitionFactory,
            precision = imageRequest.precision,
            imageOptions = resolveOptions(imageRequest, size)
        )
    }

    override fun adjustOptions(options: Options2): Options2 {
        var imageOptions = options.imageOptions
        var updated = false
        // shouldWriteResult is false only for a hardware config while
        // memoryPolicy.isSelectionMode() is false; then the config key is overwritten with
        // ARGB_8888. Otherwise the same options instance is returned, not a copy.
        if (!shouldWriteResult(options)) {
            updated = true
            imageOptions = imageOptions.newBuilder()
                .set(RequestUtils.bitmapConfigKey(ImageOptions.Key), Bitmap.Config.ARGB_8888)
                .build()
        }
        return if (updated) options.copy(imageOptions = imageOptions) else options
    }

    override fun prepareRequest(imageRequest: ImageRequest): ImageRequest {
        // Only fields left unset on the request itself (its defined values) are filled below;
        // explicitly set size, scale and precision are kept.
        val builder = imageRequest.newBuilder().defaults(request.defaults)
        var sizeSpec = imageRequest.defined.sizeResolver
        if (sizeSpec == null) {
            // When the request defines a size resolver, sizeSpec holds that resolver and
            // resolvePrecision's ORIGINAL branch cannot match, because that branch also requires
            // the defined resolver to be null.
            sizeSpec = resolveSizeSpec(imageRequest)
            builder.size(sizeSpec)
        }
        if (imageRequest.defined.scale == null) {
            builder.scale(resolveScale(imageRequest))
        }
        if (imageRequest.defined.precision == null) {
            builder.precision(resolvePrecision(imageRequest, sizeSpec))
        }
        return builder.build()
    }

    override fun isCachedImageUsable(imageRequest: ImageRequest, cacheValue: ImageChain.CacheValue): Boolean {
        val image = cacheValue.image
        // Cached values that are not SuccessOutput are accepted as they are. A cached bitmap is
        // rejected when its config is hardware and isConfigAllowed refuses hardware for this
        // request.
        val result = image as? SuccessOutput ?: return true
        return isConfigAllowed(imageRequest, BitmapUtils.configOf(result.bitmap))
    }

    /**
     * A ViewTarget always gets a lifecycle, looked up from the view even when findLifecycle is
     * false. Other targets search for one only when findLifecycle is true, and with no lifecycle
     * they fall back to DisposableFactory(job).
     */
    override fun createRequestManager(imageRequest: ImageRequest, job: CoroutineJob, findLifecycle: Boolean): ImageFetcher {
        val target = imageRequest.target
        if (target is ViewTarget) {
            val lifecycle = RequestUtils.lifecycle(imageRequest) ?: getLifecycleOf(imageRequest)
            return ViewTargetRequestManager(
                imageLoader = request,
                request = imageRequest,
                target = target,
                lifecycle = lifecycle,
                guardian = job
            )
        }

        val lifecycle = RequestUtils.lifecycle(imageRequest) ?: if (findLifecycle) getLifecycleOf(imageRequest) else null
        return if (lifecycle != null) {
            LifecycleRequestManager(lifecycle, job)
        } else {
            DisposableFactory(job)
        }
    }

    private fun getLifecycleOf(imageRequest: ImageRequest): Lifecycle {
        val target = imageRequest.target
        val context = if (target is ViewTarget) target.view.context else imageRequest.context
        return LifecycleUtils.findLifecycle(context)
    }

    /**
     * Returns false in two cases: transformations are present and the config is not a valid
     * transformation config, or a hardware config is refused by isConfigAllowed or by
     * memoryPolicy.toggleSelection(size). A non-hardware config with no transformations always
     * returns true.
     */
    private fun shouldUseMemoryCache(imageRequest: ImageRequest, size: Size2): Boolean {
        val skipWriteDueToTransformations = RequestHeaders.transformations(imageRequest).isNotEmpty() &&
                RequestUtils.bitmapConfig(imageRequest) !in BitmapConfigs.validTransformationConfigs()
        val skipWriteDueToHardwareSizeLimit = BitmapUtils.isHardware(RequestUtils.bitmapConfig(imageRequest)) &&
                (!isConfigAllowed(imageRequest, RequestUtils.bitmapConfig(imageRequest)) || !memoryPolicy.toggleSelection(size))
        return !skipWriteDueToTransformations && !skipWriteDueToHardwareSizeLimit
    }

    private fun shouldWriteResult(options: Options2): Boolean {
        return !BitmapUtils.isHardware(RequestUtils.optionsBitmapConfig(options)) || memoryPolicy.isSelectionMode()
    }

    private fun resolveOptions(imageRequest: ImageRequest, size: Size2): ImageOptions {
        var config = RequestUtils.bitmapConfig(imageRequest)
        val allowRgb565 = RequestUtils.allowRgb565(imageRequest)
        // When memory caching is ruled out, the config becomes ARGB_8888. For example, a hardware
        // config on a detached-view-free but non-accelerated attached view ends up as ARGB_8888.
        config = if (shouldUseMemoryCache(imageRequest, size)) config else Bitmap.Config.ARGB_8888
        // RGB_565 stays allowed only when the request allows it, has no transformations, and the
        // final config is not ALPHA_8.
        val updatedAllowRgb565 = allowRgb565 && RequestHeaders.transformations(imageRequest).isEmpty() &&
                config != Bitmap.Config.ALPHA_8
        // On duplicate keys the request's own extras override the defaults, because the right-hand
        // map wins in Map plus.
        var builder = ImageOptions.Builder(imageRequest.defaults.extras.asMap() + imageRequest.extras.asMap())
        // Keys are written only when a value differs from what the request already resolves to, so
        // unchanged values add no override.
        if (config != RequestUtils.bitmapConfig(imageRequest)) {
            builder = builder.set(RequestUtils.bitmapConfigKey(ImageOptions.Key), config)
        }
        if (updatedAllowRgb565 != RequestUtils.allowRgb565(imageRequest)) {
            builder = builder.set(RequestUtils.allowRgb565Key(ImageOptions.Key), updatedAllowRgb565)
        }
        return builder.build()
    }

    private fun isConfigAllowed(imageRequest: ImageRequest, config: Bitmap.Config): Boolean {
        // Any non-hardware config passes. A hardware config also needs allowHardware, and for a
        // view target that is attached to a window it needs hardware acceleration; a detached view
        // passes.
        if (!BitmapUtils.isHardware(config)) return true
        if (!RequestUtils.allowHardware(imageRequest)) return false
        val target = imageRequest.target
        if (target is ViewTarget) {
            val view = target.view
            if (view.isAttachedToWindow && !view.isHardwareAccelerated) return false
        }
        return true
    }

    private fun resolvePrecision(imageRequest: ImageRequest, sizeSpec: DimensionSpec?): PrecisionMode {
        return when {
            // INEXACT applies when the size was resolved here to ORIGINAL, or when the target's
            // ImageView is the same view the ViewSizeResolver measures. Every other case is EXACT.
            imageRequest.defined.sizeResolver == null && sizeSpec == DimensionSpec.ORIGINAL -> PrecisionMode.INEXACT
            imageRequest.target is ViewTarget && sizeSpec is ViewSizeResolver &&
                    (imageRequest.target as ViewTarget).view is ImageView &&
                    (imageRequest.target as ViewTarget).view == sizeSpec.view -> {
                PrecisionMode.INEXACT
            }
            else -> PrecisionMode.EXACT
        }
    }

    private fun resolveScale(imageRequest: ImageRequest): ScaleResolver {
        val target = imageRequest.target
        val view = if (target is ViewTarget) target.view as? ImageView else null
        // Only an ImageView target supplies its own scale; any other target falls back to the
        // request's scale.
        return view?.let { BitmapConfigs.scaleOf(it) } ?: imageRequest.scale
    }

    private fun resolveSizeSpec(imageRequest: ImageRequest): DimensionSpec {
        val target = imageRequest.target
        return when {
            target is ViewTarget -> {
                val view = target.view
                if (view is ImageView) {
                    val scaleType = view.scaleType
                    // CENTER and MATRIX map to ORIGINAL. Other scale types, and views that are not
                    // ImageViews, are sized from the view; targets without a view use ORIGINAL.
                    if (scaleType == ImageView.ScaleType.CENTER || scaleType == ImageView.ScaleType.MATRIX) {
                        return DimensionSpec.ORIGINAL
                    }
                }
                return ViewSizes.forView(view)
            }
            else -> DimensionSpec.ORIGINAL
        }
    }
}
