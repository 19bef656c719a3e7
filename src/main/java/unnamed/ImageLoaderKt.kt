package unnamed

import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build

internal fun addComponents(
    builder: ln2.a,
    options: crc.a,
): ln2.a = builder.apply {
    // Mappers
    k(hy(), Uri::class)
    k(zzc(), Int::class)

    // KeyerFactories
    j(tv(), tig::class)

    // Fetchers
    h(nf0.a(), tig::class)
    h(s93.a(), tig::class)
    h(g0d.a(), tig::class)

    h(du4.a(), Drawable::class)


    // Decoders
    val bitmapFactoryExifDecoder = hwd.b(do7.b(options))
    // The animated decoder is added ahead of the bitmap decoder, and only when
    // isAnimatedDecodeAllowed passes.
    if (isAnimatedDecodeAllowed(options)) {
        g(xve.a(bitmapFactoryExifDecoder))
    }

    g(p21.c(bitmapFactoryExifDecoder, do7.a(options)))

}

/** Returns the target view's [vo4] if the request has one, else wraps [deferred] in an [lxa]. */
internal fun bp7.createTarget(deferred: wc4<*>): vo4 {
    if (y() is wyg) {
        return bzg.a((y() as wyg).view).b(deferred)
    }
    return lxa(deferred)
}

/** Return `true` if the request has a target view. */
internal fun bp7.hasTargetView(): Boolean {
    // Any one of the three checks counts as a target view.
    return y() is wyg || x() is qyg || ip7.m(this) != null
}

/**
 * Requires API 29 (Q) or later and both option checks to pass.
 */
private fun isAnimatedDecodeAllowed(options: crc.a): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && do7.c(options) && do7.a(options) == pf5.c
}
