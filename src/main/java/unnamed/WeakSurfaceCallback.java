/*
 * SurfaceHolder callback that forwards every surface event to a weakly held callback, so holding
 * this wrapper does not keep the target alive; once the target is collected, events are dropped.
 */
package unnamed;

import android.view.SurfaceHolder;

import java.lang.ref.WeakReference;

public class WeakSurfaceCallback implements SurfaceHolder.Callback {
    private final WeakReference<SurfaceHolder.Callback> mCallbackRef;
    
    public WeakSurfaceCallback(SurfaceHolder.Callback callback) {
        this.mCallbackRef = new WeakReference<>(callback);
    }
    
    /**
     * Returns null once the wrapped callback has been garbage collected.
     */
    public SurfaceHolder.Callback getCallback() {
        return this.mCallbackRef.get();
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The reference is read once into a local, so the target cannot be collected between the
        // null check and the call.
        SurfaceHolder.Callback callback = this.mCallbackRef.get();
        if (callback != null) {
            callback.surfaceChanged(holder, format, width, height);
        }
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        SurfaceHolder.Callback callback = this.mCallbackRef.get();
        if (callback != null) {
            callback.surfaceCreated(holder);
        }
    }
    
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        SurfaceHolder.Callback callback = this.mCallbackRef.get();
        if (callback != null) {
            callback.surfaceDestroyed(holder);
        }
    }
}
