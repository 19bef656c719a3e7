package unnamed

/** Whether a survey page takes one answer or several. */
enum class AnswerType {
    SINGLE_ANSWER,
    MULTI_ANSWER,
}
