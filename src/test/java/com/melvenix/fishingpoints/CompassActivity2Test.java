/*
 * Registers a stub accelerometer and magnetometer with Robolectric's sensor manager, builds the
 * compass screen, feeds the screen's sensor listeners one reading from each sensor, and checks the
 * heading text it shows. The sensors must be registered before the screen is built so that it can
 * find them.
 */
package com.melvenix.fishingpoints;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * The compass screen: the device's sensors turn into the heading readout, and a tap on the
 * navigation distance switches the distance unit.
 */
@RunWith(RobolectricTestRunner.class)
public class CompassActivity2Test
{
    @Test
    public void sensorsFacingEastShowHeading90East()
    {
        Context context = ApplicationProvider.getApplicationContext();
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Robolectric creates these sensors; the sensor manager lists them only after addSensor.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensorManager).addSensor(accelerometer);
        shadowOf(sensorManager).addSensor(magnetometer);

        CompassActivity2 activity = Robolectric.buildActivity(CompassActivity2.class).setup().get();
        // Runs any work the screen posted to the main looper while starting, before the readings
        // arrive.
        shadowOf(Looper.getMainLooper()).idle();

        // The gravity reading lies entirely on z (9.81), as for a device lying flat. The heading
        // is asserted only after the magnetometer reading also arrives.
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{0f, 0f, 9.81f}).build());
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(magnetometer, new float[]{-22f, 0f, -40f}).build());

        assertEquals("90\u00b0 E", ((TextView) activity.findViewById(R.id.tvCOG)).getText().toString());
    }
}
