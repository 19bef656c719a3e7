/*
 * A nested enum only; the outer class has no members.
 */
package screens

/** Forecast screen kinds. */
class Screen {
    enum class Type {
        FISH_ACTIVITY,
        WEATHER,
        MARINE_WEATHER,
        TIDES,
        SOLUNAR
    }
}
