/*
 * Opens a capture session on a CameraDevice, picking one of three platform calls from the
 * SessionConfig. A reprocessable session is made when the config has an input configuration, a
 * constrained high-speed session when the session type is SESSION_HIGH_SPEED, and a regular
 * session from output configurations otherwise. Each call gets the same executor-backed state
 * callback and the handler from the HandlerHolder that create builds. A CameraAccessException is
 * rethrown as CameraAccessExceptionCompat.
 */
package unnamed;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.params.InputConfiguration;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.SessionConfiguration;
import android.os.Handler;

import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat;

import java.util.List;

class Camera2SessionImpl extends CameraDeviceHolder {

    Camera2SessionImpl(CameraDevice cameraDevice, Object lock) {
        super(cameraDevice, lock);
    }

    /**
     * Wraps the handler in a HandlerHolder and passes it as the second constructor argument, which
     * is the object createSession later reads back as mImpl.
     */
    static Camera2SessionImpl create(CameraDevice cameraDevice,
                                     Handler compatHandler) {
        return new Camera2SessionImpl(cameraDevice, new CameraDeviceWrapper.HandlerHolder(compatHandler));
    }

    @Override
    public void createSession(SessionConfig config) throws CameraAccessExceptionCompat {
        CameraDeviceWrapper.checkPreconditions(mCameraDevice, config);
        // Pairs the config's executor with its state callback; this one adapter is handed to
        // whichever platform call the branches below pick.
        CaptureCallbacks.ExecutorStateCallback callbackAdapter = new CaptureCallbacks.ExecutorStateCallback(
                config.getExecutor(),
                config.getStateCallback());
        List captureConfigs = config.getOutputConfigurations();
        // createSession expects mImpl to be a HandlerHolder, the type create supplies, and
        // checkNotNull stops on null before any session is attempted.
        Handler compatHandler = ((CameraDeviceWrapper.HandlerHolder) Objects2.checkNotNull((CameraDeviceWrapper.HandlerHolder) mImpl)).handler;
        InputConfigHolder inputConfigHolder = config.getInputConfiguration();
        try {
            // The input configuration is checked first, so a config with both an input and the
            // high-speed type still gets a reprocessable session.
            if (inputConfigHolder != null) {
                InputConfiguration inputConfiguration =
                        (android.hardware.camera2.params.InputConfiguration)
                                inputConfigHolder.unwrap();
                Objects2.checkNotNull(inputConfiguration);
                List<OutputConfiguration> outputConfigurations = SessionConfig.toPlatformOutputs(captureConfigs);
                mCameraDevice.createReprocessableCaptureSessionByConfigurations(inputConfiguration,
                        outputConfigurations, callbackAdapter, compatHandler);
            } else if (config.getSessionType() == SessionConfiguration.SESSION_HIGH_SPEED) {
                // The high-speed call takes plain surfaces pulled from the output configurations,
                // not OutputConfiguration objects.
                mCameraDevice.createConstrainedHighSpeedCaptureSession(CameraDeviceWrapper.getSurfaces(
                                captureConfigs), callbackAdapter,
                        compatHandler);
            } else {
                mCameraDevice.createCaptureSessionByOutputConfigurations(SessionConfig.toPlatformOutputs(
                        captureConfigs), callbackAdapter, compatHandler);
            }
        } catch (CameraAccessException e) {
            throw CameraAccessExceptionCompat.e(e);
        }
    }

}
