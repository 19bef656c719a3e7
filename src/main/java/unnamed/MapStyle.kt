package unnamed

import android.graphics.Color

/**
 * Widths and colours of route lines on the map (trolling paths, trotlines), at the same values as
 * ThemeStyles' style values: black routes, light gray on inverted (dark) maps, translucent when
 * dimmed, blue when focused, a white highlight over a selected route.
 */
object MapStyle {
    fun routeWidth(): Float = 5f

    fun selectedRouteWidth(): Float = 8f

    fun focusedRouteWidth(): Float = 8f

    fun highlightWidth(): Float = 3f

    fun routeColor(): Int = Color.BLACK

    fun invertedRouteColor(): Int = Color.rgb(238, 238, 238)

    fun dimmedRouteColor(): Int = Color.argb(127, 0, 0, 0)

    fun dimmedInvertedRouteColor(): Int = Color.argb(127, 238, 238, 238)

    fun focusedRouteColor(): Int = Color.rgb(11, 11, 255)

    fun highlightColor(): Int = Color.WHITE
}
