/*
 * Reports not busy when a gallery image could not be decoded.
 */
package unnamed

object GalleryLoadFailure {
    suspend fun run(onImagePicked: (Boolean) -> Unit) {
        onImagePicked(false)
    }
}
