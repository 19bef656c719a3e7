package unnamed

import android.graphics.Color

/** Colours of the app's messages. */
object ColorPalette {
    /** The colour of a message that names none. */
    fun defaultColor(): Int = Color.DKGRAY
}
