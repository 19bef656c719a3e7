package adapters;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.model.LatLng;
import com.melvenix.fishingpoints.AppClass;
import com.melvenix.fishingpoints.forecasts.ForecastLocationSource;
import com.melvenix.fishingpoints.forecasts.calendartablayout.CalendarTabAdapter;
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideData;
import com.melvenix.fishingpoints.forecasts.tides.models.TideData;
import com.melvenix.fishingpoints.forecasts.tides.ui.TideFragment;
import com.melvenix.fishingpoints.forecasts.tides.utils.FP_DailyTide;
import com.melvenix.fishingpoints.forecasts.tides.utils.TideUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;

import events.PremiumChangedEvent;
import forecast.BaseDayPagerAdapter;
import events.SettingsChangedEvent;
import settings.AppSettings;
import unnamed.ApiConfig;
import unnamed.AppSettingsStore;
import unnamed.TideLoader;

/**
 * The tides screen's days: one TideFragment page per day, from a week back to a month ahead of
 * today, for the tide station picked in the station picker, else the forecast location. The station's constants are fetched once (TideLoader, the
 * forecast server's v1/tides/raw) and each page gets them for its own day. Days after today are
 * premium: their pages cover themselves for a free user, and the calendar FAB is hidden there.
 */
public class TidesPagerAdapter extends BaseDayPagerAdapter implements TideLoader.ResultListener, CalendarTabAdapter.DayLabels {

    /** The tides screen, told how loading goes and when its state changes. */
    public interface Listener {
        void onLoadingStarted();
        void onLoadFailed();
        void onTideDataLoaded(TideData tideData);
        void onTitleChanged(String title);
        void onDataReset();
        void onPageChangedPrompt(boolean dataChanged);
        void onSettingsChanged(boolean dataChanged);
        void onPremiumChanged(boolean premium);
        void refreshFabVisibility();
        void onPageRefresh();
        void onAdapterRefresh();
        void onRequestUpdate(boolean isOverview);
        void onDataChanged(boolean isOverview);
    }

    public static final int PAST_DAYS = 7;
    public static final int FUTURE_DAYS = 30;

    private final Context context;
    private final ForecastLocationSource locationSource;
    private final FragmentManager fragmentManager;
    private Listener listener;

    private TideLoader loader;
    private TideData tideData;
    private boolean loading = false;
    private boolean failed = false;
    private DateTime today;
    private int selectedPosition = PAST_DAYS;

    public TidesPagerAdapter(Context context, ForecastLocationSource locationSource, Object analyticsHelper, FragmentManager fm, Listener listener) {
        super(fm);
        this.context = context.getApplicationContext();
        this.locationSource = locationSource;
        fragmentManager = fm;
        today = DateTime.now(zone()).withTimeAtStartOfDay();
        setTideListener(listener);
    }

    // ---- days ----

    private DateTimeZone zone() {
        return tideData != null && tideData.getTimeZone() != null ? tideData.getTimeZone() : DateTimeZone.getDefault();
    }

    @Override
    public int getDayCount() {
        return PAST_DAYS + 1 + FUTURE_DAYS;
    }

    /** The position of today. */
    public int getCurrentPosition() {
        return PAST_DAYS;
    }

    /** The start of the day at [position], in the station's zone, as epoch millis. */
    public long getDateAt(int position) {
        return today.plusDays(position - PAST_DAYS).getMillis();
    }

    public int getPositionForDate(long dateMillis) {
        DateTime day = new DateTime(dateMillis, zone()).withTimeAtStartOfDay();
        int position = PAST_DAYS + Days.daysBetween(today.toLocalDate(), day.toLocalDate()).getDays();
        return Math.max(0, Math.min(getCount() - 1, position));
    }

    public long getMinDate() {
        return getDateAt(0);
    }

    public long getMaxDate() {
        return getDateAt(getCount() - 1);
    }

    /** The first and last day the calendar may pick. */
    public long[] getLimits() {
        return new long[]{getMinDate(), getMaxDate()};
    }

    /** The day tabs (the short weekday and the day of the month) are of the day at [position]. */
    @Override
    protected DateTime dayAt(int position) {
        return new DateTime(getDateAt(position), zone());
    }

    @Override
    public boolean isToday(int position) {
        return position == getCurrentPosition();
    }

    /** The month of the day at [position], e.g. "June 2025". */
    public String getTitle(int position) {
        return new DateTime(getDateAt(position), zone()).toString("MMMM yyyy");
    }

    /** The picked station's name, else the forecast location's; "--" when there is none. */
    public String getLocation() {
        AppSettings settings = new AppSettings(context);
        String name = settings.hasSavedTideStation() ? settings.getSavedTideStationName() : locationSource.getName();
        return name == null || name.isEmpty() ? "--" : name;
    }

    /** Where the tides are asked for: the picked station, else the forecast location (null when none). */
    private LatLng tideLocation() {
        AppSettings settings = new AppSettings(context);
        if (settings.hasSavedTideStation()) return settings.getSavedTideStationCoordinates();
        return locationSource.getLocation();
    }

    private int offsetOf(int position) {
        return position - PAST_DAYS;
    }

    private boolean isPremium() {
        return ((AppClass) context).isPremium();
    }

    /** Future days are locked for a free user: the FAB is hidden on them. */
    public boolean hidesFab() {
        return offsetOf(selectedPosition) > 0 && !isPremium();
    }

    /** The calendar tip waits for the data. */
    public boolean isTipReady() {
        return tideData != null;
    }

    // ---- pages ----

    /** The station's data for the day at [position], or null before it is loaded. */
    private TideData tideDataAt(int position) {
        if (tideData == null) return null;
        TideData day = tideData.copy(new DateTime(getDateAt(position), zone()), tideData.getTimeZone(), tideData.getCoordinates(),
                tideData.getConstituents(), tideData.getTideConstants(), tideData.getCorrectedConstituents(), tideData.getDatums(),
                tideData.getActualCoordinates(), tideData.getStartDt(), tideData.getEndDt(), tideData.getDatumOffset(),
                tideData.isMSL(), tideData.getCurrentTidalDatum(), tideData.getHasDataForLocation());
        return day;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return TideFragment.Companion.newInstance(offsetOf(position), position, tideDataAt(position), getLocation(),
                getCurrentPosition(), zone().getID());
    }

    /** Pages are made again after a load, so each gets the new data. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    public TideData getCurrentTideData() {
        return tideDataAt(selectedPosition);
    }

    /** What the overview tabulates: the station's data from today. */
    public TideData getOverviewData() {
        return tideDataAt(getCurrentPosition());
    }

    public void onPositionSelected(int position) {
        selectedPosition = position;
    }

    public void onPageChanged(int position) {
        selectedPosition = position;
        if (listener != null) {
            listener.onTitleChanged(getTitle(position));
            listener.onPageChangedPrompt(true);
        }
    }

    /** A swipe settled on [position]: the screen gets that day's data. */
    public void updateTide(int position) {
        selectedPosition = position;
        if (listener != null && tideData != null) listener.onTideDataLoaded(tideDataAt(position));
    }

    // ---- loading ----

    private String datum() {
        return new AppSettingsStore(context).getTideDatum();
    }

    public void loadData() {
        LatLng location = tideLocation();
        if (location == null) {
            // No place to forecast: every page shows its no-data state.
            tideData = null;
            notifyDataSetChanged();
            if (listener != null) listener.onLoadFailed();
            return;
        }
        loading = true;
        failed = false;
        if (listener != null) {
            listener.onLoadingStarted();
            listener.onRequestUpdate(false);
        }
        locationSource.lookUpName(this::nameThePages);
        if (loader == null) loader = new TideLoader(context, new ApiConfig(context), this);
        loader.requestTides(location, today);
    }

    /** Loads again, e.g. after the location or the datum changed. */
    public void reloadData() {
        loadData();
    }

    /** Connectivity changed: a load that failed is tried again, and a new day starts a new window. */
    public void refreshData() {
        DateTime now = DateTime.now(zone()).withTimeAtStartOfDay();
        if (!now.isEqual(today)) {
            today = now;
            if (listener != null) listener.onAdapterRefresh();
        }
        if (failed && !loading) {
            if (listener != null) listener.onPageRefresh();
            else loadData();
        }
    }

    /** Back to today with the pages made again. */
    public void resetData() {
        today = DateTime.now(zone()).withTimeAtStartOfDay();
        selectedPosition = getCurrentPosition();
        notifyDataSetChanged();
    }

    /** The pages made show the name of the place (or station) in their header. */
    private void nameThePages() {
        for (Fragment page : fragmentManager.getFragments())
            if (page instanceof TideFragment && ((TideFragment) page).getForecastMeta() != null)
                ((TideFragment) page).setCity(getLocation());
    }

    private void deliver(TideData data) {
        loading = false;
        tideData = data;
        // A page made again keeps the saved state of the one it replaces: the pages take the
        // name of the place (or station) now, before they are made again.
        nameThePages();
        today = DateTime.now(zone()).withTimeAtStartOfDay();
        notifyDataSetChanged();
        if (listener != null) {
            listener.onTideDataLoaded(getCurrentTideData());
            listener.onDataChanged(false);
            listener.onDataReset();
        }
    }

    @Override
    public void onSuccess(@NonNull JSON_TideData data, DateTime date) {
        deliver(TideUtils.Companion.toTideData(data, datum()));
    }

    /** The server has no station near the place: the pages show that there is no tide data. */
    @Override
    public void onNoData(@NonNull JSON_TideData data, DateTime date) {
        LatLng location = tideLocation();
        deliver(new TideData(location != null ? location : new LatLng(data.getRequestLat(), data.getRequestLon())));
    }

    @Override
    public void onFailed() {
        loading = false;
        failed = true;
        if (listener != null) listener.onLoadFailed();
    }

    @Override
    public void onDailyTide(FP_DailyTide dailyTide, TideData tideData, DateTime date) {
    }

    // ---- screen ----

    /** The screen that hears about loads; null detaches it (and the adapter from the event bus). */
    public void setTideListener(Listener listener) {
        this.listener = listener;
        if (listener != null && !EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        if (listener == null && EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PremiumChangedEvent event) {
        notifyDataSetChanged();
        if (listener != null) {
            listener.onPremiumChanged(isPremium());
            listener.refreshFabVisibility();
        }
    }

    /** Units, clock or datum changed: the data is read again on the datum now chosen. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SettingsChangedEvent event) {
        if (listener != null) listener.onSettingsChanged(true);
        if (tideData != null) reloadData();
    }
}
