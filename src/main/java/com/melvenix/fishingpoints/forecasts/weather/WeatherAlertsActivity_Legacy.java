/*
 * Shows the weather alerts passed in the launching intent's "ALERTS" extra as a vertical list
 * sorted by start time. Tapping an alert that has a URI opens WeatherAlertWebActivity with that
 * URI. A non-empty list also sends one "Weather alerts view" analytics event. The toolbar home
 * button closes the screen.
 */
package com.melvenix.fishingpoints.forecasts.weather;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.WeatherAlertAdapter;

import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.forecasts.weather.alerts.WeatherAlertWebActivity;
import com.melvenix.fishingpoints.weather.FP_WeatherAlert_Legacy;

import analytics.Analytics;
import analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class WeatherAlertsActivity_Legacy extends BaseWeatherActivity implements WeatherAlertAdapter.AlertClickListener {

	AnalyticsTracker analyticsTracker = new AnalyticsTracker(this);

	/**
	 * Raw list taken from the intent extra; it stays null when the intent lacks that extra.
	 */
	private List alerts;

	private RecyclerView alertsRecyclerView;
	private WeatherAlertAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_weather_alerts_legacy);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowHomeEnabled(true);
		ab.setHomeButtonEnabled(true);

		// Without the extra, alerts stays null and the empty-list branch below runs.
		if (getIntent() != null && getIntent().hasExtra("ALERTS"))
			alerts = getIntent().getParcelableArrayListExtra("ALERTS");

		alertsRecyclerView = (RecyclerView) findViewById(R.id.rvWeatherAlerts);
		adapter = new WeatherAlertAdapter(this, this);
		LinearLayoutManager lmTC = new LinearLayoutManager(this);
		lmTC.setOrientation(LinearLayoutManager.VERTICAL);
		alertsRecyclerView.setLayoutManager(lmTC);
		alertsRecyclerView.setAdapter(adapter);

		// A missing or empty list gives the adapter an empty list and sends no analytics event.
		if (alerts != null && alerts.size() > 0) {
			// Sorts in place by ascending start time and moves alerts with no start time to the
			// end; start times 200, null, 100 become 100, 200, null.
			Collections.sort(alerts, new Comparator<FP_WeatherAlert_Legacy>() {
				@Override
				public int compare(FP_WeatherAlert_Legacy lhs, FP_WeatherAlert_Legacy rhs) {
					return compareByTime(lhs, rhs);

				}

				public int compareByTime(FP_WeatherAlert_Legacy lhs, FP_WeatherAlert_Legacy rhs) {
					if (lhs.getStartTime() == null && rhs.getStartTime() == null) {
						return 0;
					} else if (lhs.getStartTime() == null) {
						return 1;
					} else if (rhs.getStartTime() == null) {
						return -1;
					} else {
						if (lhs.getStartTime() < rhs.getStartTime()) {
							return -1;
						} else if (lhs.getStartTime() > rhs.getStartTime())
							return 1;
						else
							return 0;
					}
				}


			});
			// The adapter receives the list only after sorting, so rows appear in start-time
			// order.
			adapter.setAlerts(alerts);

			JSONObject params;
			// A single alert reports its own title as the type and several report "multi"; in both
			// cases count is the list size.
			if (alerts.size() == 1) {
				params = Analytics.eventParams.addParam(Analytics.eventParams.createParam("type",
						((FP_WeatherAlert_Legacy) alerts.get(0)).getTitle()), "count", alerts.size());
			} else
				params = Analytics.eventParams.addParam(Analytics.eventParams.createParam("type",
						"multi"), "count", alerts.size());
			analyticsTracker.sendEvent("Weather alerts view", params);

		} else
			adapter.setAlerts(new ArrayList<>());


	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home button is handled here, and it just finishes this activity; other items go
		// to the superclass.
		int id = item.getItemId();

		switch (id) {

			case android.R.id.home:
				finish();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onAlertClick(FP_WeatherAlert_Legacy alert) {
		// A tap on a null alert or on one without a URI does nothing.
		if (alert != null && alert.hasUri()) {
			Intent alertIntent = new Intent(WeatherAlertsActivity_Legacy.this, WeatherAlertWebActivity.class);

			if (alert.hasUri())
				alertIntent.putExtra("ALERT_URI", alert.getUri());

			startActivity(alertIntent);

		}
	}


}
