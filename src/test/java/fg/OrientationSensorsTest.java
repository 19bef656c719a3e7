package fg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import androidx.test.core.app.ApplicationProvider;

import com.melvenix.fishingpoints.map.utils.other.NoCompassSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * The compass bearing from the device's sensors (accelerometer with magnetometer, when there is
 * no rotation vector sensor), and from the course between GPS fixes for a device without a usable
 * compass.
 */
@RunWith(RobolectricTestRunner.class)
public class OrientationSensorsTest
{
    private final float[] last = {Float.NaN};

    private final OrientationSensors.OrientationListener listener = new OrientationSensors.OrientationListener()
    {
        @Override public void onHeadingChanged(float heading) { }
        @Override public void onCompassBearingChanged(float bearing) { last[0] = bearing; }
        @Override public void onSensorDeltaChanged(float delta) { }
        @Override public void onMapEventChanged(int event) { }
    };

    @Test
    public void flatDeviceFacingEastGivesBearing90()
    {
        Context context = ApplicationProvider.getApplicationContext();
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensorManager).addSensor(accelerometer);
        shadowOf(sensorManager).addSensor(magnetometer);

        OrientationSensors sensors = new OrientationSensors(context, listener);
        sensors.start();
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{0f, 0f, 9.81f}).build());
        // Lying flat with its top to the east, the device feels magnetic north along its -x axis.
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(magnetometer, new float[]{-22f, 0f, -40f}).build());

        assertEquals(90f, last[0], 0.5f);

        sensors.stop();
        assertTrue(!shadowOf(sensorManager).hasListener(sensors, accelerometer));
    }

    @Test
    public void withoutCompassTheBearingFollowsTheFixes()
    {
        Context context = ApplicationProvider.getApplicationContext();
        OrientationSensors sensors = new OrientationSensors(context, listener);
        sensors.setNoCompassSupport(new NoCompassSupport());

        sensors.setLocation(45f, 15f, 5f);
        // About 79 m due south, more than the accuracy.
        sensors.setLocation(44.9993f, 15f, 5f);

        assertEquals(180f, Math.abs(last[0]), 0.5f);
    }
}
