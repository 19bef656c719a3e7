/*
 * Ignores its argument and builds an ApiMeasurementManager from the context stored at
 * construction.
 */
package unnamed

import android.content.Context

/** Function that builds an [ApiMeasurementManager]. */
internal class ManagerCreatorLambda(private val context: Context) :
    (Context) -> ApiMeasurementManager {
    override fun invoke(ctx: Context) = ApiMeasurementManager(context)
}
