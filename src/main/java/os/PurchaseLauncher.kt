/*
 * Passes every argument unchanged to OfferDialogs.show. This gives Java callers a single static
 * method with all ten parameters and no defaults, so each call spells out every value, nulls
 * included.
 */
package os

import android.app.Activity
import offers.OfferDialogs
import offers.OfferType
import org.json.JSONObject

/** Opens the premium purchase screen from a screen's purchase navigation. */
object PurchaseLauncher {

    @JvmStatic
    fun open(
        tracker: Any?,
        activity: Activity,
        source: String,
        extraSource: String?,
        kind: OfferType.OfferKind?,
        additionalProperties: JSONObject?,
        forceActivity: Boolean,
        screenType: Any?,
        handler: Any?,
        completion: (() -> Unit)?
    ) = OfferDialogs.show(tracker, activity, source, extraSource, kind, additionalProperties, forceActivity, screenType, handler, completion)
}
