package unnamed

/** A failed species list fetch: a general error, or the user's token was refused. */
enum class RegulationsEvent {
    General,
    InvalidToken
}
