package theme

import screens.ScreenInfo

/** A screen that switches its bars between the light and the dark theme. */
interface ThemedScreen {
    fun getScreenType(): ScreenInfo.ScreenType
    fun applyDarkTheme()
    fun applyLightTheme()
}
