package sensor;

import android.content.Context;

import compass.CompassSupport;

/** Whether the device has the sensors a compass heading needs. */
public class CompassSensorCheck {
    private final CompassSupport support;

    public CompassSensorCheck(Context context) {
        support = new CompassSupport(context);
    }

    public boolean isAvailable() {
        return support.isCompassAvailable();
    }
}
