/*
 * Two camera session callback shapes. SessionCallbackList fans each session event out to a fixed
 * list of callbacks in list order. StateCallbackAdapter forwards events to a framework
 * CameraCaptureSession.StateCallback after taking the framework session out of the wrapper. A list
 * of framework callbacks can be merged into one by CallbackAggregator and adapted as a whole, and
 * onSessionFinished reaches every list member but stops at the adapter.
 */
package unnamed;

import android.hardware.camera2.CameraCaptureSession;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class SessionCallbackList extends CaptureSession.StateCallback {

    /**
     * Copied once in the constructor, so later changes to the caller's list are not seen.
     */
    private final List<CaptureSession.StateCallback> callbacks = new ArrayList<>();

    SessionCallbackList(List callbacks) {
        this.callbacks.addAll(callbacks);
    }

    static CaptureSession.StateCallback of(CaptureSession.StateCallback... callbacks) {
        // With no arguments, the result ignores every event.
        return new SessionCallbackList(Arrays.asList(callbacks));
    }

    @Override
    public void onActive(CaptureSession session) {
        // Callbacks run in list order on the calling thread; one that throws keeps the rest from
        // being called.
        for (CaptureSession.StateCallback callback : callbacks) {
            callback.onActive(session);
        }
    }

    @Override
    public void onCaptureQueueEmpty(CaptureSession session) {
        for (CaptureSession.StateCallback callback : callbacks) {
            callback.onCaptureQueueEmpty(session);
        }
    }

    @Override
    public void onClosed(CaptureSession session) {
        for (CaptureSession.StateCallback callback : callbacks) {
            callback.onClosed(session);
        }
    }

    @Override
    public void onConfigureFailed(CaptureSession session) {
        for (CaptureSession.StateCallback callback : callbacks) {
            callback.onConfigureFailed(session);
        }
    }

    @Override
    public void onConfigured(CaptureSession session) {
        for (CaptureSession.StateCallback callback : callbacks) {
            callback.onConfigured(session);
        }
    }

    @Override
    public void onReady(CaptureSession session) {
        for (CaptureSession.StateCallback callback : callbacks) {
            callback.onReady(session);
        }
    }

    /**
     * Package-private event, fanned out like the public ones.
     */
    @Override
    void onSessionFinished(CaptureSession session) {
        for (CaptureSession.StateCallback callback : callbacks) {
            callback.onSessionFinished(session);
        }
    }

    @Override
    public void onSurfacePrepared(CaptureSession session, Surface surface) {
        for (CaptureSession.StateCallback callback : callbacks) {
            callback.onSurfacePrepared(session, surface);
        }
    }

    static class StateCallbackAdapter extends CaptureSession.StateCallback {

        private final CameraCaptureSession.StateCallback stateCallback;

        StateCallbackAdapter(List callbacks) {
            // The list is merged into one framework callback before it is wrapped.
            this(CallbackAggregator.aggregate(callbacks));
        }

        StateCallbackAdapter(CameraCaptureSession.StateCallback stateCallback) {
            this.stateCallback = stateCallback;
        }

        @Override
        public void onActive(CaptureSession session) {
            // Each event is given the framework session taken from the wrapper's implementation.
            stateCallback.onActive(session.getSessionImpl().getSession());
        }

        @Override
        public void onCaptureQueueEmpty(CaptureSession session) {
            // Queue-empty and surface-prepared events go through helper classes instead of a
            // direct call on the callback.
            CaptureHelper.onCaptureQueueEmpty(stateCallback, session.getSessionImpl().getSession());
        }

        @Override
        public void onClosed(CaptureSession session) {
            stateCallback.onClosed(session.getSessionImpl().getSession());
        }

        @Override
        public void onConfigureFailed(CaptureSession session) {
            stateCallback.onConfigureFailed(session.getSessionImpl().getSession());
        }

        @Override
        public void onConfigured(CaptureSession session) {
            stateCallback.onConfigured(session.getSessionImpl().getSession());
        }

        @Override
        public void onReady(CaptureSession session) {
            stateCallback.onReady(session.getSessionImpl().getSession());
        }

        /**
         * The framework callback gets no event for this.
         */
        @Override
        void onSessionFinished(CaptureSession session) {
            // No-op.
        }

        @Override
        public void onSurfacePrepared(CaptureSession session, Surface surface) {
            SurfaceHelper.onSurfacePrepared(stateCallback, session.getSessionImpl().getSession(),
                    surface);
        }
    }
}
