/*
 * Reports not busy when the image waiting on the permission answer cannot be decoded.
 */
package unnamed

object PickedImageFailure {
    suspend fun run(onImagePicked: (Boolean) -> Unit) {
        onImagePicked(false)
    }
}
