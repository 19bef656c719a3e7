package unnamed

import android.graphics.drawable.BitmapDrawable
import android.util.TypedValue

/**
 * A [ServiceDescriptor] that fetches drawables from a package's resources.
 */
class AndroidResourceFetcher(
    private val uri: FormPart,
    private val options: Options
) : ServiceDescriptor {

    override suspend fun fetch(): Any {
        // Check that the URI has both a package name and a resource id.
        val packageName = uri.authority
        // The first path segment must be a numeric resource id. A resource name fails toIntOrNull
        // and throws here.
        val resId = FormDataFactory.getPathSegments(uri).firstOrNull()?.toIntOrNull()
        if (packageName.isNullOrBlank() || resId == null) throwInvalidUri(uri)

        // Prepare to fetch the resource.
        val context = options.context
        // Resources of another package throw if that package is not installed.
        val resources = when (packageName) {
            context.packageName -> context.resources
            else -> context.packageManager.getResourcesForApplication(packageName)
        }

        // Resolve the resource and its fetch parameters.
        val value = TypedValue().apply { resources.getValue(resId, this, true) }
        // XML resources are detected from the MIME type of the resource's file path.
        val mimeType = MimeTypes.getMimeTypeFromUrl(value.string.toString())

        return if (mimeType != "text/xml") {
            // If the resource is not an XML file return the resource as a source.
            val typedValue = TypedValue()
            val source = resources.openRawResource(resId, typedValue).source().buffer()
            val fileSystem = options.fileSystem
            val metadata = ResourceMetadata(packageName, resId, typedValue.density)
            val snapshot = SourceFactory.createFileSource(source, fileSystem, metadata)
            SourceResult(snapshot, mimeType, DataSource.DISK)
        } else {
            // If the resource points to an XML file, get the correct drawable and convert it to a bitmap if needed.
            var drawable = when (packageName) {
                context.packageName -> LifecycleUtils.getDrawable(context, resId)

                else -> LifecycleUtils.getDrawable(context, resources, resId)
            }
            // Drawables that need conversion are rasterized at the requested size and scale.
            // isVector records that this happened.
            val isVector = DrawableSizes.needsBitmapConversion(drawable)
            if (isVector) {
                drawable = BitmapDrawable(
                    context.resources,
                    BitmapConverter.convertToBitmap(
                        drawable,
                        RequestUtils.getDimensions(options),
                        options.size,
                        options.scale,
                        RequestHeaders.getHeaders(options),
                        options.precision == PrecisionMode.INEXACT
                    )
                )
            }

            DrawableResult(
                drawable.toImage(),
                isVector,
                DataSource.DISK
            )
        }
    }

    private fun throwInvalidUri(uri: FormPart): Nothing {
        throw IllegalStateException("Invalid android.resource URI: $uri")
    }

    class Factory : ServiceDescriptor.ServiceKey {

        override fun create(data: Any, options: Options, imageLoader: MemoryCache): ServiceDescriptor? {
            // The cast throws ClassCastException when data is not a FormPart.
            return createFetcher(data as FormPart, options, imageLoader)
        }

        private fun isAndroidResourceUri(uri: FormPart): Boolean {
            return uri.scheme == "android.resource"
        }

        fun createFetcher(data: FormPart, options: Options, imageLoader: MemoryCache): ServiceDescriptor? {
            // Returns null for any scheme other than android.resource.
            if (!isAndroidResourceUri(data)) return null
            return AndroidResourceFetcher(data, options)
        }
    }
}
