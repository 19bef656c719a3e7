/*
 * Holds the display state of one catch row: name, subtitle with its type and no-data flag, photo
 * path, location icon, selection, and ranges to highlight while searching.
 */
package unnamed

import android.graphics.Bitmap
import kotlin.ranges.IntRange

data class FP_CatchListItem(
    val id: String,
    val catchName: String?,
    val subtitle: ErrorInfo,
    val displayPhotoPathUri: String?,
    val isSelected: Boolean,
    val subtitleType: SubtitleType = SubtitleType.CATCH_DATE,
    val subtitleIsNoData: Boolean = false,
    val locationIcon: Bitmap? = null,
    val subtitleHighlight: IntRange? = null,
    val isSearchActive: Boolean = false,
    val nameHighlight: IntRange? = null // Highlight range for the name
)
