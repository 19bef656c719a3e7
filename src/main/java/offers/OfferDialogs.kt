/*
 * Builds an explicit intent for the purchase screen, adds only the extras whose arguments are
 * non-null, starts the screen and then runs the completion callback. showOffer and startPurchase
 * both forward to show, so every entry point produces the same kind of intent. The @JvmOverloads
 * variants let Java callers leave out the trailing defaulted arguments.
 */
package offers

import android.app.Activity
import android.content.Intent
import org.json.JSONObject

/**
 * Opens the premium purchase screen for an offer. The screen gets the source ("SOURCE"), the
 * extra source ("E_SRC"), the feature ("SRC_REASON") and extra analytics properties
 * ("ADD_PARAMS"), the extras it reads.
 */
class OfferDialogs private constructor() {
    companion object {
        /**
         * Given as a string and resolved through setClassName, so the purchase screen's class is
         * never referenced here.
         */
        private const val PURCHASE_SCREEN = "com.melvenix.fishingpoints.PurchaseActivity"

        @JvmField
        val INSTANCE = this

        @JvmStatic
        @JvmOverloads
        fun show(
            purchases: Any?,
            activity: Activity,
            source: String,
            extraSource: String? = null,
            kind: OfferType.OfferKind? = null,
            additionalProperties: JSONObject? = null,
            forceActivity: Boolean = false,
            screenType: Any? = null,
            handler: Any? = null,
            completion: (() -> Unit)? = null
        ) {
            // The class name is looked up in the calling activity's own package.
            val intent = Intent().setClassName(activity, PURCHASE_SCREEN)
            intent.putExtra("SOURCE", source)
            if (extraSource != null) intent.putExtra("E_SRC", extraSource)
            // OfferKind is an enum and so Serializable, which picks the Serializable overload of
            // putExtra.
            if (kind != null) intent.putExtra("SRC_REASON", kind)
            // The JSON travels as its string form, so the receiver has to parse it again.
            if (additionalProperties != null) intent.putExtra("ADD_PARAMS", additionalProperties.toString())
            activity.startActivity(intent)
            // Runs as soon as startActivity returns, before the purchase screen is shown and
            // before any purchase is made.
            completion?.invoke()
        }

        @JvmStatic
        @JvmOverloads
        fun showOffer(
            purchases: Any?,
            activity: Activity,
            source: String,
            extraSource: String? = null,
            kind: OfferType.OfferKind? = null,
            additionalProperties: JSONObject? = null,
            forceActivity: Boolean = false,
            screenType: Any? = null,
            handler: Any? = null,
            completion: (() -> Unit)? = null
        ) = show(purchases, activity, source, extraSource, kind, additionalProperties, forceActivity, screenType, handler, completion)

        /**
         * Only the first five arguments are passed, so the analytics properties and the completion
         * callback take show's defaults of null.
         */
        @JvmStatic
        @JvmOverloads
        fun startPurchase(
            purchases: Any?,
            activity: Activity,
            source: String,
            extraSource: String? = null,
            kind: OfferType.OfferKind? = null
        ) = show(purchases, activity, source, extraSource, kind)
    }
}
