/*
 * Adapts the callback-based MeasurementManager to suspend functions. Each bridged call suspends
 * with suspendCancellableCoroutine and hands the manager an outcome receiver built from the
 * continuation, so the coroutine resumes only when that receiver is invoked.
 */
package unnamed

import android.adservices.measurement.MeasurementManager
import android.net.Uri
import android.view.InputEvent
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

abstract class MeasurementApiClient(protected val measurementManager: MeasurementManager) :
    MeasurementManager2() {

    /**
     * Resumes with the Int that getMeasurementApiStatus delivers; Runnable::run as the executor
     * runs the callback directly on whichever thread the manager invokes it from.
     */
    override suspend fun deleteRegistrations(): Int = suspendCancellableCoroutine { cont ->
        measurementManager.getMeasurementApiStatus(
            Runnable::run,
            ContinuationCallback.toOutcomeReceiver(cont)
        )
    }

    public suspend fun deleteRegistrations(request: DeletionRequest): Unit = suspendCancellableCoroutine {
        throw NullPointerException()
    }

    /**
     * The value delivered to the receiver is discarded; the function returns only after the
     * receiver resumes the continuation.
     */
    public override suspend fun registerSource2(uri: Uri, event: InputEvent?) {
        suspendCancellableCoroutine<Any> { cont ->
            measurementManager.registerSource(
                uri,
                event,
                Runnable::run,
                ContinuationCallback.toOutcomeReceiver(cont)
            )
        }
    }

    /**
     * Same bridging as registerSource2, without an input event.
     */
    public override suspend fun registerTrigger2(uri: Uri) {
        suspendCancellableCoroutine<Any> { cont ->
            measurementManager.registerTrigger(
                uri,
                Runnable::run,
                ContinuationCallback.toOutcomeReceiver(cont)
            )
        }
    }

    public suspend fun registerWebSource(request: WebSourceRequest) {
        coroutineScope {
            throw NullPointerException()
        }
    }

    public suspend fun registerWebTrigger(request: WebTriggerRequest): Unit = suspendCancellableCoroutine {
        throw NullPointerException()
    }

    public suspend fun registerAppSource(request: AppSourceRequest): Unit = suspendCancellableCoroutine {
        throw NullPointerException()
    }
}
