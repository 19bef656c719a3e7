package unnamed;

import android.hardware.camera2.CameraDevice;
import android.os.Build;
import android.os.Handler;

import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat;

import java.util.concurrent.Executor;

/**
 * Compatibility wrapper for {@link CameraDevice}.
 */
public final class CameraDeviceCompat {

    private final CameraDeviceImpl mImpl;

    /**
     * Returns a {@link CameraDeviceCompat} wrapping the given {@link CameraDevice}.
     *
     * @param cameraDevice The camera device.
     * @param handler      The handler passed to the implementation used below API 28.
     *
     * @return A newly created {@link CameraDeviceCompat}.
     */
    public static CameraDeviceCompat create(CameraDevice cameraDevice,
            Handler handler) {
        return new CameraDeviceCompat(cameraDevice, handler);
    }

    /**
     * Applies the given session configuration.
     *
     * @param initialConfig The configuration to apply.
     *
     * @throws CameraAccessExceptionCompat if the implementation fails to access the camera.
     */
    public void applyConfig(SessionConfig initialConfig)
            throws CameraAccessExceptionCompat {
        mImpl.applyConfig(initialConfig);
    }

    private CameraDeviceCompat(CameraDevice cameraDevice,
            Handler compatHandler) {
        // API 28 and newer use their own implementation, older versions need the handler
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            mImpl = new CameraDeviceApi28Impl((cameraDevice));
        } else {
            mImpl = Camera2SessionImpl.create(cameraDevice, compatHandler);
        }
    }

    /**
     * Version-specific implementation.
     */
    interface CameraDeviceImpl {

        /**
         * Applies the provided configuration.
         */
        void applyConfig(SessionConfig sessionConfig)
                throws CameraAccessExceptionCompat;
    }

    /**
     * Forwards state callbacks to the wrapped callback on the given executor.
     */
    static final class ExecutingStateCallback extends CameraDevice.StateCallback {
        final CameraDevice.StateCallback mCallback;
        private final Executor mExecutor;

        ExecutingStateCallback(Executor executor,
                CameraDevice.StateCallback callback) {
            mExecutor = executor;
            mCallback = callback;
        }

        @Override
        public void onClosed(CameraDevice camera) {
            mExecutor.execute(() -> mCallback.onClosed(camera));
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            mExecutor.execute(() -> mCallback.onDisconnected(camera));
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            mExecutor.execute(() -> mCallback.onError(camera, error));
        }

        @Override
        public void onOpened(CameraDevice camera) {
            mExecutor.execute(() -> mCallback.onOpened(camera));
        }
    }
}
