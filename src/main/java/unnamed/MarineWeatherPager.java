/*
 * Feeds marine weather days into a pager of day fragments, one page per forecast day. An incoming
 * forecast result is cloned into weatherData2, days before today in the pager's time zone are
 * dropped, the date range is set from what remains, and fragments already created get their new
 * day data. Lifecycle hooks from the base adapter reset that state: loading start clears the data
 * and range, time zone changes recompute the range, and refresh results show toasts and notify the
 * callbacks. Until data arrives the pager reports seven pages whose day is null.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.forecasts.marine.models.FP_MarineWeatherDay;
import com.melvenix.fishingpoints.forecasts.utils.geocoder.FP_Geocoder2;

import events.RefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public final class MarineWeatherPager extends ForecastPagerAdapter<MarineWeatherFragment> {

	public MarineWeatherPager(Context context, ForecastManager forecastManager, LoggingRepository loggingRepository, RelativeDateFormatter relativeDateFormatter,
	                          ApiConfig apiConfig, ForecastApis.TimezoneApi timezoneFunction, FP_Geocoder2 geocoder, AppSettingsStore appSettings,
	                          AnalyticsManager analyticsHelper, DateFormatter dateFormaterHelper,
	                          FragmentManager fragmentManager, ForecastPagerAdapter.ForecastCallbacks callbacks) {
		super(context, forecastManager, relativeDateFormatter, loggingRepository, apiConfig, timezoneFunction, geocoder,
				appSettings, analyticsHelper, dateFormaterHelper, fragmentManager,
				ForecastPagerAdapter.ForecastType.MARINE_WEATHER, callbacks);
	}

	private MarineWeatherFragment createDayFragment(int offset) {
		// The high-definition flag is false while no data is held, and the day passed may be null
		// (see getDayAt).
		return MarineWeatherFragment.Companion.newInstance(getDayOffset(offset), offset, getDayAt(offset),
				weatherData2 != null && weatherData2.isHighDefinition(),
				getLocationName(), getCurrentPosition(), getTimeZone().getID());
	}

	private FP_MarineWeatherDay getDayAt(int offset) {
		// Returns null with no data. An offset past the last day is clamped to the last day, so
		// with 5 days, offset 6 gets day index 4.
		if (weatherData2 == null || getDataCount() == 0) {
			return null;
		}
		if (offset > weatherData2.getDayCount() - 1)
			offset = weatherData2.getDayCount() - 1;
		return weatherData2.getDays().get(offset);
	}

	/*
	GETTERS - PUBLIC
	 */

	public boolean isFetching() {
		return isLoading();
	}

	public int getDataCount() {
		// Seven placeholder pages are reported while no forecast is held, matching the seven-day
		// range changeTimeZone sets without data.
		return (weatherData2 == null) ? 7 : weatherData2.getDayCount();
	}

	/*
	VIEWPAGER ADAPTER
	 */

	public void setWeatherData(@NonNull ForecastResult weatherData) {

		// Today's midnight in the pager's time zone is both the cutoff for dropping past days and
		// the start of the range.
		DateTime currentDate = DateTime.now(getTimeZone()).withTimeAtStartOfDay();

		try {
			// The loop below removes days from this clone, not from the weatherData argument
			// directly.
			this.weatherData2 = weatherData.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		FP_MarineWeatherDay tmpWD;
		DateTime tmpDate;
		DateTime d1;
		DateTime d2;

		DateTime d1new = currentDate;
		DateTime d2new = currentDate;

		DateTime baseDate1 = d1new;

		d1 = d1new;
		d2 = d2new;

		// Walk the days from the last one back, dropping days before today and collecting the date range
		for (int i = weatherData2.getDayCount() - 1; i > -1; i--) {
			tmpWD = weatherData2.getDays().get(i);
			tmpDate = new DateTime(tmpWD.getTimestamp(), getTimeZone()).withTimeAtStartOfDay();

			// Iterating from the end lets remove(i) drop a day without shifting indexes still to
			// be visited. Example: today is Monday and the days run Sun..Sat, so Sun is removed
			// and d2new ends as Saturday.
			if (tmpDate.isBefore(baseDate1)) {
				weatherData2.getDays().remove(i);
			} else if (tmpDate.isEqual(currentDate)) {
				d1 = tmpDate;
			} else if (tmpDate.isBefore(d2)) {
				d2 = tmpDate;
			} else if (tmpDate.isAfter(d2new)) {
				d2new = tmpDate;
			}
		}

		// If every day was in the past the range is cleared. Otherwise it runs from today to the
		// latest kept day.
		if (weatherData2.getDayCount() == 0)
			setDateRange(null, getTimeZone(), null, null);
		else
			setDateRange(d1, getTimeZone(), d2, d2new);

		// Pages already created in getItem are keyed by position. Each is re-pointed at its offset
		// and given the new day data, since existing fragments are not rebuilt here.
		for (int i = 0; i < getFragments().size(); i++) {
			if (getFragments().valueAt(i) != null) {
				getFragments().valueAt(i).restoreOffsetAndPosition(getDayOffset(getFragments().keyAt(i)), getFragments().keyAt(i));
				getFragments().valueAt(i).setPageData(getDayAt(getFragments().keyAt(i)),
						weatherData2 != null && weatherData2.isHighDefinition(),
						getDayOffset(getFragments().keyAt(i)), getFragments().keyAt(i), getCurrentPosition());
			}
		}

		// Observers are notified only after the range and pages are updated, and then the pager is
		// moved to today's page.
		notifyDataSetChanged();
		if (getCallbacks() != null)
			getCallbacks().moveToPosition(getTodayPosition());
		if (getCallbacks() != null)
			getCallbacks().onPageDataChanged();
	}


	/*
	VIEWPAGER CALLBACKS
	 */

	@Override
	public Fragment getItem(int position) {
		// Storing the fragment by position lets setWeatherData and the refresh hooks reach live
		// pages.
		MarineWeatherFragment f = createDayFragment(position);
		getFragments().put(position, f);
		return f;
	}

	@Override
	public void changeTimeZone(DateTimeZone timeZone, boolean isWeatherTimeZone) {
		super.changeTimeZone(timeZone, isWeatherTimeZone);
		if (weatherData2 != null && weatherData2.hasData()) {
			// With data, the range ends at the last day's date in the new zone, taken at start of
			// day. Without data, it spans today plus six days.
			Long l = weatherData2.getDays().get(weatherData2.getDays().size() - 1).getTimestamp();
			DateTime d = new DateTime(l, getTimeZone()).withTimeAtStartOfDay();
			setDateRange(getCurrentDate(), getTimeZone(), getCurrentDate(), d);
			notifyDataSetChanged();
		} else {
			setDateRange(getCurrentDate(), getTimeZone(), getCurrentDate(), getCurrentDate().plusDays(6));
			notifyDataSetChanged();
		}
	}

	@Override
	public void onTimeZoneChanged(@Nullable DateTimeZone timeZone) {
		super.onTimeZoneChanged(timeZone);

		// Only the held result's time zone ID is updated. With a null zone or no data, nothing
		// beyond the base call happens.
		if (timeZone != null) {
			String tzID = timeZone.getID();
			if (tzID != null) {
				if (weatherData2 != null)
					weatherData2.setTimezone(tzID);
			}
		}
	}

	@Override
	public void onUnavailable() {
		super.onUnavailable();
		// The earlier toast is removed before a new one is stored and shown.
		removeToast();
		setToast(Toast.makeText(getContext(), getContext().getString(R.string.string_marine_unavailable), Toast.LENGTH_LONG));
		getToast().show();
	}

	@Override
	public void onRefreshResult(boolean success, String message) {
		super.onRefreshResult(success, message);
		removeToast();

		if (success) {

			if (getCallbacks() != null) {
				getCallbacks().onPagesChanged();
			}

		} else {
			setToast(Toast.makeText(getContext(), getContext().getString(R.string.string_marine_refreshing_error), Toast.LENGTH_LONG));
			getToast().show();
		}

		// A refresh that leaves no data clears the date range and tells the callbacks that the
		// page data changed.
		if (weatherData2 == null) {
			setDateRange(null, getTimeZone(), null, null);
			notifyDataSetChanged();
			if (getCallbacks() != null) {
				getCallbacks().onPageDataChanged();
			}
		}
	}

	@Override
	public void setWeather(@NonNull ForecastResult weatherData) {
		super.setWeather(weatherData);
		// The position returns to the first page before the new data is applied.
		setCurrentPosition(0);
		if (weatherData != null) {
			setWeatherData(weatherData);
		}
		removeToast();
	}

	@Override
	public void onWeatherRefreshResult(boolean success, String message) {
		super.onWeatherRefreshResult(success, message);
		// A RefreshEvent is posted on the default EventBus whether the refresh succeeded or not.
		EventBus.getDefault().post(new RefreshEvent());
		removeToast();

		if (success) {
			if (getCallbacks() != null)
				getCallbacks().onPagesChanged();
		} else {
			setToast(Toast.makeText(getContext(), getContext().getString(R.string.string_weather_refreshing_error), Toast.LENGTH_LONG));
			getToast().show();
		}
	}

	@Override
	public void onStateChanged(boolean previousAvailable, boolean newAvailable) {
		super.onStateChanged(previousAvailable, newAvailable);
		onVisibilityChanged(true);
	}

	@Override
	public void onForecastLocationRefreshed(boolean isVisible) {
		super.onForecastLocationRefreshed(isVisible);
		onVisibilityChanged(true);
		// After a location refresh, a new fetch is requested, live pages are reset, and the pager
		// returns to the first page.
		onRefreshRequested(false, true);
		for (int i = 0; i < getFragments().size(); i++) {
			if (getFragments().valueAt(i) != null) {
				getFragments().valueAt(i).refresh();
			}
		}
		setCurrentPosition(0);
		notifyDataSetChanged();
		if (getCallbacks() != null)
			getCallbacks().onPagesRefreshed();
	}

	@Override
	public void onLoadingStarted() {
		super.onLoadingStarted();
		// Pages are reset before the data is cleared. Afterwards getDayAt returns null and
		// getDataCount reports seven until setWeatherData runs.
		for (int i = 0; i < getFragments().size(); i++) {
			if (getFragments().valueAt(i) != null) {
				getFragments().valueAt(i).refresh();
			}
		}
		setCurrentPosition(0);
		weatherData2 = null;
		setDateRange(null, getTimeZone(), null, null);
		notifyDataSetChanged();
	}

	private ForecastResult weatherData2;
}
