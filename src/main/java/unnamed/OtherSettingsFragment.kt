/*
 * Builds the "other" settings screen from the settings2_other XML resource and wires three
 * entries: coordinate format, location import and compass calibration. onCreatePreferences sets
 * the coordinate format summary and attaches the click listeners. Tapping calibration opens
 * CompassCalibrationActivity with request code 0 if the device has a magnetometer, and shows an
 * alert otherwise. onActivityResult matches that code and refreshes the compass summary. Any
 * preference change refreshes the coordinate summary and notifies callbacks.
 */
package unnamed

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.preference.ListPreference
import androidx.preference.Preference
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.CompassCalibrationActivity
import javax.inject.Inject

class OtherSettingsFragment : HiltFragmentBase() {
    @Inject lateinit var magnetometerChecker: AppSettingsStore
    @Inject lateinit var compassRepository: AnalyticsManager

    private var importPreference: Preference? = null
    private var coordinateFormatPreference: ListPreference? = null

    override fun onCreatePreferences(
        savedInstanceState: Bundle?,
        rootKey: String?,
    ) {
        // Load the preferences from an XML resource
        setPreferencesFromResource(R.xml.settings2_other, rootKey)

        // coordinate format
        coordinateFormatPreference = preferenceManager.findPreference("settings_coordinate_formats")
        // The summary shows the selected entry's display label, or an empty string when nothing is
        // selected; the !! throws if the XML lacks the settings_coordinate_formats key.
        coordinateFormatPreference!!.summary = coordinateFormatPreference!!.entry?.toString() ?: ""

        // import
        importPreference = preferenceManager.findPreference("settings_import")
        // The import listener is attached only when the XML defines settings_import, so a screen
        // without it still loads.
        if (importPreference != null) importPreference!!.onPreferenceClickListener =
            Preference.OnPreferenceClickListener { openImportScreen(it) }

        // compass calibration
        updateCompassSummary()
        // Unlike import, the calibration entry is required: the !! throws if
        // settings_compass_calibration is absent.
        val compassCalibrationPreference = preferenceManager.findPreference<Preference?>("settings_compass_calibration")!!
        compassCalibrationPreference.onPreferenceClickListener =
            Preference.OnPreferenceClickListener { onCompassCalibrationClick(it) }
    }

    override fun onSharedPreferenceChanged(
        sharedPreferences: SharedPreferences?,
        key: String?,
    ) {
        super.onSharedPreferenceChanged(sharedPreferences, key)

        if (key == "settings_coordinate_formats") {
            coordinateFormatPreference!!.summary = coordinateFormatPreference!!.entry.toString()
        }
        // Callbacks are notified for every changed key, not only the coordinate format.
        callbacks?.onSettingsChanged()
    }

    // ** CLICK CALLBACKS **
    private fun onCompassCalibrationClick(preference: Preference): Boolean {
        val compass = CompassSupportChecker(activity)

        // The magnetometer check decides between the calibration screen and an explanatory alert.
        if (compass.hasMagnetometer()) {
            val compassCalibrationIntent =
                Intent(
                    activity,
                    CompassCalibrationActivity::class.java,
                )
            // Request code 0 is the value onActivityResult checks before refreshing the compass
            // summary.
            startActivityForResult(compassCalibrationIntent, 0)
        } else {
            val alert = AlertDialog.Builder(activity)
            alert.setTitle(getString(R.string.title_activity_compass))
                .setMessage(getString(R.string.string_compass_no_magnetic_extra) + "!")
                .setCancelable(false)
                .setPositiveButton(
                    getString(R.string.string_dialog_ok),
                    DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                        dismissDialog(
                            dialog,
                            which,
                        )
                    },
                )
            val dialog = alert.show()
            // The button colour is set only after show, because AlertDialog returns its buttons
            // only once the dialog has been created.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(this.getResources().getColor(R.color.primaryColor))
        }

        // Returning false reports the click as not handled, whereas the import listener returns
        // true.
        return false
    }

    private fun openImportScreen(preference: Preference): Boolean {
        // The import screen (ImportLocations here) is opened by name: it comes into the build with
        // Maps, which it returns to.
        startActivity(
            Intent().setClassName(
                requireContext(),
                "com.melvenix.fishingpoints.ImportLocations",
            ),
        )

        return true
    }

    // **ACTION CALLBACKS**

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0) {
            updateCompassSummary()
        }
    }

    private fun updateCompassSummary() {
        val compassCalibrationPreference = preferenceManager.findPreference<Preference?>("settings_compass_calibration")
        val app = AppSettingsStore(activity)
        val compass = CompassSupportChecker(activity)

        // The calibrated flag takes precedence. Only when it is false does the magnetometer check
        // choose between the "not calibrated" and "no magnetic sensor" summaries.
        if (app.isCompassCalibration) {
            compassCalibrationPreference!!.summary = getString(R.string.string_compass_calibrated)
        } else {
            if (compass.hasMagnetometer()) compassCalibrationPreference!!.summary =
                getString(R.string.string_compass_not_calibrated) else compassCalibrationPreference!!.summary =
                getString(R.string.string_compass_no_magnetic)
        }
    }

    // ** DIALOG CALLBACKS **
    private fun dismissDialog(
        dialog: DialogInterface,
        which: Int,
    ) {
        dialog.dismiss()
    }

    companion object {
        /**
         * The factory attaches args as the fragment's arguments so they are available after
         * recreation.
         */
        fun newInstance(args: Bundle?): OtherSettingsFragment {
            val frag = OtherSettingsFragment()
            frag.arguments = args
            return frag
        }
    }
}
