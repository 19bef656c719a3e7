package com.melvenix.fishingpoints.forecasts.weather.radar.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melvenix.fishingpoints.R;

/**
 * The rain radar of a place. Its tiles come from the forecast server, which this build has no
 * client for: the screen says the forecast could not be loaded and closes.
 */
public class RadarActivity extends AppCompatActivity
{
    public static final String EXTRA_LATITUDE = "latitude";
    public static final String EXTRA_LONGITUDE = "longitude";
    public static final String EXTRA_SOURCE = "SOURCE";

    /** lat/lon: the place to centre on, or null for the user's position. */
    public static Intent createIntent(Context context, Double lat, Double lon, String source)
    {
        Intent intent = new Intent(context, RadarActivity.class);
        if (lat != null && lon != null)
        {
            intent.putExtra(EXTRA_LATITUDE, lat.doubleValue());
            intent.putExtra(EXTRA_LONGITUDE, lon.doubleValue());
        }
        intent.putExtra(EXTRA_SOURCE, source);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, R.string.string_weather_radar_failed, Toast.LENGTH_LONG).show();
        finish();
    }
}
