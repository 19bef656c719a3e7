/*
 * Runs the chart download screen by reacting to ChartDownloader callbacks and to the country,
 * state, chart and details listeners. The country list fills a CountryStateListFragment in the
 * content frame. Choosing a country with states pushes a state list onto the back stack, while a
 * country without states, or a chosen state, asks the downloader for its chart list. That list
 * then replaces the content frame with the chart RecyclerView. Selecting a chart opens the details
 * drawer, and download progress and state changes are passed on to the details fragment. The
 * downloader's listener is set in onCreate and cleared in onDestroy, so its callbacks reach only a
 * live screen.
 */
package com.melvenix.fishingpoints.charts;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.fishingpoints.AppClass;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.charts.json.JSON_DownloadChart;

import org.greenrobot.eventbus.EventBus;

import java.util.Set;

import android.app.DownloadManager;

import events.ChartListUpdateEvent;
import unnamed.ChartDownloader;
import unnamed.ChartFileManager;
import unnamed.DividerDecoration;
import unnamed.PremiumDialogFragment;

/**
 * The chart download screen (the chart manager's "add chart" button): the countries the chart
 * server offers charts for, a country's states, a state's charts, and a chart's details in the end
 * drawer, whose button downloads it. Only premium users download; others get the premium dialog.
 * A finished download lands in the charts directory, and the chart manager is told to reload.
 */
public class ChartDownloadActivity extends ChartDownloadActivityBase implements CountryStateAdapter.CountryStateListener,
        OnlineChartsAdapter.OnlineChartListener, ChartDetailsFragment.ChartDetailsListener, ChartDownloader.Listener {

    /**
     * Every fetch, download and cancel request goes through this object, and it reports back
     * through the ChartDownloader.Listener methods below.
     */
    public ChartDownloader chartDownloader;

    private DrawerLayout drawerLayout;
    private ChartDetailsFragment detailsFragment;
    private View contentView;
    private RecyclerView chartsList;
    private OnlineChartsAdapter chartsAdapter;
    private ProgressBar progressBar;
    private TextView messageView;
    /**
     * Reloaded when a chart list arrives and when downloads finish, so that later hasChart lookups
     * see the files written since.
     */
    private ChartFileManager chartFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_download);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.string_charts_download_title);

        drawerLayout = findViewById(R.id.dlChartDownload);
        contentView = findViewById(R.id.flChartDownloadContent);
        progressBar = findViewById(R.id.pbChartDownload);
        messageView = findViewById(R.id.tvChartDownloadMessage);

        chartsList = findViewById(R.id.rvOnlineCharts);
        chartsList.setLayoutManager(new LinearLayoutManager(this));
        chartsList.addItemDecoration(new DividerDecoration(this, false, true));
        chartsAdapter = new OnlineChartsAdapter(this, this);
        chartsList.setAdapter(chartsAdapter);

        chartFiles = new ChartFileManager(this);

        // The details fragment needs the drawer before its view is made.
        FragmentManager fm = getSupportFragmentManager();
        // A fragment restored after recreation is found in its frame. Both a restored and a new
        // fragment get this activity as listener and the drawer. Only a new one is added, with
        // commitNow so that it is attached before onCreate goes on.
        detailsFragment = (ChartDetailsFragment) fm.findFragmentById(R.id.flChartDetails);
        boolean added = detailsFragment != null;
        if (!added) detailsFragment = new ChartDetailsFragment();
        detailsFragment.setListener(this);
        detailsFragment.setDrawerLayout(drawerLayout);
        if (!added) fm.beginTransaction().replace(R.id.flChartDetails, detailsFragment).commitNow();

        chartDownloader.setListener(this);
        // The country list is requested only on a fresh start. After recreation the fragment
        // manager restores whatever fragment held the content frame.
        if (savedInstanceState == null) chartDownloader.fetchCountryList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so that callbacks arriving after destruction don't touch this activity's views.
        chartDownloader.setListener(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Back closes the details, then the chart list, then the states, then the screen. */
    @Override
    public void onBackPressed() {
        if (detailsFragment.isEndDrawerOpen())
            detailsFragment.closeAndLockDrawer();
        else if (chartsList.getVisibility() == View.VISIBLE)
            showPage(false);
        else
            super.onBackPressed();
    }

    /**
     * The chart list and the content frame holding the country and state lists are never visible
     * together: true shows the charts, false shows the frame.
     */
    private void showPage(boolean charts) {
        chartsList.setVisibility(charts ? View.VISIBLE : View.GONE);
        contentView.setVisibility(charts ? View.GONE : View.VISIBLE);
    }

    /**
     * Starting to load hides any earlier error message. Stopping leaves the message as it is, for
     * onRequestFailed to fill in.
     */
    private void showLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (loading) messageView.setVisibility(View.GONE);
    }

    // COUNTRIES AND STATES
    @Override
    public void onCountrySelected(FP_Country country) {
        // The state list goes onto the back stack, so Back returns to the countries. A country
        // without states has its charts fetched by the country's own id.
        if (country.hasStates()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.flChartDownloadContent, CountryStateListFragment.newInstance(null, country, true))
                    .addToBackStack(null)
                    .commit();
        } else {
            chartDownloader.fetchChartList(country.getId());
        }
    }

    @Override
    public void onStateSelected(FP_State state) {
        chartDownloader.fetchChartList(state.getId());
    }

    // CHARTS
    @Override
    public void onChartSelected(FP_Chart chart) {
        // The flag is taken from the files chartFiles knows of right now, so the details can tell
        // a chart already on the device.
        chart.setDownloaded(chartFiles.hasChart(chart.getFileName()));
        detailsFragment.showChart(chart);
        detailsFragment.openAndUnlockDrawer();
    }

    @Override
    public void downloadChart(FP_Chart chart) {
        // A non-premium user sees the premium dialog and no download starts.
        if (!((AppClass) getApplication()).isPremium()) {
            PremiumDialogFragment.newInstance(PremiumDialogFragment.PremiumType.PREMIUM_CHART_DOWNLOAD, 0)
                    .show(getSupportFragmentManager(), "PD");
            return;
        }
        chartDownloader.downloadChart(chart);
    }

    @Override
    public void cancelDownload(long downloadId) {
        chartDownloader.cancelDownloads(downloadId);
    }

    // CHART DOWNLOADER
    @Override
    public void onCountryListStart() {
        showLoading(true);
    }

    @Override
    public void onChartListStart() {
        showLoading(true);
    }

    @Override
    public void onRequestFailed() {
        showLoading(false);
        messageView.setText(R.string.string_charts_list_error);
        messageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(int errorCode) {
        // Every error code ends in the same list error message.
        onRequestFailed();
    }

    @Override
    public void onCountriesLoaded(FP_Countries fpCountries) {
        showLoading(false);
        // Loading is already hidden here, so a null result only needs the error message.
        if (fpCountries == null) {
            onRequestFailed();
            return;
        }
        // The country list replaces the frame without a back stack entry, so it stays the root
        // page that Back leaves the screen from.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flChartDownloadContent, CountryStateListFragment.newInstance(fpCountries, null, false))
                .commit();
        showPage(false);
    }

    @Override
    public void onChartsLoaded(FP_Charts fpChartFiles) {
        showLoading(false);
        chartFiles.loadCharts();
        chartsAdapter.setCharts(fpChartFiles);
        showPage(true);
    }

    /** The finished charts are in the charts directory: the chart manager reloads its list. */
    @Override
    public void onFilesReady(Set<Long> reference) {
        chartFiles.loadCharts();
        // Sticky, so a chart manager that subscribes later still receives the latest update.
        EventBus.getDefault().postSticky(new ChartListUpdateEvent());
        // Only the chart the details currently show is refreshed, and only if it is found in the
        // adapter's list.
        FP_Chart chart = chartsAdapter.findChartById(detailsFragment.getChartNumber());
        if (chart != null) {
            chart.setDownloaded(chartFiles.hasChart(chart.getFileName()));
            detailsFragment.reloadChart(chart);
        }
    }

    @Override
    public void onDownloadProgress(String title, Long[] downloadIds, long downloaded, long size) {
        FP_Chart chart = chartsAdapter.findChartById(detailsFragment.getChartNumber());
        // Progress is shown against whichever chart the details show and keyed by the first id.
        // For ids [17, 18] the entry gets id 17 and status running. With no ids, or no such chart,
        // nothing is shown.
        if (chart == null || downloadIds.length == 0) return;
        JSON_DownloadChart progress = new JSON_DownloadChart(downloadIds[0], chart);
        progress.setDownloadStatus(DownloadManager.STATUS_RUNNING);
        progress.setDownloadedSize(downloaded);
        progress.setSizeToDownload(size);
        detailsFragment.onDownloadProgress(progress);
    }

    @Override
    public void onDownloadStateChanged(ChartDownloader.DownloadState downloadState) {
        detailsFragment.onDownloadStateChanged(downloadState);
    }
}
