package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Random;

/**
 * The base of the notification schedulers: the app's context and the notification experiment they
 * schedule for. While remote config switches the experiment on, the install joins it once, in the
 * control group or group A or B. Outside the experiment the user's fish activity notification
 * setting decides: the morning notifications for a notification time before noon, the afternoon
 * ones for a time from noon on.
 */
public abstract class NotificationBase {
    private static final int CONTROL = 0;
    private static final int GROUP_A = 1;
    private static final int GROUP_B = 2;

    private final Context context;
    private final String experimentId;

    protected NotificationBase(Context context, String experimentId) {
        this.context = context == null ? null : context.getApplicationContext();
        this.experimentId = experimentId;
    }

    public Context getContext() {
        return context;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Remote config runs the experiment (its key is the experiment id). */
    public boolean isExperimentRunning() {
        return FirebaseRemoteConfig.getInstance().getBoolean(experimentId);
    }

    /** Joins the experiment: a group is drawn once and kept. */
    public void onExperimentStarted() {
        String key = "settings_" + experimentId + "_group";
        if (!prefs().contains(key))
            prefs().edit().putInt(key, new Random().nextInt(3)).apply();
    }

    private int group() {
        return prefs().getInt("settings_" + experimentId + "_group", -1);
    }

    public boolean isControlGroup() {
        return group() == CONTROL;
    }

    public boolean isGroupA() {
        return group() == GROUP_A;
    }

    public boolean isGroupB() {
        return group() == GROUP_B;
    }

    /** Minutes after midnight of the notification time setting (17:00 unless set). */
    private int notificationMinutes() {
        try {
            return Integer.parseInt(prefs().getString("settings_f_notifications_time", "1020"));
        } catch (NumberFormatException | ClassCastException e) {
            return 1020;
        }
    }

    public boolean isMorningEligible() {
        return new AppSettingsStore(context).isFaNotificationEnabled() && notificationMinutes() < 12 * 60;
    }

    public boolean isAfternoonEligible() {
        return new AppSettingsStore(context).isFaNotificationEnabled() && notificationMinutes() >= 12 * 60;
    }
}
