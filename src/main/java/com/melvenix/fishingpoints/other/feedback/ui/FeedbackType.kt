package com.melvenix.fishingpoints.other.feedback.ui

/** What the user's feedback is about: a rating, a wished feature, a problem, or a species' data. */
enum class FeedbackType {
    RatingFeedback,
    FeatureRequest,
    ProblemReport,
    SpeciesFeedback
}
