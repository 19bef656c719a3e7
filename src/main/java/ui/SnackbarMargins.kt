package ui

/** Margins that keep a snackbar clear of the system bars, in pixels. */
data class SnackbarMargins(
    val left: Int = 0,
    val top: Int = 0,
    val right: Int = 0,
    val bottom: Int = 0
)
