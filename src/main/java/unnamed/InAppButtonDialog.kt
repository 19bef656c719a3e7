/*
 * Styles an in-app message button from a CTInAppNotificationButton: a null button is hidden,
 * otherwise the view gets text, text colour, a click listener and, when c() is not empty, a
 * rounded two-layer background whose corner radius is scaled by the screen density.
 * applyButtonStyle needs the fragment attached, since getDensityDpi calls requireContext.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.Button
import com.clevertap.android.sdk.inapp.CTInAppNotificationButton

abstract class InAppButtonDialog : BaseSheetFragment() {

    /**
     * Uses the configuration density on Android R and later and the default display's metrics
     * before that; a missing window manager or a non-positive value falls back to
     * DisplayMetrics.DENSITY_DEFAULT.
     */
    private fun getDensityDpi(): Int {
        val wm = requireContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager? ?: return DisplayMetrics.DENSITY_DEFAULT
        val density: Int
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            density = requireContext().resources.configuration.densityDpi
        } else {
            val metrics = DisplayMetrics()
            val display = wm.defaultDisplay
            display.getMetrics(metrics)
            density = metrics.densityDpi
        }
        return if (density > 0) density else DisplayMetrics.DENSITY_DEFAULT
    }

    fun applyButtonStyle(inAppButton: Button, inAppNotificationButton: CTInAppNotificationButton?, buttonIndex: Int) {
        if (inAppNotificationButton != null) {
            inAppButton.visibility = View.VISIBLE
            inAppButton.tag = buttonIndex
            inAppButton.text = inAppNotificationButton.d()
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so a
            // malformed colour string fails the whole call.
            inAppButton.setTextColor(Color.parseColor(inAppNotificationButton.e()))
            inAppButton.setOnClickListener(AnimationOptions())

            val btnBackground: ShapeDrawable? = if (inAppNotificationButton.c().isNotEmpty()) {
                // A non-numeric string gives radius 0 and square corners; radius 10 at 240 dpi
                // gives 10 * (480 / 240) * 2 = 40 px for every corner value.
                val radius = inAppNotificationButton.c().toFloatOrNull() ?: 0.0f
                // radius scaled from a 480 dpi reference to the device density
                val shapeDrawable = radius * (480.0f / getDensityDpi()) * 2
                val radii = floatArrayOf(shapeDrawable, shapeDrawable, shapeDrawable, shapeDrawable, shapeDrawable, shapeDrawable, shapeDrawable, shapeDrawable)
                ShapeDrawable(RoundRectShape(radii, null, floatArrayOf(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f))).apply {
                    paint.color = Color.parseColor(inAppNotificationButton.a())
                    paint.style = Paint.Style.FILL
                    paint.isAntiAlias = true
                }
            } else {
                null
            }

            // Built under the same condition as btnBackground, so the two are either both null or
            // both set.
            val viewBg: ShapeDrawable? = if (inAppNotificationButton.c().isNotEmpty()) {
                val radius = inAppNotificationButton.c().toFloatOrNull() ?: 0.0f
                val shapeDrawable = radius * (480.0f / getDensityDpi()) * 2
                val radii = floatArrayOf(shapeDrawable, shapeDrawable, shapeDrawable, shapeDrawable, shapeDrawable, shapeDrawable, shapeDrawable, shapeDrawable)
                ShapeDrawable(RoundRectShape(radii, null, radii))
            } else {
                null
            }

            if (inAppNotificationButton.b().isNotEmpty()) {
                viewBg?.apply {
                    paint.color = Color.parseColor(inAppNotificationButton.b())
                    // LayerDrawable insets upper layers by the padding of lower ones, so this
                    // one-pixel padding leaves viewBg visible as a thin border around
                    // btnBackground.
                    setPadding(1, 1, 1, 1)
                    paint.style = Paint.Style.FILL
                }
            }
            if (btnBackground != null && viewBg != null) {
                // viewBg is drawn first, underneath; with an empty c() neither drawable exists and
                // the button keeps its existing background.
                val layers: Array<Drawable> = arrayOf(viewBg, btnBackground)
                inAppButton.background = LayerDrawable(layers)
            }
        } else {
            inAppButton.visibility = View.GONE
        }
    }
}
