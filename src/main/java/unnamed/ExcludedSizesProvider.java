/*
 * Asks the device's ExcludedSupportedSizesQuirk which sizes to exclude for the stored device model
 * and a given image format.
 */
package unnamed;

import androidx.camera.camera2.internal.compat.quirk.DeviceQuirks;
import androidx.camera.camera2.internal.compat.quirk.ExcludedSupportedSizesQuirk;

import java.util.ArrayList;
import java.util.List;

public class ExcludedSizesProvider {
    private final String mDeviceModel;

    public ExcludedSizesProvider(String deviceModel) {
        mDeviceModel = deviceModel;
    }

    public List getExcludedSizes(int imageFormat) {
        ExcludedSupportedSizesQuirk quirk = (ExcludedSupportedSizesQuirk) DeviceQuirks.get(ExcludedSupportedSizesQuirk.class);
        // When the device has no such quirk, this returns a new empty list rather than null.
        return quirk == null ? new ArrayList<>() : quirk.getExcludedSizes(mDeviceModel, imageFormat);
    }
}
