/*
 * Keeps one feedback record per target in a state flow and sends each record to analytics after a
 * debounce. submitFeedback stores an unsent record and replaces any scheduled job for that target
 * with a new delayed job in pendingJobs. When that job fires, markSent logs the event through
 * sendFeedback and flips the record to sent, and later submissions for that target are then
 * ignored. observeFeedback gives one target's entry as a flow with repeats removed, and onCleared
 * sends all unsent records at once.
 */
package unnamed

import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONObject

class FeedbackViewModel(
    private val analyticsManager: AnalyticsManager,
) : ViewModel() {
    data class FeedbackEntry(
        val feedback: String,
        val sent: Boolean,
    )

    data class FeedbackTarget(
        val detectionId: String,
        val predictionId: String,
        val sid: String?,
    )

    private class PendingJob(
        val job: Job,
        val deadline: Long,
    )

    /**
     * Records stay in the map after sending, because their sent flag blocks further submissions
     * for the target.
     */
    private val state: MutableStateFlow<Map<FeedbackTarget, Record>> = MutableStateFlow(emptyMap())
    private val pendingJobs = mutableMapOf<FeedbackTarget, PendingJob>()

    /**
     * Emits the target's entry on every state change, or null while the target has no record, so
     * changes to other targets also cause emissions here.
     */
    private class TargetFlow(
        private val state: MutableStateFlow<Map<FeedbackTarget, Record>>,
        private val target: FeedbackTarget,
    ) : Flow<FeedbackEntry?> {
        override suspend fun collect(collector: FlowCollector<FeedbackEntry?>) {
            state.collect { map ->
                collector.emit(map[target]?.toEntry())
            }
        }
    }

    /**
     * Keeps the analytics-only fields that FeedbackEntry leaves out.
     */
    private data class Record(
        val feedback: String,
        val sent: Boolean,
        val fpCovered: Boolean,
        val confidence: Double?,
        val type: String?,
    ) {
        fun toEntry(): FeedbackEntry {
            return FeedbackEntry(feedback = feedback, sent = sent)
        }
    }

    fun getFeedbackEntry(target: FeedbackTarget): FeedbackEntry? {
        return state.value[target]?.toEntry()
    }

    fun isSent(target: FeedbackTarget): Boolean {
        return state.value[target]?.sent == true
    }

    fun observeFeedback(target: FeedbackTarget): Flow<FeedbackEntry?> =
        TargetFlow(state, target).distinctUntilChanged()

    fun submitFeedback(
        target: FeedbackTarget,
        feedback: String,
        fpCovered: Boolean,
        confidence: Double?,
        type: String?,
    ) {
        // Once a target is sent, its feedback can no longer change.
        if (state.value[target]?.sent == true) return

        state.update { current ->
            current + (target to Record(
                feedback = feedback,
                sent = false,
                fpCovered = fpCovered,
                confidence = confidence,
                type = type,
            ))
        }

        val now = SystemClock.elapsedRealtime()
        val existing = pendingJobs[target]
        // A pending send is pushed back by 1s, but never further than 2.5s from now.
        val delay = if (existing != null) {
            // An overdue deadline counts as 0 ms. For example, 300 ms left gives a 1300 ms delay,
            // while 1800 ms left gives min(2800, 2500) = 2500 ms.
            val remaining = (existing.deadline - now).coerceAtLeast(0L)
            (remaining + 1_000L).coerceAtMost(2_500L)
        } else {
            2_500L
        }
        // Only the newest job per target may fire, and it sends whatever record is current at that
        // moment.
        existing?.job?.cancel()

        pendingJobs[target] = PendingJob(
            viewModelScope.launch {
                delay(delay)
                markSent(target)
            },
            deadline = now + delay,
        )
    }

    private fun markSent(target: FeedbackTarget) {
        // markSent may run twice for one target, once from a job and once from onCleared, and the
        // sent check makes the second call do nothing.
        val record = state.value[target] ?: return
        if (record.sent) return
        pendingJobs.remove(target)

        // The event uses the record read above, before the sent flag is set.
        sendFeedback(target, record)

        state.update { current ->
            current + (target to record.copy(sent = true))
        }
    }

    private fun sendFeedback(
        target: FeedbackTarget,
        record: Record,
    ) {
        // Optional values are left out of the event when they are null.
        val eventProperties = JSONObject().apply {
            put("detection_id", target.detectionId)
            put("prediction_id", target.predictionId)
            put("feedback", record.feedback)
            put("fp_covered", record.fpCovered)
            target.sid?.let { put("sid", it) }
            record.confidence?.let { put("confidence", it) }
            record.type?.let { put("type", it) }
        }
        analyticsManager.logEvent("fish id feedback", eventProperties)
    }

    override fun onCleared() {
        // Flushes unsent records at once, so no feedback waits on a delay that will no longer run.
        state.value.keys.toList().forEach { markSent(it) }
        super.onCleared()
    }

    companion object
}
