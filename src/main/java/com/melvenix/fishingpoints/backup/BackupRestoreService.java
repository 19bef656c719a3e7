/*
 * Runs Google Drive backup and restore of the app's data as an Android service that a screen can
 * bind to and that can also be started for an automatic backup. startConnection builds a
 * GoogleApiClient for the Drive app folder, starts a fresh BackupStatus, loads the local backup
 * data and connects. onConnected asks Drive to sync and then runs GetMetadataTask, which sets the
 * status to READY. startBackup and startRestore then run BackupTask or RestoreTask, whose listener
 * callbacks update backupStatus and pass progress to the attached BackupView, the progress
 * notification and analytics. When no view is attached and nothing is running, stopIfIdle and
 * detachView stop the service.
 */
package com.melvenix.fishingpoints.backup;

import settings.AppSettings;
import settings.SettingsCheck;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveId;
import com.melvenix.fishingpoints.AppClass;
import com.melvenix.fishingpoints.BackupRestoreActivity;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.backup2.BackupStatus;
import com.melvenix.fishingpoints.forecasts.widgets.ForecastWidgetProvider;
import com.melvenix.fishingpoints.forecasts.widgets.MoonWidgetProvider;
import com.melvenix.fishingpoints.forecasts.widgets.TideWidgetProvider;
import com.melvenix.fishingpoints.notifications.FPReceiver;
import com.melvenix.fishingpoints.utils.other.constants.BackupInfo;

import data.BackupData;
import events.ReloadDataEvent;
import unnamed.BackupNotificationHelper;
import utils.AppUtils;

import java.util.Date;
import java.util.HashMap;
import org.greenrobot.eventbus.EventBus;

/**
 * Implements the Drive client callbacks and both task listener interfaces, so the service passes
 * itself as the listener to every task it creates.
 */
public class BackupRestoreService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        BackupTask.Listener, RestoreTask.Listener {
    /**
     * Android creates services through a public no-argument constructor, so all setup lives in
     * onCreate and startConnection instead.
     */
    public BackupRestoreService() {
    }

    /**
     * One binder instance is returned for every bind, so all bound clients reach the same service
     * object.
     */
    private final IBinder binder = new BackupBinder();
    /**
     * The screen currently attached, or null when none is. Every UI call checks for null, so work
     * keeps running in the background with only notifications.
     */
    private BackupView view;

    /**
     * Local binder: it hands the bound client the service object itself, which the client then
     * calls directly (setView, startBackup and so on).
     */
    public class BackupBinder extends Binder {
        public BackupRestoreService getService() {
            return BackupRestoreService.this;
        }
    }


    /**
     * Built once in startConnection and reused across later start commands; disconnected in
     * onDestroy.
     */
    private GoogleApiClient apiClient = null;

    /**
     * Shared state of the current session (state, current item, progress, finished, cancelled or
     * failed). It is replaced with a new object each time startConnection begins a fresh
     * connection.
     */
    BackupStatus backupStatus;

    /**
     * Tracked apart from apiClient.isConnected(). startConnection only begins connecting while
     * this is NOT_CONNECTED, and CONNECTING also covers waiting on a resolution screen.
     */
    private ConnectionState connectionState = ConnectionState.NOT_CONNECTED;

    BackupNotificationHelper notificationHelper;

    LoadBackupFileTask loadTask;
    /**
     * Kept so cancelTask can reach the running task; resetTasks drops both references after a
     * finish or cancel.
     */
    BackupTask backupTask;
    RestoreTask restoreTask;

    /**
     * Passed unchanged to the BackupTask and RestoreTask constructors.
     */
    HashMap<String, DriveId> driveIds;
    /**
     * Local data to upload, filled in by LoadBackupFileTask. While this is null or has no data,
     * hasNoPendingFile reports that nothing is pending and an auto backup is skipped.
     */
    BackupData backupFile;

    ConnectivityManager connectivityManager;

    int attempts = 0;

    /**
     * Non-null only after GetMetadataTask found a backup on Drive; updateView uses it to choose
     * between the last-backup and no-backup displays.
     */
    Date lastBackupDate = null;
    /**
     * Describes the backup found on Drive; compared with currentBackupInfo in isBackupNewer.
     */
    BackupInfo lastBackupInfo = null;
    /**
     * Describes this device (Build.DEVICE, Build.MODEL, current time) and is rebuilt on every
     * startConnection call.
     */
    BackupInfo currentBackupInfo = null;

    /**
     * Set when a backup or restore starts; onRestoreFinished turns the elapsed time into whole
     * seconds for tracking.
     */
    long startTime = 0;

    /**
     * Set only by the AUTOBACKUP start action. It changes the tracked action name, the error
     * notifications and when the service stops, and is cleared when an auto backup ends, is
     * cancelled or has nothing to upload.
     */
    boolean autoBackupRequested = false;
    /**
     * Read from the "AGAIN" extra. It cancels the previous error notification and lets the result
     * notification show even during an auto backup.
     */
    boolean autoBackupAgain = false;

    /**
     * On API 23 and newer it adds FLAG_MUTABLE to FLAG_UPDATE_CURRENT; buildErrorNotification uses
     * these flags for the notification's content intent.
     */
    public static int getPendingIntentFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        else
            return PendingIntent.FLAG_UPDATE_CURRENT;
    }

    /**
     * Drops references to finished tasks, then refreshes the notification and progress view, so a
     * later startBackup or startRestore gets a new task.
     */
    public void resetTasks() {
        if (backupTask != null)
            backupTask = null;
        if (restoreTask != null)
            restoreTask = null;

        updateNotification();
        updateViewProgress();
    }

    /**
     * Clearing lastBackupDate makes the view show "no backup" until the next search completes.
     * When already connected, clearDefaultAccountAndReconnect makes the user choose the account
     * again. Nothing happens if the client has not been built yet.
     */
    public void reconnectDrive() {

        if (apiClient != null) {
            lastBackupDate = null;
            if (apiClient.isConnected())
                apiClient.clearDefaultAccountAndReconnect();
            else
                apiClient.connect();

            updateView();
        }
    }

    /**
     * Acts only in the BACKUP or RESTORE states. The view is told first so it can show a
     * cancelling state while the task stops through cancel(true); the boolean says whether it is a
     * restore.
     */
    public void cancelTask() {

        if (backupStatus == null)
            return;

        switch (backupStatus.getState()) {
            case BACKUP:
                if (view != null)
                    view.onCancelling(false);
                if (backupTask != null)
                    backupTask.cancel(true);
                break;
            case RESTORE:
                if (view != null)
                    view.onCancelling(true);
                if (restoreTask != null)
                    restoreTask.cancel(true);
                break;
        }
    }


    //UI updates

    private void updateNotification() {

        // Maps the status to the notification. READY and NOT_READY clear it; BACKUP and RESTORE
        // show progress and then clear it at once if the status is cancelled or failed. Any other
        // state, such as SEARCHING, leaves the notification untouched.
        if (notificationHelper != null && backupStatus != null) {
            switch (backupStatus.getState()) {
                case READY:
                case NOT_READY:
                    notificationHelper.clearNotifications(this);
                    break;
                case BACKUP:
                    notificationHelper.updateBackupProgress(this, getBackupFolder(true), getBackupProgress());
                    if (backupStatus.isCancelled() || backupStatus.isFailed())
                        notificationHelper.clearNotifications(this);
                    break;
                case RESTORE:
                    notificationHelper.updateRestoreProgress(this, getBackupFolder(true), getBackupProgress());
                    if (backupStatus.isCancelled() || backupStatus.isFailed())
                        notificationHelper.clearNotifications(this);
                    break;
            }
        }
    }

    private void updateNotificationProgress(boolean finished, boolean restore) {
        // Shows the result for manual work, and for auto backups only when autoBackupAgain is set.
        // For example, an auto backup with AGAIN false shows nothing, and stopAutoBackup handles
        // failures instead. Both finish callbacks call this only when no view is attached.
        if ((!autoBackupRequested || autoBackupAgain) && notificationHelper != null)
            notificationHelper.showResultNotification(finished, restore, isNetworkAvailable());
    }

    private void updateViewProgress() {
        if (view != null)
            view.showProgress(getBackupProgress());
    }

    public void updateViewState() {
        // The pending-file indicator is refreshed after the state even when view or status is
        // null, because updateViewPending checks the view itself.
        if (view != null && backupStatus != null) {
            view.showState(backupStatus.getState());
            view.showCurrentItem(backupStatus.getCurrentItem());
        }
        updateViewPending();
    }

    private void updateViewPending() {
        if (view != null)
            view.showNothingPending(hasNoPendingFile());
    }

    /**
     * Asks the moon, tide and forecast widgets to redraw; onRestoreFinished calls this because the
     * restore replaced the data they show.
     */
    private void updateWidgets() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        sendWidgetUpdate(appWidgetManager, MoonWidgetProvider.class);
        sendWidgetUpdate(appWidgetManager, TideWidgetProvider.class);
        sendWidgetUpdate(appWidgetManager, ForecastWidgetProvider.class);
    }

    /**
     * The explicit intent targets the provider class with all of its widget ids. If no widgets are
     * placed, the id array is empty and the broadcast is still sent.
     */
    private void sendWidgetUpdate(AppWidgetManager appWidgetManager, Class widgetProvider) {

        if (appWidgetManager == null)
            appWidgetManager = AppWidgetManager.getInstance(this);

        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(this, widgetProvider));
        Intent intentUpdate = new Intent(this, widgetProvider);
        intentUpdate.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intentUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        sendBroadcast(intentUpdate);
    }


    /**
     * Used when a screen reattaches: while CONNECTING or CONNECTED it pushes the full state,
     * search result, pending flag and progress; otherwise it only shows the disconnected message.
     */
    public void refreshAll() {

        if (connectionState != ConnectionState.NOT_CONNECTED) {
            updateViewState();
            updateView();
            updateViewPending();
            updateViewProgress();
        } else {
            if (view != null)
                view.showDriveDisconnected();
        }
    }

    /**
     * Codes follow the tracked labels: 0 device, 1 and 2 account, 3 permissions, 4 internet, 5
     * connection, 6 failure. Codes 0 to 3 also call hideProgress, which clears the stored
     * auto-backup time. Codes 4 to 6 keep it, and their notifications carry a retry action. Any
     * other code, such as -1 from runAutoBackupIfReady, posts no notification and only hides
     * progress. Each path then lets stopIfIdle stop the service.
     */
    private void showErrorNotification(int _nCode) {
        switch (_nCode) {
            case 0:
                buildErrorNotification(0);
                hideProgress();
                trackEvent("backup restore", "autobackup", "error device");
                break;
            case 1:
                buildErrorNotification(1);
                hideProgress();
                trackEvent("backup restore", "autobackup", "error account");
                break;
            case 2:
                buildErrorNotification(2);
                hideProgress();
                trackEvent("backup restore", "autobackup", "error account 2");
                break;
            case 3:
                buildErrorNotification(3);
                hideProgress();
                trackEvent("backup restore", "autobackup", "error permissions");
                break;
            case 4:
                buildErrorNotification(4);
                trackEvent("backup restore", "autobackup", "error internet");
                break;
            case 5:
                buildErrorNotification(5);
                trackEvent("backup restore", "autobackup", "error connection");
                break;
            case 6:
                buildErrorNotification(6);
                trackEvent("backup restore", "autobackup", "error fail");
                break;
            default:
                hideProgress();
                trackEvent("backup restore", "autobackup", "error unknown");
        }

        stopIfIdle();
    }

    /**
     * Clears the flag before anything else, saves the auto-backup time in the settings, and adds
     * the code 6 failure notification only when the backup did not succeed.
     */
    private void stopAutoBackup(boolean _bSuccess) {
        autoBackupRequested = false;
        AppSettings as = new AppSettings(BackupRestoreService.this);
        as.saveAutoBackupTime();

        if (!_bSuccess)
            showErrorNotification(6);
    }

    private void stopIfIdle() {
        // Stops only when no view is attached, and only while an auto backup is flagged or the
        // status reports finished.
        if (autoBackupRequested || (backupStatus != null && backupStatus.isFinished())) {
            if (view == null)
                stopSelf();
        }
    }

    public void setView(BackupView view) {
        this.view = view;
    }

    /**
     * Unlike clearView, it also stops the service when no session status exists or the last
     * operation has finished. onUnbind forgets the view in the same way as clearView.
     */
    public void detachView() {
        this.view = null;
        if (backupStatus == null || backupStatus.isFinished())
            stopSelf();
    }

    public void clearView() {
        this.view = null;
    }

    public boolean isApiConnected() {
        // True only when the client exists and is connected.
        return (apiClient == null || !apiClient.isConnected()) ? false : apiClient.isConnected();
    }

    public boolean hasLastBackup() {
        return (lastBackupDate != null);
    }

    public String getLastBackupName() {
        if (lastBackupInfo != null)
            return lastBackupInfo.getName();
        else
            return null;
    }

    public boolean isReadyToRestore() {
        // True only when the client is connected and the search has put the status into READY.
        return (apiClient != null && apiClient.isConnected()) &&
                (backupStatus != null && backupStatus.getState() == BackupStatus.State.READY) ? true : false;
    }

    public boolean isSearching() {
        return backupStatus != null && backupStatus.getState() == BackupStatus.State.SEARCHING;
    }

    public boolean isBackupFinished() {
        return backupStatus != null && backupStatus.isFinished();
    }

    public boolean isBackupNewer() {
        // False only when both infos exist and lastBackupInfo.matches(currentBackupInfo) returns
        // false. With no backup found on Drive (lastBackupInfo null) it is true, so a first auto
        // backup can go ahead; a false result leads to error code 0.
        return !((lastBackupInfo != null && currentBackupInfo != null) && !lastBackupInfo.matches(currentBackupInfo));
    }

    public boolean isApiDisconnected() {
        // False while the client has not been built, so "not yet built" is told apart from "built
        // but disconnected".
        return (apiClient != null && !apiClient.isConnected()) ? true : false;
    }

    public boolean hasNoPendingFile() {
        // True while the local data is still loading (null) as well as when it has loaded with no
        // data.
        return (backupFile == null || !backupFile.hasData());
    }

    private void hideProgress() {
        // Clearing the stored auto-backup time goes together with hiding the loading state; both
        // are used on hard auto-backup errors.
        AppSettings as = new AppSettings(this);
        as.clearAutoBackupTime();

        if (view != null)
            view.hideLoading();
    }

    private int getBackupProgress() {
        if (backupStatus == null)
            return 0;
        else {
            int progress = backupStatus.getProgress();
            return progress;
        }
    }

    public BackupStatus.State getBackupStatus() {
        // Reports NOT_READY before startConnection has created a status object.
        return (backupStatus != null ? backupStatus.getState() : BackupStatus.State.NOT_READY);
    }

    private String getBackupFolder(boolean _bLongForm) {
        // Returns "/" whatever the flag; the value is passed into the progress notifications.
        return "/";
    }

    private void updateView() {
        if (view == null)
            return;

        // While a search is running, "searching" takes precedence; otherwise it shows the last
        // backup if one is known, or "no backup".
        if (backupStatus == null || backupStatus.getState() != BackupStatus.State.SEARCHING) {
            if (lastBackupDate != null) {
                view.showLastBackup(lastBackupDate, lastBackupInfo);
                updateViewState();
            } else {
                view.showNoBackup();
            }
        } else
            view.showSearching();

    }

    //tracking

    private void trackEvent(String _sCategory, String _sAction, String _sLabel) {
        // Rewrites the "backup" action to "autobackup" during an auto backup, so analytics keep
        // the two apart; other actions pass through unchanged.
        if (_sAction.equals("backup") && autoBackupRequested)
            _sAction = "autobackup";

        AppClass application = ((AppClass) getApplication());
        Tracker mTracker = application.getTracker(AppClass.TrackerId.APP_TRACKER);
        mTracker.send(new HitBuilders.EventBuilder().setCategory(_sCategory).setAction(_sAction).setLabel(_sLabel).build());
    }

    /**
     * Each code from 0 to 6 picks a title, a text and a BackupRestoreActivity intent action; only
     * code 0 uses AUTOBACKUP_ERR_DEV. showErrorNotification passes only these codes, so
     * resultIntent is always set when it is used below.
     */
    private void buildErrorNotification(int _nErrorCode) {

        String sNotText = "";
        String sTitle = "";
        Intent resultIntent = null;
        boolean show_try_again = false;

        switch (_nErrorCode) {
            case 1:
                resultIntent = new Intent(this, BackupRestoreActivity.class);
                resultIntent.setAction("AUTOBACKUP_ERR");
                sTitle = getString(R.string.string_auto_backup_error_title);
                sNotText = getString(R.string.string_auto_backup_error_msg_account);
                break;
            case 0:
                resultIntent = new Intent(this, BackupRestoreActivity.class);
                resultIntent.setAction("AUTOBACKUP_ERR_DEV");
                sTitle = getString(R.string.string_auto_backup_error_title);
                sNotText = getString(R.string.string_auto_backup_error_notif_msg_device);
                break;
            case 2:
                resultIntent = new Intent(this, BackupRestoreActivity.class);
                resultIntent.setAction("AUTOBACKUP_ERR");
                sTitle = getString(R.string.string_auto_backup_error_title);
                sNotText = getString(R.string.string_auto_backup_error_msg_account);
                break;
            case 3:
                resultIntent = new Intent(this, BackupRestoreActivity.class);
                resultIntent.setAction("AUTOBACKUP_ERR");
                sTitle = getString(R.string.string_auto_backup_error_title);
                sNotText = getString(R.string.string_auto_backup_error_msg_permission);
                break;
            case 4:
                show_try_again = true;
                resultIntent = new Intent(this, BackupRestoreActivity.class);
                resultIntent.setAction("AUTOBACKUP_ERR");
                sTitle = getString(R.string.string_auto_backup_error_title_internet);
                sNotText = getString(R.string.string_auto_backup_error_msg_internet);
                break;
            case 5:
                show_try_again = true;
                resultIntent = new Intent(this, BackupRestoreActivity.class);
                resultIntent.setAction("AUTOBACKUP_ERR");
                sTitle = getString(R.string.string_auto_backup_error_title_internet);
                sNotText = getString(R.string.string_auto_backup_error_msg_connection);
                break;
            case 6:
                show_try_again = true;
                resultIntent = new Intent(this, BackupRestoreActivity.class);
                resultIntent.setAction("AUTOBACKUP_ERR");
                sTitle = getString(R.string.string_auto_backup_error_title_internet);
                sNotText = getString(R.string.string_backup_finished_text_fail);
                break;
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a newer error
        // replaces the older intent's action.
        PendingIntent pir = PendingIntent.getActivity(this, 0, resultIntent, getPendingIntentFlags());

        //notification channel
        if (AppUtils.isOreoOrNewer()) {
            // The channel is created on Oreo and newer before the builder refers to it. Calling
            // createNotificationChannel again for an existing id keeps any settings the user has
            // changed.
            String channelId = "fp_other";
            NotificationChannel notificationChannel = new NotificationChannel(channelId, getString(R.string.string_settings_other_title), NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(getResources().getColor(R.color.primaryColor));
            notificationChannel.enableVibration(true);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "fp_other")
                .setSmallIcon(R.drawable.ic_fp_hook)
                .setColor(getResources().getColor(R.color.primaryColor))
                .setContentTitle(sTitle)
                .setContentText(sNotText)
                .setChannelId("fp_other")
                .setShowWhen(true);

        // Codes 4, 5 and 6 add a retry button. It broadcasts BACKUP_TRY only to this package, with
        // request code 701, as an immutable intent on API 23 and newer.
        if (show_try_again) {
            Intent retry_again = new Intent("com.melvenix.fishingpoints.BACKUP_TRY");
            retry_again.setPackage(getPackageName());
            PendingIntent ri = PendingIntent.getBroadcast(this, 701, retry_again,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                            : PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.addAction(0, getString(R.string.string_backup_again_button), ri);
        }

        mBuilder.setContentIntent(pir);

        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // All error notifications share id 404, so a new one replaces the last one, and
        // createNotificationHelper cancels it when the backup is retried.
        mNotifyMgr.notify(404, mBuilder.build());
    }

    // 0 = no connection, 1 = mobile, 2 = wifi
    private int getNetworkType() {

        // Null until startConnection runs. Only a connected WIFI or MOBILE network counts; any
        // other network type counts as 0.
        if (connectivityManager == null)
            return 0;

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI && activeNetwork.isConnected())
                return 2;
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE && activeNetwork.isConnected())
                return 1;
        }
        return 0;
    }

    private boolean isWifiConnected() {
        return (getNetworkType() == 2);
    }

    private boolean isNetworkAvailable() {
        return (getNetworkType() != 0);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startConnection();
    }

    @Override
    public void onDestroy() {

        // Disconnecting here closes the Drive client when the service stops.
        if (apiClient != null) {
            apiClient.disconnect();
        }

        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            if (intent.getAction() != null) {
                if (intent.getAction().equals("com.melvenix.fishingpoints.AUTOBACKUP")) {
                    autoBackupRequested = true;
                    autoBackupAgain = intent.getBooleanExtra("AGAIN", false);
                }
            }
        }

        startConnection();
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        view = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        if (notificationHelper != null)
            notificationHelper.clearNotifications(this);
    }

    //google API
    private void startConnection() {

        // This runs from both onCreate and onStartCommand, so on a first start it runs twice. The
        // notification helper and currentBackupInfo are rebuilt each time, but the client is built
        // only once.
        createNotificationHelper();
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        currentBackupInfo = new BackupInfo(Build.DEVICE, Build.MODEL, System.currentTimeMillis());

        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(this)
                    .addApi(Drive.API)
                    .addScope(Drive.SCOPE_APPFOLDER)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }

        // A new connection begins only when the client is disconnected and no attempt is under
        // way. Trace of a first auto start: onCreate connects and sets CONNECTING. onStartCommand
        // then takes the else branch, where runAutoBackupIfReady only tracks "not conn | not
        // ready". The real check comes after onConnected and the metadata search set READY.
        if (apiClient != null && !apiClient.isConnected() && connectionState == ConnectionState.NOT_CONNECTED) {
            // A fresh status for each connection, so progress from an earlier session is not
            // shown.
            backupStatus = new BackupStatus();
            updateNotification();

            // Local data is loaded once per service and reloaded by onRestoreFinished.
            if (backupFile == null)
                loadDriveFile();


            apiClient.connect();
            setConnectionState(ConnectionState.CONNECTING);
        } else if (autoBackupRequested) {
            runAutoBackupIfReady();
        }
    }

    private void createNotificationHelper() {
        // 404 is the error notification id used in buildErrorNotification; a retried auto backup
        // removes the previous error.
        notificationHelper = new BackupNotificationHelper(this);
        if (autoBackupAgain)
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(404);
    }

    /**
     * Each state change has side effects. CONNECTED runs the auto-backup check, though on a first
     * connect the search that sets READY has not run yet, so the check usually waits for the
     * metadata callbacks. CONNECTING and NOT_CONNECTED only update the view.
     */
    private void setConnectionState(ConnectionState _connectionState) {
        connectionState = _connectionState;
        switch (connectionState) {
            case CONNECTED:
                if (autoBackupRequested)
                    runAutoBackupIfReady();
                break;
            case CONNECTING:
                if (view != null)
                    view.showDriveConnecting();
                break;
            case NOT_CONNECTED:
                if (view != null) {
                    view.showDriveDisconnected();
                }
                break;
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The state changes before SEARCHING is set, so setConnectionState's auto-backup check
        // sees the state from before the search.
        setConnectionState(ConnectionState.CONNECTED);
        if (backupStatus != null)
            backupStatus.setSearching();
        updateViewState();

        //sync drive to see backup metadata
        PendingResult<Status> waitForSync = Drive.DriveApi.requestSync(apiClient);
        // requestSync runs before the metadata query so the query sees Drive's latest state;
        // syncWithDrive runs whatever Status the sync returns.
        waitForSync.setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(@NonNull Status status) {
                syncWithDrive();
            }
        });
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

        // A resolvable failure is handed to the view to start the resolution screen, and its
        // result comes back through handleActivityResult. Meanwhile the state stays CONNECTING.
        // Without a view no resolution starts.
        if (connectionResult.hasResolution()) {
            if (this.view != null)
                this.view.resolveConnection(connectionResult);
            setConnectionState(ConnectionState.CONNECTING);
        } else {
            if (this.view != null)
                this.view.showConnectionError(connectionResult.getErrorCode());

            setConnectionState(ConnectionState.NOT_CONNECTED);
        }

        // Auto backup always gets the code 2 notification here, whether or not the failure is
        // resolvable.
        if (autoBackupRequested) {
            showErrorNotification(2);
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 is handled, and -1 is Activity.RESULT_OK. On success it
        // reconnects; otherwise it marks the client disconnected and, for an auto backup, posts
        // the code 1 account error.
        if (requestCode == 100) {
            if (resultCode == -1) {
                apiClient.connect();
                setConnectionState(ConnectionState.CONNECTING);
            } else {
                setConnectionState(ConnectionState.NOT_CONNECTED);
                if (autoBackupRequested)
                    showErrorNotification(1);
            }
        }
    }

    /**
     * Marks the status as searching, then GetMetadataTask reports either no backup or the found
     * backup. Both paths set READY, refresh the view and rerun the auto-backup check. Also called
     * after a backup with a view attached and after cancel cleanup.
     */
    private void syncWithDrive() {

        if (backupStatus != null)
            backupStatus.setSearching();

        updateViewState();

        GetMetadataTask m_getMetadataTask;
        m_getMetadataTask = new GetMetadataTask(apiClient, new GetMetadataTask.Listener() {
            @Override
            public void onNoBackup() {
                if (view != null) {
                    view.showStartFailed(false);
                    view.showNoBackup();
                }

                if (backupStatus != null)
                    backupStatus.setReady();

                lastBackupDate = null;
                lastBackupInfo = null;

                updateViewState();
                updateView();

                // The auto-backup check waits until the search has finished, so isBackupNewer
                // compares against up-to-date metadata.
                if (autoBackupRequested)
                    runAutoBackupIfReady();
            }

            @Override
            public void onBackupFound(Date _date, BackupInfo _sLastBackupInfo) {

                lastBackupDate = _date;
                lastBackupInfo = _sLastBackupInfo;
                if (backupStatus != null)
                    backupStatus.setReady();

                updateViewState();
                updateView();

                if (autoBackupRequested)
                    runAutoBackupIfReady();
            }
        });
        m_getMetadataTask.execute();
    }

    //auto backup
    private void runAutoBackupIfReady() {
        // If not connected or not READY, it only tracks the event and keeps the flag set, so a
        // later callback retries. Otherwise the checks run in order: device match (error 0), any
        // network (error 4), then mode. Example: mode 0 on mobile data gives error 5; an unknown
        // mode gives -1.
        if (connectionState == ConnectionState.CONNECTED && backupStatus.getState() == BackupStatus.State.READY) {
            if (isBackupNewer()) {
                if (isNetworkAvailable()) {
                    AppSettings appSettings = new AppSettings(BackupRestoreService.this);
                    // mode 0 = wifi only, mode 1 = wifi or mobile
                    switch (appSettings.getAutoBackupMode()) {
                        case 0:
                            if (isWifiConnected())
                                continueAutoRestore();
                            else
                                showErrorNotification(5);
                            break;
                        case 1:
                            continueAutoRestore();
                            break;
                        default:
                            showErrorNotification(-1);
                    }
                } else {
                    showErrorNotification(4);
                }
            } else
                showErrorNotification(0);
        } else
            trackEvent("backup restore", "restore", "not conn | not ready");
    }

    private void continueAutoRestore() {
        // Starts the backup only when local data is pending; otherwise it drops the auto flag and
        // lets the service stop.
        if (!hasNoPendingFile())
            startBackup();
        else {
            autoBackupRequested = false;
            stopIfIdle();
        }
    }

    //standard backup
    public void startBackup() {

        // Two guards report differently: not connected or no status gives showStartFailed(false),
        // and work still running gives showStartFailed(true).
        if ((connectionState != ConnectionState.CONNECTED) || apiClient == null || backupStatus == null) {
            if (view != null)
                view.showStartFailed(false);
            return;
        }

        if (!backupStatus.isFinished()) {
            if (view != null)
                view.showStartFailed(true);
            return;
        }

        BackupTask.Type backupType = BackupTask.Type.ALL;

        // Local data that has loaded with no data still starts a backup; only a null (still
        // loading) file fails here and refreshes the pending indicator.
        if (backupFile != null) {
            backupStatus.startBackup(backupType);

            updateViewState();

            backupTask = new BackupTask(this, apiClient, this, driveIds, backupType);
            backupTask.setBackupData(backupFile);
            backupTask.execute();
        } else {
            if (view != null)
                view.showStartFailed(false);
            updateViewPending();
        }
    }

    //restore
    public void startRestore(boolean createBackup) {

        // Same guards as startBackup. createBackup is passed unchanged to RestoreTask.
        if ((connectionState != ConnectionState.CONNECTED) || apiClient == null) {
            if (view != null)
                view.showStartFailed(false);
            return;
        }

        if (!backupStatus.isFinished()) {
            if (view != null)
                view.showStartFailed(true);
            return;
        }

        RestoreTask.Type restoreType = RestoreTask.Type.ALL;

        backupStatus.startRestore(restoreType);


        updateViewState();

        restoreTask = new RestoreTask(this, apiClient, this, driveIds, restoreType, createBackup);
        restoreTask.execute();
    }

    public void restoreFromFile(int item) {
        // On success, lastBackupInfo takes the info the task returns; the view is told to hide
        // loading whatever the outcome.
        new RestoreFromFileTask(apiClient, this, item, lastBackupInfo,
                new RestoreFromFileTask.Listener() {
                    @Override
                    public void onFinished(boolean _bSuccess, BackupInfo _sBackupName) {
                        if (view != null)
                            view.hideLoading();

                        if (_bSuccess)
                            lastBackupInfo = _sBackupName;
                    }
                }
        ).execute();
    }

    public void loadBackupMetadata(final int position) {
        // lastBackupInfo is replaced on every load. Position -1 means the caller wants no view
        // callback.
        LoadBackupInfoTask l = new LoadBackupInfoTask(apiClient, new LoadBackupInfoTask.Listener() {
            @Override
            public void onLoaded(BackupInfo _sLastBackupInfo, int _nPosition) {
                lastBackupInfo = _sLastBackupInfo;
                if (_nPosition == -1)
                    return;
                if (view != null)
                    view.onBackupInfoLoaded(_nPosition);
            }
        }, position);

        l.execute();
    }

    private void loadDriveFile() {
        // Asynchronous: until onLoaded runs, backupFile stays null and hasNoPendingFile reports
        // true.
        loadTask = new LoadBackupFileTask(this, new LoadBackupFileTask.Listener() {
            @Override
            public void onLoaded(BackupData _backupFile) {
                backupFile = _backupFile;
                updateViewPending();
            }
        });
        loadTask.execute();
    }

    private void onItemUpdated(BackupItem.Type backupItem) {
        applyItemUpdate(backupItem, false, false);
    }

    /**
     * The status is updated before the view check, so the notification and progress stay right
     * with no screen attached. The view is then routed by item type and by start or finish.
     */
    private void applyItemUpdate(BackupItem.Type _backupItem, boolean _bFinished, boolean _bSuccess) {
        if (backupStatus == null)
            return;

        if (!_bFinished)
            backupStatus.setItemStarted(_backupItem);
        else
            backupStatus.setItemFinished(_backupItem, _bSuccess);

        if (view == null)
            return;

        if (!_bFinished) {
            switch (_backupItem) {
                case CATCH_DATA:
                    view.onCatchDataStarted();
                    break;
                case CATCH_PHOTOS:
                    view.onCatchPhotosStarted();
                    break;
                case APP_SETTINGS:
                    view.onAppSettingsStarted();
                    break;
                case DATABASE:
                    view.onDatabaseStarted();
                    break;
                case KMZ_FILES:
                    view.onKmzStarted();
                    break;
            }
        } else {
            switch (_backupItem) {
                case CATCH_DATA:
                    view.onCatchDataFinished(_bSuccess);
                    break;
                case CATCH_PHOTOS:
                    view.onCatchPhotosFinished(_bSuccess);
                    break;
                case APP_SETTINGS:
                    view.onAppSettingsFinished(_bSuccess);
                    break;
                case DATABASE:
                    view.onDatabaseFinished(_bSuccess);
                    break;
                case KMZ_FILES:
                    view.onKmzFinished(_bSuccess);
                    break;
            }
        }
    }

    @Override
    public void onBackupStarted() {
        // Marks the start time for duration tracking; only a backup start is sent to analytics
        // here.
        startTime = System.currentTimeMillis();
        updateViewProgress();
        trackEvent("backup restore", "backup", "start");
    }

    @Override
    public void onRestoreStarted() {
        startTime = System.currentTimeMillis();

        updateViewProgress();
    }

    @Override
    public void onCatchDataFinished(boolean _bSuccess) {
        applyItemUpdate(BackupItem.Type.CATCH_DATA, true, _bSuccess);
        updateViewProgress();
    }

    @Override
    public void onBackupPhotosStarted() {
        onItemUpdated(BackupItem.Type.CATCH_PHOTOS);
        updateNotification();
        updateViewProgress();
    }

    @Override
    public void onRestorePhotosStarted() {
        onItemUpdated(BackupItem.Type.CATCH_PHOTOS);
        updateNotification();
        updateViewProgress();
    }

    @Override
    public void onBackupPhotosFinished(boolean _bSuccess) {
        applyItemUpdate(BackupItem.Type.CATCH_PHOTOS, true, _bSuccess);
        updateViewProgress();
    }

    @Override
    public void onRestorePhotosFinished(boolean _bSuccess) {
        applyItemUpdate(BackupItem.Type.CATCH_PHOTOS, true, _bSuccess);
        updateViewProgress();
    }

    @Override
    public void onBackupKmzFinished(boolean _bSuccess) {
        applyItemUpdate(BackupItem.Type.KMZ_FILES, true, _bSuccess);
        updateViewProgress();
    }

    @Override
    public void onRestoreKmzFinished(boolean _bSuccess) {
        applyItemUpdate(BackupItem.Type.KMZ_FILES, true, _bSuccess);
        updateViewProgress();
    }

    @Override
    public void onRestoreKmzStarted() {
        onItemUpdated(BackupItem.Type.KMZ_FILES);
        updateNotification();
        updateViewProgress();
    }

    @Override
    public void onBackupKmzStarted() {
        onItemUpdated(BackupItem.Type.KMZ_FILES);
        updateNotification();
        updateViewProgress();
    }

    @Override
    public void onRestoreSettingsFinished(boolean _bSuccess) {
        applyItemUpdate(BackupItem.Type.APP_SETTINGS, true, _bSuccess);
        updateViewProgress();

        AppSettings appSettings = new AppSettings(this);
        Intent intent = new Intent(this, FPReceiver.class);
        intent.setAction(appSettings.areNotificationsEnabled() ? "FP_CP" : "FP_CA");
        sendBroadcast(intent);
    }

    @Override
    public void onBackupDatabaseStarted() {
        onItemUpdated(BackupItem.Type.DATABASE);
        updateNotification();
        updateViewProgress();
    }

    @Override
    public void onBackupDatabaseFinished(boolean _bSuccess) {
        applyItemUpdate(BackupItem.Type.DATABASE, true, _bSuccess);
        updateViewProgress();
    }

    @Override
    public void onBackupSettingsStarted() {
        onItemUpdated(BackupItem.Type.APP_SETTINGS);
        updateNotification();
        updateViewProgress();
    }

    @Override
    public void onBackupSettingsFinished(boolean _bSuccess) {
        applyItemUpdate(BackupItem.Type.APP_SETTINGS, true, _bSuccess);
        updateViewProgress();
    }

    @Override
    public void onRestoreSettingsStarted() {
        onItemUpdated(BackupItem.Type.APP_SETTINGS);
        updateNotification();
        updateViewProgress();
    }

    @Override
    public void onRestoreDatabaseFinished(boolean _bSuccess) {
        applyItemUpdate(BackupItem.Type.DATABASE, true, _bSuccess);
        updateViewProgress();
    }

    @Override
    public void onCatchDataProgress(int progress, int total) {
        if (backupStatus != null)
            backupStatus.setItemProgress(BackupItem.Type.CATCH_DATA, progress, total);
        updateNotification();
        updateViewProgress();

        if (view != null)
            view.onCatchDataProgress(progress, total);
    }

    @Override
    public void onCatchDataStarted() {
        onItemUpdated(BackupItem.Type.CATCH_DATA);
        updateNotification();
        updateViewProgress();
    }

    @Override
    public void onRestoreDatabaseStarted() {
        onItemUpdated(BackupItem.Type.DATABASE);
        updateNotification();
        updateViewProgress();
    }

    @Override
    public void onRestorePhotosProgress(int progress, int total) {
        if (backupStatus != null)
            backupStatus.setItemProgress(BackupItem.Type.CATCH_PHOTOS, progress, total);
        updateNotification();
        updateViewProgress();

        if (view != null)
            view.onCatchPhotosProgress(progress, total);
    }

    @Override
    public void onBackupPhotosProgress(int progress, int total) {
        if (backupStatus != null)
            backupStatus.setItemProgress(BackupItem.Type.CATCH_PHOTOS, progress, total);
        updateNotification();
        updateViewProgress();

        if (view != null)
            view.onCatchPhotosProgress(progress, total);
    }

    @Override
    public void onRestoreCancelled() {

        if (backupStatus != null)
            backupStatus.setCancelled();

        if (view != null)
            view.onCancelled(true);

        resetTasks();

        EventBus.getDefault().postSticky(new ReloadDataEvent());
        trackEvent("backup restore", "restore", "cancelled");
    }

    @Override
    public void onBackupCancelled() {

        // The auto flag is cleared so the re-sync after cleanup does not start another auto
        // backup.
        if (autoBackupRequested)
            autoBackupRequested = false;

        if (backupStatus != null)
            backupStatus.setCancelled();

        if (view != null)
            view.onCancelled(false);

        CleanupBackupTask m_cleanupTask;
        // After CleanupBackupTask finishes, it forgets the last backup date, drops the tasks and
        // searches Drive again, so the view shows what is actually stored.
        m_cleanupTask = new CleanupBackupTask(apiClient, new CleanupBackupTask.Listener() {
            @Override
            public void onFinished() {
                lastBackupDate = null;
                resetTasks();
                syncWithDrive();
            }
        });
        m_cleanupTask.execute();
        trackEvent("backup restore", "backup", "cancelled");
    }

    @Override
    public void onRestoreFinished(boolean _bSuccess, String _sMessage) {
        if (backupStatus != null)
            backupStatus.setFinished();

        // Without a view, the result goes to a notification instead.
        if (view != null)
            view.onFinished(_bSuccess, _sMessage, true);
        else
            updateNotificationProgress(_bSuccess, true);

        resetTasks();

        AppSettings appSettings = new AppSettings(BackupRestoreService.this);

        // If a SettingsCheck is active and matches the stored check key, the check is switched off
        // in the settings and cleared.
        SettingsCheck l = new SettingsCheck(this);
        if (l.isActive()) {
            if (l.matches(appSettings.getCheckKey())) {
                appSettings.setCheckEnabled(false);
                l.clear();
            }
        }

        // The auto-backup time is kept only when the Drive backup came from this device and auto
        // backup is enabled; otherwise it is cleared.
        if (isBackupNewer() && appSettings.isAutoBackupEnabled())
            appSettings.saveAutoBackupTime();
        else
            appSettings.clearAutoBackupTime();

        appSettings.markRestored();

        updateWidgets();

        // The restore replaced the local data, so the pending file is dropped and reloaded.
        backupFile = null;
        loadDriveFile();

        if (view != null)
            updateView();

        EventBus.getDefault().postSticky(new ReloadDataEvent());


        long endTime = System.currentTimeMillis();
        // Whole seconds, truncated: for example, 12,750 ms gives 12, and a failure's label becomes
        // "finished false <message> 12".
        int seconds = (int) ((endTime - startTime) / 1000F);

        trackEvent("backup restore", "restore", "finished " + _bSuccess + ((!_bSuccess) ? (" " + _sMessage) : "") + " " + seconds);

        stopIfIdle();
    }

    @Override
    public void onBackupFinished(boolean _bSuccess, String _sMessage) {
        if (backupStatus != null)
            backupStatus.setFinished();

        if (view != null)
            view.onFinished(_bSuccess, _sMessage, false);
        else
            updateNotificationProgress(_bSuccess, false);

        // stopAutoBackup clears the flag and saves the auto-backup time before stopIfIdle below
        // runs.
        if (autoBackupRequested) {
            stopAutoBackup(_bSuccess);
        }

        resetTasks();

        // The search runs again only with a view attached, to refresh the shown last backup; with
        // no view the service goes on to stopIfIdle.
        if (view != null)
            syncWithDrive();

        System.currentTimeMillis();

        stopIfIdle();
    }

    /**
     * Callbacks the service pushes to the attached screen. For showStartFailed, the service passes
     * true when work is still running and false when the connection, status or data is missing.
     */
    public interface BackupView {
        void onFinished(boolean _bSuccess, String _sMEssage, boolean _bRestore);

        void onBackupInfoLoaded(int _position);

        void onDatabaseStarted();

        void showNoBackup();

        void hideLoading();

        void showDriveDisconnected();

        void onKmzStarted();

        void onCatchPhotosStarted();

        void showProgress(int _nProgress);

        void onCatchDataFinished(boolean _bSuccess);

        void onCatchDataStarted();

        void onAppSettingsStarted();

        void onCatchPhotosFinished(boolean _bSuccess);

        void onDatabaseFinished(boolean _bSuccess);

        void onAppSettingsFinished(boolean _bSuccess);

        void onKmzFinished(boolean _bSuccess);

        void showCurrentItem(BackupItem _item);

        void showState(BackupStatus.State _state);

        void resolveConnection(ConnectionResult connectionResult);

        void showLastBackup(Date _date, BackupInfo _drive_metadata);

        void onCancelled(boolean _restore);

        void onCancelling(boolean _restore);

        void onCatchPhotosProgress(int _nProgress, int _nTotal);

        void onCatchDataProgress(int _nProgress, int _nTotal);

        void showNothingPending(boolean show);

        void showStartFailed(boolean _bDrive);

        void showSearching();

        void showConnectionError(int _nStatus);

        void showDriveConnecting();
    }

    /**
     * NOT_CONNECTED is the only state in which startConnection begins a new connect; refreshAll
     * shows the full status in both other states.
     */
    public enum ConnectionState {
        NOT_CONNECTED, CONNECTING, CONNECTED
    }
}
