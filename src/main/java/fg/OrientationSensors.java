/*
 * Turns sensor events into bearings for an OrientationListener. start() registers the rotation
 * vector sensor or, lacking it, the accelerometer and magnetometer pair. The pair's readings first
 * pass through optional sign and weighted-average filters, and then a rotation matrix is built
 * from them. Each matrix is remapped to the display rotation, reduced to an azimuth and shifted by
 * the declination from the last setLocation(). publish() wraps each bearing into -180..180 and
 * also reports the change since the previous one. With a NoCompassSupport set, start() registers
 * nothing, and bearings come only from the course between fixes.
 */
package fg;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.view.Surface;

import com.melvenix.fishingpoints.map.utils.other.NoCompassSupport;

/**
 * Turns the device's sensors into a compass bearing for the compass screen: the rotation vector
 * sensor when there is one, otherwise the accelerometer with the magnetometer. Bearings are in
 * degrees from true north once a location has given the magnetic declination. With a
 * NoCompassSupport set, the bearing follows the course between location fixes instead.
 */
public class OrientationSensors implements SensorEventListener
{
    private final SensorManager sensorManager;
    private final OrientationListener listener;

    private int displayRotation = Surface.ROTATION_0;
    /**
     * Degrees to add at the last fix; until setLocation() first runs it is 0, so the sensor
     * azimuth is published unshifted.
     */
    private float declination = 0f;
    /**
     * NaN means nothing has been published yet, so the first publish() sends no delta.
     */
    private float lastBearing = Float.NaN;
    /**
     * Replaced only when a new fix lies farther away than its accuracy, so jitter inside the
     * accuracy never yields a course.
     */
    private Location lastFix;
    private NoCompassSupport noCompassSupport;

    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    /**
     * The accelerometer pair builds a matrix only once both sensors have reported since the last
     * applySettings().
     */
    private boolean hasGravity = false;
    private boolean hasGeomagnetic = false;

    // Filters set by the calibration extras: axis signs for x and y, and the weights of a moving
    // average over the latest readings (newest first). They take effect on applySettings().
    private float gravitySignX = 1f, gravitySignY = 1f;
    private Float[] gravityWeights;
    private float compassSignX = 1f, compassSignY = 1f;
    private Float[] compassWeights;
    /**
     * Recent filtered inputs, newest at index 0, with one slot per weight; when null, readings
     * pass through without averaging.
     */
    private float[][] gravityHistory;
    private float[][] compassHistory;

    public OrientationSensors(Context context, OrientationListener listener)
    {
        // When this is null, start() and stop() do nothing, and only setLocation() can publish.
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.listener = listener;
    }

    /** One of the Surface.ROTATION_* values, so the bearing follows the way the screen is turned. */
    public void setDisplayRotation(int rotation)
    {
        displayRotation = rotation;
    }

    public void setNoCompassSupport(NoCompassSupport noCompassSupport)
    {
        this.noCompassSupport = noCompassSupport;
    }

    public void setGravityFilter(float signX, float signY, Float[] weights)
    {
        gravitySignX = signX;
        gravitySignY = signY;
        gravityWeights = weights;
    }

    public void setCompassFilter(float signX, float signY, Float[] weights)
    {
        compassSignX = signX;
        compassSignY = signY;
        compassWeights = weights;
    }

    /** Starts the filters set above afresh. */
    public void applySettings()
    {
        // Null or empty weights leave the history null, which turns averaging off. Otherwise every
        // slot starts empty, so averaging begins again from the next reading.
        gravityHistory = gravityWeights != null && gravityWeights.length > 0 ? new float[gravityWeights.length][] : null;
        compassHistory = compassWeights != null && compassWeights.length > 0 ? new float[compassWeights.length][] : null;
        // Both sensors must report again before the pair publishes.
        hasGravity = false;
        hasGeomagnetic = false;
    }

    /**
     * A moving fix: gives the declination at that place, and without a usable compass, the
     * bearing from the previous fix.
     */
    public void setLocation(float latitude, float longitude, float accuracy)
    {
        // Altitude is taken as 0 and the time as now.
        GeomagneticField field = new GeomagneticField(latitude, longitude, 0f, System.currentTimeMillis());
        declination = field.getDeclination();

        Location fix = new Location("gps");
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Example: with an accuracy of 20 m, a fix 35 m from the last kept one publishes the
        // course between them and becomes the new last fix. A fix 10 m away publishes nothing and
        // is dropped.
        if (noCompassSupport != null && lastFix != null && lastFix.distanceTo(fix) > accuracy)
            publish(lastFix.bearingTo(fix));
        if (lastFix == null || lastFix.distanceTo(fix) > accuracy)
            lastFix = fix;
    }

    public void start()
    {
        if (sensorManager == null || noCompassSupport != null)
            return;

        Sensor rotationVector = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (rotationVector != null)
        {
            sensorManager.registerListener(this, rotationVector, SensorManager.SENSOR_DELAY_UI);
            // The rotation vector is enough alone, so the accelerometer pair is not registered
            // next to it.
            return;
        }
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // If either sensor is missing, nothing is registered and the sensors never publish a
        // bearing.
        if (accelerometer != null && magnetometer != null)
        {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop()
    {
        if (sensorManager != null)
            sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        // The rotation vector fills this matrix directly. The pair fills it only when
        // getRotationMatrix returns true; otherwise the event is dropped.
        float[] rotation = new float[9];
        switch (event.sensor.getType())
        {
            case Sensor.TYPE_ROTATION_VECTOR:
                SensorManager.getRotationMatrixFromVector(rotation, event.values);
                break;
            case Sensor.TYPE_ACCELEROMETER:
                filter(event.values, gravitySignX, gravitySignY, gravityWeights, gravityHistory, gravity);
                hasGravity = true;
                // The reading is kept for later even when no matrix can be built yet.
                if (!hasGeomagnetic || !SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic))
                    return;
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                filter(event.values, compassSignX, compassSignY, compassWeights, compassHistory, geomagnetic);
                hasGeomagnetic = true;
                if (!hasGravity || !SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic))
                    return;
                break;
            default:
                return;
        }

        float[] remapped = new float[9];
        // ROTATION_0 and any unknown rotation value keep the device axes unchanged.
        int axisX = SensorManager.AXIS_X, axisY = SensorManager.AXIS_Y;
        switch (displayRotation)
        {
            case Surface.ROTATION_90:
                axisX = SensorManager.AXIS_Y;
                axisY = SensorManager.AXIS_MINUS_X;
                break;
            case Surface.ROTATION_180:
                axisX = SensorManager.AXIS_MINUS_X;
                axisY = SensorManager.AXIS_MINUS_Y;
                break;
            case Surface.ROTATION_270:
                axisX = SensorManager.AXIS_MINUS_Y;
                axisY = SensorManager.AXIS_X;
                break;
        }
        SensorManager.remapCoordinateSystem(rotation, axisX, axisY, remapped);
        float[] orientation = new float[3];
        SensorManager.getOrientation(remapped, orientation);
        // orientation[0] is the azimuth in radians. Example: 0.5 rad is about 28.6°, and with a
        // declination of 3° the published bearing is 31.6°.
        publish((float) Math.toDegrees(orientation[0]) + declination);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    /** Bearing in -180..180, as the screen's listener normalises it to 0..360 itself. */
    private void publish(float bearing)
    {
        // One wrap is enough here, because the azimuth plus declination, or a bearingTo() result,
        // stays within one turn of the range; for example, 190 becomes -170.
        if (bearing > 180f)
            bearing -= 360f;
        if (bearing < -180f)
            bearing += 360f;
        if (!Float.isNaN(lastBearing))
            listener.onSensorDeltaChanged(((bearing - lastBearing + 540f) % 360f) - 180f);
        lastBearing = bearing;
        listener.onCompassBearingChanged(bearing);
        listener.onHeadingChanged(bearing);
    }

    private static void filter(float[] values, float signX, float signY, Float[] weights, float[][] history, float[] out)
    {
        // Only x and y take the calibration signs; z is passed through as read.
        float[] reading = {values[0] * signX, values[1] * signY, values[2]};
        if (weights == null || history == null)
        {
            System.arraycopy(reading, 0, out, 0, 3);
            return;
        }
        // Shifts every slot one place older and drops the oldest, freeing slot 0 for the new
        // reading.
        System.arraycopy(history, 0, history, 1, history.length - 1);
        history[0] = reading;
        float total = 0f;
        float[] sum = new float[3];
        // Stops at the first empty slot, so right after applySettings() the average covers only
        // the readings received so far.
        for (int i = 0; i < history.length && history[i] != null; i++)
        {
            // A null weight counts as 0. Example: with weights {2, 1}, a newest reading of 1 and
            // an older one of 4 give (2·1 + 1·4) / 3 = 2.
            float w = weights[i] != null ? weights[i] : 0f;
            total += w;
            for (int k = 0; k < 3; k++)
                sum[k] += history[i][k] * w;
        }
        // When the weights used sum to zero, the raw reading is used instead of dividing by zero.
        for (int k = 0; k < 3; k++)
            out[k] = total != 0f ? sum[k] / total : reading[k];
    }

    public interface OrientationListener
    {
        void onHeadingChanged(float heading);

        void onCompassBearingChanged(float bearing);

        void onSensorDeltaChanged(float delta);

        void onMapEventChanged(int event);
    }
}
