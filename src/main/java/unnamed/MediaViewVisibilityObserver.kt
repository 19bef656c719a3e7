/*
 * dispatchFullyVisible checks the rectangles g and i of the visibility info against d and, only
 * when both match d in width and height and the Booleans h and j are true, launches one coroutine
 * through a for each entry of b, built from the name "onMediaViewFullyVisible" and that entry's
 * key and value.
 */
package unnamed

import ads_mobile_sdk.qn1
import ads_mobile_sdk.qo3
import ads_mobile_sdk.xk0
import ads_mobile_sdk.yi3
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MediaViewVisibilityObserver(scope: CoroutineScope, map: Map<String, Any?>) :
    xk0(scope, map),
    VisibilityListener {
    override suspend fun dispatchFullyVisible(visibilityInfo: qo3) {
        val width = visibilityInfo.d.width()
        val height = visibilityInfo.d.height()
        // Sizes must match exactly: 100 by 50 against 100 by 50 passes, 100 by 49 fails.
        val isContentFullyVisible =
            visibilityInfo.h && visibilityInfo.g.height() == height && visibilityInfo.g.width() ==
                width
        val isContainerFullyVisible =
            visibilityInfo.j && visibilityInfo.i.height() == height && visibilityInfo.i.width() ==
                width
        val isFullyVisible = isContentFullyVisible && isContainerFullyVisible
        if (isFullyVisible) {
            for ((key, value) in b) {
                @Suppress("UNCHECKED_CAST")
                a.launch(
                    context = EmptyCoroutineContext,
                    block = yi3(qn1("onMediaViewFullyVisible", key as String, value, null), null)
                        as suspend CoroutineScope.() -> Unit,
                )
            }
        }
    }
}
