package ads

/** The screens on which ads or prompts may be placed. */
class AdPlacements {
    enum class Screen {
        FISH_ACTIVITY,
        WEATHER,
        MARINE_WEATHER,
        TIDES,
        SOLUNAR
    }
}
