/*
 * Resolves a coordinate pair to a city and country name and reports them to a GeocoderListener.
 * There are two paths. While a GoogleApiClient is connected, a FetchAddressIntentService is
 * started with the coordinates, and it replies through AddressResultReceiver. Otherwise, or when
 * that path fails, reverseGeocode asks OpenStreetMap's Nominatim service over HTTP through
 * Retrofit. requestLocation picks the path from the client's state. A request made while the
 * client is still connecting is parked in resolvePending and finished in onConnected or
 * onConnectionFailed. Resolved names go to onAddressResolved, and failures reported here go to
 * onFinished(false).
 */
package com.melvenix.fishingpoints.forecasts.weather.weather.utils;

import android.content.Context;
import android.content.Intent;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.forecasts.utils.geocoder.JSON_Geocoder;
import com.melvenix.fishingpoints.utils.FetchAddressIntentService;

import converter.JsonConverterFactory;
import geo.Coordinates;
import geocoding.NominatimApi;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FP_Geocoder implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	/**
	 * A new receiver is created for each address-service request.
	 */
	private AddressResultReceiver resultReceiver;
	boolean requested = false;
	/**
	 * Set when a request arrives while the client is connecting. onConnected or onConnectionFailed
	 * clears it and serves the request.
	 */
	private boolean resolvePending = false;
	/**
	 * Holds the most recent requested coordinates. Both paths read it, and the receiver compares
	 * it with returned results to discard stale ones.
	 */
	private Coordinates location;
	private GoogleApiClient apiClient;
	private Context context;
	private GeocoderListener listener;
	/**
	 * Holds the Nominatim call in flight, kept so the next reverseGeocode can cancel it.
	 */
	private Call pendingCall;

	public interface GeocoderListener
	{
		void onFinished(boolean success);

		void onAddressResolved(String city, String country);
	}

	//region Location results receiver
	class AddressResultReceiver extends ResultReceiver
	{
		public AddressResultReceiver(Handler handler)
		{
			super(handler);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData)
		{
			float resultLatitude = resultData.getFloat("com.example.app.LOCATION_LAT_EXTRA", 0);
			float resultLongitude = resultData.getFloat("com.example.app.LOCATION_LNG_EXTRA", 0);

			// A reply whose echoed coordinates are nonzero and differ from the latest request is
			// dropped. For example, a reply for (48.8, 2.3) that arrives after a request for
			// (45.5, -73.6) is ignored. Missing coordinates read as 0 and skip this check.
			if (resultLatitude != 0 && resultLongitude != 0 && ((float) location.latitude != resultLatitude || (float) location.longitude != resultLongitude))
				return;

			// Code 0 delivers the names. Code 1 falls back to Nominatim. Any other code is
			// ignored.
			if (resultCode == 0)
			{
				String cityData = resultData.getString("com.example.app.RESULT_DATA_CITY_KEY");
				String countryData = resultData.getString("com.example.app.RESULT_DATA_COUNTRY_KEY");

				if (listener != null)
					listener.onAddressResolved(cityData, countryData);
			}
			else if (resultCode == 1)
				reverseGeocode();
		}
	}
	//endregion

	public FP_Geocoder(Context context, GeocoderListener listener)
	{
		this.context = context;
		this.listener = listener;

		// Without Play services no client is built, and requestLocation then goes to Nominatim.
		if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS)
			connectClient();
	}

	//region OpenStreet Maps Geocoding
	private void reverseGeocode()
	{
		if (location == null)
			return;

		// A new Retrofit instance and API proxy are built on each call.
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl("https://nominatim.openstreetmap.org/")
				.addConverterFactory(JsonConverterFactory.create())
				.build();

		NominatimApi restProb = retrofit.create(NominatimApi.class);

		// Cancelling the earlier call keeps a superseded answer from reaching the listener.
		// Retrofit reports a cancelled call through onFailure, which skips the listener for it.
		if (pendingCall != null)
			pendingCall.cancel();

		String language = Locale.getDefault().getLanguage();
		pendingCall = restProb.reverse(Double.toString(location.latitude), Double.toString(location.longitude), 14, language);

		pendingCall.enqueue(new Callback()
		{
			@Override
			public void onFailure(Call call, Throwable t)
			{
				if (listener != null && !call.isCanceled())
					listener.onFinished(false);
			}

			@Override
			public void onResponse(Call call, Response response)
			{
				// A non-successful HTTP response reports a failed lookup.
				if (response.isSuccessful())
				{
					// "--" is used only when there is no context. Otherwise the default is the
					// localized unknown-city string, and the country defaults to empty.
					String cityData = "--";
					String countryData = "";

					if (context != null)
						cityData = context.getString(R.string.string_weather_unknown_city);

					JSON_Geocoder geocoder = (JSON_Geocoder) response.body();

					if (geocoder.getAddress() != null)
					{
						// The first non-null field is used, in this order: city, village, town,
						// city district, hamlet, suburb, state, then the display name.
						if (geocoder.getAddress().getCity() != null)
							cityData = geocoder.getAddress().getCity();
						else
						{
							if (geocoder.getAddress().getVillage() != null)
								cityData = geocoder.getAddress().getVillage();
							else if (geocoder.getAddress().getTown() != null)
								cityData = geocoder.getAddress().getTown();
							else if (geocoder.getAddress().getCityDistrict() != null)
								cityData = geocoder.getAddress().getCityDistrict();
							else if (geocoder.getAddress().getHamlet() != null)
								cityData = geocoder.getAddress().getHamlet();
							else if (geocoder.getAddress().getSuburb() != null)
								cityData = geocoder.getAddress().getSuburb();
							else if (geocoder.getAddress().getState() != null)
								cityData = geocoder.getAddress().getState();
							else if (geocoder.getDisplayName() != null)
							{
								cityData = geocoder.getDisplayName();

								// With one comma, the text before it is kept: "Lake Foo, Region"
								// gives "Lake Foo". With several commas and a digit, the second
								// segment is taken, so a leading house number is skipped.
								if (cityData.contains(","))
								{
									if (hasMultipleCommas(cityData))
									{
										if (hasDigits(cityData))
											cityData = extractLocality(cityData);
										else
											cityData = cityData.substring(0, cityData.indexOf(","));
									}
									else
										cityData = cityData.substring(0, cityData.indexOf(","));
								}

								// A 50-character name becomes its first 40 characters plus "...",
								// 43 characters in all.
								if (cityData.length() > 40)
									cityData = cityData.substring(0, 40) + "...";
							}
						}

						// State stands in for the country when the response has no country.
						if (geocoder.getAddress().getCountry() != null)
							countryData = geocoder.getAddress().getCountry();
						else if (geocoder.getAddress().getState() != null)
							countryData = geocoder.getAddress().getState();
					}

					if (listener != null)
						listener.onAddressResolved(cityData, countryData);
				}
				else if (listener != null)
					listener.onFinished(false);
			}
		});
	}

	// Returns the text between the first and the second comma
	private String extractLocality(String text)
	{
		// Worked example: for "12, Main Street, Springfield", the first comma is at index 2, so
		// the start is 3, and the second comma is at 15. substring(3, 15) is " Main Street", and
		// the leading space is then removed.
		int commaPos = 0;
		int firstCommaPos = 0;
		int secondCommaPos = 0;

		int len = text.length();

		for (int i = 0; i < text.toCharArray().length; i++)
			if (text.toCharArray()[i] == ',')
			{
				commaPos++;

				if (commaPos == 1)
					firstCommaPos = i + 1;
				else if (commaPos == 2)
					secondCommaPos = i;
			}

		String city;
		// With only one comma, secondCommaPos stays 0 and the slice runs to the end of the text.
		city = text.substring(firstCommaPos, secondCommaPos != 0 ? secondCommaPos : len);
		if (city.startsWith(" "))
			city = city.substring(1, city.length());

		return city;
	}

	private boolean hasDigits(String str)
	{
		// matches needs the whole string to match, so the pattern is wrapped in .* on both sides
		// to find a digit anywhere.
		String pattern = ".*\\d.*";
		return str.matches(pattern);
	}

	private boolean hasMultipleCommas(String str)
	{
		int count = 0;
		for (char c : str.toCharArray())
			if (',' == c)
				count++;

		if (count > 1)
			return true;
		else
			return false;
	}
	//endregion

	//region Connect
	protected synchronized void connectClient()
	{
		// This object receives both the connection callbacks and the failure callback, which drive
		// onConnected and onConnectionFailed.
		apiClient = new GoogleApiClient.Builder(context).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
		apiClient.connect();
	}

	public void requestLocation(Coordinates _location)
	{
		// A null client after disconnect() ignores the request; without Play services it goes to
		// Nominatim.
		if (apiClient == null)
		{
			if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS)
			{
				location = _location;
				reverseGeocode();
			}
			return;
		}

		// Stored before the branch so that every path, including a deferred one, reads these
		// coordinates.
		location = _location;

		if (apiClient.isConnected())
			startAddressService();
		else if (apiClient.isConnecting())
			resolvePending = true;
		else
			reverseGeocode();

		requested = true;
	}

	public void disconnect()
	{
		if (apiClient != null)
		{
			// Clearing the field makes later requestLocation calls ignore requests while Play
			// services are available.
			apiClient.disconnect();
			apiClient = null;
		}
	}
	//endregion

	//region Address Service
	protected void startAddressService()
	{
		resultReceiver = null;
		// Handler() binds to the calling thread's Looper, so onReceiveResult runs on that thread.
		resultReceiver = new AddressResultReceiver(new Handler());

		Intent intent = new Intent(context, FetchAddressIntentService.class);
		intent.putExtra("com.example.app.RECEIVER", resultReceiver);
		intent.putExtra("com.example.app.LOCATION_LAT_EXTRA", location.latitude);
		intent.putExtra("com.example.app.LOCATION_LNG_EXTRA", location.longitude);

		// The latitude and longitude are sent along so the reply can be matched against location
		// in onReceiveResult.
		context.startService(intent);
	}

	@Override
	public void onConnected(Bundle bundle)
	{
		// Without a platform Geocoder a pending request goes to Nominatim.
		if (resolvePending)
		{
			// The flag is cleared before dispatch, so the parked request is served only once.
			resolvePending = false;
			if (Geocoder.isPresent())
				startAddressService();
			else
				reverseGeocode();
		}
	}

	@Override
	public void onConnectionSuspended(int i)
	{

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult)
	{
		// A request parked during connection falls back to Nominatim when the connection fails.
		if (resolvePending)
		{
			resolvePending = false;
			reverseGeocode();
		}
	}
	//endregion
}
