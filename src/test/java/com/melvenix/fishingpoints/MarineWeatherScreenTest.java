package com.melvenix.fishingpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import settings.AppSettings;

/**
 * The drawer's marine weather screen. No forecast server is reachable from the app: with a forecast
 * location it shows the failed-load state (the retry snackbar) and no days; without one it shows no
 * days and no error.
 */
@RunWith(RobolectricTestRunner.class)
public class MarineWeatherScreenTest {

    private static MarineWeatherActivity start() {
        MarineWeatherActivity activity = Robolectric.buildActivity(MarineWeatherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void forecastThatCannotLoadShowsTheRetrySnackbar() {
        new AppSettings(ApplicationProvider.getApplicationContext()).saveCoordinates(36.6002f, -121.8947f);

        MarineWeatherActivity activity = start();

        Snackbar snackbar = activity.getRetrySnackbar();
        assertNotNull(snackbar);
        TextView text = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.string_snackbar_marine_forecast_failed), text.getText().toString());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void withoutLocationNothingLoadsAndNoErrorShows() {
        MarineWeatherActivity activity = start();

        assertNull(activity.getRetrySnackbar());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount());
    }
}
