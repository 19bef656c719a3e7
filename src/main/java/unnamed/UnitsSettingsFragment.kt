/*
 * Settings screen where the user picks measurement units for distance, speed, weather, tide, water
 * and catch values, each shown as a dropdown list. When the screen is built, each list is looked
 * up by its key and its summary is set to the label of the stored choice. The water height and
 * flow rows are hidden unless the water station controller reports it is both enabled and
 * available. Later, each change updates the summary of the matching row and then notifies the
 * settings listener.
 */
package unnamed

import android.content.SharedPreferences
import android.os.Bundle
import androidx.preference.ListPreference
import androidx.preference.PreferenceCategory
import com.melvenix.fishingpoints.R

class UnitsSettingsFragment : BaseSettingsFragment() {
	/**
	 * Each field below is filled in onCreatePreferences and is null until then; every later use
	 * dereferences it with !!, so the key must exist in the settings XML.
	 */
	private var distanceUnits: ListPreference? = null
	private var speedUnits: ListPreference? = null
	private var temperatureUnits: ListPreference? = null
	private var precipUnits: ListPreference? = null
	private var pressureUnits: ListPreference? = null
	private var windUnits: ListPreference? = null
	private var tideUnits: ListPreference? = null
	private var tideDatum: ListPreference? = null
	private var waveHeightUnits: ListPreference? = null
	private var waterHeightUnits: ListPreference? = null
	private var waterFlowUnits: ListPreference? = null
	private var seaCurrentUnits: ListPreference? = null
	private var lengthUnits: ListPreference? = null
	private var weightUnits: ListPreference? = null

	/**
	 * Parent group of the water height and flow rows, used only to remove them when water station
	 * data cannot be used.
	 */
	private var subWaterCategory: PreferenceCategory? = null

	/**
	 * Must be assigned before onCreatePreferences runs; reading it earlier throws because it is
	 * lateinit and newInstance does not set it.
	 */
	lateinit var fpWaterStationController: WaterStationController

	/**
	 * Inflates the units screen, caches every row, writes the initial summaries, and then prunes
	 * the water rows, in that order so pruning works on rows that already exist.
	 */
	override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
		setPreferencesFromResource(R.xml.settings2_units, rootKey)

		distanceUnits = preferenceScreen.findPreference<ListPreference>("settings_distance_units")
		speedUnits = preferenceScreen.findPreference<ListPreference>("settings_speed_units")
		temperatureUnits = preferenceScreen.findPreference<ListPreference>("settings_temperature")
		precipUnits = preferenceScreen.findPreference<ListPreference>("settings_precip")
		pressureUnits = preferenceScreen.findPreference<ListPreference>("settings_pressure")
		windUnits = preferenceScreen.findPreference<ListPreference>("settings_wind")
		tideUnits = preferenceScreen.findPreference<ListPreference>("settings_tide_units")
		tideDatum = preferenceScreen.findPreference<ListPreference>("tide_datum")
		waveHeightUnits = preferenceScreen.findPreference<ListPreference>("settings_wave_height_units")
		waterHeightUnits = preferenceScreen.findPreference<ListPreference>("settings_water_height_units")
		waterFlowUnits = preferenceScreen.findPreference<ListPreference>("settings_water_flow_units")
		subWaterCategory = preferenceScreen.findPreference<PreferenceCategory>("sub_water_cat")
		seaCurrentUnits = preferenceScreen.findPreference<ListPreference>("settings_sea_current_units")
		lengthUnits = preferenceScreen.findPreference<ListPreference>("settings_length")
		weightUnits = preferenceScreen.findPreference<ListPreference>("settings_weight")

		// The entry is the display label that matches the stored value; when the stored value
		// matches none of the list's values, the entry is null and the summary is left blank.
		distanceUnits!!.summary = if (distanceUnits!!.entry != null) distanceUnits!!.entry.toString() else ""
		speedUnits!!.summary = if (speedUnits!!.entry != null) speedUnits!!.entry.toString() else ""
		temperatureUnits!!.summary = if (temperatureUnits!!.entry != null) temperatureUnits!!.entry.toString() else ""
		precipUnits!!.summary = if (precipUnits!!.entry != null) precipUnits!!.entry.toString() else ""
		pressureUnits!!.summary = if (pressureUnits!!.entry != null) pressureUnits!!.entry.toString() else ""
		windUnits!!.summary = if (windUnits!!.entry != null) windUnits!!.entry.toString() else ""
		tideUnits!!.summary = if (tideUnits!!.entry != null) tideUnits!!.entry.toString() else ""
		tideDatum!!.summary = if (tideDatum!!.entry != null) tideDatum!!.entry.toString() else ""
		waveHeightUnits!!.summary = if (waveHeightUnits!!.entry != null) waveHeightUnits!!.entry.toString() else ""
		waterHeightUnits!!.summary = if (waterHeightUnits!!.entry != null) waterHeightUnits!!.entry.toString() else ""
		waterFlowUnits!!.summary = if (waterFlowUnits!!.entry != null) waterFlowUnits!!.entry.toString() else ""
		seaCurrentUnits!!.summary = if (seaCurrentUnits!!.entry != null) seaCurrentUnits!!.entry.toString() else ""

		// a stored length unit of 1 is switched to 2
		val selectedLengthUnit = lengthUnits!!.value

		// The stored length value must be present and numeric here, or this line throws.
		val lengthUnitID = Integer.parseInt(selectedLengthUnit!!)
		// Changing the value before the summary is written means, for a stored "1", the summary
		// shows the label for "2".
		if (lengthUnitID == 1) lengthUnits!!.value = "2"
		lengthUnits!!.summary = if (lengthUnits!!.entry != null) lengthUnits!!.entry.toString() else ""

		weightUnits!!.summary = if (weightUnits!!.entry != null) weightUnits!!.entry.toString() else ""

		// If either check fails, both water rows are removed; if the category key is missing,
		// nothing is removed and both rows stay visible.
		if (!fpWaterStationController.isEnabled() || !fpWaterStationController.isAvailable()) {
			if (subWaterCategory != null) {
				subWaterCategory!!.removePreference(waterHeightUnits!!)
			}
			if (subWaterCategory != null) {
				subWaterCategory!!.removePreference(waterFlowUnits!!)
			}
		}
	}

	/**
	 * Only the row whose key matches gets its summary refreshed; keys that match no row skip every
	 * branch.
	 */
	override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
		super.onSharedPreferenceChanged(sharedPreferences, key)

		if (key == "settings_distance_units") {
			distanceUnits!!.summary = distanceUnits!!.entry.toString()
		}

		if (key == "settings_speed_units") {
			speedUnits!!.summary = speedUnits!!.entry.toString()
		}

		if (key == "settings_length") {
			lengthUnits!!.summary = lengthUnits!!.entry.toString()
		}

		if (key == "settings_weight") {
			weightUnits!!.summary = weightUnits!!.entry.toString()
		}

		if (key == "settings_temperature") {
			temperatureUnits!!.summary = temperatureUnits!!.entry.toString()
		}

		if (key == "settings_precip") {
			precipUnits!!.summary = precipUnits!!.entry.toString()
		}

		if (key == "settings_pressure") {
			pressureUnits!!.summary = pressureUnits!!.entry.toString()
		}

		if (key == "settings_wind") {
			windUnits!!.summary = windUnits!!.entry.toString()
		}

		if (key == "settings_tide_units") {
			tideUnits!!.summary = tideUnits!!.entry.toString()
		}

		if (key == "tide_datum") {
			tideDatum!!.summary = tideDatum!!.entry.toString()
		}

		if (key == "settings_wave_height_units") {
			waveHeightUnits!!.summary = waveHeightUnits!!.entry.toString()
		}

		if (key == "settings_sea_current_units") {
			seaCurrentUnits!!.summary = seaCurrentUnits!!.entry.toString()
		}

		if (key == "settings_water_height_units") {
			waterHeightUnits!!.summary = waterHeightUnits!!.entry.toString()
		}

		if (key == "settings_water_flow_units") {
			waterFlowUnits!!.summary = waterFlowUnits!!.entry.toString()
		}

		// The listener is called for every key, including keys that match no row here, and nothing
		// happens when it is null.
		val listener = getSettingsListener()
		listener?.onSettingsChanged()
	}

	companion object {
		/**
		 * The bundle becomes the fragment's arguments unchanged; null is allowed, and the water
		 * station controller still has to be assigned separately.
		 */
		fun newInstance(bundle: Bundle?): UnitsSettingsFragment {
			val fragment = UnitsSettingsFragment()
			fragment.arguments = bundle
			return fragment
		}
	}
}
