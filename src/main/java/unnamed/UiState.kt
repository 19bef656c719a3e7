package unnamed

/** Written from its only user, PageState. */
abstract class UiState
