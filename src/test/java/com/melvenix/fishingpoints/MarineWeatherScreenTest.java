/*
 * Robolectric tests of the marine weather screen and the loader behind it, answered by
 * LocalForecastServer, a local stub for the wave request. Each test sets the stub's reply before
 * anything loads: serveWaves with JSON to serve, or null so the request fails. The screen tests
 * then save forecast coordinates in AppSettings and fetch the remote config, and only then start
 * the activity. Results come later, so idleUntil and the last test's loop run the main looper and
 * sleep until pages, the retry snackbar or a listener callback appear. The served JSON is built
 * from local midnight or fixed offsets, so each expected wave value can be worked out from the
 * hour.
 */
package com.melvenix.fishingpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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
import unnamed.MarineWeatherFragment;

/**
 * The drawer's marine weather screen: the wave forecast the forecast server serves for the forecast
 * location shows one page a day, and a day's tab brings its page; a forecast that can't load (the
 * server's 404) shows the load error; without a location nothing loads and no error shows.
 */
@RunWith(RobolectricTestRunner.class)
public class MarineWeatherScreenTest {

    /**
     * setup() takes the activity to resumed; one idle runs what it posted straight away.
     */
    private static MarineWeatherActivity start() {
        MarineWeatherActivity activity = Robolectric.buildActivity(MarineWeatherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Up to 1000 rounds of running the looper and sleeping 10 ms, about 10 real seconds, then
     * asserts the condition so a timeout fails with "timed out".
     */
    private static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The app fetches its remote config (marine forecasts on by default) when it comes to the front. */
    private static void fetchConfig() {
        ((AppClass) ApplicationProvider.getApplicationContext()).appSettings2.fetchConfig(fetched -> kotlin.Unit.INSTANCE, false);
    }

    /** Hourly waves from today's midnight for three days: day d has 1 + d m high waves of 7 + d s. */
    private static String threeDaysFromToday() {
        // Hours start at local midnight, so hour h falls on day h / 24; hour 30, for example, is
        // day 1 with waveHeight 2 and wavePeriod 8.
        DateTime midnight = DateTime.now().withTimeAtStartOfDay();
        StringBuilder hours = new StringBuilder();
        for (int h = 0; h < 72; h++) {
            int day = h / 24;
            if (hours.length() > 0) hours.append(',');
            // DateTime's toString writes an ISO-8601 time with the local offset.
            hours.append("{\"time\":\"").append(midnight.plusHours(h)).append('"');
            for (String key : new String[]{"waterTemperature", "currentDirection", "currentSpeed", "swellDirection", "swellHeight",
                    "swellPeriod", "waveDirection", "waveHeight", "wavePeriod", "windWaveDirection", "windWaveHeight", "windWavePeriod"}) {
                // Every other key gets 3, so only height and period tell the days apart.
                int value = key.equals("waveHeight") ? 1 + day : key.equals("wavePeriod") ? 7 + day : 3;
                hours.append(",\"").append(key).append("\":[{\"source\":\"sg\",\"value\":").append(value).append("}]");
            }
            hours.append('}');
        }
        // timeDt is midnight in Unix seconds, the same instant as the first hour.
        return "{\"meta\":{\"lat\":36.6,\"lng\":-121.89},\"timeDt\":" + midnight.getMillis() / 1000 + ",\"hours\":[" + hours + "]}";
    }

    /**
     * A page is found through its fragment's position; null until that fragment exists and has
     * created its view.
     */
    private static View pageAt(MarineWeatherActivity activity, int position) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof MarineWeatherFragment && ((MarineWeatherFragment) f).getPosition() == position && f.getView() != null)
                return f.getView();
        return null;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void servedWavesShowOnePageADayAndADaysTabBringsItsPage() throws Exception {
        LocalForecastServer server = LocalForecastServer.startDefault();
        // The stub is set up before anything asks; the finally block clears the served waves.
        server.failWith(0);
        server.serveWaves(threeDaysFromToday());
        try {
            // The saved coordinates give the screen a forecast location; fetchConfig follows so
            // marine forecasts are on.
            new AppSettings(ApplicationProvider.getApplicationContext()).saveCoordinates(36.6f, -121.89f);
            fetchConfig();
            MarineWeatherActivity activity = start();
            ViewPager pager = activity.findViewById(R.id.view_pager);
            // Three days of hours must give three pages.
            idleUntil(() -> pager.getAdapter().getCount() == 3 && pageAt(activity, 0) != null);

            // Today shows the waves of the hour closest to now (after 23:30 that is the next midnight's, of day 1).
            long hour = Math.round((System.currentTimeMillis() - DateTime.now().withTimeAtStartOfDay().getMillis()) / 3600000.0);
            View today = pageAt(activity, 0);
            assertEquals((1 + hour / 24) + ".0 m", text(today, R.id.waveHeightView));
            assertEquals((7 + hour / 24) + " s", text(today, R.id.wavePeriodView));
            // A load that succeeds leaves no retry snackbar.
            assertNull(activity.getRetrySnackbar());

            // Tomorrow's tab brings tomorrow's page: its day's waves (the next midnight's hour closes the day).
            String tomorrow = DateTime.now().plusDays(1).dayOfWeek().getAsShortText(java.util.Locale.getDefault());
            View tab = null;
            RecyclerView tabs = activity.findViewById(R.id.tabLayout);
            for (int i = 0; i < tabs.getChildCount(); i++)
                if (tomorrow.equals(text(tabs.getChildAt(i), R.id.tvDayName))) tab = tabs.getChildAt(i);
            assertNotNull(tab);
            tab.performClick();
            // The tab click must move the pager to item 1 and build that page.
            idleUntil(() -> pager.getCurrentItem() == 1 && pageAt(activity, 1) != null);
            View next = pageAt(activity, 1);
            // Day 1's hours carry 2 and 8, so tomorrow's page reads 2.0 m and 8 s at any time of
            // day.
            assertEquals("2.0 m", text(next, R.id.waveHeightView));
            assertEquals("8 s", text(next, R.id.wavePeriodView));
        } finally {
            // Clears the served waves so no later test receives this forecast.
            server.serveWaves(null);
        }
    }

    @Test
    public void forecastThatCannotLoadShowsTheLoadError() throws Exception {
        LocalForecastServer server = LocalForecastServer.startDefault();
        server.failWith(0);
        // With nothing served the wave request fails, so the screen must show its retry snackbar.
        server.serveWaves(null);
        new AppSettings(ApplicationProvider.getApplicationContext()).saveCoordinates(36.6f, -121.89f);
        fetchConfig();

        MarineWeatherActivity activity = start();
        idleUntil(() -> activity.getRetrySnackbar() != null);

        // The server was asked and answered 404.
        assertTrue(server.requests().get(server.requests().size() - 1).startsWith("GET /v1/waves?"));
        TextView text = activity.getRetrySnackbar().getView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.string_snackbar_marine_forecast_failed), text.getText().toString());
        // The pager stays empty after the failure.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void withoutLocationNothingLoadsAndNoErrorShows() {
        // Nothing is saved and no config fetched before start here.
        MarineWeatherActivity activity = start();

        assertNull(activity.getRetrySnackbar());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    /** Two days of hours (00, 06, 12, 18 h at UTC-7) in the server's JSON_MarineData form; wave heights 1.1 m, then 2.4 m. */
    private static String twoDayWaves() {
        StringBuilder hours = new StringBuilder();
        for (int day = 1; day <= 2; day++) {
            // Four hours a day, 6 hours apart, so two days give eight hours.
            for (int h = 0; h < 24; h += 6) {
                if (hours.length() > 0) hours.append(',');
                // The -07:00 offset matches the zone the last test sets, so each day's 00 hour is
                // that day's start there.
                hours.append(String.format(java.util.Locale.US, "{\"time\":\"2025-06-0%dT%02d:00:00-07:00\"", day, h));
                for (String key : new String[]{"waterTemperature", "currentDirection", "currentSpeed", "swellDirection", "swellHeight",
                        "swellPeriod", "waveDirection", "waveHeight", "wavePeriod", "windWaveDirection", "windWaveHeight", "windWavePeriod"}) {
                    // Day 1's hours carry 1.1, day 2's carry 2.4, and every other key 3.
                    float value = key.equals("waveHeight") ? (day == 1 ? 1.1f : 2.4f) : 3f;
                    hours.append(",\"").append(key).append("\":[{\"source\":\"sg\",\"value\":").append(value).append("}]");
                }
                hours.append('}');
            }
        }
        // timeDt reappears as the start parameter of the expected request.
        return "{\"meta\":{\"lat\":37.806,\"lng\":-122.465},\"timeDt\":1748761200,\"hours\":[" + hours + "]}";
    }

    @Test
    public void servedWaveForecastLoadsAsItsDays() throws Exception {
        LocalForecastServer server = LocalForecastServer.startDefault();
        server.failWith(0);
        server.serveWaves(twoDayWaves());
        DateTimeZone zone = DateTimeZone.forID("America/Los_Angeles");
        DateTimeZone defaultZone = DateTimeZone.getDefault();
        // Joda's default zone is switched so day boundaries follow the served offset; the finally
        // block restores the previous default.
        DateTimeZone.setDefault(zone);
        try {
            fetchConfig();
            final ForecastResult[] result = new ForecastResult[1];
            final boolean[] failed = new boolean[1];
            // The loader is driven without a screen: the listener maps received JSON with
            // buildForecast, flags either error callback, and ignores cached results.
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
            // Up to 500 rounds of about 10 ms wait for a result or a failure; if neither comes,
            // the assertion below fails.
            for (int i = 0; i < 500 && result[0] == null && !failed[0]; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }

            assertNotNull(result[0]);
            List<FP_MarineWeatherDay> days = result[0].getDays();
            assertEquals(2, days.size());
            // Each day's timestamp is its midnight in the zone, in milliseconds.
            assertEquals(new DateTime(2025, 6, 1, 0, 0, zone).getMillis(), (long) days.get(0).getTimestamp());
            assertEquals(new DateTime(2025, 6, 2, 0, 0, zone).getMillis(), (long) days.get(1).getTimestamp());
            // The second day's first hour is its 00 hour, with a wave height of 2.4.
            assertEquals(2.4f, days.get(1).getHours().get(0).getWaveHeight(), 0.001f);
            // Day 1's own hours all carry 1.1, so a maximum of 2.4 means it includes an hour
            // served with the second day's heights.
            assertEquals(2.4f, days.get(0).getMaxWaveHeight(), 0.001f);
            String request = server.requests().get(server.requests().size() - 1);
            // The request carries is_mobile, a start matching the served timeDt and the
            // coordinates; the assertion message prints the request if it differs.
            assertTrue(request, request.startsWith("GET /v1/waves?is_mobile=true&start=1748761200&latitude=37.806&longitude=-122.465"));
        } finally {
            server.serveWaves(null);
            // Restores the default zone so later tests keep their own day boundaries.
            DateTimeZone.setDefault(defaultZone);
        }
    }
}
