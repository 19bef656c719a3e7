package importer

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import unnamed.UriFileImporter

/** Turns the URI of a file handed to the importer into a local file path the parsers can read. */
class ImportFileResolver private constructor() {

    companion object {
        /**
         * A file URI gives its own path; any other URI (a content provider's) is copied into the
         * cache first. Null when the file can't be read.
         */
        fun resolvePath(uri: Uri, context: Context): String? {
            if (ContentResolver.SCHEME_FILE == uri.scheme) return uri.path
            return UriFileImporter(context).importUri(uri)?.file?.path
        }
    }
}
