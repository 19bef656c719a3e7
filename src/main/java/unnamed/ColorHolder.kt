package unnamed

import androidx.compose.ui.graphics.Color

/** Colours the Compose parts of the lists use. */
object ColorHolder {
    /** The searched text inside a message (the app's primary colour). */
    val highlightColor = Color(0xFF1E6FB8)
}
