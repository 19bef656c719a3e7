/*
 * Holds the parameters of one bitmap download: the path, whether to fall back to the app icon, an
 * optional context and CleverTap config, and time and size limits. Callers read the values through
 * getter methods. Value equality and hashing are built over the same six fields, so two requests
 * built with the same arguments are equal and hash alike.
 */
package unnamed

import android.content.Context
import com.clevertap.android.sdk.CleverTapInstanceConfig

class BitmapDownloadRequest @JvmOverloads internal constructor(
    private var bitmapPath: String?,
    private var fallbackToAppIcon: Boolean = false,
    private val context: Context? = null,
    private val instanceConfig: CleverTapInstanceConfig? = null,
    private var downloadTimeLimit: Long = -1L,
    private var downloadSizeLimit: Int = -1
) {

    fun getBitmapPath(): String? {
        return bitmapPath
    }

    fun getFallbackToAppIcon(): Boolean {
        return fallbackToAppIcon
    }

    fun getContext(): Context? {
        return context
    }

    fun getInstanceConfig(): CleverTapInstanceConfig? {
        return instanceConfig
    }

    fun getDownloadTimeLimitInMillis(): Long {
        return downloadTimeLimit
    }

    /**
     * Returns the same field as getBitmapPath(), so both always agree.
     */
    val path: String?
        get() {
            return bitmapPath
        }

    fun getDownloadSizeLimitInBytes(): Int {
        return downloadSizeLimit
    }

    /**
     * Compares the six fields in constructor order and returns false at the first mismatch.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is BitmapDownloadRequest) {
            return false
        }
        val request: BitmapDownloadRequest = other
        if (bitmapPath != request.bitmapPath) {
            return false
        }
        // For a non-null Boolean this is a plain inequality check.
        if (fallbackToAppIcon.equals(request.fallbackToAppIcon) != true) {
            return false
        }
        if (context != request.context) {
            return false
        }
        if (instanceConfig != request.instanceConfig) {
            return false
        }
        return if (downloadTimeLimit == request.downloadTimeLimit) {
            downloadSizeLimit == request.downloadSizeLimit
        } else false
    }

    /**
     * Folds each field into the running hash by multiplying by 31 and adding. Null path, context
     * or config adds 0. It uses the same fields as equals, so equal requests get equal hashes.
     */
    override fun hashCode(): Int {
        return (((((bitmapPath?.hashCode() ?: 0) * 31 + fallbackToAppIcon.hashCode()) * 31 + (context?.hashCode()
            ?: 0)) * 31 + (instanceConfig?.hashCode()
            ?: 0)) * 31 + downloadTimeLimit.hashCode()) * 31 + downloadSizeLimit.hashCode()
    }

    /**
     * Context and config are printed with their own toString().
     */
    override fun toString(): String {
        return "BitmapDownloadRequest(bitmapPath=$bitmapPath, fallbackToAppIcon=$fallbackToAppIcon, context=$context, instanceConfig=$instanceConfig, downloadTimeLimitInMillis=$downloadTimeLimit, downloadSizeLimitInBytes=$downloadSizeLimit)"
    }
}
