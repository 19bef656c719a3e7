package insets

/** Kinds of window insets a layout can take. */
enum class LayoutInset {
    SYSTEM_BARS,
    DISPLAY_CUTOUT,
    IME
}
