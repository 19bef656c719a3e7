/*
 * Reads feature flags, ad unit identifiers and numeric tuning values from the Firebase Remote
 * Config singleton, with each getter mapping one fixed key to getBoolean, getLong or getString.
 * Getters return whatever values are active at the time of the call, so they change only after a
 * fetch activates new ones. fetchConfig limits refreshes to one per twelve hours unless forced.
 * fetchRemoteConfig then applies the interval setting, registers XML defaults, and fetches and
 * activates, reporting success through the callback.
 */
package unnamed

import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.melvenix.fishingpoints.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class GsonJsonConverter : AppSettings2 {

	/**
	 * getInstance returns the shared default instance, so settings and activated values applied
	 * here are seen by every other user of that instance.
	 */
	private val firebaseConfig = FirebaseRemoteConfig.getInstance()

	private val coroutineScope = CoroutineScope(Dispatchers.Default)
	/**
	 * -1 means no fetch has been recorded; fetchConfig treats that value as always due.
	 */
	private var lastFetchTimeMillis = -1

	companion object {
		const val MAX_SIZE = 8

		/**
		 * Passes on only whether the task succeeded: a failed or cancelled task gives false, and
		 * its exception is not forwarded.
		 */
		@JvmStatic
		fun onFetchComplete(
			function: (Boolean) -> Unit,
			task: Task<*>
		) {
			function.invoke(task.isSuccessful)
		}
	}

	/**
	 * Converts the applied minimum interval from seconds to milliseconds, e.g. 43200 s gives
	 * 43,200,000 ms. After a forced fetch this reports 0, because fetchRemoteConfig applied a zero
	 * interval.
	 */
	override fun getFetchIntervalMillis(): Long {
		return firebaseConfig.info.configSettings.minimumFetchIntervalInSeconds * 1000L
	}

	/**
	 * The library stores the timeout as a Long; it is narrowed to Int here.
	 */
	override fun getFetchTimeoutSeconds(): Int {
		return firebaseConfig.info.configSettings.fetchTimeoutInSeconds.toInt()
	}

	/**
	 * For every getter below, a key that has neither a fetched value nor a default gives the
	 * library's static default: false, 0 or an empty string.
	 */
	fun isAmpDeleteEnabled(): Boolean {
		return firebaseConfig.getBoolean("amp_del")
	}

	fun isAmpUpdateEnabled(): Boolean {
		return firebaseConfig.getBoolean("amp_upd")
	}

	override fun isWeatherNewEnabled(): Boolean {
		return firebaseConfig.getBoolean("fp_wnew_wa")
	}

	override fun isPoiEnabled(): Boolean {
		return firebaseConfig.getBoolean("fp_poi")
	}

	override fun isPoiAvailable(): Boolean {
		return firebaseConfig.getBoolean("fp_poi_a")
	}

	override fun getForecastUserModel(): String {
		return firebaseConfig.getString("forecast_user_model")
	}

	// ADS
	override fun getMapsAdUnit(): String {
		return firebaseConfig.getString("ad_b_maps")
	}

	override fun getFaAdUnit(): String {
		return firebaseConfig.getString("ad_b_fa")
	}

	override fun getWeatherAdUnit(): String {
		return firebaseConfig.getString("ad_b_weather")
	}

	override fun getMoonAdUnit(): String {
		return firebaseConfig.getString("ad_b_moon")
	}

	override fun getTidesAdUnit(): String {
		return firebaseConfig.getString("ad_b_tides")
	}

	override fun getMarineAdUnit(): String {
		return firebaseConfig.getString("ad_b_marine")
	}

	override fun getIadForecastsAdUnit(): String {
		return firebaseConfig.getString("ad_i_forecasts")
	}

	// IAD
	override fun isIadEnabled(): Boolean {
		return firebaseConfig.getBoolean("iad")
	}

	override fun getIadSess(): Long {
		return firebaseConfig.getLong("iad_sess")
	}

	override fun getIadSessMin(): Long {
		return firebaseConfig.getLong("iad_sess_min")
	}

	override fun getIadSessMax(): Long {
		return firebaseConfig.getLong("iad_sess_max")
	}

	override fun getIadHours(): Long {
		return firebaseConfig.getLong("iad_hr")
	}

	/**
	 * The Long is narrowed to Int, so values outside the Int range wrap, e.g. 4294967301 (2^32 +
	 * 5) becomes 5.
	 */
	override fun getIadObsMins(): Int {
		return firebaseConfig.getLong("iad_obs_mins").toInt()
	}

	override fun getIadFetchCapMins(): Int {
		return firebaseConfig.getLong("iad_fetch_cap_mins").toInt()
	}

	override fun getIadCap(): Long {
		return firebaseConfig.getLong("iad_cap")
	}

	override fun getIadMax(): Long {
		return firebaseConfig.getLong("iad_max")
	}

	fun isSp2Enabled(): Boolean {
		return firebaseConfig.getBoolean("fp_sp2")
	}

	override fun isSpAvailable(): Boolean {
		return firebaseConfig.getBoolean("fp_sp_a")
	}

	override fun isSaleEnabled(): Boolean {
		return firebaseConfig.getBoolean("sale")
	}

	override fun getSaleCode(): Long {
		return firebaseConfig.getLong("sale_code")
	}

	override fun isSwOptim(): Boolean {
		return firebaseConfig.getBoolean("sw_optim")
	}

	override fun getDownloadPathCm(): String {
		return firebaseConfig.getString("dl_p_c_m")
	}

	override fun getDownloadPathC(): String {
		return firebaseConfig.getString("dl_p_c")
	}

	override fun isUseSw(): Boolean {
		return firebaseConfig.getBoolean("use_sw")
	}

	override fun isSycImgAuto(): Boolean {
		return firebaseConfig.getBoolean("fp_syc_img_auto")
	}

	override fun isSycAuto(): Boolean {
		return firebaseConfig.getBoolean("fp_syc_auto")
	}

	override fun getSycMaxP(): Long {
		return firebaseConfig.getLong("fp_syc_max_p")
	}

	override fun isFbAdEnabled(): Boolean {
		return firebaseConfig.getBoolean("n_ad_fb")
	}

	override fun getMapsSave(): Long {
		return firebaseConfig.getLong("maps_save")
	}

	override fun getExpDelay(): Long {
		return firebaseConfig.getLong("exp_p1s_delay")
	}

	override fun getExpP1s(): Long {
		return firebaseConfig.getLong("exp_p1s")
	}

	override fun isSycAvailable(): Boolean {
		return firebaseConfig.getBoolean("fp_syc_a")
	}

	override fun isCont10y(): Boolean {
		return firebaseConfig.getBoolean("fp_cont10y")
	}

	override fun isSycPullEnabled(): Boolean {
		return firebaseConfig.getBoolean("fp_syc_pull")
	}

	override fun isOldTideCbEnabled(): Boolean {
		return firebaseConfig.getBoolean("tb_cb_use_old")
	}

	override fun isCatchCountEnabled(): Boolean {
		return firebaseConfig.getBoolean("tb_ce_catch_cnt")
	}

	override fun getLocationRateLeft(): Long {
		return firebaseConfig.getLong("rate_2_loc_left")
	}

	override fun getRateSinceLast(): Long {
		return firebaseConfig.getLong("rate_2_since_last")
	}

	override fun isCcIncludeAll(): Boolean {
		return firebaseConfig.getBoolean("tb_cc_incl_all")
	}

	override fun getTbCaSensitivity(): Long {
		return firebaseConfig.getLong("tb_ca_sens")
	}

	override fun getTbCaSensUpdate(): String {
		return firebaseConfig.getString("tb_ca_sens_upd")
	}

	/**
	 * True only when the stored number is exactly 2; the values 0, 1 and 3, or a missing key (0),
	 * all give false.
	 */
	override fun isTsSuggest(): Boolean {
		return firebaseConfig.getLong("ts_suggest") == 2L
	}

	override fun isWeatherExpEnabled(): Boolean {
		return firebaseConfig.getBoolean("tb_cd_us_weath_exp")
	}

	override fun getRate2LocSaved(): Long {
		return firebaseConfig.getLong("rate_2_loc_saved")
	}

	override fun getRateForViewed(): Long {
		return firebaseConfig.getLong("rate_2_for_viewed")
	}

	override fun getRateCatSaved(): Long {
		return firebaseConfig.getLong("rate_2_cat_saved")
	}

	override fun isMapLayersEnabled(): Boolean {
		return firebaseConfig.getBoolean("fp_map_layers")
	}

	override fun isMapLayersAvailable(): Boolean {
		return firebaseConfig.getBoolean("fp_map_layers_a")
	}

	override fun isHelpCenterEnabled(): Boolean {
		return firebaseConfig.getBoolean("help_center")
	}

	override fun isRate2Enabled(): Boolean {
		return firebaseConfig.getBoolean("rate_2")
	}

	override fun isRate2NotCancel(): Boolean {
		return firebaseConfig.getBoolean("rate_2_not_cancel")
	}

	override fun isRatePrePrompt(): Boolean {
		return firebaseConfig.getBoolean("rate_2_pre_prompt")
	}

	override fun isExtraCheckRequired(): Boolean {
		return firebaseConfig.getBoolean("rate_2_extra_check")
	}

	override fun getRateInstDays(): Long {
		return firebaseConfig.getLong("rate_2_inst_days")
	}

	override fun getRate2SessStart(): Long {
		return firebaseConfig.getLong("rate_2_sess_start")
	}

	override fun isBad(): Boolean {
		return firebaseConfig.getBoolean("bad")
	}

	override fun isWsAvailable(): Boolean {
		return firebaseConfig.getBoolean("fp_ws_a")
	}

	override fun isWsEnabled(): Boolean {
		return firebaseConfig.getBoolean("fp_ws")
	}

	override fun isNcEnabled(): Boolean {
		return firebaseConfig.getBoolean("fp_nc")
	}

	override fun isNcAvailable(): Boolean {
		return firebaseConfig.getBoolean("fp_nc_a")
	}

	override fun isNcAllCharts(): Boolean {
		return firebaseConfig.getBoolean("fp_nc_all")
	}

	override fun isNcNavigationRestricted(): Boolean {
		return firebaseConfig.getBoolean("fp_nc_nav_r")
	}

	override fun isSynImageAvailable(): Boolean {
		return firebaseConfig.getBoolean("fp_syn_img_a")
	}

	override fun isShareAppS1(): Boolean {
		return firebaseConfig.getBoolean("share_app_s1")
	}

	override fun getShareAppSessions(): Long {
		return firebaseConfig.getLong("share_app_s1_sess")
	}

	override fun isFishIdEnabled(): Boolean {
		return firebaseConfig.getBoolean("fish_id")
	}

	override fun isRadarAvail(): Boolean {
		return firebaseConfig.getBoolean("radar_avail")
	}

	/**
	 * Reads the same "radar_avail" key as isRadarAvail, so the two always agree.
	 */
	fun isRadarEnabled(): Boolean = isRadarAvail()

	fun isMarineEnabled(): Boolean {
		return firebaseConfig.getBoolean("marine")
	}

	/**
	 * Lets callers read any key by name; an unknown key gives false, just as the fixed getters do.
	 */
	override fun getFlag(flagName: String): Boolean {
		return firebaseConfig.getBoolean(flagName)
	}

	override fun getLong(valueName: String): Long {
		return firebaseConfig.getLong(valueName)
	}

	override fun getCurVerCode(): Long {
		return firebaseConfig.getLong("cur_ver_code")
	}

	override fun getCurVerName(): String {
		return firebaseConfig.getString("cur_ver_name")
	}

	/**
	 * Fetches when no fetch is recorded (-1), when more than 43,200,000 ms (12 h) have passed
	 * since the recorded time, or when force is set. Otherwise it returns without ever calling
	 * function, so callers must not wait on the callback.
	 */
	override fun fetchConfig(
		function: (Boolean) -> Unit,
		force: Boolean
	) {

		if (lastFetchTimeMillis == -1 ||
			(System.currentTimeMillis() - lastFetchTimeMillis) > 43200000L ||
			force
		) {
			fetchRemoteConfig(function, force)
		}

	}

	fun fetchRemoteConfig(
		function: (Boolean) -> Unit,
		force: Boolean
	) {
		// 43200 s is 12 h; force sets it to 0, so fetchAndActivate goes to the server instead of
		// reusing cached values.
		var cacheExpiration = 43200L

		if (force) {
			cacheExpiration = 0
		}

		val configSettings = FirebaseRemoteConfigSettings.Builder()
			.setMinimumFetchInterval(cacheExpiration)
			.build()

		// The fetch is chained after this task, so the new minimum interval is in effect before
		// fetchAndActivate runs.
		val settingsTask = firebaseConfig.setConfigSettingsAsync(configSettings)

		// Defaults are set without waiting for the returned task; they supply values for keys the
		// server does not send.
		firebaseConfig.setDefaultsAsync(R.xml.remote_config)

		// continueWithTask runs the lambda whether or not the settings task succeeded, so the
		// fetch is attempted either way. Activated values are visible to the getters at once, and
		// the listener runs on the main thread because no executor is given.
		settingsTask.continueWithTask { firebaseConfig.fetchAndActivate() }.addOnCompleteListener { task1 ->
			onFetchComplete(
				function,
				task1
			)
		}
	}

}
