/*
 * Drives the chart manager and chart download screens under Robolectric. Each test either writes
 * chart files into the directory ChartMigrator.StorageHelper returns or serves a catalogue and a
 * chart file from LocalChartServer, then clicks through the screens. RecyclerView rows are read
 * only after the list is measured and laid out by hand, because child views exist only once a
 * layout pass has run. openChartDetails walks from the add button through country, state and
 * chart, and both download tests share it. Because server answers and download progress come from
 * other threads, waitFor repeatedly idles the main looper until the expected state appears.
 * Premium is switched on for the AppClass before the manager activity is built.
 */
package com.melvenix.fishingpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.DownloadManager;
import android.database.Cursor;

import com.melvenix.fishingpoints.charts.ChartDownloadActivity;
import com.melvenix.fishingpoints.stubs.chartserver.LocalChartServer;

import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import settings.NavigationSettingsFragment;
import unnamed.AppSettingsStore;
import unnamed.ChartMigrator;

/**
 * Settings > map > nautical charts opens the chart manager, which lists the .mbtiles charts on the
 * device. Without premium the upsell overlay covers the list and a chart can't be switched on.
 * Its "add chart" button opens the download screen, which lists the countries, states and charts
 * of the chart server (here the local chart server, given a catalogue); a premium user's download
 * lands in the charts directory and the manager lists it; others get the premium dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChartManagerScreenTest {

    @Test
    public void settingsOpenTheChartManagerListingTheDeviceCharts() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // External storage is marked mounted before the charts directory is resolved and written
        // to, as serveCatalogue also does.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        File dir = ChartMigrator.StorageHelper.getChartsDir(context);
        dir.mkdirs();
        // Two empty files are written; only the one ending in .mbtiles is expected in the list,
        // whose count is asserted as 1.
        new FileOutputStream(new File(dir, "Chesapeake Bay.mbtiles")).close();
        new FileOutputStream(new File(dir, "notes.txt")).close();

        // Terms acceptance is stored before SettingsActivity2 is built, so the settings screen
        // opens in the accepted state.
        new AppSettingsStore(context).setTermsAccepted();
        SettingsActivity2 settings = Robolectric.buildActivity(SettingsActivity2.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The root preference page sits in settings_container, and clicking "sub_navigation"
        // replaces it there, so the container is read again after idling.
        Fragment root = settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        ((PreferenceFragmentCompat) root).findPreference("sub_navigation").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        assertTrue(page instanceof NavigationSettingsFragment);
        ((PreferenceFragmentCompat) page).findPreference("settings_nautical_charts").performClick();

        // The nautical charts preference starts ChartManagerActivity; Robolectric only records the
        // intent, so the next line builds the activity from it.
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ChartManagerActivity.class.getName(), started.getComponent().getClassName());

        ChartManagerActivity charts = Robolectric.buildActivity(ChartManagerActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = charts.findViewById(R.id.charts_list);
        // The list is measured exactly at 1080 × 1920 and laid out so that the adapter binds its
        // rows as child views that getChildAt can return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        assertEquals(View.VISIBLE, list.getVisibility());
        // A single item confirms that notes.txt is left out of the list.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Chesapeake Bay.mbtiles", ((TextView) row.findViewById(R.id.tvChartName)).getText().toString());

        // Premium checks stay in force: the upsell covers the list and the switch is off.
        assertEquals(View.VISIBLE, charts.findViewById(R.id.viewChartMoreInfo).getVisibility());
        assertFalse(((SwitchCompat) row.findViewById(R.id.sChartVisible)).isEnabled());
    }

    @Test
    public void noChartsShowsTheEmptyView() {
        // This test writes no chart files, so the manager shows its info view and hides the list.
        ChartManagerActivity charts = Robolectric.buildActivity(ChartManagerActivity.class).setup().get();
        assertEquals(View.VISIBLE, charts.findViewById(R.id.chart_manager_info).getVisibility());
        assertEquals(View.GONE, charts.findViewById(R.id.charts_list).getVisibility());
    }

    /**
     * One country with id 1 holds one state, id 24, with chart_count 2. serveCharts is keyed by
     * that state id, and the same id appears in the request path that openChartDetails checks.
     */
    private static final String COUNTRIES = "[{\"country_id\":1,\"country_name\":\"United States\",\"country_code\":\"US\","
            + "\"chart_count\":2,\"states\":[{\"state_id\":24,\"state_name\":\"Maryland\",\"state_code\":\"MD\",\"chart_count\":2}]}]";
    /**
     * State 24 lists two charts. Chart 501's file_name matches the file that serveCatalogue
     * serves; chart 502 has no layer or date field.
     */
    private static final String MARYLAND = "{\"country_id\":1,\"country_name\":\"United States\",\"country_code\":\"US\",\"mbtiles\":["
            + "{\"id\":501,\"chart_name\":\"Chesapeake Bay\",\"file_name\":\"Chesapeake Bay.mbtiles\",\"size_mb\":0.5,\"layer\":\"single\",\"date\":1700000000},"
            + "{\"id\":502,\"chart_name\":\"Patapsco River\",\"file_name\":\"Patapsco River.mbtiles\",\"size_mb\":0.2}]}";
    /**
     * These bytes are served as the chart file and later compared with the file on disk; their
     * length is also reported as the download's size.
     */
    private static final byte[] CHESAPEAKE = "SQLite format 3 - Chesapeake Bay tiles".getBytes(StandardCharsets.UTF_8);

    @Test
    public void addChartDownloadsAServedChartIntoTheManagerForPremium() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        ((AppClass) context).setPremium(true);
        ChartManagerActivity manager = Robolectric.buildActivity(ChartManagerActivity.class).setup().get();
        // serveCatalogue must run before the download screen opens, because that screen requests
        // the country list as soon as it starts.
        ChartDownloadActivity download = openChartDetails(manager, serveCatalogue());

        // The details' download button: the app asks the server for the chart and hands the file
        // it is sent to to DownloadManager, which saves it in the charts directory.
        download.findViewById(R.id.fabDownloadChart).performClick();
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDm = shadowOf(dm);
        // The request is enqueued only after the app hears from the server on another thread, so
        // the test polls until the shadow records exactly one request.
        waitFor(() -> shadowDm.getRequestCount() == 1);

        // This machine's DownloadManager transfers nothing: the test does its part.
        Cursor c = dm.query(new DownloadManager.Query());
        // The single queued download's id comes from a query cursor and is used to fetch its
        // Request object from the shadow.
        assertTrue(c.moveToFirst());
        long id = c.getLong(c.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
        c.close();
        DownloadManager.Request request = shadowDm.getRequest(id);
        File target = new File(shadowOf(request).getDestination().getPath());
        // The destination is the charts directory plus the catalogue's file_name for chart 501.
        assertEquals(new File(ChartMigrator.StorageHelper.getChartsDir(context), "Chesapeake Bay.mbtiles"), target);
        // The test fetches the request's URI from the local server and writes the body to the
        // destination, doing the transfer that DownloadManager would otherwise do.
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.write(target.toPath(), in.readAllBytes());
        }
        // Full size, full progress and a successful status together mark the shadow request as
        // complete; the manager list is then polled for the new chart.
        shadowOf(request).setTotalSize(CHESAPEAKE.length);
        shadowOf(request).setBytesSoFar(CHESAPEAKE.length);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        RecyclerView list = manager.findViewById(R.id.charts_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The bytes on disk must equal CHESAPEAKE exactly, which shows that the file came from the
        // served body.
        assertTrue(java.util.Arrays.equals(CHESAPEAKE, Files.readAllBytes(target.toPath())));
        assertEquals(View.VISIBLE, list.getVisibility());
        // row returns null when no row shows the name, so a missing chart fails here with a
        // NullPointerException.
        assertEquals("Chesapeake Bay.mbtiles", ((TextView) row(list, R.id.tvChartName, "Chesapeake Bay.mbtiles").findViewById(R.id.tvChartName)).getText().toString());
    }

    @Test
    public void aDownloadWithoutPremiumShowsThePremiumDialog() throws Exception {
        ChartManagerActivity manager = Robolectric.buildActivity(ChartManagerActivity.class).setup().get();
        // The server is kept so that its request log can be checked after the click.
        LocalChartServer server = serveCatalogue();
        ChartDownloadActivity download = openChartDetails(manager, server);

        // The chart has no outline, so its details show no map; the download button shows all the same.
        assertEquals(View.GONE, download.findViewById(R.id.flChartDetails).findViewById(R.id.map).getVisibility());
        assertEquals(View.VISIBLE, download.findViewById(R.id.fabDownloadChart).getVisibility());
        download.findViewById(R.id.fabDownloadChart).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // "PD" is the tag the premium dialog fragment is added under.
        assertNotNull(download.getSupportFragmentManager().findFragmentByTag("PD"));
        DownloadManager dm = (DownloadManager) download.getSystemService(Context.DOWNLOAD_SERVICE);
        // No request was enqueued and no GET for chart 501 reached the server, so the click
        // stopped before any download started.
        assertEquals(0, shadowOf(dm).getRequestCount());
        for (String line : server.requests())
            assertFalse(line, line.startsWith("GET /v1/noaa/charts/501"));
    }

    @Test
    public void withNoChartCatalogueTheDownloadScreenShowsTheError() throws Exception {
        // Serving null for the countries leaves the catalogue request without a list of countries
        // to return, before the manager opens the download screen.
        LocalChartServer.startDefault().serveCountries(null);
        ChartManagerActivity manager = Robolectric.buildActivity(ChartManagerActivity.class).setup().get();
        manager.findViewById(R.id.fabAddChart).performClick();
        ChartDownloadActivity download = Robolectric.buildActivity(ChartDownloadActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().get();

        TextView message = download.findViewById(R.id.tvChartDownloadMessage);
        // The error message appears only after the failed request answers from another thread.
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals(download.getString(R.string.string_charts_list_error), message.getText().toString());
        // Once the error shows, the progress bar is hidden.
        assertEquals(View.GONE, download.findViewById(R.id.pbChartDownload).getVisibility());
    }

    private static LocalChartServer serveCatalogue() throws Exception {
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        LocalChartServer server = LocalChartServer.startDefault();
        server.serveCountries(COUNTRIES);
        // Charts are served under state id 24, which matches the state id in COUNTRIES.
        server.serveCharts(24, MARYLAND);
        // The file is served under chart 501's file_name, which is also the name the download is
        // saved under.
        server.serveFile("Chesapeake Bay.mbtiles", CHESAPEAKE);
        return server;
    }

    /**
     * The manager's add button opens the download screen; it lists the served country, its state
     * and the state's charts, and a chart opens its details.
     */
    private static ChartDownloadActivity openChartDetails(ChartManagerActivity manager, LocalChartServer server) throws Exception {
        manager.findViewById(R.id.fabAddChart).performClick();
        Intent started = shadowOf(manager).getNextStartedActivity();
        assertEquals(ChartDownloadActivity.class.getName(), started.getComponent().getClassName());
        ChartDownloadActivity download = Robolectric.buildActivity(ChartDownloadActivity.class, started).setup().get();

        // rvCountryState may not be inflated yet, so the null check guards the cast; the country
        // list is complete when it holds the one served country.
        waitFor(() -> download.findViewById(R.id.rvCountryState) != null
                && ((RecyclerView) download.findViewById(R.id.rvCountryState)).getAdapter().getItemCount() == 1);
        RecyclerView countries = download.findViewById(R.id.rvCountryState);
        // The count text is chart_count from COUNTRIES, a space, then the string resource; for
        // this catalogue it reads "2 " followed by the resource text.
        assertEquals("2 " + download.getString(R.string.string_charts_count),
                ((TextView) row(countries, R.id.tvCountryStateName, "United States").findViewById(R.id.tvChartCount)).getText().toString());
        row(countries, R.id.tvCountryStateName, "United States").performClick();

        // After the country click the same RecyclerView id shows states, so each poll looks the
        // view up again and waits for the "Maryland" row.
        waitFor(() -> row(download.findViewById(R.id.rvCountryState), R.id.tvCountryStateName, "Maryland") != null);
        row(download.findViewById(R.id.rvCountryState), R.id.tvCountryStateName, "Maryland").performClick();

        RecyclerView charts = download.findViewById(R.id.rvOnlineCharts);
        // The chart list is ready once it is visible and holds both of MARYLAND's charts.
        waitFor(() -> charts.getVisibility() == View.VISIBLE && charts.getAdapter().getItemCount() == 2);
        // The exact request line the stub logs when the app asks for state 24's charts.
        assertTrue(server.requests().contains("GET /v1/noaa/charts/states/24 HTTP/1.1"));
        assertNotNull(row(charts, R.id.tvChartName, "Patapsco River"));
        row(charts, R.id.tvChartName, "Chesapeake Bay").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The details panel flChartDetails shows the clicked chart's name.
        assertEquals("Chesapeake Bay", ((TextView) download.findViewById(R.id.flChartDetails).findViewById(R.id.tvChartName)).getText().toString());
        return download;
    }

    /** The list's row whose view textId shows text, after laying the list out; null if none. */
    private static View row(RecyclerView list, int textId, String text) {
        // The list is laid out again on every call, so its rows reflect the adapter's latest data.
        // Only rows that fit within 1920 px exist as children and can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Returns the first child whose textId view shows exactly text; children without that view
        // are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(textId);
            if (tv != null && text.equals(tv.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    /** Runs the main looper until the condition holds (the server and downloads answer on other threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop runs at most 250 rounds of about 20 ms each, which is roughly 5 seconds of
        // sleep. The final idle and assertTrue report a condition that never held as an assertion
        // failure.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }
}
