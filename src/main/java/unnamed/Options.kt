package unnamed

import android.content.Context
import okio.FileSystem

/**
 * A set of configuration options for an image request.
 *
 * @param context The context associated with the request.
 * @param size The requested size of the image.
 * @param scale The scale to use for decoding and transformations.
 * @param precision The precision to use for decoding and transformations.
 * @param diskCacheKey The disk cache key, if any.
 * @param fileSystem The file system used by the request.
 * @param memoryCachePolicy The cache policy to use when reading or writing to memory caches.
 * @param diskCachePolicy The cache policy to use when reading or writing to disk caches.
 * @param networkCachePolicy The cache policy to use when making network requests.
 * @param extras Additional configuration parameters.
 */
data class Options(
    val context: Context,
    val size: ImageSize,
    val scale: ScaleResolver,
    val precision: PrecisionMode,
    val diskCacheKey: String?,
    val fileSystem: FileSystem,
    val memoryCachePolicy: CachePolicy,
    val diskCachePolicy: CachePolicy,
    val networkCachePolicy: CachePolicy,
    val extras: ImageOptions
)
