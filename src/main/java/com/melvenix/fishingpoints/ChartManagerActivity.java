/*
 * Shows the chart files stored on the device, lets the user switch individual charts on or off,
 * and lets them delete charts through a contextual action mode. For users without premium, a
 * blurred overlay and an info view cover the list. onCreate binds the views, resolves the charts
 * directory and calls showEmptyState, which runs reloadCharts: load the charts from
 * ChartFileManager, set list visibility, sort, update the adapter, then refreshViews. The adapter
 * reports clicks, checks and long clicks back through the SelectionListener callbacks. EventBus is
 * registered in onStart and unregistered in onDestroy; a sticky ChartListUpdateEvent triggers a
 * full reload. finish turns resultChanged into the activity result.
 */
package com.melvenix.fishingpoints;

import unnamed.PremiumDialogFragment;

import events.ChartListUpdateEvent;
import events.ChartManagerOpenEvent;
import events.ChartManagerHideEvent;
import events.ChartSettings;
import events.ChartsChangedEvent;
import events.ChartsLoadedEvent;
import events.PremiumRequiredEvent;

import android.animation.Animator;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.fishingpoints.purchase.PurchaseManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.melvenix.fishingpoints.custom.BlurringView;
import com.melvenix.fishingpoints.custom.HelpCard;
import com.melvenix.fishingpoints.custom.MoreInfo20View;

import com.melvenix.fishingpoints.charts.SupportedChartFile;
import settings.ChartPrefs;
import offers.OfferType;

import unnamed.ChartFileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import offers.OfferDialogs;

import utils.ApiLevels;
import utils.ReviewPrompt;

/**
 * Acts as the listener for its own views, the chart adapter, the contextual action mode and the
 * app monitor registered in onCreate.
 */
public class ChartManagerActivity extends BaseActivity4 implements OfferType.CalendarListener, View.OnClickListener, AbsListView.MultiChoiceModeListener, adapters.ChartListAdapter.SelectionListener {

    /**
     * Raw list of SupportedChartFile, replaced as a whole by reloadCharts. Its indices are the
     * adapter positions, so every position-based lookup below depends on the two staying in the
     * same order.
     */
    List charts = new ArrayList<>();

    private adapters.ChartListAdapter adapter;
    private RecyclerView recyclerView;
    private RelativeLayout emptyView;

    private HelpCard helpCard;
    private FloatingActionButton fab;
    private MoreInfo20View moreInfoView;
    private BlurringView blurView;
    private RelativeLayout bottomBar;

    /**
     * Set to true by each of the monitor callbacks below.
     */
    boolean dataChanged = false;

    boolean loading = false;
    int selectedCount = 0;

    /**
     * Snapshot of the charts chosen for deletion; deleteSelectedCharts uses their file names to
     * delete the files.
     */
    ArrayList selectedCharts;
    /**
     * Positions in charts of the charts chosen for deletion, filled by getSelectedCharts or
     * selectAllCharts and read by deleteSelectedCharts.
     */
    List selectedPositions;
    /**
     * Path of the charts directory; assigned in onCreate only when external storage is available,
     * otherwise it stays null.
     */
    String downloadDir;

    // Storage
    boolean storageAvailable = false;
    PurchaseManager purchaseManager;
    boolean pendingRefresh = false;

    /**
     * Keeps the set of active chart file names (addName/removeName) and loads the chart list.
     */
    private ChartFileManager chartDatabase;

    boolean helpDismissed = false;
    private ActionMode actionMode;

    /**
     * True once the chart selection or the chart list has changed; survives recreation under the
     * "ch" key and becomes the activity result in finish.
     */
    private boolean resultChanged = false;

    ///// EVENTBUS EVENTS

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChartManagerOpenEvent event) {
        // Opens the nautical-charts offer dialog, the same call openPremiumInfo makes.
        OfferDialogs.show(premiumHelper, this, "Chart Manager", null, OfferType.OfferKind.NauticalCharts, null, false, null, null, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChartManagerHideEvent event) {
        // Hides the premium overlay; each view is null-checked because the event can arrive before
        // onCreate has bound them.
        if (moreInfoView != null) moreInfoView.setVisibility(View.GONE);
        if (blurView != null) blurView.setVisibility(View.GONE);
    }

    /**
     * Sticky, so a load that finished before onStart registered the activity is still delivered.
     * The guard is needed because refreshViews dereferences these views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ChartsLoadedEvent event) {
        if (moreInfoView != null && blurView != null && recyclerView != null) {
            refreshViews();
        }
    }

    /**
     * Acts only when the purchase manager reports no premium: shows the setup message, broadcasts
     * PremiumRequiredEvent, re-evaluates the bottom bar and shows a toast.
     */
    private void handlePremiumRequired() {
        if (!purchaseManager.hasPremium()) {
            appSetup.showPremiumRequiredMessage();
            EventBus.getDefault().post(new PremiumRequiredEvent());
            updateBottomBarVisibility();
            Toast.makeText(this, getString(R.string.string_purchase_failed_contact_developer), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the help card and saves its dismissal through ChartPrefs.dismissHelp. A true fake
     * shows the card without expanding it; otherwise it expands only when
     * ChartPrefs.shouldShowHelp allows.
     */
    private void showHelpCard(boolean fake) {
        if (!helpCard.isDismissed() || isPremium()) {
            final ChartPrefs chartPrefs = new ChartPrefs(this);
            helpCard.setVisibility(View.VISIBLE);
            helpCard.setListener(new HelpCard.Listener() {
                @Override
                public void onExpanded() {
                }

                @Override
                public void onDismissed() {
                    ChartPrefs chartPrefs = new ChartPrefs(ChartManagerActivity.this);
                    chartPrefs.dismissHelp();
                }
            });

            if (chartPrefs.shouldShowHelp() && !fake) {
                helpCard.expand();
            }
        }
    }

    /**
     * A null list and an empty list both show the empty view; the help card is offered only to
     * premium users with at least one chart.
     */
    private void updateListVisibility() {
        if (charts != null) {
            if (charts.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                if (isPremium()) showHelpCard(false);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hidden for non-premium users or when there are no charts; otherwise it follows
     * appSetup.isBottomBarHidden. The null checks allow calls before the views or setup exist.
     */
    private void updateBottomBarVisibility() {
        if (bottomBar != null && appSetup != null) {
            if (!isPremium() || charts == null || charts.size() == 0)
                bottomBar.setVisibility(View.GONE);
            else
                bottomBar.setVisibility(appSetup.isBottomBarHidden() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Copies the list into selectedCharts so the files can be deleted later. The message reads
     * "Delete <name>?" for one chart and "Delete 3 charts?" for three; an empty list leaves the
     * message empty. Only the positive button calls deleteSelectedCharts.
     */
    private void confirmDeleteCharts(ArrayList charts) {
        if (charts == null) return;

        int iCount = charts.size();
        selectedCharts = new ArrayList<>(charts);
        selectedCount = iCount;

        String sMsg = "";
        if (iCount == 1)
            sMsg = getString(R.string.string_delete) + " " + ((SupportedChartFile) charts.get(0)).getFileName() + "?";
        else if (iCount > 1)
            sMsg = getString(R.string.string_delete) + " " + Integer.toString(iCount) + " " + getString(R.string.string_charts) + "?";

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(sMsg).setCancelable(true)
                .setPositiveButton(getString(R.string.string_delete_mine), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        deleteSelectedCharts();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.string_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
        // Done after show() because AlertDialog creates its buttons only when the dialog is shown,
        // so getButton returns null before that.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dialog_action_color));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.dialog_action_color));

        // Runs as soon as the dialog is shown, whichever button the user later picks.
        ReviewPrompt rp = new ReviewPrompt(this);
        rp.prompt(100);
    }

    /**
     * Walks the positions from last to first so that removing one item does not shift the items
     * still to be removed. With positions [1, 3], index 3 is removed before 1 and both stay
     * correct. This holds when the positions are in ascending order, as selectAllCharts builds
     * them.
     */
    private void deleteSelectedCharts() {
        for (int i = selectedPositions.size() - 1; i >= 0; i--) {
            // The name is removed from the active set before the list entry goes, because the file
            // name is looked up by position.
            chartDatabase.removeName(((SupportedChartFile) charts.get((Integer) selectedPositions.get(i))).getFileName());
            charts.remove((int) selectedPositions.get(i));
            adapter.removeItem((int) selectedPositions.get(i));
        }
        // Asks the file manager to reload after the name removals. The returned list is not
        // assigned here, so charts keeps the locally trimmed list.
        chartDatabase.loadCharts();

        if (selectedCharts == null) return;
        for (int i = 0; i < selectedCharts.size(); i++) {
            // Files are resolved by name inside downloadDir, and only files that exist are
            // deleted.
            File file = new File(downloadDir + '/' + ((SupportedChartFile) selectedCharts.get(i)).getFileName());
            if (file.exists()) file.delete();
        }
        selectedCharts = null;
        selectedCount = 0;

        View view = getWindow().getDecorView().findViewById(R.id.chartManagerCoordinator);

        // The count shown comes from the number of removed positions.
        Snackbar.make(view, Integer.toString(selectedPositions.size()) + " " + getString(R.string.string_charts_deleted_snackbar), Snackbar.LENGTH_SHORT).setTextColor(getResources().getColor(R.color.snackbar_text)).show();

        updateListVisibility();

        // Lets other subscribers know the chart set changed.
        EventBus.getDefault().post(new ChartsChangedEvent());

        refreshViews();
    }

    /**
     * The order matters: charts are sorted before updateAdapter so the adapter's positions match
     * the sorted list that later lookups index into.
     */
    private void reloadCharts() {
        if (chartDatabase != null)
            this.charts = chartDatabase.loadCharts();

        updateListVisibility();
        sortCharts();
        updateAdapter();
    }


    // ADAPTER INTERFACE
    @Override
    public void onItemClick(int position) {
        if (charts != null && charts.size() > position && actionMode != null)
            updateSelection(position);
    }

    @Override
    public void onItemChecked(int position, boolean isChecked) {
        resultChanged = true;
        if (charts != null && charts.size() > position) {
            ((SupportedChartFile) charts.get(position)).setSelected(isChecked);
            if (chartDatabase != null) {
                if (isChecked)
                    chartDatabase.addName(((SupportedChartFile) charts.get(position)).getFileName());
                else
                    chartDatabase.removeName(((SupportedChartFile) charts.get(position)).getFileName());
            }
        }

        EventBus.getDefault().post(new events.ChartsChangedEvent());
    }

    @Override
    public void onItemLongClick(int position) {
        if (charts != null && charts.size() > position) {
            if (actionMode == null) actionMode = startActionMode(this);
            updateSelection(position);
        }
    }

    @Override
    public void onDataChanged() {
        refreshViews();
    }

    @Override
    public void onDownloadsChanged(boolean downloads) {
        // The monitor callbacks only record that something changed; none of them refreshes the
        // screen directly.
        dataChanged = true;
    }

    @Override
    public void onAuthChanged(boolean signedin) {
        dataChanged = true;
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        dataChanged = true;
    }

    @Override
    public void onSubscriptionChanged(boolean changed) {
        dataChanged = true;
    }

    @Override
    public void onPurchaseChanged(boolean changed) {
        dataChanged = true;
    }


    /**
     * Copies the adapter's selected positions into selectedPositions and maps the first
     * getSelectedCount of them to charts. Returns null when nothing is selected.
     */
    private ArrayList getSelectedCharts() {
        int iCount = adapter.getSelectedCount();
        ArrayList currentPoints = new ArrayList<>();
        selectedPositions = new ArrayList<>(adapter.getSelectedPositions());
        if (iCount > 0) {
            for (int i = 0; i < iCount; i++) {
                currentPoints.add(charts.get((int) selectedPositions.get(i)));
            }

            if (currentPoints.size() > 0)
                return currentPoints;
            else
                return null;

        } else
            return null;
    }

    private void openPremiumInfo() {

        OfferDialogs.show(premiumHelper, this, "Chart Manager", null, OfferType.OfferKind.NauticalCharts, null, false, null, null, null);

    }

    /**
     * For the "fp_tdf" action, cancels the notification whose id arrived in the "id" extra; the
     * default of -1 means no id and nothing is cancelled.
     */
    private void handleNotificationIntent(Intent intent) {
        if (intent != null) {

            String action = intent.getAction();
            if (action != null) {
                if (action.equals("fp_tdf")) {
                    int iId = intent.getIntExtra("id", -1);

                    NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (mNotifyMgr != null) {
                        if (iId != -1) mNotifyMgr.cancel(iId);
                    }
                }
            }
        }
    }

    /**
     * Scales the button between 0 and 1 over 200 ms, with an optional 400 ms delay. When hiding,
     * the view goes GONE at the end or on cancel; when showing, it becomes VISIBLE at the start.
     * The view's ViewPropertyAnimator is shared, so each call replaces the listener of the
     * previous one.
     */
    private void animateFab(final boolean out, boolean startDelay) {

        fab.animate().setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (!out) fab.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (out) fab.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (out) fab.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        })
                .setInterpolator(new DecelerateInterpolator())
                .setStartDelay(startDelay ? 400 : 0)
                .setDuration(200)
                .scaleX(out ? 0 : 1)
                .scaleY(out ? 0 : 1)
                .start();
    }

    /**
     * Builds ascending positions 0..n-1 over every chart (three charts give [0, 1, 2]) and returns
     * a copy of the whole list.
     */
    private ArrayList selectAllCharts() {
        selectedPositions = new ArrayList<>();
        int i = 0;
        for (SupportedChartFile c : (List<SupportedChartFile>) charts) {
            selectedPositions.add(i);
            i++;
        }

        ArrayList aReturn = new ArrayList<>(charts);
        return aReturn;
    }

    /**
     * Creates an adapter only when the RecyclerView has none; onCreate installs one, so normally
     * the existing adapter is refilled. An empty list leaves the adapter alone, but refreshViews
     * still runs.
     */
    private void updateAdapter() {
        if (charts != null && charts.size() > 0) {
            if (recyclerView.getAdapter() == null) {
                adapter = new adapters.ChartListAdapter(this, this);
                adapter.setCharts(this.charts);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setCharts(this.charts);
                adapter.notifyDataSetChanged();
            }
        }
        refreshViews();
    }

    /**
     * The order comes from ChartComparator; positions are only meaningful after this runs.
     */
    private void sortCharts() {
        if (charts != null)
            Collections.sort(charts, new comparators.ChartComparator());
    }

    /**
     * The title shows the selected count, and finishing the mode at zero runs onDestroyActionMode,
     * which restores the button and the status bar.
     */
    private void updateSelection(int pos) {
        if (actionMode != null) {
            adapter.toggleSelection(pos);
            actionMode.setTitle(Integer.toString(adapter.getSelectedCount()));
            if (adapter.getSelectedCount() == 0)
                actionMode.finish();
        }
    }

    /**
     * The overlay is hidden for premium users, while downloading, or when the list is non-null and
     * empty; otherwise the blur and the info view cover the list. isDownloading returns false
     * here, so in practice only premium status and an empty list hide it.
     */
    public void refreshViews() {
        if (isPremium() || isDownloading() || (charts != null && charts.size() == 0)) {

            if (moreInfoView != null) moreInfoView.setVisibility(View.GONE);
            blurView.setVisibility(View.GONE);

            if (isPremium())
                if (charts != null && charts.size() > 0)
                    showHelpCard(false);

        } else {
            blurView.setVisibility(View.VISIBLE);
            // The blur source is set after the next layout pass so the RecyclerView has been
            // measured. The listener removes itself, so it runs once per refresh.
            blurView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    blurView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    blurView.setBlurredView(recyclerView);
                    blurView.invalidate();
                }
            });
            moreInfoView.setVisibility(View.VISIBLE);
            // The info view shows its sale state only when premiumHelper exists and reports an
            // active sale.
            boolean bSale = premiumHelper != null && premiumHelper.isSaleActive();
            if (moreInfoView != null) moreInfoView.setSale(bSale);
        }

        // The adapter is told the current premium status on every refresh.
        if (adapter != null) adapter.setPremium(isPremium());

    }

    @Override
    public void onClick(View v) {
        // The add button opens the download screen by class name; the bottom bar goes through
        // handlePremiumRequired.
        int id = v.getId();
        switch (id) {
            case R.id.fabAddChart:
                Intent intent = new Intent().setClassName(this, "com.melvenix.fishingpoints.charts.ChartDownloadActivity");
                startActivity(intent);
                break;
            case R.id.bottombar_premium:
                handlePremiumRequired();
                break;
        }
    }

    /**
     * Does nothing: selection is tracked by the adapter through updateSelection.
     */
    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position,
                                          long id, boolean checked) {
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning true starts the mode. The adapter switches to selection mode and the add
        // button animates out at once.
        menu.clear();
        // Inflate our menu from a resource file
        getMenuInflater().inflate(R.menu.tab_points_multi, menu);

        actionMode = mode;

        if (adapter != null) adapter.setSelectionMode(true);


        animateFab(true, false);


        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Darkens the status bar while the mode is active; returning false reports that the menu
        // was not changed.
        if (ApiLevels.isLollipopOrLater()) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.DKGRAY);
        }

        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_settings_main1:

                // The selection is read before mode.finish(), because onDestroyActionMode clears
                // the adapter's selection.
                ArrayList currentPoints = getSelectedCharts();
                confirmDeleteCharts(currentPoints);
                mode.finish();
                return true;
        }

        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Undoes onCreateActionMode: brings the button back, clears the mode and the selection,
        // and restores the normal status bar color.
        animateFab(false, false);

        actionMode = null;
        adapter.clearSelection();

        if (adapter != null) adapter.setSelectionMode(false);

        if (ApiLevels.isLollipopOrLater()) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.statusbar_normal));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charts_manager);

        // Sends a screen view hit for this screen to the app tracker.
        Tracker t = ((AppClass) getApplication()).getTracker(AppClass.TrackerId.APP_TRACKER);
        t.setScreenName("Chart Manager");
        t.enableExceptionReporting(true);
        t.send(new HitBuilders.ScreenViewBuilder().build());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = this.getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setHomeButtonEnabled(true);

        blurView = (BlurringView) findViewById(R.id.chart_blur);
        emptyView = (RelativeLayout) findViewById(R.id.chart_manager_info);

        fab = (FloatingActionButton) findViewById(R.id.fabAddChart);
        fab.setOnClickListener(this);

        // Both must exist before showEmptyState below, which loads charts through chartDatabase.
        chartDatabase = new ChartFileManager(this);
        purchaseManager = ((AppClass) getApplication()).purchaseManager;

        recyclerView = (RecyclerView) findViewById(R.id.charts_list);

        bottomBar = (RelativeLayout) findViewById(R.id.bottombar_premium);
        bottomBar.setOnClickListener(this);

        TextView tvBottomBar = (TextView) findViewById(R.id.textview_bottombar_premium);
        // Users without premium get an extra line of purchase advice below the premium label.
        if (purchaseManager.hasPremium())
            tvBottomBar.setText(getString(R.string.string_gt_premium));
        else
            tvBottomBar.setText(getString(R.string.string_gt_premium) + "\n\n" + getString(R.string.string_purchase_tip_again));

        helpCard = (HelpCard) findViewById(R.id.chart_help_card);

        moreInfoView = (MoreInfo20View) findViewById(R.id.viewChartMoreInfo);
        moreInfoView.setTypeOnly(PremiumDialogFragment.PremiumType.PREMIUM_CHARTS_MANAGER);
        moreInfoView.setListener(new MoreInfo20View.Listener() {
            @Override
            public void onMoreInfoClick() {
                openPremiumInfo();
            }
        });
        // The adapter starts empty; reloadCharts fills it through updateAdapter.
        adapter = new adapters.ChartListAdapter(this, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        // The button starts collapsed and hidden, so the layout listener below can animate it in.
        fab.setScaleY(0);
        fab.setScaleX(0);
        fab.setVisibility(View.GONE);

        unnamed.ExternalStorage storageHelper = new unnamed.ExternalStorage();
        storageAvailable = storageHelper.refreshMediaState();
        if (storageAvailable) {
            File downloads;
            // With scoped storage the app-specific charts directory is used, otherwise the
            // external storage helper's directory. mkdir creates only the last path element.
            if (utils.ApiLevels.isScopedStorage()) {
                downloads = unnamed.ChartMigrator.StorageHelper.getChartsDir(getApplicationContext());
            } else {
                downloads = storageHelper.getChartsDir();
            }
            if (!downloads.exists()) downloads.mkdir();
            downloadDir = downloads.getPath();
        }

        // Restores the help flag and the changed-result flag written in onSaveInstanceState.
        if (savedInstanceState != null) {
            helpDismissed = savedInstanceState.getBoolean(Integer.toString(120));
            resultChanged = savedInstanceState.getBoolean("ch");
        }

        // Performs the first chart load.
        showEmptyState();

        // After the first layout the button animates in after 400 ms, unless an action mode has
        // already started.
        fab.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        fab.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (actionMode == null) {
                            animateFab(false, true);
                        }
                    }
                });


        // The listener is removed again in onDestroy.
        appMonitor.addListener(this);
        appMonitor.start();

        handleNotificationIntent(getIntent());
        updateBottomBarVisibility();
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // Handles notification taps that reach the activity while it already exists.
        handleNotificationIntent(newIntent);
    }

    @Override
    protected void onDestroy() {
        // EventBus is unregistered here rather than in onStop, so events still arrive while the
        // activity is stopped.
        super.onDestroy();
        appMonitor.removeListener(this);
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        // Keys must match the ones read back in onCreate.
        savedInstanceState.putBoolean(Integer.toString(120), helpDismissed);
        savedInstanceState.putBoolean("ch", resultChanged);

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The check prevents a second registration when the activity restarts, since unregistering
        // happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Up navigation in onOptionsItemSelected also goes through here, so the result is set on every
     * exit path that calls finish.
     */
    @Override
    public void finish() {
        // Result code 1 tells the caller that the chart selection changed
        if (resultChanged)
            setResult(RESULT_FIRST_USER);
        else
            setResult(RESULT_CANCELED);

        super.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case R.id.action_multi_select_all:
                // Select-all goes straight to the delete confirmation for every chart.
                ArrayList currentPoints = selectAllCharts();
                confirmDeleteCharts(currentPoints);
                return true;

            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is shown only to non-premium users with at least one chart; charts must be
        // non-null here.
        menu.clear();

        if (!isPremium() && charts.size() > 0) {
            getMenuInflater().inflate(R.menu.chart_manager, menu);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Removing the sticky events consumes them, so they are not delivered again on the next
     * register. The database then reloads, the result is marked changed and the list is rebuilt.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUpdateChartList(ChartListUpdateEvent event) {
        if (event != null)
            EventBus.getDefault().removeStickyEvent(event);

        ChartSettings chartSettings = EventBus.getDefault().getStickyEvent(ChartSettings.class);
        if (chartSettings != null)
            EventBus.getDefault().removeStickyEvent(chartSettings);

        if (chartDatabase != null)
            chartDatabase.reload();

        resultChanged = true;
        EventBus.getDefault().post(new ChartsChangedEvent());

        showEmptyState();
    }

    /**
     * Shows the empty state first; reloadCharts then sets the final visibility from the loaded
     * list.
     */
    public void showEmptyState() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);

        reloadCharts();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Animates the button in again if it is still collapsed and no action mode is active.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (fab != null) {
            if (fab.getScaleX() == 0 && fab.getScaleY() == 0 && actionMode == null) {
                animateFab(false, true);
            }
        }
    }

    public boolean isDownloading() {
        return false;
    }

    /**
     * Premium status comes from the application object.
     */
    private boolean isPremium() {
        return ((AppClass) getApplication()).isPremium();
    }

}
