/*
 * Posts the notifications for backup and restore runs done by a foreground service. The
 * constructor builds pending intents that open BackupRestore2Activity with action BACKUP or
 * RESTORE. The first show or update call of a kind creates the silent "fp_backup_restore" channel
 * and its builder, then makes the service foreground with id 500 (backup) or 600 (restore); later
 * updates only move the progress bar and re-post that id. clearNotifications leaves the foreground
 * state, cancels both ids and drops the builders, so the next run starts over.
 * showResultNotification posts the outcome separately as id 800 on the "fp_other" channel.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.melvenix.fishingpoints.BackupRestore2Activity;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.Maps;

import util.AndroidVersion;

public class BackupNotificationHelper {

	//region variables

	private boolean useImmutableFlags = true;
	Context context;
	/**
	 * Null-checked before use in clearNotifications and the backup and restore progress methods,
	 * which then do nothing.
	 */
	NotificationManager notificationManager;
	PendingIntent backupIntent;
	PendingIntent restoreIntent;

	/**
	 * Null until the first backup show or update call, and again after clearNotifications;
	 * non-null means the service already went foreground with id 500 and only the progress needs
	 * changing.
	 */
	private NotificationCompat.Builder backupBuilder;
	/**
	 * Plays the same role as backupBuilder for the restore notification with id 600.
	 */
	private NotificationCompat.Builder restoreBuilder;

	//endregion

	//region constructor

	public BackupNotificationHelper(Context c) {
		context = c;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent backupScreenIntent = new Intent(context, BackupRestore2Activity.class);
		backupScreenIntent.setAction("BACKUP");
		backupScreenIntent.setPackage(context.getPackageName());
		// Request code 0 is shared with restoreIntent, but the different actions make the two
		// intents distinct, so each PendingIntent keeps its own target; FLAG_UPDATE_CURRENT
		// updates an existing match instead of making a second one.
		backupIntent = PendingIntent.getActivity(context, 0, backupScreenIntent, getPendingIntentFlags());

		Intent restoreScreenIntent = new Intent(context, BackupRestore2Activity.class);
		restoreScreenIntent.setAction("RESTORE");
		restoreScreenIntent.setPackage(context.getPackageName());
		restoreIntent = PendingIntent.getActivity(context, 0, restoreScreenIntent, getPendingIntentFlags());
	}
	//endregion

	//region helper methods

	@SuppressLint("InlinedApi")
	public static int getPendingIntentFlags() {
		// Always returns FLAG_UPDATE_CURRENT combined with FLAG_MUTABLE, on every Android version;
		// the lint suppression covers FLAG_MUTABLE being newer than some supported API levels.
		int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;

		return flags;
	}

	//endregion

	//region clear notifications for foreground service

	public void clearNotifications(Service service) {
		// Passing false keeps the last notification on screen, so the cancel calls below remove
		// ids 500 and 600 themselves.
		service.stopForeground(false);

		if (notificationManager != null) {
			notificationManager.cancel(500);
			notificationManager.cancel(600);
		}

		// Resetting both builders makes the next show or update call rebuild its notification and
		// call startForeground again.
		backupBuilder = null;
		restoreBuilder = null;
	}

	//endregion

	//region notifications

	public void showResultNotification(boolean wasOk, boolean restore, boolean isOnline) {
		String title;
		String text;

		if (!restore) {
			title = wasOk ? context.getString(R.string.string_backup_finished) : context.getString(R.string.string_backup_finished_text_fail);
			text = wasOk ? context.getString(R.string.string_backup_finished_text_success) : context.getString(R.string.string_backup_finished_text_fail);
		} else {
			title = wasOk ? context.getString(R.string.string_restore_finished) : context.getString(R.string.string_restore_finished_text_fail);
			text = wasOk ? context.getString(R.string.string_restore_finished_text_success) : context.getString(R.string.string_restore_finished_text_fail);
		}

		// A failure while offline keeps the failure title but swaps in the no-internet text, e.g.
		// wasOk false and isOnline false give the backup or restore failure title with
		// string_loading_no_internet as text.
		if (!wasOk && !isOnline)
			text = context.getString(R.string.string_loading_no_internet);

		Intent intent;
		// On failure a tap reopens BackupRestore2Activity with action BACKUP_RESTORE_ERR; on
		// success it opens Maps with action FINISHED.
		if (!wasOk) {
			intent = new Intent(context, BackupRestore2Activity.class);
			intent.setAction("BACKUP_RESTORE_ERR");
		} else {
			intent = new Intent(context, Maps.class);
			intent.setAction("FINISHED");
		}

		intent.setPackage(context.getPackageName());

		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, getPendingIntentFlags());

		// Channels exist only on versions that support them; creating "fp_other" again on each
		// call does not add a duplicate, because a channel with an existing id is reused.
		if (AndroidVersion.supportsNotificationChannels()) {
			String CHANNEL_ID = "fp_other";
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.string_settings_other_title), NotificationManager.IMPORTANCE_DEFAULT);
			channel.enableLights(true);
			channel.setLightColor(context.getResources().getColor(R.color.primaryColor));
			channel.enableVibration(true);
			notificationManager.createNotificationChannel(channel);
		}

		// The channel id must match the one created above; on versions without channels,
		// setPriority and setSound decide how the notification alerts.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "fp_other")
				.setSmallIcon(R.drawable.ic_fp_hook)
				.setColor(context.getResources().getColor(R.color.primaryColor))
				.setContentTitle(title)
				.setContentText(text)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setPriority(Notification.PRIORITY_HIGH)
				.setGroup("fp_other")
				.setAutoCancel(true);

		mBuilder.setContentIntent(pendingIntent);

		// Id 800 differs from 500 and 600, so clearNotifications never removes this result
		// notification.
		notificationManager.notify(800, mBuilder.build());
	}

	/**
	 * Acts only while backupBuilder is null, so repeat calls do nothing until clearNotifications
	 * resets it; the bar starts at 0 of 100.
	 */
	public void showBackupNotification(Service service) {
		if (notificationManager == null)
			return;

		if (backupBuilder == null) {
			if (AndroidVersion.supportsNotificationChannels()) {
				String CHANNEL_ID = "fp_backup_restore";
				NotificationChannel channel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.title_activity_backup_restore), NotificationManager.IMPORTANCE_DEFAULT);
				// The progress channel has no lights, vibration or sound, so frequent progress
				// re-posts stay silent.
				channel.enableLights(false);
				channel.setLightColor(context.getResources().getColor(R.color.primaryColor));
				channel.enableVibration(false);
				channel.setSound(null, null);
				notificationManager.createNotificationChannel(channel);
			}

			backupBuilder = new NotificationCompat.Builder(context, "fp_backup_restore")
					.setSmallIcon(R.drawable.ic_fp_hook)
					.setColor(context.getResources().getColor(R.color.primaryColor))
					.setContentTitle(context.getString(R.string.string_backup_notification_title))
					.setContentText(context.getString(R.string.string_backup_notification_content))
					.setOngoing(true)
					.setAutoCancel(true)
					.setGroup("fp_backup_restore")
					.setProgress(100, 0, false);

			backupBuilder.setContentIntent(backupIntent);

			// From Android Q the foreground type DATA_SYNC is passed to startForeground; older
			// versions use the two-argument overload.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
				service.startForeground(500, backupBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
			else
				service.startForeground(500, backupBuilder.build());
		}
	}

	/**
	 * Builds the foreground notification at the given progress if no builder exists yet, otherwise
	 * only moves the bar, and in both cases re-posts id 500. Progress is out of 100, so 42 shows a
	 * bar 42% full.
	 */
	public void updateBackupProgress(Service service, String text, int progress) {
		if (notificationManager == null)
			return;

		if (backupBuilder == null) {
			if (AndroidVersion.supportsNotificationChannels()) {
				String CHANNEL_ID = "fp_backup_restore";
				NotificationChannel channel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.title_activity_backup_restore), NotificationManager.IMPORTANCE_DEFAULT);
				channel.enableLights(false);
				channel.setLightColor(context.getResources().getColor(R.color.primaryColor));
				channel.enableVibration(false);
				channel.setSound(null, null);
				notificationManager.createNotificationChannel(channel);
			}

			backupBuilder = new NotificationCompat.Builder(context, "fp_backup_restore")
					.setSmallIcon(R.drawable.ic_fp_hook)
					.setColor(context.getResources().getColor(R.color.primaryColor))
					.setContentTitle(context.getString(R.string.string_backup_notification_title))
					.setContentText(context.getString(R.string.string_backup_notification_content))
					.setOngoing(true)
					.setAutoCancel(true)
					.setGroup("fp_backup_restore")
					.setProgress(100, progress, false);

			backupBuilder.setContentIntent(backupIntent);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
				service.startForeground(500, backupBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
			else
				service.startForeground(500, backupBuilder.build());

		} else {
			backupBuilder.setProgress(100, progress, false);
		}

		// Changing the builder alone does not change what is on screen; notifying with the same id
		// replaces the visible notification.
		notificationManager.notify(500, backupBuilder.build());
	}

	/**
	 * Restore version of updateBackupProgress: the same steps with restoreBuilder, restoreIntent
	 * and id 600, on the shared "fp_backup_restore" channel.
	 */
	public void updateRestoreProgress(Service service, String text, int progress) {
		if (notificationManager == null)
			return;

		if (restoreBuilder == null) {
			if (AndroidVersion.supportsNotificationChannels()) {
				String CHANNEL_ID = "fp_backup_restore";
				NotificationChannel channel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.title_activity_backup_restore), NotificationManager.IMPORTANCE_DEFAULT);
				channel.enableLights(false);
				channel.setLightColor(context.getResources().getColor(R.color.primaryColor));
				channel.enableVibration(false);
				channel.setSound(null, null);
				notificationManager.createNotificationChannel(channel);
			}

			restoreBuilder = new NotificationCompat.Builder(context, "fp_backup_restore")
					.setSmallIcon(R.drawable.ic_fp_hook)
					.setColor(context.getResources().getColor(R.color.primaryColor))
					.setContentTitle(context.getString(R.string.string_restore_notification_title))
					.setContentText(context.getString(R.string.string_restore_notification_content))
					.setOngoing(true)
					.setAutoCancel(true)
					.setGroup("fp_backup_restore")
					.setProgress(100, progress, false);

			restoreBuilder.setContentIntent(restoreIntent);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
				service.startForeground(600, restoreBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
			else
				service.startForeground(600, restoreBuilder.build());

		} else {
			restoreBuilder.setProgress(100, progress, false);
		}

		notificationManager.notify(600, restoreBuilder.build());
	}

	//endregion
}
