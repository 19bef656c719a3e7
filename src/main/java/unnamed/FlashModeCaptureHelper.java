/*
 * Adjusts camera capture settings around flash. applyFlashOff rebuilds a config with the same
 * template, surfaces and options plus FLASH_MODE_OFF, and containsTorchRequest reports whether any
 * request asks for torch mode, but only on devices with TorchIsClosedAfterImageCapturingQuirk
 * while the torch is on.
 */
package unnamed;

import android.hardware.camera2.CaptureRequest;

import androidx.camera.camera2.internal.compat.quirk.DeviceQuirks;
import androidx.camera.camera2.internal.compat.quirk.TorchIsClosedAfterImageCapturingQuirk;
import androidx.camera.core.impl.CaptureConfig;
import androidx.camera.core.impl.DeferrableSurface;

import java.util.Iterator;
import java.util.List;

public class FlashModeCaptureHelper {

    private final boolean hasTorchQuirk;

    public FlashModeCaptureHelper() {
        // The quirk is looked up once per helper; DeviceQuirks returns null when the device
        // doesn't have it.
        hasTorchQuirk = DeviceQuirks.get(TorchIsClosedAfterImageCapturingQuirk.class) != null;
    }

    public CaptureConfig applyFlashOff(CaptureConfig config) {
        CaptureConfig.Builder builder = new CaptureConfig.Builder();

        builder.setTemplateType(config.getTemplateType());
        for (DeferrableSurface surface : config.getSurfaces()) {
            builder.addSurface(surface);
        }
        builder.addImplementationOptions(config.getImplementationOptions());

        CaptureRequestBuilder.Builder captureBuilder = new CaptureRequestBuilder.Builder();
        captureBuilder.setCaptureRequestOption(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
        builder.addImplementationOptions(captureBuilder.build());

        return builder.build();
    }

    public boolean containsTorchRequest(List captureRequests, boolean torchEnabled) {
        if (hasTorchQuirk && torchEnabled) {
            Iterator it = captureRequests.iterator();
            while (it.hasNext()) {
                Integer value = ((CaptureRequest) it.next()).get(CaptureRequest.FLASH_MODE);
                // Value 2 is CaptureRequest.FLASH_MODE_TORCH; null means the request leaves flash
                // mode unset and is skipped.
                if (value != null && value == 2) {
                    return true;
                }
            }
        }
        return false;
    }
}
