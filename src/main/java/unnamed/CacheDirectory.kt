package unnamed

import android.content.Context
import java.io.File

/** Where the map layers' tile cache lives: a folder of the app's cache directory. */
object CacheDirectory {
    @JvmStatic
    fun directoryFor(context: Context): File = File(context.cacheDir, "map_layers")
}
