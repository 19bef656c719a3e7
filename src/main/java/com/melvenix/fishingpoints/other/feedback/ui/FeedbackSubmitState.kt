package com.melvenix.fishingpoints.other.feedback.ui

/** Whether the feedback form's request has gone out. */
sealed class FeedbackSubmitState {
    object Idle : FeedbackSubmitState()
    object Sent : FeedbackSubmitState()
}
