/*
 * Resolves a coordinate to a city name and a country or region, and passes them to an
 * AddressCallback. When Play services is available, a GoogleApiClient is connected, and requests
 * then go through FetchAddressIntentService, which uses the device geocoder and answers through
 * AddressResultReceiver. Otherwise the request goes to a Nominatim reverse lookup over Retrofit.
 * The Nominatim lookup is also used when the client is neither connected nor connecting, when the
 * connection fails, when no Geocoder is present, or when the service reports failure. The location
 * field holds the newest request. waitingForConnection carries a request made during connection
 * until onConnected or onConnectionFailed runs it.
 */
package com.melvenix.fishingpoints.forecasts.weather.utils;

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
import com.melvenix.fishingpoints.forecasts.utils.geocoder.Address;
import com.melvenix.fishingpoints.forecasts.utils.geocoder.JSON_Geocoder;
import com.melvenix.fishingpoints.utils.FetchAddressIntentService;

import api.NominatimApi;

import geo.GeocodeRequest;


import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The instance registers itself as both connection listeners in connectClient, so its onConnected
 * and onConnectionFailed resume a request that was deferred while connecting.
 */
public class FP_Geocoder_Legacy implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
    /**
     * May be null; every call on it is guarded by a null check.
     */
    private AddressCallback callback;
    /**
     * Coordinates of the newest requestAddress call, read by both lookup paths and by the
     * receiver's staleness check.
     */
    private GeocodeRequest location;
    private Context context;

    /**
     * Null when Play services was unavailable at construction, or after stop().
     */
    private GoogleApiClient apiClient;
    private AddressResultReceiver addressReceiver;
    /**
     * The Nominatim call in flight, kept so that the next lookup can cancel it.
     */
    private Call<JSON_Geocoder> geocodeCall;
    boolean requested = false;

    /**
     * Set only when a request arrives while the client is connecting; onConnectionSuspended leaves
     * it as it is.
     */
    private boolean waitingForConnection = false;

    public interface AddressCallback
    {
        public void onAddressResolved(String city, String countryOrRegion);

        /**
         * Every call to this in the code is made with false, on an error status or a failed call.
         */
        public void onLookupFinished(boolean success);
    }

    public FP_Geocoder_Legacy(Context con, AddressCallback callback)
    {
        this.context = con;
        this.callback = callback;

        // The client is built only when Play services is available. Otherwise apiClient stays null
        // and requestAddress goes to Nominatim.
        boolean isRunning = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
        if (isRunning)
            connectClient();
    }

    /**
     * Builds a fresh Retrofit service on each call and returns without reporting anything when no
     * location has been requested.
     */
    private void requestCityName()
    {
        if (location == null)
            return;

        // The geocoder_server_url setting (empty: the public service), as in FP_Geocoder.
        String baseUrl = context.getString(R.string.geocoder_server_url);
        NominatimApi geocodingService = new Retrofit.Builder()
                .baseUrl(baseUrl.isEmpty() ? "https://nominatim.openstreetmap.org/" : baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(NominatimApi.class);

        // Only the latest lookup may deliver a result. In Retrofit, a cancelled call reports
        // through onFailure, which skips the callback for it.
        if (geocodeCall != null)
            geocodeCall.cancel();

        String language = Locale.getDefault().getLanguage();
        // Coordinates travel as decimal text, for example 45.5 becomes "45.5", and the language is
        // the default locale's code, such as "en".
        geocodeCall = geocodingService.reverseGeocode(Double.toString(location.getLatitude()), Double.toString(location.getLongitude()), 14, language);
        geocodeCall.enqueue(new Callback<JSON_Geocoder>()
        {
            @Override
            public void onResponse(Call<JSON_Geocoder> call, Response<JSON_Geocoder> response)
            {
                if (response.isSuccessful())
                {
                    // The "--" text is used only when context is null; otherwise the unknown-city
                    // resource is the default, and the region defaults to empty.
                    String cityName = "--";
                    if (context != null)
                        cityName = context.getString(R.string.string_weather_unknown_city);
                    String cuntriOrRegion = "";

                    JSON_Geocoder o = response.body();
                    Address address = o.getAddress();
                    if (address != null)
                    {
                        // loc stays true only when none of the place fields below is set, which
                        // enables the display-name fallback.
                        boolean loc = true;

                        // The first non-null field wins, in this order: city, village, town, city
                        // district, hamlet, suburb, state.
                        if (o.getAddress().getCity() != null)
                        {
                            cityName = o.getAddress().getCity();
                            loc = false;
                        } else if (o.getAddress().getVillage() != null)
                        {
                            cityName = o.getAddress().getVillage();
                            loc = false;
                        } else if (o.getAddress().getTown() != null)
                        {
                            cityName = o.getAddress().getTown();
                            loc = false;
                        } else if (o.getAddress().getCityDistrict() != null)
                        {
                            cityName = o.getAddress().getCityDistrict();
                            loc = false;
                        } else if (o.getAddress().getHamlet() != null)
                        {
                            cityName = o.getAddress().getHamlet();
                            loc = false;
                        } else if (o.getAddress().getSuburb() != null)
                        {
                            cityName = o.getAddress().getSuburb();
                            loc = false;
                        } else if (o.getAddress().getState() != null)
                        {
                            cityName = o.getAddress().getState();
                            loc = false;
                        }

                        if (loc && o.getDisplayName() != null)
                        {
                            cityName = o.getDisplayName();
                            if (cityName.contains(","))
                            {
                                // several parts with a number in them: take the second part
                                if (hasMultipleCommas(cityName) && containsDigit(cityName))
                                {

                                    // Example: "12, Harbour Road, Northport" has two commas and a
                                    // digit, so it gives "Harbour Road". "Lake Placid, Essex,
                                    // Region" has no digit, so the text before the first comma,
                                    // "Lake Placid", is kept.
                                    cityName = extractRegionFor(cityName);

                                } else
                                    cityName = cityName.substring(0, cityName.indexOf(","));
                            }

                            // A name longer than 40 characters is cut to its first 40 plus "...",
                            // 43 characters in all.
                            if (cityName.length() > 40)
                                cityName = cityName.substring(0, 40) + "...";
                        }

                        // The country is preferred and the state is the fallback, so with neither
                        // city-like field nor country set, the state can fill both values.
                        if (o.getAddress().getCountry() != null)
                            cuntriOrRegion = o.getAddress().getCountry();
                        else if (o.getAddress().getState() != null)
                            cuntriOrRegion = o.getAddress().getState();
                    }

                    // Also reached when the body has no address, which delivers the unknown-city
                    // text with an empty region.
                    if (callback != null)
                        callback.onAddressResolved(cityName, cuntriOrRegion);
                } else if (callback != null)
                    callback.onLookupFinished(false);
            }

            @Override
            public void onFailure(Call<JSON_Geocoder> call, Throwable t)
            {
                // onLookupFinished is called here and for an error status. A successful lookup
                // reports through onAddressResolved instead.
                if (callback != null && !call.isCanceled())
                    callback.onLookupFinished(false);
            }
        });
    }

    // Returns the text between the first and the second comma, without a leading space
    private String extractRegionFor(String s)
    {
        String result;

        // first is the index just after the first comma, and second is the index of the second
        // comma. With a single comma, second stays 0 and the substring runs to the end.
        int first = 0;
        int second = 0;
        int commas = 0;
        int index = 0;

        int length = s.length();
        for (char c : s.toCharArray())
        {
            // index tracks the position of each character. For "12, Harbour Road, Northport" it
            // gives first=3 and second=16, so the substring is " Harbour Road".
            if (s.toCharArray()[index] == ',')
            {
                commas++;

                if (commas == 1)
                    first = index + 1;
                else if (commas == 2)
                    second = index;
            }
            index++;
        }

        if (second != 0)
            length = second;

        result = s.substring(first, length);

        // Only one leading space is removed.
        if (result.startsWith(" "))
            result = result.substring(1, result.length());

        return result;
    }

    /**
     * True if any digit appears anywhere in the text; null or empty text gives false.
     */
    private boolean containsDigit(String s)
    {
        boolean containsDigit = false;

        if (s != null && !s.isEmpty())
        {
            if (s.matches(".*\\d.*"))
                containsDigit = true;

        }

        return containsDigit;
    }

    /**
     * True for two or more commas, false for zero or one.
     */
    private boolean hasMultipleCommas(String s)
    {
        boolean hasMultipleCommas;

        int commas = 0;
        for (char c : s.toCharArray())
        {
            if (',' == c)
                commas++;
        }

        if (commas > 1)
            hasMultipleCommas = true;
        else
            hasMultipleCommas = false;

        return hasMultipleCommas;
    }

    /**
     * connect() returns at once; the outcome arrives later at onConnected or onConnectionFailed.
     */
    protected synchronized void connectClient()
    {
        apiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        apiClient.connect();
    }

    /**
     * This is a no-op after stop(); without Play services it goes to Nominatim. Connected uses the
     * device Geocoder, connecting defers until onConnected, and any other state goes straight to
     * Nominatim.
     */
    public void requestAddress(GeocodeRequest location)
    {
        // With no client and no Play services, the lookup goes straight to Nominatim.
        if (apiClient == null && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS)
        {
            this.location = location;
            requestCityName();
        } else if (apiClient != null)
        {
            this.location = location;

            // This path starts the service without checking Geocoder.isPresent, unlike
            // onConnected.
            if (apiClient.isConnected())
                startAddressService();
            else if (apiClient.isConnecting())
            {
                // Only the flag is set. Because location was already overwritten, several requests
                // made during connection yield one lookup for the newest coordinates.
                waitingForConnection = true;
            } else
            {
                requestCityName();
            }

            requested = true;
        }
    }

    public void stop()
    {
        if (apiClient != null)
        {
            apiClient.disconnect();
            apiClient = null;
        }
    }

    protected void startAddressService()
    {
        addressReceiver = null;
        // A new receiver is made for each lookup. Handler() binds it to the calling thread's
        // Looper, so onReceiveResult runs on that thread.
        addressReceiver = new AddressResultReceiver(new Handler());
        Intent intent = new Intent(context, FetchAddressIntentService.class);
        intent.putExtra(FetchAddressIntentService.RECEIVER, addressReceiver);
        intent.putExtra(FetchAddressIntentService.LOCATION_LAT_EXTRA, location.getLatitude());
        intent.putExtra(FetchAddressIntentService.LOCATION_LNG_EXTRA, location.getLongitude());
        context.startService(intent);
    }

    @Override
    public void onConnected(Bundle bundle)
    {
        // Runs a deferred request: the device geocoder service when a Geocoder is present,
        // Nominatim otherwise. It does nothing when no request was waiting.
        if (Geocoder.isPresent() && waitingForConnection)
        {
            waitingForConnection = false;
            startAddressService();
        } else if (waitingForConnection)
        {
            waitingForConnection = false;
            requestCityName();
        }
    }

    @Override
    public void onConnectionSuspended(int i)
    {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {
        // A failed connection sends a waiting request to Nominatim.
        if (waitingForConnection)
        {
            waitingForConnection = false;
            requestCityName();
        }
    }

    class AddressResultReceiver extends ResultReceiver
    {
        public AddressResultReceiver(Handler handler)
        {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData)
        {
            // A coordinate missing from the bundle reads as 0.
            float resultLatitude = resultData.getFloat(FetchAddressIntentService.LOCATION_LAT_EXTRA, 0f);
            float resultLongitude = resultData.getFloat(FetchAddressIntentService.LOCATION_LNG_EXTRA, 0f);

            // A result is accepted when either returned coordinate is 0 or both equal the current
            // location.
            if (resultLatitude == 0f || resultLongitude == 0f || (location.getLatitude() == resultLatitude && location.getLongitude() == resultLongitude))
            {

                // The codes match FetchAddressIntentService: 0 carries locality and country, and 1
                // falls back to Nominatim for the current location. Any other code is ignored.
                if (resultCode == 0)
                {
                    String cityName = resultData.getString(FetchAddressIntentService.RESULT_DATA_CITY_KEY);
                    String countryName = resultData.getString(FetchAddressIntentService.RESULT_DATA_COUNTRY_KEY);

                    if (callback != null)
                        callback.onAddressResolved(cityName, countryName);
                } else if (resultCode == 1)
                {
                    requestCityName();
                }
            }
        }
    }
}
