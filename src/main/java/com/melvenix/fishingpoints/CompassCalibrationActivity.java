/*
 * Runs a compass calibration screen: a CalibrationThread draws on the SurfaceView and receives a
 * smoothed heading from this activity's sensor callbacks. The heading comes from the rotation
 * vector sensor when the device has one, and otherwise from accelerometer and magnetometer
 * readings fused with SensorManager; both paths pass through the same HeadingFilter. The drawing
 * thread follows the surface: surfaceCreated starts it and surfaceDestroyed stops it. onPause and
 * onResume only pause it and unregister or register the sensor listeners. When the thread reports
 * completion, a dialog records the compass as calibrated and closes the screen with
 * RESULT_FIRST_USER.
 */
package com.melvenix.fishingpoints;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import calibration.CalibrationThread;
import sensor.CompassSensorCheck;
import sensor.HeadingFilter;
import sensor.MagneticFieldUtils;
import utils.ReviewPrompt;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class CompassCalibrationActivity extends BaseActivity implements SurfaceHolder.Callback, SensorEventListener, CalibrationThread.Callback
{
	SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;
	CalibrationThread calibrationThread; //thread

	TextView magneticWarningText;
	/**
	 * Pixels per dp, set in onCreate and passed to every CalibrationThread built here; it stays 1
	 * until onCreate computes it.
	 */
	float dpScale = 1;

	HeadingFilter headingFilter;
	private SensorManager sensorManager;
	private Sensor accelerometer;
	private Sensor magnetometer;
	private Sensor rotationVectorSensor;

	private int axisX; //ar_x
	private int axisY; //ar_y

	/**
	 * Sixteen entries because getRotationMatrixFromVector and getOrientation accept either a 3x3
	 * or a 4x4 matrix; this one is used as a 4x4.
	 */
	private float rotationVectorMatrix[] = new float[16];
	private float accelerometerValues[] = new float[3];
	private float magneticValues[] = new float[3];
	/**
	 * Both flags are cleared in onResume, so the fused heading is only computed once each sensor
	 * has delivered a fresh reading after resuming.
	 */
	private boolean hasAccelerometerValues = false;
	private boolean hasMagneticValues = false;
	private float rotationMatrix[] = new float[9];
	private float orientation[] = new float[3];

	private int remapMode = 1;

	/**
	 * A Java Thread can be started only once, so a new CalibrationThread is built whenever the
	 * current one is NEW or TERMINATED. The unstarted thread made in onCreate is therefore
	 * replaced on the first surfaceCreated. If the current thread is still alive, nothing is
	 * started.
	 */
	public void startCalibrationThread()
	{
		if(calibrationThread.getState() == Thread.State.TERMINATED || calibrationThread.getState() == Thread.State.NEW)
		{
			calibrationThread = new CalibrationThread(this, surfaceView, dpScale, this);
			calibrationThread.setRunning(true);
			calibrationThread.start();
		}
	}

	public void showHelpDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setTitle(getString(R.string.string_instruction_sign));

		builder.setPositiveButton(getString(R.string.string_OK), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.dismiss();
			}
		});

		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_figure_8_help, null);

		builder.setView(view);
		AlertDialog dialog = builder.create();
		dialog.show();
		// The button is looked up after show(), because the dialog's buttons exist only once it is
		// shown.
		Button negative_button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		negative_button.setTextColor(getResources().getColor(R.color.color_dialog_button));
	}

	/**
	 * Clears the running flag and then joins the thread, retrying after an interruption. This
	 * blocks the caller until the drawing loop has ended, so nothing draws on the surface after
	 * surfaceDestroyed returns.
	 */
	public void stopCalibrationThread()
	{
		calibrationThread.setRunning(false);
		boolean retry = true;

		while(retry)
		{
			try
			{
				calibrationThread.join();
				retry = false;
			} catch(InterruptedException e)
			{
				e.printStackTrace();
			} catch(NullPointerException npe)
			{
				npe.printStackTrace();
			}
		}
	}

	/**
	 * The dialog is built inside runOnUiThread because this callback is handed to the calibration
	 * thread. The dialog cannot be cancelled, so only Done closes it; Done sets RESULT_FIRST_USER
	 * and finishes. The calibrated setting is stored as soon as the dialog appears, not when Done
	 * is pressed.
	 */
	@Override
	public void onCalibrationFinished()
	{
		final Activity act = this;

		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				AlertDialog dialog = new AlertDialog.Builder(act).setMessage(getString(R.string.string_calibration_finished))
						.setCancelable(false).setPositiveButton(getString(R.string.string_done), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								dialog.dismiss();
								setResult(RESULT_FIRST_USER);
								finish();
							}
						}).show();

				Button negative_button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
				negative_button.setTextColor(getResources().getColor(R.color.color_dialog_button));

				ReviewPrompt rp = new ReviewPrompt(act);
				rp.trigger(100);

				getAppSettings().setCompassCalibrated(true);
			}
		});
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calibration);

		AppClass appClass = (AppClass) getApplication();
		Tracker tracker = appClass.getTracker(AppClass.TrackerId.APP_TRACKER);
		tracker.setScreenName("Compass Calibration");
		tracker.send(new HitBuilders.ScreenViewBuilder().build());

		Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
		setSupportActionBar(myToolbar);
		androidx.appcompat.app.ActionBar aBar = getSupportActionBar();
		aBar.setDisplayHomeAsUpEnabled(true);
		aBar.setDisplayShowHomeEnabled(true);
		aBar.setHomeButtonEnabled(true);

		magneticWarningText = (TextView) findViewById(R.id.textViewCalibrationMagneticWarning);
		// Converts one dp to pixels; for example, on a display with density 3 this gives 3.0.
		dpScale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);

		surfaceView = (SurfaceView) findViewById(R.id.surfaceViewCalibration);
		// Without a rotation vector sensor, onSensorChanged derives the heading from the
		// accelerometer and magnetometer, and that path gets the filter's stronger smoothing.
		headingFilter = new HeadingFilter(15);

		if(rotationVectorSensor == null)
		{
			headingFilter.enableStrongSmoothing();
		}

		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// The unstarted thread keeps calibrationThread non-null for onResume, onPause and the
		// state check in startCalibrationThread.
		calibrationThread = new CalibrationThread(this, surfaceView, dpScale, this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		switch(id)
		{
			case android.R.id.home:
				finish();
				return true;

			case R.id.action_impor_howto:
				showHelpDialog();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// Pausing keeps the thread alive; it is stopped and joined only when the surface is
		// destroyed.
		if(calibrationThread != null)
		{
			calibrationThread.setPaused(true);
		}

		if(sensorManager != null)
		{
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		hasAccelerometerValues = false;
		hasMagneticValues = false;


		if(accelerometer != null)
		{
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		}

		if(magnetometer != null)
		{
			sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
		}

		if(rotationVectorSensor != null)
		{
			sensorManager.registerListener(this, rotationVectorSensor, SensorManager.SENSOR_DELAY_GAME);
		}

		if(calibrationThread != null)
		{
			calibrationThread.setPaused(false);
		}

		// A missing compass only produces a toast; the screen stays open.
		CompassSensorCheck sensorCheck = new CompassSensorCheck(this);
		if(!sensorCheck.isAvailable())
		{
			Toast.makeText(this, getString(R.string.string_calibration_magnetic_no_sensor), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		// This branch runs whenever both sensors exist, even when a rotation vector sensor is
		// present, so the magnetic warning keeps updating in either mode.
		if(accelerometer != null && magnetometer != null)
		{
			if(event.sensor == accelerometer)
			{
				// The readings are copied because the framework may reuse SensorEvent objects and
				// their arrays between callbacks.
				System.arraycopy(event.values.clone(), 0, accelerometerValues, 0, event.values.length);
				hasAccelerometerValues = true;
			} else if(event.sensor == magnetometer)
			{
				System.arraycopy(event.values.clone(), 0, magneticValues, 0, event.values.length);
				hasMagneticValues = true;

				// Field strength is the length of the field vector in microtesla, cut to an int;
				// for example, (30, 40, 0) gives 50.
				int intensity = (int) Math.sqrt(
						Math.pow(magneticValues[0], 2) + Math.pow(magneticValues[1], 2) + Math.pow(magneticValues[2], 2));

				magneticWarningText.setVisibility(MagneticFieldUtils.isOutOfRange(intensity) ? View.VISIBLE : View.GONE);
			}

			// Only the fallback mode computes a heading here; with a rotation vector sensor, the
			// block below supplies it.
			if(hasAccelerometerValues && hasMagneticValues && rotationVectorSensor == null)
			{
				SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magneticValues);
				SensorManager.remapCoordinateSystem(rotationMatrix.clone(), axisX, axisY, rotationMatrix);
				// orientation[0] is the azimuth in radians, from -π to π, and it is the value
				// smoothed and passed to the thread.
				SensorManager.getOrientation(rotationMatrix, orientation);

				headingFilter.add(orientation[0]);
				float smoothed_heading = headingFilter.getValue();

				if(calibrationThread != null)
				{
					calibrationThread.setHeading(smoothed_heading);
				}
			}
		}

		if(rotationVectorSensor != null)
		{
			if(event.sensor == rotationVectorSensor)
			{
				try
				{
					// If the vector is rejected and has more than four values, the matrix is
					// rebuilt from the first three components only. Otherwise the matrix keeps its
					// previous contents, and the orientation below is computed from those.
					SensorManager.getRotationMatrixFromVector(rotationVectorMatrix, event.values.clone());
				} catch(IllegalArgumentException ex)
				{
					if(event.values.length > 4)
					{
						float temp_values[] = new float[3];
						temp_values[0] = event.values[0];
						temp_values[1] = event.values[1];
						temp_values[2] = event.values[2];
						SensorManager.getRotationMatrixFromVector(rotationVectorMatrix, temp_values);
					}
				}

				SensorManager.getOrientation(rotationVectorMatrix, orientation);
				headingFilter.add(orientation[0]);
				float smoothed_heading = headingFilter.getValue();

				if(calibrationThread != null)
				{
					calibrationThread.setHeading(smoothed_heading);
				}
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		startCalibrationThread();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		stopCalibrationThread();
	}
}
