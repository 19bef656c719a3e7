/*
 * Closed family of mutable state holders: a lone deadline, a request answer with a rationale flag,
 * and cached FlingValue entries with deadlines, paired either with a DataSource or with an enabled
 * toggle.
 */
package unnamed

sealed class PermissionState {
    class DeadlineState(var deadline: Long = DeadlineHelper.toDeadline(Long.MAX_VALUE)) : PermissionState()
    class PermissionRequestState(var answer: Answer = Answer.NotInitialized, var rationaleShown: Boolean = false): PermissionState() {
        enum class Answer {Yes, No, NotInitialized}
    }
    class TimedSourceState(var cachedValue: FlingValue? = null,
                           var deadline: Long = DeadlineHelper.toDeadline(Long.MAX_VALUE),
                           var source: DataSource? = null) : PermissionState()

    class TimedToggleState(var cachedValue: FlingValue? = null,
                           var deadline: Long = DeadlineHelper.toDeadline(Long.MAX_VALUE),
                           var enabled: Boolean = false) : PermissionState()

}
