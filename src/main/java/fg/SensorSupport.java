package fg;

import android.content.Context;

import compass.CompassSupport;

/** Whether the device has the sensors the compass screen needs. */
public class SensorSupport {
    private final CompassSupport support;

    public SensorSupport(Context context) {
        support = new CompassSupport(context);
    }

    public boolean hasRequiredSensors() {
        return support.isCompassAvailable();
    }
}
