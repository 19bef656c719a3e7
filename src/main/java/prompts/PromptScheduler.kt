package prompts

/** The screens on which prompts are scheduled. */
class PromptScheduler {
    enum class Screen {
        FISH_ACTIVITY,
        WEATHER,
        MARINE_WEATHER,
        TIDES,
        SOLUNAR
    }
}
