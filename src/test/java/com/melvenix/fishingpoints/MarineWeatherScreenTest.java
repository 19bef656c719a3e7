package com.melvenix.fishingpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.melvenix.fishingpoints.forecasts.marine.json.JSON_MarineData;
import com.melvenix.fishingpoints.forecasts.marine.models.FP_MarineWeatherDay;
import com.melvenix.fishingpoints.stubs.forecastserver.LocalForecastServer;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import settings.AppSettings;
import unnamed.ApiConfig;
import unnamed.FloatLatLng;
import unnamed.ForecastResult;
import unnamed.MarineForecastLoader;
import unnamed.MarineForecastMapper;

/**
 * The drawer's marine weather screen. No forecast server is reachable from the app: with a forecast
 * location it shows the failed-load state (the retry snackbar) and no days; without one it shows no
 * days and no error. A wave forecast the forecast server serves comes to the app as its days (the
 * screen's day pages, MarineWeatherFragment, are not in the build yet).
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

    /** Two days of hours (00, 06, 12, 18 h at UTC-7) in the server's JSON_MarineData form; wave heights 1.1 m, then 2.4 m. */
    private static String twoDayWaves() {
        StringBuilder hours = new StringBuilder();
        for (int day = 1; day <= 2; day++) {
            for (int h = 0; h < 24; h += 6) {
                if (hours.length() > 0) hours.append(',');
                hours.append(String.format(java.util.Locale.US, "{\"time\":\"2025-06-0%dT%02d:00:00-07:00\"", day, h));
                for (String key : new String[]{"waterTemperature", "currentDirection", "currentSpeed", "swellDirection", "swellHeight",
                        "swellPeriod", "waveDirection", "waveHeight", "wavePeriod", "windWaveDirection", "windWaveHeight", "windWavePeriod"}) {
                    float value = key.equals("waveHeight") ? (day == 1 ? 1.1f : 2.4f) : 3f;
                    hours.append(",\"").append(key).append("\":[{\"source\":\"sg\",\"value\":").append(value).append("}]");
                }
                hours.append('}');
            }
        }
        return "{\"meta\":{\"lat\":37.806,\"lng\":-122.465},\"timeDt\":1748761200,\"hours\":[" + hours + "]}";
    }

    @Test
    public void servedWaveForecastLoadsAsItsDays() throws Exception {
        LocalForecastServer server = LocalForecastServer.startDefault();
        server.failWith(0);
        server.serveWaves(twoDayWaves());
        DateTimeZone zone = DateTimeZone.forID("America/Los_Angeles");
        DateTimeZone defaultZone = DateTimeZone.getDefault();
        DateTimeZone.setDefault(zone);
        try {
            // The app fetches its remote config (marine forecasts on by default) when it comes to the front.
            ((AppClass) ApplicationProvider.getApplicationContext()).appSettings2.fetchConfig(fetched -> kotlin.Unit.INSTANCE, false);
            final ForecastResult[] result = new ForecastResult[1];
            final boolean[] failed = new boolean[1];
            new MarineForecastLoader(ApplicationProvider.getApplicationContext(), new ApiConfig(ApplicationProvider.getApplicationContext()),
                    new MarineForecastLoader.MarineListener() {
                        @Override
                        public void onDataReceived(JSON_MarineData data) {
                            result[0] = MarineForecastMapper.Companion.buildForecast(data, null);
                        }

                        @Override
                        public void onRequestError() {
                            failed[0] = true;
                        }

                        @Override
                        public void onServerError() {
                            failed[0] = true;
                        }

                        @Override
                        public void onCachedResult(ForecastResult cached) {
                        }
                    }).fetchForecast(new FloatLatLng(37.806f, -122.465f), new DateTime(2025, 6, 1, 0, 0, zone), null);
            for (int i = 0; i < 500 && result[0] == null && !failed[0]; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }

            assertNotNull(result[0]);
            List<FP_MarineWeatherDay> days = result[0].getDays();
            assertEquals(2, days.size());
            assertEquals(new DateTime(2025, 6, 1, 0, 0, zone).getMillis(), (long) days.get(0).getTimestamp());
            assertEquals(new DateTime(2025, 6, 2, 0, 0, zone).getMillis(), (long) days.get(1).getTimestamp());
            assertEquals(2.4f, days.get(1).getHours().get(0).getWaveHeight(), 0.001f);
            assertEquals(2.4f, days.get(0).getMaxWaveHeight(), 0.001f);
            String request = server.requests().get(server.requests().size() - 1);
            assertTrue(request, request.startsWith("GET /v1/waves?is_mobile=true&start=1748761200&latitude=37.806&longitude=-122.465"));
        } finally {
            server.serveWaves(null);
            DateTimeZone.setDefault(defaultZone);
        }
    }
}
