/*
 * Resolves a GeocodeRequest's coordinates to a city and country name and reports the result, or a
 * failure, to a CityListener. There are two routes. With a connected Play Services client, the
 * lookup runs in FetchAddressIntentService and comes back through AddressResultReceiver. Otherwise
 * the coordinates go to a Nominatim reverse-geocode call made with Retrofit. The connection is
 * asynchronous, so a request that arrives while connecting is parked in pendingGeocode and sent on
 * by onConnected or onConnectionFailed. Both routes read the shared location field when they run,
 * so the latest request's coordinates are the ones looked up.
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

public class FP_Geocoder implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * May be null; every callback checks before reporting.
     */
    private CityListener listener;

    private Context context;

    private GoogleApiClient apiClient;

    boolean locationRequested = false;
    /**
     * Set only while the client is connecting; cleared by whichever connection callback dispatches
     * it.
     */
    private boolean pendingGeocode = false;
    private GeocodeRequest location;
    /**
     * Holds the in-flight Nominatim call, which is cancelled before a new one starts so only the
     * latest request answers.
     */
    private Call cityCall;
    private AddressResultReceiver addressReceiver;

    public interface CityListener {
        void onAddressResolved(String city, String country);
        void onLookupFailed(boolean permissionBlocked);
    }

    public FP_Geocoder(Context context, CityListener listener) {
        this.context = context;
        this.listener = listener;
        // Without Play Services, apiClient stays null and requestGeocode goes to Nominatim.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            connectGoogleApi();
        }
    }

    private void fetchCityName() {
        if (location == null) return;
        // The geocoder_server_url setting (empty: the public service); callbacks run on the main
        // thread, as Retrofit does on Android.
        String baseUrl = context.getString(R.string.geocoder_server_url);
        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl.isEmpty() ? "https://nominatim.openstreetmap.org/" : baseUrl)
                .callbackExecutor(new Handler(context.getMainLooper())::post).addConverterFactory(GsonConverterFactory.create()).build();
        NominatimApi service = retrofit.create(NominatimApi.class);
        if(cityCall != null) cityCall.cancel();
        final String language = Locale.getDefault().getLanguage();
        cityCall = service.reverseGeocode(Double.toString(location.getLatitude()), Double.toString(location.getLongitude()), 14, language);
        cityCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                // Cancelling at the start of a newer lookup also lands here; the isCanceled check
                // keeps a replaced request from reporting a failure.
                if (listener != null && !call.isCanceled()) listener.onLookupFailed(false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Unsuccessful HTTP responses report a failed lookup.
                if(response.isSuccessful()) {
                    // Used when no address field matches; the result is "--" only if there is no
                    // context.
                    String city = (context != null) ? context.getString(R.string.string_weather_unknown_city) : "--";
                    String country = "";
                    JSON_Geocoder result = (JSON_Geocoder) response.body();
                    if(result.getAddress() != null) {
                        // Fields are tried in priority order: city, village, town, city district,
                        // hamlet, suburb, state, and finally the display name.
                        if (result.getAddress().getCity() != null) city = result.getAddress().getCity();
                        else if (result.getAddress().getVillage() != null) city = result.getAddress().getVillage();
                        else if (result.getAddress().getTown() != null) city = result.getAddress().getTown();
                        else if (result.getAddress().getCityDistrict() != null) city = result.getAddress().getCityDistrict();
                        else if (result.getAddress().getHamlet() != null) city = result.getAddress().getHamlet();
                        else if (result.getAddress().getSuburb() != null) city = result.getAddress().getSuburb();
                        else if (result.getAddress().getState() != null) city = result.getAddress().getState();
                        else if (result.getDisplayName() != null) {
                            city = result.getDisplayName();
                            // "Lake Shore, Region, Country" has two commas and no digit, so it
                            // becomes "Lake Shore". "12, Harbour Road, Town" contains a digit, so
                            // extractLocality returns "Harbour Road". "A, B" becomes "A".
                            if (city.contains(",")) {
                                if (hasMultipleCommas(city)) {
                                    if (containsDigit(city)) city = extractLocality(city);
                                    else city = city.substring(0, city.indexOf(","));
                                } else
                                    city = city.substring(0, city.indexOf(","));
                            }
                            // Only display-name results are capped: 40 characters plus "...", so
                            // at most 43.
                            if (city.length() > 40)
                                city = city.substring(0, 40) + "...";
                        }

                        // Falls back to the state; country stays "" if neither is present.
                        if (result.getAddress().getCountry() != null) country = result.getAddress().getCountry();
                        else if (result.getAddress().getState() != null) country = result.getAddress().getState();
                    }
                    // A response with no address still reports the default city and an empty
                    // country.
                    if(listener != null) listener.onAddressResolved(city, country);
                } else if (listener != null) {
                    listener.onLookupFailed(false);
                }
            }
        });

    }

    /**
     * Returns the text between the first and second commas, e.g. "5, Main Street, Town" gives
     * "Main Street". With only one comma, the text runs to the end of the string.
     */
    private String extractLocality(String display_name) {
        int end, first_comma, second_comma, comma_counter; first_comma = second_comma = comma_counter = 0;
        end = display_name.length();
        String extracted, trimmed;

        for (int i = 0; i < display_name.toCharArray().length; i++) {
            if (display_name.toCharArray()[i] == ',') {
                comma_counter++;
                if(comma_counter == 1)
                    first_comma = i;
                else if (comma_counter == 2)
                    second_comma = i;
            }
        }

        if(second_comma != 0)
            end = second_comma;

        extracted = display_name.substring(first_comma + 1, end);
        // Removes a single leading space only; further spaces remain.
        trimmed = extracted.startsWith(" ") ? extracted.substring(1, extracted.length()) : extracted;
        return trimmed;
    }

    private boolean containsDigit(String string) {
        // True if any character anywhere is a digit.
        return string.matches(".*\\d.*");
    }

    /**
     * True for two or more commas.
     */
    private boolean hasMultipleCommas(String string) {
        int counter = 0; char test;
        for (char aCharArray : string.toCharArray()) {
            test = ',';
            if (test == aCharArray) counter++;
        }
        return counter > 1;
    }

    /**
     * connect returns immediately; the outcome arrives later through onConnected or
     * onConnectionFailed.
     */
    protected synchronized void connectGoogleApi() {
        apiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        apiClient.connect();
    }

    public void requestGeocode(GeocodeRequest location) {
        // With no client, requests after stopGoogleApi are ignored; without Play Services they go
        // to Nominatim.
        if(apiClient == null) {
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
                this.location = location;
                fetchCityName();
            }
            return;
        }
        this.location = location;
        // A connected client uses the service, a connecting one defers, and a client that is
        // neither goes straight to Nominatim.
        if (apiClient.isConnected())
            startAddressService();
        else if (apiClient.isConnecting()) {
            pendingGeocode = true;
        } else {
            fetchCityName();
        }
        // Set only on the branch where a client exists.
        locationRequested = true;
    }

    /**
     * Once the client is cleared, repeated calls do nothing.
     */
    public void stopGoogleApi() {
        if(apiClient != null) {
            apiClient.disconnect();
            apiClient = null;
        }
    }

    /**
     * A new receiver is made per request. The no-argument Handler binds to the calling thread's
     * looper, which is where results are delivered.
     */
    protected void startAddressService() {
        addressReceiver = null;
        addressReceiver = new AddressResultReceiver(new Handler());
        Intent intent = new Intent(context, FetchAddressIntentService.class);
        intent.putExtra(FetchAddressIntentService.RECEIVER, addressReceiver);
        // The coordinates are sent along so the result can be matched against the current request.
        intent.putExtra(FetchAddressIntentService.LOCATION_LAT_EXTRA, location.getLatitude());
        intent.putExtra(FetchAddressIntentService.LOCATION_LNG_EXTRA, location.getLongitude());
        context.startService(intent);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Without a platform Geocoder the pending request goes to the Nominatim fallback.
        if (Geocoder.isPresent()) {
            // Without a parked request, a connection triggers nothing.
            if (pendingGeocode) {
                pendingGeocode = false;
                startAddressService();
            }
        } else if (pendingGeocode) {
            pendingGeocode = false;
            fetchCityName();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failed connection sends any parked request to Nominatim instead.
        if (pendingGeocode) {
            pendingGeocode = false;
            fetchCityName();
        }
    }

    /**
     * Reads the outer location and listener, so a result is checked against whatever request is
     * current when it arrives.
     */
    class AddressResultReceiver extends ResultReceiver {
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // A missing key reads as 0, which the check below accepts.
            float location_lat = resultData.getFloat(FetchAddressIntentService.LOCATION_LAT_EXTRA, 0);
            float location_lng = resultData.getFloat(FetchAddressIntentService.LOCATION_LNG_EXTRA, 0);

            // Only a result whose echoed coordinates are missing (0) or whose latitude and
            // longitude match the current request is applied. Code 0 delivers city and country,
            // code 1 falls back to Nominatim, and any other code is ignored.
            if (location_lat == 0 || location_lng == 0 || (location.getLatitude() == location_lat && location.getLongitude() == location_lng)) {
                if (resultCode == 0) {
                    String locationCity = resultData.getString(FetchAddressIntentService.RESULT_DATA_CITY_KEY);
                    String country = resultData.getString(FetchAddressIntentService.RESULT_DATA_COUNTRY_KEY);
                    // City and country are passed through as the service supplied them, including
                    // null.
                    if (listener != null) listener.onAddressResolved(locationCity,country);
                } else if (resultCode == 1) {
                    // fallback fetchCityName
                    fetchCityName();
                }
            }
        }
    }
}
