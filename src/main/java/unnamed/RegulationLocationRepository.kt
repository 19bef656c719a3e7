/*
 * Holds the user's current regulation location in LiveData and mirrors it in SharedPreferences so
 * that it survives restarts. The constructor restores any saved location. resolveNearestRegulation
 * asks the regions API about a point and, on success, saves a location built from the first
 * returned region through setRegulationLocation. That method writes every field to preferences,
 * optionally posts an EventBus event and updates analytics user properties. refresh deletes the
 * stored keys and clears the state. locationState is the single source, exposed both as LiveData
 * and as a Flow.
 */
package unnamed

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.melvenix.fishingpoints.species.dto.SpeciesRegionDataDTO
import com.melvenix.fishingpoints.species.models.FP_RegulationLocation
import com.haroldadmin.cnradapter.NetworkResponse
import kotlinx.coroutines.flow.Flow
import org.greenrobot.eventbus.EventBus

class RegulationLocationRepository(
  private val preferences: SharedPreferences,
  private val regionsApi: RegionsApi,
  private val networkMonitor: NetworkMonitor,
  private val analytics: AnalyticsManager
): RegulationLocationController {

  /**
   * Failed records whether the device was offline when the lookup failed, so callers can tell a
   * connectivity failure from any other error.
   */
  sealed class RegulationResult {
    data class Success(val regions: List<SpeciesRegionDataDTO>) : RegulationResult()
    data class Failed(val errorNoInternet: Boolean) : RegulationResult()
  }

  val locationState = MutableLiveData<FP_RegulationLocation?>(null)
  private val regionsState = MutableLiveData<FP_RegulationLocation?>(null)
  private val loadState = MutableLiveData(FetchState.Idle)


  /**
   * Each read of this property builds a new Flow from locationState.
   */
  override val delegate: Flow<FP_RegulationLocation?>
    get() = locationState.asFlow()


  /**
   * This is the same LiveData instance, exposed through the interface type.
   */
  override val lifecycleOwner: LiveData<FP_RegulationLocation?> = locationState

  init {
    // Restoring in init means state matches the saved preferences before the first read;
    // MutableLiveData.setValue requires the main thread, so construction must happen there.
    restoreLocation()
  }

  /**
   * Removes all eleven stored location keys, but leaves the analytics user properties untouched
   * and posts no event.
   */
  override fun refresh() {
    val editor = preferences.edit()

    editor.remove(KEY_LAT)
    editor.remove(KEY_LON)
    editor.remove(KEY_CREATED)
    editor.remove(KEY_REGION_IDS)
    editor.remove(KEY_REGION_LMCD)
    editor.remove(KEY_NATIONAL_NAME)
    editor.remove(KEY_NATIONAL_STATE_ID)
    editor.remove(KEY_NATIONAL_STATE_NAME)
    editor.remove(KEY_NATIONAL_COUNTRY_ID)
    editor.remove(KEY_NATIONAL_COUNTRY_NAME)
    editor.remove(KEY_NATIONAL_DEFAULT_REGION)

    // commit writes synchronously, so the keys are gone before observers see null.
    editor.commit()

    locationState.value = null
  }

  /**
   * On failure nothing changes; an empty region list still saves the point, with a null dto.
   */
  override suspend fun resolveNearestRegulation(latLng: LatLng) {
    val result = resolveRegulationAt(latLng)
    if (result is RegulationResult.Success) {

      val newLocation = FP_RegulationLocation(
        latLng = latLng,
        dto = result.regions.firstOrNull()
      )

      setRegulationLocation(newLocation)
    }
  }

  override suspend fun resolveRegulationAt(latLng: LatLng): RegulationResult {
    return when (val regionResult = regionsApi.getRegions(latLng.latitude, latLng.longitude)) {
      is NetworkResponse.Success -> {
        val regionsResult: List<SpeciesRegionDataDTO> = regionResult.body

        RegulationResult.Success(regionsResult)
      }
      else -> {
        // Connectivity is checked after the call, so any non-success response, whether a server,
        // network or parsing error, reports the connection state at that moment.
        val noInternet = !networkMonitor.isConnected()

        RegulationResult.Failed(noInternet)
      }
    }
  }

  override fun getRegulationLocation(): FP_RegulationLocation? {
    return locationState.value
  }

  override fun setRegulationLocation(location: FP_RegulationLocation, sendBroadcast: Boolean) {
    // Observers are updated before the preferences are written.
    locationState.value = location

    val editor = preferences.edit()

    // SharedPreferences has no double type, so the raw bits go into a Long. Double.fromBits in
    // restoreLocation returns the exact value, e.g. 46.0569 with no float rounding.
    // A location without a point keeps no coordinates, so it is not restored.
    val latLng = location.latLng
    if (latLng != null) {
      editor.putLong(KEY_LAT, latLng.latitude.toBits())
      editor.putLong(KEY_LON, latLng.longitude.toBits())
    } else {
      editor.remove(KEY_LAT)
      editor.remove(KEY_LON)
    }
    editor.putLong(KEY_CREATED, location.cd)
    // Region ids are stored as a set, which drops duplicates and order, and a null lmcd is stored
    // as 0.
    if (location.hasRegionIds()) {
      editor.putStringSet(KEY_REGION_IDS, location.regionIds.orEmpty().toSet())
      editor.putLong(KEY_REGION_LMCD, location.lmcd ?: 0)
    } else {
      editor.remove(KEY_REGION_IDS)
      editor.remove(KEY_REGION_LMCD)
    }
    // Absent fields are removed, not skipped, so values left by a previous location never mix into
    // this one.
    if (location.hasName()) editor.putString(KEY_NATIONAL_NAME, location.name) else editor.remove(KEY_NATIONAL_NAME)
    if (location.hasStateId()) editor.putString(KEY_NATIONAL_STATE_ID, location.stateId) else editor.remove(KEY_NATIONAL_STATE_ID)
    if (location.hasStateName()) editor.putString(KEY_NATIONAL_STATE_NAME, location.stateName) else editor.remove(KEY_NATIONAL_STATE_NAME)
    if (location.hasCountryId()) editor.putString(KEY_NATIONAL_COUNTRY_ID, location.countryId) else editor.remove(KEY_NATIONAL_COUNTRY_ID)
    if (location.hasCountryName()) editor.putString(KEY_NATIONAL_COUNTRY_NAME, location.countryName) else editor.remove(KEY_NATIONAL_COUNTRY_NAME)
    if (location.hasDto()) {
      try {
        val json = Gson().toJson(location.dto)
        editor.putString(KEY_NATIONAL_DEFAULT_REGION, json)
      } catch (e: JsonSyntaxException) {

      } catch (e: IllegalStateException) {

      }
    } else editor.remove(KEY_NATIONAL_DEFAULT_REGION)

    editor.commit()

    // The event is posted only when the caller asks for it.
    if (sendBroadcast)
      EventBus.getDefault().post(FP_RegulationLocation.LocationEvent(location))

    // The state property prefers the dto's display name, falls back to "/" when that name is null,
    // then to stateName, and is otherwise cleared; restoreLocation repeats this logic.
    analytics.setUserFlag(KEY_REGULATION_LOCATION, true)


    if (location.hasDto())
      analytics.setUserProperty(KEY_REGULATION_LOCATION_STATE, location.dto?.display_name ?: "/")
    else
      if (location.hasStateName()) analytics.setUserProperty(KEY_REGULATION_LOCATION_STATE, location.stateName)
      else analytics.clearUserProperty(KEY_REGULATION_LOCATION_STATE)

    if (location.hasCountryId()) analytics.setUserProperty(KEY_REGULATION_LOCATION_COUNTRY, location.countryId)
    else analytics.clearUserProperty(KEY_REGULATION_LOCATION_COUNTRY)

  }

  fun restoreLocation() {
    // A location is restored only when both coordinate keys exist; otherwise locationState stays
    // null.
    if (preferences.contains(KEY_LAT) && preferences.contains(KEY_LON)) {
      val doubleLat = Double.fromBits(preferences.getLong(KEY_LAT, 0))
      val doubleLon = Double.fromBits(preferences.getLong(KEY_LON, 0))
      val latLng = LatLng(doubleLat, doubleLon)
      // Converting the stored set to a list does not keep the original order.
      val regionIds: List<String>? = preferences.getStringSet(KEY_REGION_IDS, null)?.toList()
      val dtoJson = preferences.getString(KEY_NATIONAL_DEFAULT_REGION, null)

      // Missing or empty JSON gives a null dto without calling Gson.
      val dto = if (dtoJson.isNullOrEmpty())
                   null
                 else Gson().fromJson<SpeciesRegionDataDTO>(dtoJson,
                   object: TypeToken<SpeciesRegionDataDTO?>() {}.type)


      // A restored dto is kept only when it has a region id.
      val nationalRegionCheck = dto?.let { if (dto.hasRegionId()) dto else null }

      val name = preferences.getString(KEY_NATIONAL_NAME, null)
      val cd = preferences.getLong(KEY_CREATED, 0)
      val regulationStateId = preferences.getString(KEY_NATIONAL_STATE_ID, null)
      val regulationStateName = preferences.getString(KEY_NATIONAL_STATE_NAME, null)
      val regulationCountryId = preferences.getString(KEY_NATIONAL_COUNTRY_ID, null)
      val regulationCountryName = preferences.getString(KEY_NATIONAL_COUNTRY_NAME, null)
      // A missing lmcd reads as 0, the same value written for a null lmcd.
      val regionLmcd = preferences.getLong(KEY_REGION_LMCD, 0)

      val location = FP_RegulationLocation(name, latLng, cd, nationalRegionCheck, regulationStateId, regulationStateName, regulationCountryId, regulationCountryName, regionLmcd, regionIds)
      locationState.value = location

      analytics.setUserFlag(KEY_REGULATION_LOCATION, true)
      if (location.hasDto())
        analytics.setUserProperty(KEY_REGULATION_LOCATION_STATE, location.dto?.display_name ?: "/")
      else
        if (location.hasStateName()) analytics.setUserProperty(KEY_REGULATION_LOCATION_STATE, location.stateName)
        else analytics.clearUserProperty(KEY_REGULATION_LOCATION_STATE)

      if (location.hasCountryId()) analytics.setUserProperty(KEY_REGULATION_LOCATION_COUNTRY, location.countryId)
      else analytics.clearUserProperty(KEY_REGULATION_LOCATION_COUNTRY)
    }
  }

  /**
   * The first eleven keys name preferences entries; the last three name analytics user properties.
   */
  private companion object {
    const val KEY_LAT = "sp_regloc_lat_bit"
    const val KEY_LON = "sp_regloc_lon_bit"
    const val KEY_CREATED = "sp_regloc_cd"
    const val KEY_REGION_IDS = "sp_regloc_rids"
    const val KEY_REGION_LMCD = "sp_regloc_lmcd"
    const val KEY_NATIONAL_NAME = "sp_regloc_name"
    const val KEY_NATIONAL_STATE_ID = "sp_regloc_stid"
    const val KEY_NATIONAL_STATE_NAME = "sp_regloc_stnm"
    const val KEY_NATIONAL_COUNTRY_ID = "sp_regloc_cid"
    const val KEY_NATIONAL_COUNTRY_NAME = "sp_regloc_cin"
    const val KEY_NATIONAL_DEFAULT_REGION = "sp_regloc_def_rid"
    const val KEY_REGULATION_LOCATION = "sp_reg_loc"
    const val KEY_REGULATION_LOCATION_STATE = "sp_reg_loc_state"
    const val KEY_REGULATION_LOCATION_COUNTRY = "sp_reg_loc_country"
  }
}
