package unnamed

/** The import, catch-list and species screens name [ErrorInfo] this way. */
typealias UiText = ErrorInfo
