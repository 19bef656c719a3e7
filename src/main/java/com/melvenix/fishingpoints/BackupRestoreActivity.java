/*
 * Runs the backup and restore screen. It starts and binds BackupRestoreService, registers itself
 * as the service's BackupView, and turns the service's callbacks into status text, icons, progress
 * bars, a two-page ViewFlipper and result dialogs. User taps pass through a storage-permission
 * flag, a network check in runAfterConnectionCheck and confirmation dialogs before they reach
 * service calls such as startBackup, startRestore, restoreFromFile or cancelTask. Service calls
 * are guarded by the bound flag that the ServiceConnection sets, so a tap before binding completes
 * either does nothing or shows a toast. The view is attached in onServiceConnected and onResume,
 * cleared in onPause, and detached in onStop only when the activity is finishing.
 */
package com.melvenix.fishingpoints;

import settings.AppSettings;
import unnamed.Edge2EdgeInsets;
import unnamed.PermissionUtils;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.snackbar.Snackbar;
import com.melvenix.fishingpoints.backup.BackupItem;
import com.melvenix.fishingpoints.backup.BackupRestoreService;
import com.melvenix.fishingpoints.backup2.BackupStatus;
import com.melvenix.fishingpoints.utils.other.constants.BackupInfo;

import gg.LocationSettingsHelper;

import java.util.Date;

import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import td.RestoreDialog;
import td.UnitsPickDialog;

/**
 * Acts as click listener for its own views, as the BackupView the service reports to, and as
 * listener for RestoreDialog and UnitsPickDialog, so every dialog and the service call back into
 * this same instance.
 */
public class BackupRestoreActivity extends AppCompatActivity implements View.OnClickListener, BackupRestoreService.BackupView, RestoreDialog.Listener, UnitsPickDialog.Listener
{
    // CONSTANTS
    private final static int BACKUP_REQUEST_CODE = 100;

    // NOTIFICATION ID
    private final static int BACKUP_NOTIFICATION_ID = 404;
    /**
     * Together with BACKUP_NOTIFICATION_ID above, these are the ids cancelled when the screen is
     * opened from a notification: 404 for both AUTOBACKUP_ERR actions, and 800 for FINISHED in
     * onCreate and in dismissNotification. They must match the ids the notifications were posted
     * with, or the cancel calls have no effect.
     */
    private final static int BACKUP_NOTIFICATION_FINISHED_ID = 800;


    //UI
    private Snackbar snackbar;
    /**
     * Looked up once in onCreate. The small setters below post their changes with runOnUiThread,
     * so they can be called from any thread.
     */
    Button backupButton, restoreButton, cancelButton;
    TextView statusTitle, dateText, statusText, statusExtraText, progressStateText, scheduleText, connectionText, scheduleCaption, connectionCaption;
    ProgressBar progressBar, scheduleProgress;
    ProgressBar progressCircle;
    ImageView cloudIcon;
    /**
     * Page 1 is shown while a backup or restore runs (showState), and page 0 otherwise
     * (showReadyState, onFinished, onCancelled).
     */
    ViewFlipper flipper;
    RelativeLayout scheduleLayout, connectionLayout;

    /**
     * Set in onServiceConnected and cleared only in onServiceDisconnected. Callers check it
     * together with bound through isServiceReady, because onStop clears bound but keeps this
     * reference.
     */
    private BackupRestoreService service = null;
    private boolean bound;
    /**
     * True only when bindService in onStart returned true, so onStop calls unbindService only for
     * a binding that was actually made. Unbinding a connection that was never bound throws
     * IllegalArgumentException.
     */
    private boolean bindRequested;

    //VARIABLES
    boolean restored = false;
    /**
     * Set when the screen is opened through one of the notification actions handled in onCreate,
     * and kept across recreation. finish then starts Maps before closing this screen.
     */
    boolean fromNotification = false;

    /**
     * Schedule value held while the device dialog waits for an answer. setSchedule stores it
     * before showDeviceDialog(false), and the dialog's Yes passes it to restoreFromFile. It is
     * saved in onSaveInstanceState so it survives recreation.
     */
    private int pendingDeviceChoice = 0;

    ConnectivityManager connectivityManager;
    /**
     * Created in onCreate, and created again in showLastBackup if it is still null there.
     */
    unnamed.RelativeDateFormatter dateFormatter;

    /**
     * Source of the schedule and connection indexes. updateSettingsViews uses both to index string
     * arrays, so their stored values must stay within those arrays' bounds.
     */
    AppSettings backupSettings;

    /**
     * Gates the backup and restore buttons in onClick. It is refreshed from the real permission
     * state in checkStoragePermission and onResume, and from the user's answer in
     * onRequestPermissionsResult.
     */
    boolean hasStorageAccess = false;




    /**
     * Connection for the binding made in onStart. On connect, the view is attached before
     * refreshAll, so the service already has this activity to report to when the refresh runs.
     */
    private ServiceConnection serviceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder)
        {
            // The binder is the service's local BackupBinder, so the service object is reached
            // directly in this process without any IPC.
            BackupRestoreService.BackupBinder backService = (BackupRestoreService.BackupBinder) binder;
            service = backService.getService();
            bound = true;
            service.setView(BackupRestoreActivity.this);
            service.refreshAll();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName)
        {
            // The system calls this only when the service is lost unexpectedly, not on
            // unbindService. Clearing both fields makes isServiceReady false until a new
            // connection arrives.
            service = null;
            bound = false;
        }
    };

    /**
     * Shows or hides the spinner by the schedule row. startRestoreAt and a visible
     * ScheduleProgressEvent turn it on. It is turned off when a schedule change cannot proceed or
     * the device dialog is declined.
     */
    public void setProgressVisible(final boolean visible)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                scheduleProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void setStatusText(final String status)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                statusText.setText(status);
            }
        });
    }

    /**
     * Called from onCreate. Without permission, it shows the rationale snackbar if the system says
     * a rationale is due for either permission. Otherwise it requests both permissions with
     * request code 119, which onRequestPermissionsResult checks for.
     */
    public void checkStoragePermission()
    {
        if (!hasStoragePermission())
        {
            hasStorageAccess = false;

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, PermissionUtils.getMediaReadPermission()) || ActivityCompat.shouldShowRequestPermissionRationale(BackupRestoreActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                snackbar = PermissionUtils.showPermissionSnackbar(BackupRestoreActivity.this, getWindow().getDecorView().findViewById(android.R.id.content), PermissionUtils.PermissionType.STORAGE, new Edge2EdgeInsets());
            else
                ActivityCompat.requestPermissions(BackupRestoreActivity.this, new String[]{  PermissionUtils.getMediaReadPermission(), Manifest.permission.WRITE_EXTERNAL_STORAGE }, 119);

        } else
        {
            hasStorageAccess = true;
            // Access can be granted while a snackbar from an earlier check is still shown, so that
            // snackbar is dismissed here.
            if (snackbar != null)
                snackbar.dismiss();
        }
    }

    public boolean hasStoragePermission()
    {
        return PermissionUtils.hasStoragePermission(this);
    }

    private void setStatusDetail(final String statusDetail)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                statusExtraText.setText(statusDetail);
            }
        });
    }

    private void setProgressStateText(final String stateText)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                progressStateText.setText(stateText);
            }
        });
    }

    private void setDateText(final String dateTime)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                dateText.setText(dateTime);
            }
        });
    }

    /**
     * Clears the running-task texts, returns the flipper to page 0 and redraws the settings rows.
     * showState calls it for State.READY.
     */
    public void showReadyState()
    {
        setStatusText(getString(R.string.string_backup_restore_ready));
        setProgressStateText("");
        setStatusDetail("");
        setFlipperPage(0);
        progressCircle.setVisibility(View.GONE);

        updateSettingsViews();
    }

    private void cancelOperation()
    {
        if (isServiceReady())
            service.cancelTask();
    }

    /**
     * Reached only after the storage and network checks. If the service reports an existing
     * backup, the user must confirm overwriting it. confirmOverwrite receives isBackupNewer as its
     * same-device flag and the stored backup's name.
     */
    private void startBackup()
    {
        if (!isServiceReady())
            return;

        // Without an earlier backup nothing can be overwritten, so runBackup starts the upload
        // straight away.
        if (service.hasLastBackup())
            confirmOverwrite(service.isBackupNewer(), service.getLastBackupName());
        else
            runBackup();
    }

    /**
     * Runs a backup (true) or a restore (false) depending on the active network. On mobile data
     * the task starts directly only when the connection setting is 1, which onConnectionChanged
     * tracks as "both". With any other setting the user is asked first. Wi-Fi always starts
     * directly, and no connection only shows a toast. Example: setting 0 on mobile data shows the
     * Yes/No dialog, and Yes then calls startBackup or restore.
     */
    private void runAfterConnectionCheck(final boolean backup)
    {
        if (isOnMobile())
        {
            if (backupSettings.getConnection() == 1)
            {
                if (backup)
                    startBackup();
                else
                    restore();
            }
            else
            {
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.string_confirm_mobile))
                        .setPositiveButton(getString(R.string.string_dialog_yes).toUpperCase(), new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                if (backup)
                                    startBackup();
                                else
                                    restore();

                                trackEvent("backup restore", "click", "use mobile");
                                dialog.dismiss();
                            }
                        }).setNegativeButton(getString(R.string.string_dialog_no).toUpperCase(), new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        trackEvent("backup restore", "click", "cancel mobile");
                                        dialog.dismiss();
                                    }
                                }
                        ).show();
                // The buttons are colored after show(), because AlertDialog.getButton returns null
                // until the dialog has been created.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.primaryColor));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.primaryColor));

                new LocationSettingsHelper(this).request(100);
            }

            trackEvent("backup restore", "conn", "mobile");
        } else if (isOnWifi())
        {
            if (backup)
                startBackup();
            else
                restore();

            trackEvent("backup restore", "conn", "wifi");
        } else
        {
            showNoInternetToast();
            trackEvent("backup restore", "conn", "no");
        }
    }

    /**
     * Maps the active network to 0 (none or not connected), 1 (connected mobile) or 2 (connected
     * Wi-Fi). Other network types, such as Ethernet, also give 0. It gives 0 as well when the
     * connectivity service was unavailable in onCreate.
     */
    private int getConnectionType()
    {
        if (connectivityManager == null)
            return 0;

        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        if (info != null)
        {
            if (info.getType() == ConnectivityManager.TYPE_MOBILE && info.isConnected())
                return 1;
            else if (info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected())
                return 2;
        }

        return 0;
    }

    /**
     * isOnline, isOnMobile and isOnWifi each query the network again, so two calls in a row can
     * disagree if the network changes between them.
     */
    private boolean isOnline()
    {
        return !(getConnectionType() == 0);
    }

    private boolean isOnMobile()
    {
        return (getConnectionType() == 1);
    }

    private boolean isOnWifi()
    {
        return (getConnectionType() == 2);
    }

    /**
     * startBackup passes isBackupNewer as is_same_dev. When it is false, the message joins three
     * strings with the device name in parentheses between them. A null name leaves two spaces,
     * giving part one, two spaces, part two, a period, then part three with no space.
     */
    private void confirmOverwrite(final boolean is_same_dev, String device_name)
    {
        String message = "";


        if (is_same_dev)
            message += getString(R.string.string_backup_overwrite);
        else
        {
            message += getString(R.string.string_backup_overwrite_diff_device);
            message += " ";
            message += device_name != null ? "(" + device_name + ")" : "";
            message += " ";
            message += getString(R.string.string_backup_overwrite_diff_device_2);
            message += ".";
            message += getString(R.string.string_backup_overwrite_diff_device_3);
        }

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.string_backup))
                .setMessage(message)
                .setPositiveButton(getString(R.string.string_dialog_yes).toUpperCase(), new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        runBackup();

                        // The action gets the suffix " diff dev" when the different-device message
                        // was shown, so the two variants of the dialog are counted apart.
                        trackEvent("backup restore", "confirm backup" + (is_same_dev ? "" : " diff dev"), "yes");
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.string_dialog_no).toUpperCase(), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        trackEvent("backup restore", "confirm backup" + (is_same_dev ? "" : " diff dev"), "no");
                        dialog.dismiss();
                    }
                })
                .show();

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.primaryColor));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.primaryColor));

        new LocationSettingsHelper(this).request(100);
    }

    /**
     * Adds a backup- or restore-specific sentence to the cancel question when the service reports
     * that task is running. In any other state, or while unbound, only the general question is
     * shown. Yes calls cancelOperation, which does nothing if the service has gone by then.
     */
    private void confirmCancel()
    {
        String add_text = "";

        if (isServiceReady())
        {
            if (service.getBackupStatus() == BackupStatus.State.BACKUP)
                add_text += " " + getString(R.string.string_backup_cancel_confirm);
            else if (service.getBackupStatus() == BackupStatus.State.RESTORE)
                add_text += " " + getString(R.string.string_restore_cancel_confirm);
        }

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.string_backup_restore_cancel_confirm) + add_text)
                .setPositiveButton(getString(R.string.string_dialog_yes).toUpperCase(), new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        cancelOperation();
                        trackEvent("backup restore", "confirm cancel", "yes");
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.string_dialog_no).toUpperCase(), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        trackEvent("backup restore", "confirm cancel", "no");
                        dialog.dismiss();
                    }
                })
                .show();

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.primaryColor));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.primaryColor));

        new LocationSettingsHelper(this).request(100);
    }

    /**
     * If the service is not bound, the request goes to showStartFailed and nothing else happens.
     */
    private void restore()
    {
        if (service == null || !bound)
        {
            showStartFailed(false);
            return;
        }


        // restore directly or let the user pick in the restore dialog

        if (service.hasNoPendingFile())
        {
            // With nothing pending, the restore starts at once with last set to false. Otherwise
            // RestoreDialog asks the user, and the choice comes back through
            // onRestoreOptionChanged.
            setRestoreOption(false);
        } else
        {
            // onCreate looks up this tag to reattach this activity as listener after recreation.
            RestoreDialog d = RestoreDialog.newInstance();
            d.setListener(this);
            d.show(getSupportFragmentManager(), "RESTORE DIALOG");

            new LocationSettingsHelper(this).request(100);
        }
    }

    /**
     * Both checks are needed, because onStop clears bound while service keeps its last reference.
     */
    private boolean isServiceReady()
    {
        return service != null && bound;
    }

    private void setButtonEnabled(final Button button, final boolean enabled)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                button.setEnabled(enabled);
            }
        });
    }

    private void showConnectionPicker()
    {
        UnitsPickDialog d = UnitsPickDialog.newInstance(UnitsPickDialog.Type.BACKUP_CONNECTION);
        d.setListener(this);
        d.show(getSupportFragmentManager(), "UNITS PICK DIALOG");
    }

    private void showSchedulePicker()
    {
        UnitsPickDialog d = UnitsPickDialog.newInstance(UnitsPickDialog.Type.BACKUP_SCHEDULE);
        d.setListener(this);
        d.show(getSupportFragmentManager(), "UNITS PICK DIALOG");
    }

    /**
     * Writes the current schedule and connection labels, then enables the rows. With no bound
     * service, or when the service is not ready to restore, both rows are disabled and greyed.
     * Otherwise the schedule row is enabled, and the connection row only when a schedule is set (a
     * value above 0). Example: schedule 0 with a ready service enables only the schedule row. It
     * returns early only when called before onCreate has created backupSettings.
     */
    private void updateSettingsViews()
    {
        if (backupSettings == null)
            return;

        boolean enabled = backupSettings.getSchedule() > 0;


        Resources res = getResources();

        // The stored values index the string arrays directly, so a value outside an array's range
        // throws ArrayIndexOutOfBoundsException.
        scheduleText.setText(res.getStringArray(R.array.array_backup_schedule)[backupSettings.getSchedule()]);
        connectionText.setText(res.getStringArray(R.array.array_backup_connection)[backupSettings.getConnection()]);

        if (isServiceReady() && service.isReadyToRestore())
        {
            scheduleLayout.setEnabled(true);
            scheduleCaption.setTextColor(res.getColor(R.color.black));

            if (enabled)
            {
                connectionLayout.setEnabled(true);
                connectionCaption.setTextColor(res.getColor(R.color.black));
            } else
            {
                connectionLayout.setEnabled(false);
                connectionCaption.setTextColor(res.getColor(R.color.no_data_color));
            }
        } else
        {
            scheduleLayout.setEnabled(false);
            connectionLayout.setEnabled(false);

            scheduleCaption.setTextColor(res.getColor(R.color.no_data_color));
            connectionCaption.setTextColor(res.getColor(R.color.no_data_color));
        }
    }

    @Override
    public void showConnectionError(int errorCode)
    {
        // Shows the Play services error dialog for the code with request code 0, so any result it
        // produces reaches onActivityResult as request code 0.
        GoogleApiAvailability.getInstance().getErrorDialog(this, errorCode, 0).show();
    }

    @Override
    public void resolveConnection(ConnectionResult mConnectionResult)
    {
        try
        {
            // The resolution's result returns through onActivityResult with BACKUP_REQUEST_CODE,
            // which forwards it to the service.
            mConnectionResult.startResolutionForResult(this, BACKUP_REQUEST_CODE);
        } catch (IntentSender.SendIntentException e)
        {
        }
    }

    private void runBackup()
    {
        if (isServiceReady())
            service.startBackup();
    }

    /**
     * last carries the choice from RestoreDialog; restore() passes false when nothing is pending.
     */
    private void setRestoreOption(boolean last)
    {
        if (isServiceReady())
            service.startRestore(last);
    }

    private void setFlipperPage(final int page)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                flipper.setDisplayedChild(page);
            }
        });
    }

    /**
     * Codes: 0 no backup found, 1 backup found, 2 backup running, 3 restore running, 4 searching.
     * Any other value changes nothing. Code 4 goes through showSearching, which itself sets code 0
     * and turns the spinner on, so the cycle does not repeat.
     */
    private void setStatusIcon(final int icon)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                switch (icon)
                {
                    case 0: //not found
                    {
                        cloudIcon.setImageResource(R.drawable.ic_cloud_blue_24dp);
                        statusTitle.setText(getString(R.string.string_backup_restore_backup_not_found));
                        progressCircle.setVisibility(View.GONE);

                        break;
                    }

                    case 1: //found
                    {
                        cloudIcon.setImageResource(R.drawable.ic_cloud_upload_blue_24dp);
                        statusTitle.setText(getString(R.string.string_backup_restore_backup_found));
                        progressCircle.setVisibility(View.GONE);

                        break;
                    }

                    case 2: //backup
                    {
                        cloudIcon.setImageResource(R.drawable.ic_cloud_upload_blue_24dp);
                        statusTitle.setText(getString(R.string.string_backup_notification_content));
                        progressCircle.setVisibility(View.VISIBLE);

                        break;
                    }
                    case 3: //restore
                    {
                        cloudIcon.setImageResource(R.drawable.ic_cloud_download_blue_24dp);
                        statusTitle.setText(getString(R.string.string_restore_notification_content));
                        progressCircle.setVisibility(View.VISIBLE);

                        break;
                    }

                    case 4: //searching
                    {
                        showSearching();
                        break;
                    }

                }
            }
        });
    }

    /**
     * Loads the backup metadata for a picked schedule. When offline or unbound, a non-zero
     * schedule only shows the no-internet toast, while schedule 0 resets AppSettings and redraws
     * the rows. In both cases the schedule spinner is hidden. Example: picking 1 offline keeps the
     * old setting and shows the toast.
     */
    @Override
    public void startRestoreAt(final int schedule)
    {
        if (!isOnline() || service == null || !bound)
        {
            if (schedule != 0)
                showNoInternetToast();
            else
            {
                backupSettings.reset();
                updateSettingsViews();
            }

            setProgressVisible(false);
            return;
        }

        setProgressVisible(true);
        service.loadBackupMetadata(schedule);

    }

    /**
     * Used for State.SEARCHING and for status code 4. Backup is disabled while searching, and the
     * icon shows the not-found cloud with the spinner running.
     */
    @Override
    public void showSearching()
    {
        setStatusText(getString(R.string.string_backup_restore_backup_searching));
        setButtonEnabled(backupButton, false);
        setStatusIcon(0); //searching = not found
        progressCircle.setVisibility(View.VISIBLE);

        updateSettingsViews();
    }

    /**
     * Asks the service to reconnect Drive, then shows the not-connected status, clears the date
     * and resets AppSettings before redrawing the rows. It is reached from the menu item, and from
     * tapping the status text while the API is disconnected.
     */
    private void switchAccounts()
    {
        if (isServiceReady())
        {
            service.reconnectDrive();

            setStatusText(getString(R.string.string_backup_restore_drive_not_connected));
            setProgressStateText("");
            setStatusDetail("");

            dateText.setText("/");

            backupSettings.reset();
            updateSettingsViews();
        }
    }

    /**
     * date must not be null, since its time is read. The date line is the relative date plus a
     * space and the device name in parentheses, or the date and a trailing space when there is no
     * device. When auto-backup is on and isBackupNewer is false, a non-cancelable dialog appears,
     * and its OK resets AppSettings.
     */
    @Override
    public void showLastBackup(Date date, BackupInfo device)
    {
        setStatusText(getString(R.string.string_backup_restore_ready));

        if (dateFormatter == null)
            dateFormatter = new unnamed.RelativeDateFormatter(this);

        setDateText(dateFormatter.formatDateTime(date.getTime(), false, true) + " " + (device != null ? "(" + device.getName() + ")" : ""));
        setButtonEnabled(restoreButton, true);
        setStatusIcon(1);


        if (service != null)
        {
            if (backupSettings.isAutoBackupOn() && !service.isBackupNewer())
                showDeviceDetectedDialog();
        }
    }

    private void showDeviceDetectedDialog()
    {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.string_auto_backup_error_dialog_msg_device_detected))
                .setPositiveButton(getString(R.string.string_dialog_ok).toUpperCase(), new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        backupSettings.reset();
                        updateSettingsViews();
                    }
                })
                .setCancelable(false)
                .show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.primaryColor));
    }

    @Override
    public void onAppSettingsStarted()
    {
        setProgressStateText(getString(R.string.string_backup_restore_progress_app_settings));
        setStatusDetail("");
    }

    @Override
    public void onCatchPhotosStarted()
    {
        setProgressStateText(getString(R.string.string_backup_restore_progress_catch_photos));
        setStatusDetail("");
    }

    /**
     * Photo progress is shown as current/total; for example 3 of 12 appears as 3/12 under the
     * photo label.
     */
    @Override
    public void onCatchPhotosProgress(int current, int total)
    {
        setProgressStateText(getString(R.string.string_backup_restore_progress_catch_photos));
        setStatusDetail(current + "/" + total);
    }

    /**
     * Only the catch-data label is set. Unlike photo progress, current and total are not
     * displayed.
     */
    @Override
    public void onCatchDataProgress(int current, int total)
    {
        setProgressStateText(getString(R.string.string_backup_restore_progress_catch_data));
    }

    @Override
    public void onDatabaseStarted()
    {
        setProgressStateText(getString(R.string.string_backup_restore_progress_database));
        setStatusDetail("");
    }

    @Override
    public void onKmzStarted()
    {
        setProgressStateText(getString(R.string.string_backup_restore_progress_kmz_files));
        setStatusDetail("");
    }

    @Override
    public void onCatchDataStarted()
    {
        setProgressStateText(getString(R.string.string_backup_restore_progress_catch_data));
        setStatusDetail("");
    }

    @Override
    public void onRestoreOptionChanged(boolean last)
    {
        setRestoreOption(last);
    }

    /**
     * This callback and the other finished callbacks below only clear the detail line; their
     * boolean arguments are not read by this view.
     */
    @Override
    public void onCatchDataFinished(boolean synced)
    {
        setStatusDetail("");
    }

    @Override
    public void onCatchPhotosFinished(boolean scheduled)
    {
        setStatusDetail("");
    }

    /**
     * Posted to the UI thread like the other setters; a null bar skips the update.
     */
    @Override
    public void showProgress(final int progress)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (progressBar != null)
                    progressBar.setProgress(progress);
            }
        });
    }

    /**
     * Sets the progress label for the item the service is working on. A null item, or a type that
     * is not listed, leaves the labels unchanged.
     */
    @Override
    public void showCurrentItem(BackupItem item)
    {
        if (item == null)
            return;

        switch (item.getType())
        {
            case APP_SETTINGS:
                onAppSettingsStarted();
                break;
            case DATABASE:
                onDatabaseStarted();
                break;
            case KMZ_FILES:
                onKmzStarted();
                break;
            case CATCH_DATA:
                onCatchDataStarted();
                break;
            case CATCH_PHOTOS:
                onCatchPhotosStarted();
                break;
        }
    }

    /**
     * Backup is enabled only while the service is API-connected and not searching. The restore
     * button is handled by showLastBackup and showNoBackup.
     */
    @Override
    public void showNothingPending(boolean restore)
    {
        boolean enabled = service != null && service.isApiConnected() && !service.isSearching();
        setButtonEnabled(backupButton, enabled);
        updateSettingsViews();
    }

    @Override
    public void onDatabaseFinished(boolean auto)
    {
        setStatusDetail("");
    }

    /**
     * Returns the screen to page 0 with the finished or failed status. It stores backupRestored
     * for the result that finish reports, then shows the result dialog, whose OK opens Maps and
     * finishes.
     */
    @Override
    public void onFinished(boolean success, String error, boolean backupRestored)
    {
        setProgressStateText("");
        setStatusDetail("");

        if (success)
            setStatusText(getString(R.string.string_backup_restore_finished));
        else
            setStatusText(getString(R.string.string_backup_restore_failed));

        updateSettingsViews();

        setFlipperPage(0);

        // A true value makes finish() set result code 60. onCancelled also writes this field.
        restored = backupRestored;
        showResultDialog(success, error, backupRestored);
    }

    @Override
    public void onAppSettingsFinished(boolean backup_sync_restore)
    {
        setStatusDetail("");
    }

    @Override
    public void onKmzFinished(boolean drive)
    {
        setStatusDetail("");
    }

    /**
     * Each state is tested on its own. A state other than the four listed leaves the screen
     * unchanged.
     */
    @Override
    public void showState(BackupStatus.State state)
    {
        if (state == BackupStatus.State.READY)
        {
            showReadyState();
            progressCircle.setVisibility(View.GONE);
        }

        if (state == BackupStatus.State.BACKUP)
        {
            setStatusText(getString(R.string.string_backup_drive_uploading));
            setStatusIcon(2); //backup state
            setFlipperPage(1);
            progressCircle.setVisibility(View.VISIBLE);
        }

        if (state == BackupStatus.State.RESTORE)
        {
            setStatusText(getString(R.string.string_restore_drive_downloading));
            setStatusIcon(3); //restore state
            setFlipperPage(1);
            progressCircle.setVisibility(View.VISIBLE);
        }

        if (state == BackupStatus.State.SEARCHING)
        {
            showSearching();
            progressCircle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Disables both buttons. Backup is enabled again only by showNothingPending, and restore only
     * by showLastBackup.
     */
    @Override
    public void showDriveDisconnected()
    {
        setStatusText(getString(R.string.string_backup_restore_drive_not_connected));
        setProgressStateText("");
        setStatusDetail("");
        setStatusIcon(0); //reset to not found state
        setButtonEnabled(backupButton, false);
        setButtonEnabled(restoreButton, false);
        progressCircle.setVisibility(View.GONE);

        updateSettingsViews();
    }

    @Override
    public void showDriveConnecting()
    {
        setStatusText(getString(R.string.string_backup_restore_drive_connecting));
        setButtonEnabled(backupButton, false);
        setStatusIcon(0);
        progressCircle.setVisibility(View.VISIBLE);

        updateSettingsViews();
    }

    @Override
    public void showNoBackup()
    {
        setStatusText(getString(R.string.string_backup_restore_ready));
        setButtonEnabled(restoreButton, false);
        setStatusIcon(0);
        setDateText("/");
    }

    @Override
    public void onCancelling(boolean restore)
    {
        setStatusText(getString(R.string.string_backup_restore_cancelling));
        setProgressStateText("");
        setStatusDetail("");
        progressCircle.setVisibility(View.VISIBLE);
    }

    /**
     * The restore flag is stored in restored, so a cancelled restore still makes finish() report
     * result code 60.
     */
    @Override
    public void onCancelled(boolean restore)
    {
        setStatusText(getString(R.string.string_backup_restore_cancelled));
        setProgressStateText("");
        setStatusDetail("");
        setStatusIcon(1); //show cloud as before
        setFlipperPage(0);

        restored = restore;
        progressCircle.setVisibility(View.GONE);
    }

    @Override
    public void showStartFailed(boolean restore)
    {

    }

    /**
     * Shown from the backup button, instead of starting a backup, when the connected service has
     * nothing pending.
     */
    private void showEmptyDatabaseDialog()
    {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.string_backup))
                .setMessage(getString(R.string.string_backup_database_empty))
                .setPositiveButton(getString(R.string.string_dialog_ok).toUpperCase(), new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
                .show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.primaryColor));
    }

    /**
     * A failure message appends the error in parentheses, for example the fail text plus "
     * (timeout)". A null error appears as "(null)". The dialog cannot be cancelled, so OK is the
     * only way out; it opens Maps and finishes. The device vibrates for 250 ms when a vibrator
     * service is returned.
     */
    private void showResultDialog(boolean success, String error, boolean restore)
    {
        //message
        String message = "";

        if (restore)
        {
            if (success)
                message = getString(R.string.string_restore_finished_text_success);
            else
                message = getString(R.string.string_restore_finished_text_fail) + " (" + error + ")";

        } else
        {
            if (success)
                message = getString(R.string.string_backup_finished_text_success);
            else
                message = getString(R.string.string_backup_finished_text_fail) + " (" + error + ")";

        }


        //dialog
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(restore ? R.string.string_restore_finished : R.string.string_backup_finished))
                .setMessage(message)
                .setPositiveButton(getString(R.string.string_dialog_ok).toUpperCase(), new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();

                        Intent intent = new Intent(BackupRestoreActivity.this, Maps.class);
                        startActivity(intent);
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.primaryColor));

        //vibrate
        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (v != null)
            v.vibrate(250);

    }

    /**
     * second selects what Yes does. With false, it restores the pending schedule choice through
     * restoreFromFile. With true, used for the AUTOBACKUP_ERR_DEV notification, it opens the
     * schedule picker again. Yes while unbound only shows the no-internet toast, and No hides the
     * schedule spinner.
     */
    private void showDeviceDialog(final boolean second)
    {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.string_auto_backup_error_dialog_msg_device))
                .setPositiveButton(getString(R.string.string_dialog_yes).toUpperCase(), new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if (isServiceReady())
                        {
                            if (!second)
                                service.restoreFromFile(pendingDeviceChoice);
                            else
                                showSchedulePicker();

                            trackEvent("backup restore", "device dialog", "yes");
                        } else
                            showNoInternetToast();

                        dialog.dismiss();
                    }
                }).setNegativeButton(getString(R.string.string_dialog_no).toUpperCase(), new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        trackEvent("backup restore", "device dialog", "no");
                        dialog.dismiss();
                        setProgressVisible(false);
                    }
                })
                .setCancelable(false)
                .show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.primaryColor));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.primaryColor));
    }

    private void showNoInternetToast()
    {
        Toast.makeText(this, getString(R.string.string_weather_refreshing_no_internet), Toast.LENGTH_SHORT).show();
    }

    private void showStoragePermissionToast()
    {
        Toast.makeText(this, getString(R.string.string_backup_restore_storage_permission_toast), Toast.LENGTH_SHORT).show();
    }

    /**
     * Forwards every result, including the Drive resolution started with BACKUP_REQUEST_CODE, to
     * the service. Results that arrive while unbound are dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (isServiceReady())
            service.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            // A connected service with nothing pending gets the empty-database dialog instead of a
            // backup. In every other case, including an unbound service, the storage flag decides
            // between the connection check and the permission toast.
            case R.id.bBackup:
            {
                if (service != null && service.isApiConnected() && service.hasNoPendingFile())
                {
                    showEmptyDatabaseDialog();
                    trackEvent("backup restore", "click", "backup - empty db");
                } else {
                    if (hasStorageAccess)
                        runAfterConnectionCheck(true);
                    else
                        showStoragePermissionToast();

                    trackEvent("backup restore", "click", "backup");
                }
                break;
            }

            case R.id.bRestore:
            {
                if (hasStorageAccess)
                    runAfterConnectionCheck(false);
                else
                    showStoragePermissionToast();

                trackEvent("backup restore", "click", "restore");
                break;
            }

            case R.id.bCancel:
            {
                confirmCancel();
                trackEvent("backup restore", "click", "cancel");
                break;
            }

            case R.id.rlBackupSchedule:
            {
                showSchedulePicker();
                trackEvent("backup restore", "click", "schedule");
                break;
            }

            case R.id.rlBackupConnection:
            {
                showConnectionPicker();
                trackEvent("backup restore", "click", "connection");
                break;
            }

        }
    }

    /**
     * Sets up the views and settings before any service access. The first updateSettingsViews
     * therefore runs while unbound, so both settings rows start disabled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backuprestore);


        Tracker t = ((AppClass) getApplication()).getTracker(AppClass.TrackerId.APP_TRACKER);
        t.setScreenName("BackupRestore");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        backupSettings = new AppSettings(this);
        dateFormatter = new unnamed.RelativeDateFormatter(this);


        // UI
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setHomeButtonEnabled(true);

        backupButton = (Button) findViewById(R.id.bBackup);
        restoreButton = (Button) findViewById(R.id.bRestore);
        cancelButton = (Button) findViewById(R.id.bCancel);
        statusTitle = (TextView) findViewById(R.id.tvBackupStatusTitle);
        cloudIcon = (ImageView) findViewById(R.id.ivCloudIcon);
        dateText = (TextView) findViewById(R.id.tvBackupDate);
        statusText = (TextView) findViewById(R.id.tvStatus);
        progressStateText = (TextView) findViewById(R.id.tvProgressState);
        statusExtraText = (TextView) findViewById(R.id.tvStatusExtra);
        progressBar = (ProgressBar) findViewById(R.id.pbProgress);
        progressCircle = (ProgressBar) findViewById(R.id.pbProgressCircle);
        scheduleProgress = (ProgressBar) findViewById(R.id.pbBackupSchedule);
        flipper = (ViewFlipper) findViewById(R.id.vfBackupRestore);
        scheduleLayout = (RelativeLayout) findViewById(R.id.rlBackupSchedule);
        connectionLayout = (RelativeLayout) findViewById(R.id.rlBackupConnection);
        scheduleText = (TextView) findViewById(R.id.tvBackupSchedule);
        connectionText = (TextView) findViewById(R.id.tvBackupConnection);
        scheduleCaption = (TextView) findViewById(R.id.tvBackupScheduleCaption);
        connectionCaption = (TextView) findViewById(R.id.tvBackupConnectionCaption);

        updateSettingsViews();

        backupButton.setOnClickListener(this);
        restoreButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        scheduleLayout.setOnClickListener(this);
        connectionLayout.setOnClickListener(this);

        if (savedInstanceState != null)
        {
            // These keys must match the ones written in onSaveInstanceState.
            restored = savedInstanceState.getBoolean("restored");
            fromNotification = savedInstanceState.getBoolean("from_notif");
            pendingDeviceChoice = savedInstanceState.getInt("abdtt");
        }

        trackEvent("settings", "sub", "maps");
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Starting the service, as well as binding it in onStart, keeps it running after this
        // screen unbinds.
        startService(new Intent(this, BackupRestoreService.class));


        // Only a toast; the screen still loads and binds the service while offline.
        if (!isOnline())
            showNoInternetToast();

        // After recreation the fragment manager restores RestoreDialog without its listener, so
        // this activity is set as listener again.
        RestoreDialog my = (RestoreDialog) getSupportFragmentManager().findFragmentByTag("RESTORE DIALOG");
        if (my != null)
            my.setListener(this);


        Intent i = getIntent();
        if (i != null)
        {
            String a = i.getAction();
            if (a != null)
            {
                // FINISHED cancels notification 800. Both AUTOBACKUP_ERR actions cancel
                // notification 404, and AUTOBACKUP_ERR_DEV also shows the device dialog in its
                // second mode. Each of these actions, and BACKUP and RESTORE too, sets
                // fromNotification.
                if (a.equals("FINISHED"))
                {
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null)
                        notificationManager.cancel(BACKUP_NOTIFICATION_FINISHED_ID);

                    fromNotification = true;
                } else if (a.equals("BACKUP") || a.equals("RESTORE"))
                    fromNotification = true;

                if (a.equals("AUTOBACKUP_ERR"))
                {
                    NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                    if (nm != null)
                        nm.cancel(BACKUP_NOTIFICATION_ID);

                    fromNotification = true;
                }

                if (a.equals("AUTOBACKUP_ERR_DEV"))
                {
                    NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                    if (nm != null)
                        nm.cancel(BACKUP_NOTIFICATION_ID);

                    fromNotification = true;

                    showDeviceDialog(true);
                }
            }
        }

        // Runs after the intent handling. On a launch without permission, this shows either the
        // system request or the rationale snackbar.
        checkStoragePermission();


        // Tapping the status text while the service is bound but not API-connected starts an
        // account switch.
        statusText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (isServiceReady())
                {
                    if (!service.isApiConnected())
                        switchAccounts();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_backup, menu);
        return true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Sticky, so a visible event posted while the screen was stopped is delivered on the next
     * register in onStart. The sticky copy is removed once a hidden event arrives, so a later
     * registration does not replay it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(dg.ScheduleProgressEvent activityEvent)
    {
        setProgressVisible(activityEvent.visible);

        if (!activityEvent.visible)
            EventBus.getDefault().removeStickyEvent(activityEvent);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        dismissNotification(intent);
    }

    /**
     * Unlike onCreate, this cancels only the FINISHED notification; fromNotification and the other
     * actions are not updated for a new intent.
     */
    private void dismissNotification(Intent intent)
    {
        if (intent != null)
        {
            String action = intent.getAction();

            if (action != null && action.equals("FINISHED"))
            {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                if (notificationManager != null)
                    notificationManager.cancel(BACKUP_NOTIFICATION_FINISHED_ID);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Home goes through finish, so its result code and Maps logic apply. Both cases then
            // continue to the superclass.
            case android.R.id.home:
                finish();
                break;

            case R.id.menu_switch_accounts:
            {
                switchAccounts();
                trackEvent("backup restore", "click", "switch");
                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Clears the service's view while paused; onResume sets it back and calls refreshAll.
        if (isServiceReady())
            service.clearView();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        MenuItem menuChangeAccount = menu.findItem(R.id.menu_switch_accounts);

        // The switch-accounts item is enabled only with a bound service that is either connected
        // with its backup finished, or disconnected.
        if (!isServiceReady())
            menuChangeAccount.setEnabled(false);
        else
            menuChangeAccount.setEnabled((service.isApiConnected() && service.isBackupFinished()) || service.isApiDisconnected());

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only the first result, the media-read permission, decides access; the write permission's
        // result is not read. On denial a snackbar is shown unless one already exists.
        if (requestCode == 119 && grantResults.length > 0)
        {
            // Received permission result for storage permission.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                // Storage permission has been granted
                hasStorageAccess = true;

                if (snackbar != null)
                    snackbar.dismiss();
            } else
            {
                // Storage permission was NOT granted.
                hasStorageAccess = false;

                if (snackbar == null)
                    snackbar = PermissionUtils.showPermissionSnackbar(BackupRestoreActivity.this, getWindow().getDecorView().findViewById(android.R.id.content), PermissionUtils.PermissionType.STORAGE, new Edge2EdgeInsets());
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Rechecked here because storage access can be granted or revoked in system settings while
        // the screen is in the background.
        hasStorageAccess = hasStoragePermission();

        if (isServiceReady())
        {
            service.setView(this);
            service.refreshAll();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putBoolean("restored", restored);
        outState.putBoolean("from_notif", fromNotification);
        outState.putInt("abdtt", pendingDeviceChoice);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Binding in onStart and unbinding in onStop ties the binding to the visible lifetime.
        // BIND_AUTO_CREATE creates the service if the startService call has not already done so.
        bindRequested = bindService(new Intent(this, BackupRestoreService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        if (bindRequested)
        {
            unbindService(serviceConnection);
            bindRequested = false;
        }

        // bound is cleared here because onServiceDisconnected is not called on unbind. The view is
        // detached from the service only when the activity is finishing, not when it stops for a
        // configuration change.
        if (bound)
        {
            bound = false;

            if (isFinishing())
                service.detachView();
        }

        EventBus.getDefault().unregister(this);
    }

    // CHANGE BACKUP SCHEDULE
    @Override
    public void onBackupInfoLoaded(int selected)
    {
        setSchedule(selected);
    }

    /**
     * Applies a picked schedule. When online and bound, a true isBackupNewer sends the choice
     * straight to restoreFromFile. Otherwise 0 also goes straight there, while any other value is
     * held in pendingDeviceChoice behind the device dialog. Example: picking 2 when isBackupNewer
     * is false shows the dialog, and Yes calls restoreFromFile(2). Offline or unbound, it acts
     * like startRestoreAt.
     */
    public void setSchedule(int schedule)
    {
        if (isOnline() && isServiceReady())
        {
            if (service.isBackupNewer())
                service.restoreFromFile(schedule);
            else
            {
                if (schedule == 0)
                    service.restoreFromFile(0);
                else
                {
                    pendingDeviceChoice = schedule;
                    showDeviceDialog(false);
                }
            }
        } else
        {
            if (schedule != 0)
                showNoInternetToast();
            else
            {
                backupSettings.reset();
                updateSettingsViews();
            }

            setProgressVisible(false);
        }


        // The tracked label comes from the stored setting, not from the schedule argument, so it
        // records what AppSettings holds at this moment.
        switch (backupSettings.getSchedule())
        {
            case 0:
                trackEvent("backup restore", "schedule", "disable");
                break;
            case 1:
                trackEvent("backup restore", "schedule", "weekly");
                break;
            case 2:
                trackEvent("backup restore", "schedule", "monthly");
                break;
            default:
                trackEvent("backup restore", "schedule", "");
                break;
        }
    }

    @Override
    public void onConnectionChanged()
    {
        updateSettingsViews();

        // Connection 0 is tracked as Wi-Fi only, and any other value as both.
        if (backupSettings.getConnection() == 0)
            trackEvent("backup restore", "conn", "wifi");
        else
            trackEvent("backup restore", "conn", "both");
    }

    @Override
    public void hideLoading()
    {
        updateSettingsViews();
    }

    private void trackEvent(String category, String action, String label)
    {
        AppClass app = (AppClass) getApplication();
        Tracker t = app.getTracker(AppClass.TrackerId.APP_TRACKER);

        t.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }

    /**
     * When restored was set by onFinished or onCancelled, the caller receives result code 60. When
     * the screen came from a notification, Maps is started before this activity closes.
     */
    @Override
    public void finish()
    {
        if (restored)
            setResult(60);

        if (fromNotification)
            startActivity(new Intent(this, Maps.class));

        super.finish();
    }
}
