package unnamed

/** The state of a prediction report: not sent, being sent, sent, or failed (with or without a connection). */
sealed class ReportUiState {
    data object Idle : ReportUiState()
    data object Sending : ReportUiState()
    data object Success : ReportUiState()
    data object Error : ReportUiState()
    data object NoInternet : ReportUiState()
}
