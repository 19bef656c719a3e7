/*
 * Decides when a regional regulation feature becomes visible, keeps the nearest regulation
 * location resolved, and shows a licences dialog that can carry an extra notice fetched for the
 * current location. refresh, called from onResume and setEnabledAndRefresh, is the main entry
 * point: it checks the seen flag, the enabled, licence and region conditions and premium status,
 * then posts events and calls updateRegulationOverlay. updateRegulationOverlay uses the pending
 * and fetching flags so that only one background resolve runs through it at a time. The seen and
 * feedback flags are kept in SharedPreferences, while enabled, fetching and pending last only as
 * long as this instance.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.species.models.FP_RegulationLocation
import de.psdev.licensesdialog.LicensesDialog
import de.psdev.licensesdialog.model.Notice
import de.psdev.licensesdialog.model.Notices
import java.io.FileNotFoundException
import java.io.IOException
import java.net.URL
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class NoticesController(
  private val context: Context,
  private val repository: RegulationLocationController,
  private val analytics: AnalyticsManager,
  private val prefs: SharedPreferences,
  private val remoteConfig: RemoteConfigWrapper,
  private val provider: Provider<TokenManager>,
  private val connectivity: ConnectivityChecker
) : RiverState {
  /**
   * The helper is taken from the provider on first use and then reused for the life of this
   * controller.
   */
  private val helper by lazy {
    provider.get()
  }

  private var enabled = false
  /**
   * True while a resolve coroutine started by updateRegulationOverlay runs; it is reset on the
   * Main dispatcher once the resolve returns.
   */
  private var fetching = false
  /**
   * Set when an unresolved location is seen while online, and cleared only once no position is
   * known.
   */
  private var pending = false
  private val versionKey = "fp_sp_v"

  private val feedbackDone: Boolean
    get() = prefs.getBoolean("fp_sp_fdbk", false)

  override fun isConnected(): Boolean = connectivity.isOnline()

  override fun loadAndShowNotices(activity: Activity?, notices: Notices) {
    if (activity == null) return

    // The species key is preferred over the location name. If neither is present, or the device is
    // offline, the dialog opens at once without the extra notice.
    val loc = regulationLocation
    val s = loc?.getSpeciesKey() ?: loc?.getLocationName()
    if (s != null && isConnected()) {
      CoroutineScope(Dispatchers.IO).launch {
        // A missing resource, an I/O error or bad JSON gives null, so the dialog still opens with
        // the notices passed in.
        val obj = try {
          val key = s.lowercase()
          val url = URL(NoticeSources.get(key))
          val result = JSONObject(url.readBytes().toString(Charsets.UTF_8))
          result
        } catch (e: FileNotFoundException) {
          e.printStackTrace()
          null
        } catch (e: JSONException) {
          e.printStackTrace()
          null
        } catch (e: IOException) {
          e.printStackTrace()
          null
        }
        // An extra notice is added only when both "title" and "attr" are present.
        if (obj != null && obj.has("title") && obj.has("attr")) {
          val notice = Notice()
          notice.setName(obj.getString("title"))
          notice.setCopyright(obj.getString("attr"))
          notices.addNotice(notice)
        }
        // The dialog is built on Main because it uses the activity.
        withContext(Dispatchers.Main) {
          showNotices(activity, notices)
        }
      }
    } else {
      showNotices(activity, notices)
    }
  }

  val isPremium: Boolean
    get() = remoteConfig.isSp2Enabled() || helper.isFpIt()

  /**
   * Updates the current region state and triggers async work.
   */
  fun updateRegulationOverlay() {
    // Example: online, not pending and an unresolved location: pending becomes true, shouldFetch
    // is 1, and a resolve starts if a position is known. On the next call pending is already set,
    // a location exists, shouldFetch is 0, and no fetch starts.
    var startedPending = false
    if (isConnected() && !pending) {
      val loc = regulationLocation
      if (loc != null && !loc.isResolved()) {
        startedPending = true
        pending = true
      }
    }
    val shouldFetch = if (hasRegulationLocation() && !startedPending) {
      0
    } else {
      1
    }
    val lastLatLng = this.latLng
    // Without the fetching check, repeated calls could start several resolves for the same
    // position.
    if (isConnected() && shouldFetch != 0 && lastLatLng != null && !fetching) {
      fetching = true
      CoroutineScope(Dispatchers.IO).launch {
        repository.resolveNearestRegulation(lastLatLng)
        withContext(Dispatchers.Main) {
          fetching = false
        }
      }
    } else if (!hasLatLng() && pending) {
      pending = false
    }
  }

  fun refresh() {
    // Once the feature is seen, or isFpIt holds, the enabled, licence and region checks are
    // skipped.
    if (isSpecSeen || helper.isFpIt()) {
      postEvents()
      updateRegulationOverlay()
      analytics.logFlag("sp_cansee", isPremium)
      return
    }
    val lastLatLng = this.latLng
    // The flag is logged whenever these conditions pass, but the feature is marked seen only for
    // premium users, so later calls take the first branch.
    if (isEnabled && isLicensed && lastLatLng != null && RegionBounds.isInside(lastLatLng)) {
      analytics.logFlag("sp_cansee", isPremium)
      if (isPremium) {
        markSpecSeen()
        postEvents()
        updateRegulationOverlay()
      }
    }
  }

  /**
   * Returns the regulation location's position, falling back to the app's known position.
   */
  val latLng: LatLng?
    get() {
      val loc: FP_RegulationLocation?
      if (helper.isFpIt() || regulationLocation != null) {
        loc = regulationLocation
        if (loc != null) {
          return loc.getLatLng()
        }
        return null
      }
      val applicationContext = context.applicationContext
      val ac = if (applicationContext is AppClass) applicationContext else null
      if (ac != null && ac.hasLocation()) {
        return ac.getLastLatLng()
      }
      return null
    }

  /**
   * Returns the regulation location from the repository.
   */
  val regulationLocation: FP_RegulationLocation?
    get() {
      if (repository.getRegulationLocation() != null) {
        return repository.getRegulationLocation()
      }
      return null
    }

  /**
   * Exposes the repository.
   */
  fun getRepository(): RegulationLocationController {
    return repository
  }

  val isEnabled: Boolean
    get() = enabled

  /**
   * Convenience checks.
   */
  fun hasLatLng(): Boolean {
    return latLng != null
  }

  fun hasRegulationLocation(): Boolean {
    return repository.getRegulationLocation() != null
  }

  val isLicensed: Boolean
    get() = remoteConfig.isSpAvailable()

  /**
   * Posts EventBus signals to notify observers of changes.
   */
  fun postEvents() {
    EventBus.getDefault().post(LocationChangedEvent())
    EventBus.getDefault().post(NoticesChangedEvent())
  }

  fun onResume() {
    refresh()
  }

  /**
   * Marks the species key as seen.
   */
  fun markSpecSeen() {
    // isSpecSeen tests only whether the key exists, so any stored value counts as seen.
    prefs.edit().putBoolean(PREF_SPEC_KEY, true).apply()
  }

  /**
   * Records that the notices feedback was completed.
   */
  fun markFeedbackDone() {
    prefs.edit().putBoolean("fp_sp_fdbk", true).apply()
  }

  fun setEnabledAndRefresh(value: Boolean) {
    setEnabled(value)
    refresh()
  }

  fun setEnabled(value: Boolean) {
    enabled = value
  }

  /**
   * Whether feedback UI should be displayed.
   */
  fun shouldShowFeedback(): Boolean {
    val count = AppSettingsStore(context).getSpDetViewCount()
    // With three or more detail views and no feedback recorded this is true; with two it is false,
    // and after markFeedbackDone it is always false.
    return !feedbackDone && count >= 3
  }

  /**
   * Shows the licences dialog.
   */
  private fun showNotices(activity: Activity?, notices: Notices) {
    if (activity == null) return
    LicensesDialog.Builder(activity)
      .setNotices(notices)
      .setIncludeOwnLicense(true)
      .setNoticesCssStyle(R.string.notices_no_select_style)
      .build()
      .show()
  }

  /**
   * Whether the species key has already been marked as seen.
   */
  val isSpecSeen: Boolean
    get() = prefs.contains(PREF_SPEC_KEY)

  /**
   * Event types posted by [postEvents] (with LocationChangedEvent, now top-level).
   */
  class NoticesChangedEvent

  companion object {
    private const val PREF_SPEC_KEY: String = "fp_spec"

    val specKey: String
      /**
       * Key for marking that the species feature was seen.
       */
      get() = PREF_SPEC_KEY
  }
}
