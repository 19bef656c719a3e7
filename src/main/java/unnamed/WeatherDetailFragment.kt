/*
 * Base fragment for one day's weather detail page, keeping the day offset, page positions, city
 * and time zone across recreation and driving subclass hooks for loading and drawing. onCreate
 * reads arguments, then saved state overrides them; onCreateView finds the header city in the
 * container the subclass passes; loadData runs on resume and on premium changes. The inline ad
 * container is only held while offset is 0: changing offset or destroying the view hands it back
 * to the activity. EventBus handlers are only registered between onStart and onStop.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.BaseActivity
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.custom.MoreInfo20View
import events.PremiumChangedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

abstract class WeatherDetailFragment : BaseFragment() {
	var offset: Int = 0
		set(value) {
			// Leaving offset 0 while an ad container is held, e.g. 0 to 2, moves it to the
			// activity's ad container and returns; returning to 0 with a view, e.g. 2 to 0,
			// attaches the inline ad again. During onCreate no view or container exists yet, so
			// only the value changes.
			val oldOffset = field
			field = value
			if (oldOffset != value) {
				if (oldOffset == 0) {
					inlineAdLayout?.let {
						val activity = activity as? BaseActivity
						activity?.attachToAdContainer(it)
						inlineAdLayout = null
						return
					}
				}
				if (value == 0) {
					view?.let {
						attachInlineAd(it)
					}
				}
			}
		}
	var position: Int = 0
	var currentPosition: Int = -1
	var highDefinition = false
		private set
	var dateTime: DateTime? = null
	var forecastMeta: ForecastMetaData? = null
		set(value) {
			field = value
			updateHeaderCity()
		}
	var fromNotification = false
		private set
	val detailTextColorRes = R.color.textDetailColor
	val noDataTextColorRes = R.color.no_data_color

	private var headerCityView: TextView? = null
	private var inlineAdLayout: FrameLayout? = null

	/**
	 * Minutes 0–14 and 45–59 give 0, 15–44 give 30; e.g. 10:50 gives 0, 10:20 gives 30.
	 */
	private fun roundToHalfHour(dateTime: DateTime?): Int {
		if (dateTime == null) return 0
		val minutes: Int = dateTime.minuteOfHour
		return when {
			minutes < 15 -> 0
			minutes in 15..44 -> 30
			else -> 0
		}
	}

	private fun attachInlineAd(view: View) {
		if (offset == 0 && inlineAdLayout == null) {
			inlineAdLayout = view.findViewById<FrameLayout>(R.id.flInlineAdContainer)
			inlineAdLayout?.let {
				val activity = activity as? BaseActivity
				// The lambda reads offset when invoked, not the value at attach time.
				activity?.attachToAdLayout(it) { this.offset }
			}
		}
	}

	private fun isForecastStale(): Boolean {
		dateTime?.let { dt ->
			val forecastDateHour = dt.hourOfDay

			val now: DateTime = DateTime.now()
			// A forecast hour later than now, or a forecast over a day old, is stale.
			if (now.hourOfDay < forecastDateHour || dateTime!!.plusDays(1).isBefore(now)) return true
			val firstRounded = roundToHalfHour(dateTime)
			val second = roundToHalfHour(now)
			// False only when both times share an hour and half-hour bucket: forecast 14:05 vs now
			// 14:10 is fresh, while 14:20 (bucket 30) or 15:05 (other hour) is stale.
			return (forecastDateHour != now.hourOfDay && firstRounded == second) || (firstRounded != second)
		}
		return false
	}

	abstract fun loadData()
	abstract fun getDetailView(): MoreInfo20View
	abstract fun updateContent()
	abstract fun setupViews()
	abstract fun bindData()
	abstract fun getDataColorRes(): Int
	abstract fun getNoDataColorRes(): Int
	abstract fun moveMapTo(latLng: LatLng)

	fun refreshSale() {
		if (activity != null && isAdded) {
			getDetailView().setSale(premiumHelper().saleInfo())
		}
	}

	fun trackMoreInfoClick(target: String, action: String) {
		// E.g. target "wind", offset 1, action "share" posts "wind day 1" and logs "share click".
		EventBus.getDefault().post(MoreInfoEvent("$target day $offset"))
		val jsonObject = EventLogger.createObject(
			arrayOf("target", "offset"),
			arrayOf("more info", offset)
		)
		analytics().logEvent("$action click", jsonObject)
	}

	val isPremiumUser: Boolean
		get() {
			if (activity != null && isAdded) {
				return (requireActivity().application as AppClass).isPremium()
			}
			return false
		}

	fun setHighDefinition(highDefinition: Boolean) {
		this.highDefinition = highDefinition
	}

	open fun shouldShowStale(): Boolean {
		return isForecastStale()
	}

	fun setNoDataText(textView: TextView, textVisible: Boolean = true) {
		if (isAdded) {
			textView.text = this.getString(R.string.string_weather_no_data)
			// With textVisible false only the text changes, not its color.
			if (textVisible) {
				setTextColorForData(textView, false)
			}
		}
	}

	fun clearCity() {
		setCity("--")
	}

	fun setDangerText(textView: TextView) {
		if (!isAdded) return
		textView.setTextColor(resources.getColor(R.color.textDangerousColor))
	}

	fun showNoDataMessage(textView: TextView) {
		if (!isAdded) return
		textView.text = this.resources.getString(R.string.string_weather_no_data)
		setTextColorForData(textView, false)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Throws if the fragment was created without arguments.
		val args = arguments!!
		restoreOffsetAndPosition(args.getInt("off"), args.getInt("pos"))
		currentPosition = args.getInt("cur_pos")
		var city = args.getString("city")
		var timeZone = args.getString("tz")
		fromNotification = args.getBoolean("notif")

		savedInstanceState?.let {
			restoreOffsetAndPosition(it.getInt("off"), it.getInt("pos"))
			currentPosition = it.getInt("cur_pos")
			city = it.getString("city")
			highDefinition = it.getBoolean("hd")
			timeZone = it.getString("tz")
			fromNotification = it.getBoolean("notif")
		}

		// A missing time zone falls back to the device default; setting forecastMeta also turns an
		// empty city into "--".
		val timeZoneId = timeZone ?: DateTimeZone.getDefault().id
		forecastMeta = ForecastMetaData(DateTimeZone.forID(timeZoneId), city)
	}

	// Subclasses pass their inflated root as container and get it back.
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		// If the container lacks the header view, the non-null assertion on the next line throws.
		headerCityView = container?.findViewById<TextView>(R.id.tvHeaderCity)
		updateHeaderCity()
		headerCityView!!.setOnClickListener {
			EventBus.getDefault().post(HeaderClickEvent())
		}
		return container
	}

	override fun onDestroyView() {
		// Returns the inline container to the activity's banner before the view is torn down.
		inlineAdLayout?.let {
			val activity = activity as? BaseActivity
			activity?.attachToBanner(it)
		}
		inlineAdLayout = null
		super.onDestroyView()
	}

	/**
	 * Sticky, so the last sticky event of this type is delivered again on each registration in
	 * onStart.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	fun onEvent(event: CityResetEvent) {
		clearCity()
		updateContent()
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	fun onEvent(event: DateChangedEvent) {
		refreshSale()
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	fun onEvent(event: PremiumChangedEvent) {
		loadData()
	}

	override fun onResume() {
		super.onResume()
		loadData()
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		outState.putInt("off", offset)
		outState.putInt("pos", position)
		outState.putInt("cur_pos", currentPosition)
		// Relies on onCreate having set forecastMeta.
		outState.putString("city", forecastMeta!!.city)
		outState.putBoolean("hd", highDefinition)
		outState.putString("tz", forecastMeta!!.timeZone?.id)
		outState.putBoolean("notif", fromNotification)
	}

	override fun onStart() {
		super.onStart()
		EventBus.getDefault().register(this)
	}

	override fun onStop() {
		super.onStop()
		EventBus.getDefault().unregister(this)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		setupViews()
		attachInlineAd(view)
	}

	fun setTextColorForData(textView: TextView, hasData: Boolean) {
		if (!isAdded) return
		val color = if (hasData) {
			// Colors come from the subclass hooks, not from detailTextColorRes.
			resources.getColor(getDataColorRes())
		} else {
			resources.getColor(getNoDataColorRes())
		}
		textView.setTextColor(color)
	}

	fun setCity(city: String) {
		forecastMeta = forecastMeta!!.copy(city = city)
	}

	open fun updateHeaderCity() {
		// Replaces a null or empty city with "--" before showing it; the header only updates once
		// it has been found.
		if (forecastMeta!!.city.isNullOrEmpty()) {
			forecastMeta = forecastMeta!!.copy(city = "--")
		}
		headerCityView?.let { textView ->
			textView.text = forecastMeta!!.city
		}
	}

	fun restoreOffsetAndPosition(offset: Int, position: Int) {
		this.offset = offset
		this.position = position
	}

	companion object
}
