package unnamed

/** How a FragmentHostActivity screen looks: its theme, and whether it keeps to portrait. */
class ScreenConfig(@JvmField val themeId: Int, @JvmField val lockOrientation: Boolean)
