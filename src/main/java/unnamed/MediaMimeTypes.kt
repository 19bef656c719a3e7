/*
 * Groups fixed image and video MIME type lists behind MimeTypeSource; each getter builds a new
 * list on every read, ending with a wildcard entry.
 */
package unnamed

sealed class MediaMimeTypes private constructor() {
    object ImageMimeTypes : MediaMimeTypes(), MimeTypeSource {
        public override val mimeTypes: List<String>
            get() = listOf("image/jpeg", "image/bmp", "image/gif", "image/jpg", "image/png", "image/*")
    }

    object VideoMimeTypes : MediaMimeTypes(), MimeTypeSource {
        public override val mimeTypes: List<String>
            get() = listOf("video/mp4", "video/webm", "video/quicktime", "video/*")
    }


    interface MimeTypeSource {
        val mimeTypes: List<String>
    }
}
