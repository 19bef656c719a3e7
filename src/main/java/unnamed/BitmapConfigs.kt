/*
 * Helpers used while loading and drawing images: they test whether a FormPart points into Android
 * assets, check for the main thread, read the night-mode bits of a configuration, and map an
 * ImageView scale type to FIT or FILL. They also pre-upload bitmaps of successful outputs, measure
 * drawables and detect vector drawables.
 */
package unnamed

import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.ColorSpace
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import android.os.Looper
import android.widget.ImageView

internal val defaultColorSpace: ColorSpace? = null

internal val supportedConfigs: Array<Bitmap.Config> = arrayOf(
    Bitmap.Config.ARGB_8888,
    Bitmap.Config.RGBA_F16
)

internal val hardwareConfig: Bitmap.Config = Bitmap.Config.HARDWARE

/**
 * Both checks must hold: a "file" scheme whose first path segment is "android_asset" passes,
 * "/sdcard/a.png" does not, and an empty path gives null and so false.
 */
internal fun isAndroidAssetUri(formPart: FormPart): Boolean {
    // Returns true if this Uri is a file Uri to an android asset.
    return formPart.scheme == "file" &&
        FormDataFactory.pathSegments(formPart).firstOrNull() == "android_asset"
}

internal fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

internal fun getNightMode(configuration: Configuration): Int {
    // Only the night bits survive the mask, so the result compares directly against
    // UI_MODE_NIGHT_YES, UI_MODE_NIGHT_NO or UI_MODE_NIGHT_UNDEFINED.
    return configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
}

internal fun getScale(view: ImageView): ScaleResolver {
    // The four types that keep the whole image inside the view give FIT; every other type, such as
    // CENTER_CROP, FIT_XY or MATRIX, gives FILL.
    return when (view.scaleType) {
        ImageView.ScaleType.FIT_START,
        ImageView.ScaleType.FIT_CENTER,
        ImageView.ScaleType.FIT_END,
        ImageView.ScaleType.CENTER_INSIDE -> ScaleResolver.FIT
        else -> ScaleResolver.FILL
    }
}

internal fun prepareForDraw(renderable: Renderable) {
    if (renderable is SuccessOutput) {
        renderable.bitmap.prepareToDraw()
    }
}

internal fun getDrawableWidth(drawable: Drawable): Int {
    // The real bitmap pixel size is preferred; when the bitmap is null the intrinsic width is
    // used, which Android reports as -1 for drawables without a size.
    return if (drawable is BitmapDrawable) drawable.bitmap?.width ?: drawable.intrinsicWidth
    else drawable.intrinsicWidth
}

internal fun getDrawableHeight(drawable: Drawable): Int {
    return if (drawable is BitmapDrawable) drawable.bitmap?.height ?: drawable.intrinsicHeight
    else drawable.intrinsicHeight
}

internal fun isVectorLike(drawable: Drawable): Boolean {
    return drawable is VectorDrawable || drawable is CompatVectorDrawable
}
