/*
 * Shows one settings sub-screen, picked by the "sub" argument ("maps", "navigation", "units",
 * "other" or "notifications"), by inflating its preference XML in onCreate and keeping references
 * to the preferences it updates later. While resumed it listens to shared preference changes. On a
 * change it rewrites list summaries, toggles dependent switches, reformats the distance summary
 * and broadcasts to FPReceiver when notification settings change, then tells the host activity
 * through SettingsListener. Between onStart and onStop it is registered on the default EventBus
 * for sticky chart and premium events. Turning on the overlay switch can raise a user agreement
 * dialog, and declining it turns that switch off again.
 */
package com.melvenix.fishingpoints.ui_fragments;

import dialogs.UserAgreementDialog;

import helpers.ForecastFragmentHost;

import events.ChartsChangedEvent;

import events.PremiumRequiredEvent;

import units.DistanceConverter;

import analytics.AnalyticsTracker;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;

import compass.CompassSupport;

import prefdialogs.DistanceDialogFragment;

import prefdialogs.ForecastTimeDialogFragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;
import androidx.preference.SwitchPreferenceCompat;

import com.melvenix.fishingpoints.CompassCalibrationActivity;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.charts.FP_Chart;
import com.melvenix.fishingpoints.notifications.FPReceiver;
import com.melvenix.fishingpoints.settings.ui.views.DistanceDialogPreference;
import com.melvenix.fishingpoints.settings.ui.views.ForecastNotificationTimePreference;

/**
 * Acts as its own SharedPreferences listener and as the listener holder that the user agreement
 * dialog calls back into, so one instance receives both preference changes and agreement
 * decisions.
 */
public class SettingsFragment extends BasePreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, UserAgreementDialog.SettingsListenerHolder
{
    /**
     * Host activity, cast in onAttach and cleared in onDetach; every use checks for null, so
     * callbacks that arrive while detached skip the host.
     */
    private SettingsListener listener;

    /**
     * The host activity must implement this, or onAttach throws. setPageTitle gets the page title.
     * onSettingsChanged runs after every preference change and after a PremiumRequiredEvent.
     */
    public interface SettingsListener {
        void onSettingsChanged();
        void setPageTitle(String title);
    }

    /**
     * Page title chosen per sub-screen in onCreate, saved in onSaveInstanceState and restored in
     * onCreateView; it starts empty, so a missing "sub" argument leaves an empty title.
     */
    private String title = "";
    /**
     * onCreate assigns only the fields that belong to the inflated sub-screen and leaves the rest
     * null, so each handler relies on its key belonging to the screen being shown.
     */
    private ListPreference  coordinateFormatPreference, distanceUnitsPreference, speedUnitsPreference, lengthPreference, weightPreference, temperaturePreference, pressurePreference, windPreference, tideUnitsPreference, tideDatumPreference, seaCurrentUnitsPreference, waveHeightUnitsPreference, notificationsBeforePreference;
    /**
     * The plain SwitchPreference fields are looked up when isTwoPane() is true and the Compat
     * fields otherwise; each pair mirrors the same preference key.
     */
    private SwitchPreference screen, sound, tilt, rotateCamera, overlayNoaa, mapSmallIcons, mapZoom, notifications, notificationsSound, notificationsVibrate;
    private SwitchPreferenceCompat screenCompat, soundCompat, tiltCompat, rotateCameraCompat, overlayNoaaCompat, mapSmallIconsCompat, mapZoomCompat, notificationsCompat, notificationsSoundCompat, notificationsVibrateCompat;
    /**
     * Navigation-screen preference whose summary is its stored distance, formatted through
     * distanceUnitsHelper.
     */
    private DistanceDialogPreference distancePreference;
    private ForecastNotificationTimePreference forecastTimePreference;
    /**
     * Created in onAttach, which runs before onCreate, so the navigation branch can already format
     * the distance summary with it.
     */
    private DistanceConverter distanceUnitsHelper;
    /**
     * Assigned in onCreate only when a "sub" argument is present; used for the agreement check and
     * for recording chart selection.
     */
    private ForecastFragmentHost userAgreement;
    private Preference nauticalChartsPreference;
    /**
     * Set from outside this class; the notifications switch handler calls it, so it has to be
     * assigned before that switch changes.
     */
    public AnalyticsTracker analytics;

    /**
     * Picks one of three messages in priority order: a needed calibration wins over compass
     * availability, and the "off" message appears only when neither holds. Runs from onCreate for
     * the "other" screen and again when the calibration activity returns with request code 0.
     */
    private void updateCompassCalibrationSummary() {
        Preference compassCalPref = getPreferenceScreen().findPreference("settings_compass_calibration");
        // Builds its own ForecastFragmentHost on each call instead of reading the field.
        ForecastFragmentHost userAgreement = new ForecastFragmentHost(getActivity());
        CompassSupport compassSupport = new CompassSupport(getActivity());

        if (userAgreement.needsCalibration())
            compassCalPref.setSummary(getString(R.string.pref_cal_msg_cal));
        else if (compassSupport.isCompassAvailable())
            compassCalPref.setSummary(getString(R.string.pref_cal_msg_ok));
        else
            compassCalPref.setSummary(getString(R.string.pref_cal_msg_off));
    }

    /**
     * Opens the dialog only while the agreement is not accepted, so switching the overlay on again
     * after accepting raises nothing.
     */
    private void showUserAgreementIfNeeded() {
        if (userAgreement.isAgreementAccepted())
            return;

        showUserAgreementDialog();
    }

    /**
     * Tag "UA DIALOG" must match the lookup at the end of onCreate, which re-attaches this
     * fragment as the listener after recreation.
     */
    private void showUserAgreementDialog() {
        UserAgreementDialog userAgreementDialog = UserAgreementDialog.newInstance();
        userAgreementDialog.setListener(this);
        userAgreementDialog.show(getParentFragmentManager(), "UA DIALOG");
    }

    @Override
    public void onUserAgreementAccepted() {}

    /**
     * Unchecks whichever overlay switch exists; the null checks are needed because only the
     * navigation screen assigns these. The change reaches onSharedPreferenceChanged with the
     * switch now off, so the agreement dialog is not raised again.
     */
    @Override
    public void onUserAgreementDeclined() {
        if (overlayNoaa != null && overlayNoaa.isChecked())
            overlayNoaa.setChecked(false);
        if (overlayNoaaCompat != null && overlayNoaaCompat.isChecked())
            overlayNoaaCompat.setChecked(false);
    }

    /**
     * Sends an explicit broadcast to FPReceiver whose action follows the main notification switch:
     * "FP_CP" when it is on, "FP_CA" when it is off. Runs after changes to that switch, the lead
     * time or the notification time.
     */
    private void sendFishNotificationBroadcast() {
        boolean isEnabled = isTwoPane() ? notifications.isChecked() : notificationsCompat.isChecked();

        Intent intent = new Intent(getActivity(),FPReceiver.class);
        intent.setAction(isEnabled ? "FP_CP" : "FP_CA");
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Preferences are added in onCreate
    }

    /**
     * Opens a dialog fragment for each of the two custom preference types, with this fragment as
     * target so the dialog can report back; the tags "mtdp" and "fntp" name them in the parent
     * fragment manager. super runs afterwards for every preference, these two included.
     */
    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        DialogFragment f;

        if (preference instanceof DistanceDialogPreference) {
            DistanceDialogPreference distanceDialogPreference = (DistanceDialogPreference)preference;
            f = DistanceDialogFragment.FACTORY.newInstance(distanceDialogPreference);
            f.setTargetFragment(this, 0);
            f.show(getParentFragmentManager(), "mtdp");
        } else if (preference instanceof ForecastNotificationTimePreference) {
            ForecastNotificationTimePreference ntp = (ForecastNotificationTimePreference)preference;
            f = ForecastTimeDialogFragment.FACTORY.newInstance(ntp);
            f.setTargetFragment(this, 0);
            f.show(getParentFragmentManager(), "fntp");
        }
        super.onDisplayPreferenceDialog(preference);
    }

    /**
     * Chooses which switch field family is looked up and read; it returns true, so lookups cast to
     * SwitchPreference and the plain fields are used.
     */
    public boolean isTwoPane() {
        return true;
    }

    /**
     * Forwards to userAgreement, which is set only once onCreate has seen a "sub" argument.
     */
    @Override
    public void onChartSelected(FP_Chart chart) {
        userAgreement.markChartSelected();
    }

    /**
     * onCreate has already chosen a title by now; after recreation the saved title replaces it
     * before the host is told. The white background is applied only when the base class produced a
     * view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
        }

        if (listener != null)
            listener.setPageTitle(title);

        View v = super.onCreateView(inflater, container, savedInstanceState);

        if (v != null)
            v.setBackgroundColor(getResources().getColor(R.color.white_primary));

        return v;
    }

    /**
     * Request code 0 belongs to the compass calibration activity, so its return refreshes the
     * calibration summary whatever the result. Code 90 belongs to the chart manager, and only
     * result code 1 triggers a chart refresh.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0)
            updateCompassCalibrationSummary();

        if (requestCode == 90 && resultCode == 1)
            refreshChartSettings();
    }

    /**
     * Fails at once with a message naming the activity when the host does not implement
     * SettingsListener. The converter is created here because onCreate needs it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        distanceUnitsHelper = new DistanceConverter(getActivity());

        try
        {
            listener = (SettingsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement listener");
        }
    }

    /**
     * Sticky, so registering in onStart delivers the last posted ChartsChangedEvent at once.
     */
    @Subscribe(sticky = true)
    public void onChartManagerChange(ChartsChangedEvent event) {
        refreshChartSettings();
    }

    /**
     * Requires arguments to be present; "sub" selects one XML resource and its lookups. An absent
     * "sub" skips everything, and an unknown value adds no preferences and keeps the empty title.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String subPref = this.getArguments().getString("sub");
        if (subPref != null) {
            userAgreement = new ForecastFragmentHost(getActivity());

            if (subPref.equals("maps")) {
                addPreferencesFromResource(R.xml.pref_maps);

                nauticalChartsPreference = getPreferenceScreen().findPreference("settings_nautical_charts");
                // Opens the chart manager by class name with request code 90, so onActivityResult
                // can refresh charts; returning true marks the click as handled.
                nauticalChartsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        Intent intent = new Intent().setClassName(requireContext(), "com.melvenix.fishingpoints.ChartManagerActivity");
                        startActivityForResult(intent, 90);

                        return true;
                    }
                });
                refreshChartSettings();

                if (isTwoPane()) {
                    mapSmallIcons = (SwitchPreference)getPreferenceScreen().findPreference("settings_maps_small_icons");
                    mapZoom = (SwitchPreference)getPreferenceScreen().findPreference("settings_map_zoom");
                }
                else
                {
                    mapSmallIconsCompat = (SwitchPreferenceCompat)getPreferenceScreen().findPreference("settings_maps_small_icons");
                    mapZoomCompat = (SwitchPreferenceCompat)getPreferenceScreen().findPreference("settings_map_zoom");
                }

                title = getString(R.string.settings_map);
            } else if (subPref.equals("navigation")) {
                addPreferencesFromResource(R.xml.pref_navigation);

                distancePreference = (DistanceDialogPreference) getPreferenceScreen().findPreference("settings_sensitivity");
                // The summary shows the stored distance in the current units; getDistance() is
                // cast to float for formatDistance.
                distancePreference.setSummary(distanceUnitsHelper.formatDistance((float) distancePreference.getDistance()));

                if (isTwoPane()) {
                    screen = (SwitchPreference)getPreferenceScreen().findPreference("settings_screen");
                    sound = (SwitchPreference)getPreferenceScreen().findPreference("settings_sound");
                    tilt = (SwitchPreference)getPreferenceScreen().findPreference("settings_tilt");
                    rotateCamera = (SwitchPreference)getPreferenceScreen().findPreference("settings_rotate_camera");

                    // Tilt is disabled whenever camera rotation is off; onSharedPreferenceChanged
                    // keeps this link when rotation changes later.
                    if (!rotateCamera.isChecked())
                        tilt.setEnabled(false);
                } else {
                    screenCompat = (SwitchPreferenceCompat)getPreferenceScreen().findPreference("settings_screen");
                    soundCompat = (SwitchPreferenceCompat)getPreferenceScreen().findPreference("settings_sound");
                    tiltCompat = (SwitchPreferenceCompat)getPreferenceScreen().findPreference("settings_tilt");
                    rotateCameraCompat = (SwitchPreferenceCompat)getPreferenceScreen().findPreference("settings_rotate_camera");

                    if (!rotateCameraCompat.isChecked())
                        tiltCompat.setEnabled(false);
                }

                title = getString(R.string.settings_map);

                if (isTwoPane()) {
                    overlayNoaa = (SwitchPreference)getPreferenceScreen().findPreference("settings_overlay_noaa");
                }
                else
                {
                    overlayNoaaCompat = (SwitchPreferenceCompat)getPreferenceScreen().findPreference("settings_overlay_noaa");
                }

                nauticalChartsPreference = getPreferenceScreen().findPreference("settings_nautical_charts");
                // Same chart manager entry as on the maps screen, so both screens come back
                // through request code 90.
                nauticalChartsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        Intent intent = new Intent().setClassName(requireContext(), "com.melvenix.fishingpoints.ChartManagerActivity");
                        startActivityForResult(intent, 90);

                        return true;
                    }
                });
                PreferenceCategory powvCat = (PreferenceCategory)getPreferenceScreen().findPreference("pref_cat_nc");
            } else if (subPref.equals("units")) {
                addPreferencesFromResource(R.xml.pref_units);

                distanceUnitsPreference = (ListPreference) getPreferenceScreen().findPreference("settings_distance_units");
                speedUnitsPreference = (ListPreference) getPreferenceScreen().findPreference("settings_speed_units");

                temperaturePreference = (ListPreference) getPreferenceScreen().findPreference("settings_temperature");
                pressurePreference = (ListPreference) getPreferenceScreen().findPreference("settings_pressure");
                windPreference = (ListPreference) getPreferenceScreen().findPreference("settings_wind");

                tideUnitsPreference = (ListPreference) getPreferenceScreen().findPreference("settings_tide_units");
                tideDatumPreference = (ListPreference) getPreferenceScreen().findPreference("tide_datum");
                waveHeightUnitsPreference = (ListPreference) getPreferenceScreen().findPreference("settings_wave_height_units");
                seaCurrentUnitsPreference = (ListPreference) getPreferenceScreen().findPreference("settings_sea_current_units");

                lengthPreference = (ListPreference) getPreferenceScreen().findPreference("settings_length");
                weightPreference = (ListPreference) getPreferenceScreen().findPreference("settings_weight");

                // Each list summary shows the label of its current entry, or an empty string when
                // the stored value matches no entry.
                distanceUnitsPreference.setSummary(distanceUnitsPreference.getEntry() != null ? distanceUnitsPreference.getEntry().toString() : "");
                speedUnitsPreference.setSummary(speedUnitsPreference.getEntry() != null ? speedUnitsPreference.getEntry().toString() : "");
                temperaturePreference.setSummary(temperaturePreference.getEntry() != null ? temperaturePreference.getEntry().toString() : "");
                pressurePreference.setSummary(pressurePreference.getEntry() != null ? pressurePreference.getEntry().toString() : "");
                windPreference.setSummary(windPreference.getEntry() != null ? windPreference.getEntry().toString() : "");
                tideUnitsPreference.setSummary(tideUnitsPreference.getEntry() != null ? tideUnitsPreference.getEntry().toString() : "");
                tideDatumPreference.setSummary(tideDatumPreference.getEntry() != null ? tideDatumPreference.getEntry().toString() : "");
                waveHeightUnitsPreference.setSummary(waveHeightUnitsPreference.getEntry() != null ? waveHeightUnitsPreference.getEntry().toString() : "");
                seaCurrentUnitsPreference.setSummary(seaCurrentUnitsPreference.getEntry() != null ? seaCurrentUnitsPreference.getEntry().toString() : "");

                // Migrate the old length unit value
                if (Integer.parseInt(lengthPreference.getValue()) == 1)
                    lengthPreference.setValue("2");

                // Set after the migration above, so the summary shows the entry for "2" rather
                // than for "1".
                lengthPreference.setSummary(lengthPreference.getEntry() != null ? lengthPreference.getEntry().toString() : "");
                weightPreference.setSummary(weightPreference.getEntry() != null ? weightPreference.getEntry().toString() : "");

                title = getString(R.string.settings_units);
            } else if (subPref.equals("other")) {
                addPreferencesFromResource(R.xml.pref_other);

                coordinateFormatPreference = (ListPreference) getPreferenceScreen().findPreference("settings_coordinate_formats");
                coordinateFormatPreference.setSummary(coordinateFormatPreference.getEntry() != null ? coordinateFormatPreference.getEntry().toString() : "");

                // Runs before the click listener is attached, so the first display already
                // reflects the calibration state.
                updateCompassCalibrationSummary();

                Preference compassClibrate = getPreferenceScreen().findPreference("settings_compass_calibration");
                compassClibrate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
                {
                    // With a compass available it starts calibration with request code 0;
                    // otherwise it shows a notice that cannot be cancelled and closes only through
                    // its OK button. Returning false reports the click as not handled.
                    public boolean onPreferenceClick(Preference preference)
                    {
                        CompassSupport compassSupport = new CompassSupport(getActivity());

                        if (compassSupport.isCompassAvailable())
                        {
                            Intent intent = new Intent(getActivity(), CompassCalibrationActivity.class);
                            startActivityForResult(intent, 0);
                        } else {
                            AlertDialog alert = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.compass_message_title)).setMessage(getString(R.string.compass_message_body1)+"!").setCancelable(false).setPositiveButton(getString(R.string.action_ok), new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            }).show();

                            // An AlertDialog's buttons exist only after show(), so the colour is
                            // applied here rather than on the builder.
                            Button btnAlert = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                            int alertColor = getResources().getColor(R.color.orange_dark);
                            btnAlert.setTextColor(alertColor);
                        }
                        return false;
                    }
                });
                title = getString(R.string.settings_other);
            } else if (subPref.equals("notifications")) {
                addPreferencesFromResource(R.xml.pref_notifications);

                notificationsBeforePreference = (ListPreference) getPreferenceScreen().findPreference("settings_f_notifications_before");
                notificationsBeforePreference.setSummary(notificationsBeforePreference.getEntry().toString());
                forecastTimePreference = (ForecastNotificationTimePreference)getPreferenceScreen().findPreference("settings_f_notifications_time");

                // The sub-options are enabled only while the main notifications switch is on;
                // onSharedPreferenceChanged repeats this whenever the switch toggles.
                if (isTwoPane()) {
                    notifications = (SwitchPreference)getPreferenceScreen().findPreference("settings_f_notifications");
                    notificationsSound = (SwitchPreference)getPreferenceScreen().findPreference("settings_f_notifications_sound");
                    notificationsVibrate = (SwitchPreference)getPreferenceScreen().findPreference("settings_f_notifications_vibrate");
                    notificationsSound.setEnabled(notifications.isChecked());
                    notificationsVibrate.setEnabled(notifications.isChecked());
                    notificationsBeforePreference.setEnabled(notifications.isChecked());
                    forecastTimePreference.setEnabled(notifications.isChecked());
                }
                else
                {
                    notificationsCompat = (SwitchPreferenceCompat)getPreferenceScreen().findPreference("settings_f_notifications");
                    notificationsSoundCompat = (SwitchPreferenceCompat)getPreferenceScreen().findPreference("settings_f_notifications_sound");
                    notificationsVibrateCompat = (SwitchPreferenceCompat)getPreferenceScreen().findPreference("settings_f_notifications_vibrate");
                    notificationsSoundCompat.setEnabled(notificationsCompat.isChecked());
                    notificationsVibrateCompat.setEnabled(notificationsCompat.isChecked());
                    notificationsBeforePreference.setEnabled(notificationsCompat.isChecked());
                    forecastTimePreference.setEnabled(notificationsCompat.isChecked());
                }

                title = getString(R.string.settings_notifications);
            }
            // After recreation the agreement dialog may still be showing; setting its listener
            // again sends accept and decline to this new instance.
            UserAgreementDialog uad = (UserAgreementDialog) getFragmentManager().findFragmentByTag("UA DIALOG");
            if (uad != null) uad.setListener(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Later callbacks check listener for null, so clearing it stops them reaching a detached
        // activity.
        listener = null;
    }

    /**
     * Sticky, so a PremiumRequiredEvent posted before this fragment started still refreshes charts
     * and notifies the host once it registers.
     */
    @Subscribe(sticky = true)
    public void onMapTypeChange(PremiumRequiredEvent event) {
        refreshChartSettings();

        if (listener != null)
            listener.onSettingsChanged();
    }

    private void refreshChartSettings() {}

    /**
     * The listener is active only between onResume and onPause; changes made while paused update
     * no summaries here.
     */
    @Override
    public void onPause() {
        super.onPause();
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Stored under "title" for onCreateView to restore.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
    }

    /**
     * Each key's handler touches only preferences from the screen that owns that key, and
     * summaries come from getEntry(). The host is notified after every change, whatever the key.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("settings_distance_units")) {
            distanceUnitsPreference.setSummary(distanceUnitsPreference.getEntry().toString());
            // The converter reloads its units before the sensitivity summary is reformatted; in
            // the other order the summary would use the old units. distancePreference exists only
            // on the navigation screen, hence the null check.
            distanceUnitsHelper.refreshUnits();
            if (distancePreference != null) distancePreference.setSummary(distanceUnitsHelper.formatDistance((float) distancePreference.getDistance()));
        }
        if (key.equals("settings_speed_units"))
            speedUnitsPreference.setSummary(speedUnitsPreference.getEntry().toString());
        if (key.equals("settings_coordinate_formats"))
            coordinateFormatPreference.setSummary(coordinateFormatPreference.getEntry().toString());
        if (key.equals("settings_length"))
            lengthPreference.setSummary(lengthPreference.getEntry().toString());
        if (key.equals("settings_weight"))
            weightPreference.setSummary(weightPreference.getEntry().toString());
        // Only a switch turned on can raise the agreement dialog; turning it off, including
        // through a decline, does nothing here.
        if (key.equals("settings_overlay_noaa")) {
            if (isTwoPane()) {
                if (overlayNoaa.isChecked()) showUserAgreementIfNeeded();
            } else {
                if (overlayNoaaCompat.isChecked()) showUserAgreementIfNeeded();
            }

        }
        if (key.equals("settings_sensitivity"))
            distancePreference.setSummary(distanceUnitsHelper.formatDistance((float) distancePreference.getDistance()));

        if (key.equals("settings_temperature"))
            temperaturePreference.setSummary(temperaturePreference.getEntry().toString());
        if (key.equals("settings_pressure"))
            pressurePreference.setSummary(pressurePreference.getEntry().toString());
        if (key.equals("settings_wind"))
            windPreference.setSummary(windPreference.getEntry().toString());

        if (key.equals("settings_tide_units"))
            tideUnitsPreference.setSummary(tideUnitsPreference.getEntry().toString());
        if (key.equals("tide_datum"))
            tideDatumPreference.setSummary(tideDatumPreference.getEntry().toString());
        if (key.equals("settings_wave_height_units"))
            waveHeightUnitsPreference.setSummary(waveHeightUnitsPreference.getEntry().toString());
        if (key.equals("settings_sea_current_units"))
            seaCurrentUnitsPreference.setSummary(seaCurrentUnitsPreference.getEntry().toString());

        // A lead-time or notification-time change broadcasts the switch's current state again, so
        // FPReceiver hears about it even though the switch itself did not change.
        if (key.equals("settings_f_notifications_before")) {
            notificationsBeforePreference.setSummary(notificationsBeforePreference.getEntry().toString());
            sendFishNotificationBroadcast();
        }

        if (key.equals("settings_f_notifications_time")) {
            sendFishNotificationBroadcast();
        }

        if (isTwoPane()) {
            // Without braces the inner if/else is the whole body of the key check, because the
            // else binds to the nearest if; tilt is therefore enabled exactly when rotation is on,
            // and only for this key.
            if (key.equals("settings_rotate_camera"))

                if (!rotateCamera.isChecked())
                    tilt.setEnabled(false);
                else
                    tilt.setEnabled(true);

            // Records the new state both as an analytics event and as a user property, then
            // mirrors it onto the sub-options and broadcasts to FPReceiver.
            if (key.equals("settings_f_notifications")) {
                analytics.trackEvent("fish activity notifications", notifications.isChecked());
                analytics.trackUserProperty("fish activity notifications", notifications.isChecked());

                notificationsSound.setEnabled(notifications.isChecked());
                notificationsVibrate.setEnabled(notifications.isChecked());
                notificationsBeforePreference.setEnabled(notifications.isChecked());
                forecastTimePreference.setEnabled(notifications.isChecked());

                sendFishNotificationBroadcast();
            }
        } else {
            // Same nearest-if binding as above: tiltCompat follows rotateCameraCompat only when
            // this key changed.
            if (key.equals("settings_rotate_camera"))

                if (!rotateCameraCompat.isChecked())
                    tiltCompat.setEnabled(false);
                else
                    tiltCompat.setEnabled(true);

            // Compat counterpart of the notifications handling above, with the same order:
            // analytics, enabling the sub-options, then the broadcast.
            if (key.equals("settings_f_notifications")) {
                analytics.trackEvent("fish activity notifications", notificationsCompat.isChecked());
                analytics.trackUserProperty("fish activity notifications", notificationsCompat.isChecked());

                notificationsSoundCompat.setEnabled(notificationsCompat.isChecked());
                notificationsVibrateCompat.setEnabled(notificationsCompat.isChecked());
                notificationsBeforePreference.setEnabled(notificationsCompat.isChecked());
                forecastTimePreference.setEnabled(notificationsCompat.isChecked());

                sendFishNotificationBroadcast();
            }
        }

        if (listener != null)
            listener.onSettingsChanged();
    }

    /**
     * Registering here lets sticky chart and premium events reach this fragment as soon as it is
     * visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregisters before super.onStop, so no bus event arrives while the fragment is stopping.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
