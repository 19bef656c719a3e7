/*
 * Holds media view ids; the video frame and GIF ids default to 0.
 */
package unnamed

data class InAppMediaConfig(
    val imageViewId: Int,
    val clickableMedia: Boolean,
    val videoFrameId: Int = 0,
    val gifImageId: Int = 0
)
