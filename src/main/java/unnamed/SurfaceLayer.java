/*
 * Wraps a drawing layer that is backed by a SurfaceControl on API level 29 and above, and by a
 * do-nothing layer below that. Factory picks the variant either by creating a new child layer or
 * by adopting a SurfaceView's control. Each change to a ControlSurfaceLayer runs in its own
 * transaction, which is applied and then closed. Creating a child or reparenting casts the parent
 * to ControlSurfaceLayer, so the parent has to be of that variant.
 */
package unnamed;

import android.os.Build;
import android.view.Surface;
import android.view.SurfaceControl;
import android.view.SurfaceView;

import java.util.Objects;

import kotlin.Unit;
import kotlin.io.CloseableKt;

public interface SurfaceLayer {
    Factory FACTORY = Factory.INSTANCE;

    /**
     * Returns a new surface drawing into this layer, or null when layers are not supported.
     */
    Surface getSurface();

    /**
     * Detaches this layer from its parent.
     */
    void release();

    /**
     * Moves this layer under the given parent layer.
     *
     * @return true if this layer was still valid and has been moved
     */
    boolean reparentTo(SurfaceLayer parent);

    /**
     * Stateless singleton that checks the SDK level again on each call.
     */
    static final class Factory {
        static final Factory INSTANCE = new Factory();

        private Factory() {}

        // SurfaceControl based layers need API level 29
        public final SurfaceLayer createLayer(final SurfaceLayer parent, final int width, final int height, String debugName) {
            if (Build.VERSION.SDK_INT >= 29) {
                return new SurfaceLayer.ControlSurfaceLayer(parent, width, height, debugName);
            }

            // Below API 29 every caller shares this one instance, which reports no surface and
            // does nothing.
            return SurfaceLayer.EmptySurfaceLayer.INSTANCE;
        }

        public final SurfaceLayer fromSurfaceView(SurfaceView view) {
            if (Build.VERSION.SDK_INT >= 29) {
                // requireNonNull throws a NullPointerException if the view returns no control.
                SurfaceControl control = view.getSurfaceControl();
                return new SurfaceLayer.ControlSurfaceLayer(Objects.requireNonNull(control));
            }

            return SurfaceLayer.EmptySurfaceLayer.INSTANCE;
        }
    }

    static final class ControlSurfaceLayer implements SurfaceLayer {
        private final SurfaceControl control;

        @Override
        public Surface getSurface() {
            // Each call wraps the same control in a new Surface.
            return new Surface(control);
        }

        @Override
        public void release() {
            SurfaceControl.Transaction transaction = new SurfaceControl.Transaction();
            Throwable failure = null;
            try {
                // Reparenting to null detaches the layer. closeFinally closes the transaction and
                // keeps the original exception if closing also throws.
                transaction.reparent(control, null).apply();
                Unit unit = Unit.INSTANCE;
            } catch (Throwable e) {
                failure = e;
                throw e;
            } finally {
                CloseableKt.closeFinally(transaction, failure);
            }
        }

        @Override
        public boolean reparentTo(SurfaceLayer parent) {
            // An invalid control is left untouched and false is returned.
            if (control.isValid()) {
                SurfaceControl.Transaction transaction = new SurfaceControl.Transaction();
                Throwable failure = null;
                try {
                    // Any parent that is not a ControlSurfaceLayer fails this cast before a change
                    // is applied.
                    transaction.reparent(control, ((SurfaceLayer.ControlSurfaceLayer) parent).control).apply();
                    Unit unit = Unit.INSTANCE;
                } catch (Throwable e) {
                    failure = e;
                    throw e;
                } finally {
                    CloseableKt.closeFinally(transaction, failure);
                }

                return true;
            }
            return false;
        }

        /**
         * Used only by the creating constructor, so a newly built layer is made visible at once.
         */
        private void show() {
            SurfaceControl.Transaction transaction = new SurfaceControl.Transaction();
            Throwable failure = null;
            try {
                transaction.setVisibility(control, true).apply();
                Unit unit = Unit.INSTANCE;
            } catch (Throwable e) {
                failure = e;
                throw e;
            } finally {
                CloseableKt.closeFinally(transaction, failure);
            }
        }


        /**
         * Adopts an existing control, such as a SurfaceView's, without changing its visibility.
         */
        public ControlSurfaceLayer(SurfaceControl control) {
            this.control = control;
        }

        public ControlSurfaceLayer(SurfaceLayer parent, int width, int height, String debugName) {
            // Builds a named control with a width-by-height buffer, attached under the parent's
            // control.
            SurfaceControl created = (new SurfaceControl.Builder()).setName(debugName).setBufferSize(width, height).setParent(((SurfaceLayer.ControlSurfaceLayer) parent).control).build();
            control = created;
            show();
        }
    }

    static final class EmptySurfaceLayer implements SurfaceLayer {
        public static final EmptySurfaceLayer INSTANCE = new EmptySurfaceLayer();

        @Override
        public Surface getSurface() {
            return null;
        }

        @Override
        public void release() {
        }

        @Override
        public boolean reparentTo(SurfaceLayer parent) {
            // Always false, since there is no control to move.
            return false;
        }
    }
}
