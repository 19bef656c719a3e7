/*
 * Runs a capture-session close step and, only when the registry supplied the
 * CaptureSessionOnClosedNotCalledQuirk, sends extra notices to the other sessions around it.
 * Sessions listed before the target in the release order are told they were released before the
 * callback runs. Sessions listed before it in the close order are told they were closed after the
 * callback runs. Without the quirk, only the callback runs.
 */
package unnamed;

import androidx.camera.camera2.internal.compat.quirk.CaptureSessionOnClosedNotCalledQuirk;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CaptureSessionQuirkHelper {
    
    /**
     * Null when the registry has no entry for this quirk, and hasQuirk() tests exactly that.
     */
    private final CaptureSessionOnClosedNotCalledQuirk quirk;
    
    public boolean hasQuirk() {
        return quirk != null;
    }
    
    public CaptureSessionQuirkHelper(QuirkRegistry quirks) {
        this.quirk = (CaptureSessionOnClosedNotCalledQuirk) quirks.get(CaptureSessionOnClosedNotCalledQuirk.class);
    }
    
    private void releaseSessions(Set sessions) {
        for (Object next : sessions) {
            SyncCaptureSession captureSession = (SyncCaptureSession) next;
            captureSession.getCallback().notifyReleased(captureSession);
        }
    }
    
    private void closeSessions(Set sessions) {
        for (Object next : sessions) {
            SyncCaptureSession captureSession = (SyncCaptureSession) next;
            captureSession.getCallback().notifyClosed(captureSession);
        }
    }
    
    public interface Callback2 {
        
        void onSessionOperation(SyncCaptureSession session);
    }
    
    /**
     * If sessionToClose is absent from a list, its loop never breaks, so every session in that
     * list is notified.
     */
    public void processCloseSequence(SyncCaptureSession sessionToClose, List sessionOrderToRelease, List sessionOrderToClose, Callback2 callback) {
        if (hasQuirk()) {
            // LinkedHashSet keeps list order and drops repeats, so each session is notified once;
            // for example, the release list [s1, s2, target, s3] notifies s1 and then s2.
            LinkedHashSet sessionsOrderedByState = new LinkedHashSet();
            Iterator it = sessionOrderToRelease.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                if (next == sessionToClose) {
                    break;
                }
                sessionsOrderedByState.add(next);
            }
            releaseSessions(sessionsOrderedByState);
        }
        // Runs every time, after the release notices and before the close notices.
        callback.onSessionOperation(sessionToClose);
        if (hasQuirk()) {
            LinkedHashSet sessionToReleaseBeforeClose = new LinkedHashSet();
            Iterator it2 = sessionOrderToClose.iterator();
            while (it2.hasNext()) {
                Object next2 = it2.next();
                if (next2 == sessionToClose) {
                    break;
                }
                sessionToReleaseBeforeClose.add(next2);
            }
            closeSessions(sessionToReleaseBeforeClose);
        }
    }
}
