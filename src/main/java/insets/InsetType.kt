package insets

/** Kinds of window insets a view can take. */
enum class InsetType {
    SYSTEM_BARS,
    DISPLAY_CUTOUT,
    IME
}
