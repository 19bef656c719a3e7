package unnamed

import android.content.Context

/**
 * The app's HTTP client settings, handed to the loaders that call the app's servers. [ApiFactory]
 * builds the OkHttp client from it.
 */
class ApiConfig(context: Context) {
    val context: Context = context.applicationContext ?: context
}
