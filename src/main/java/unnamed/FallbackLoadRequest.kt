/*
 * Groups the inputs of one load into a ViewGroup: a required primary URL, an optional fallback
 * URL, an executor, a release check and three optional callbacks that default to null.
 */
package unnamed

import android.graphics.Bitmap
import android.view.ViewGroup
import java.util.concurrent.ExecutorService

data class FallbackLoadRequest(
    val container: ViewGroup,
    val fallbackUrl: String?,
    val primaryUrl: String,
    val resourceProvider: ResourceProvider,
    val mediaExecutor: ExecutorService,
    val isReleased: () -> Boolean,
    val callbacks: FallbackCallbacks?,
    val errorContext: String,
    val onBitmapReady: ((Bitmap) -> Unit)? = null,
    val onSuccess: (() -> Unit)? = null,
    val onTotalFailure: (() -> Unit)? = null
)
