package unnamed

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager

/** Whether the device has a magnetometer, which the compass and its calibration need. */
class CompassSupportChecker(context: Context?) {
    private val sensorManager = context?.getSystemService(Context.SENSOR_SERVICE) as SensorManager?

    fun hasMagnetometer(): Boolean = sensorManager?.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null
}
