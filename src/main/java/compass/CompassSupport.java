package compass;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

/**
 * Whether the device can show a compass heading: a rotation vector sensor, or an accelerometer
 * together with a magnetometer.
 */
public class CompassSupport {
    private final SensorManager sensorManager;

    public CompassSupport(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public boolean isCompassAvailable() {
        if (sensorManager == null) return false;
        if (sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null) return true;
        return sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null
                && sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null;
    }
}
