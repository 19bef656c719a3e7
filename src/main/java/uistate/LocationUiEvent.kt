package uistate

/** What the forecast location card shows. */
sealed interface LocationUiEvent {
    object ShowDefault : LocationUiEvent
    object ShowLoading : LocationUiEvent
    object ShowDone : LocationUiEvent
}
