/*
 * Turns a GeocodeRequest's coordinates into a city and country and hands them to a
 * GeocoderListener. When a Play services client is connected, FetchAddressIntentService is started
 * and answers through AddressResultReceiver. Otherwise, or when that service reports failure,
 * Nominatim is queried over Retrofit and a place name is picked from the JSON. The latest request
 * sits in location, read by whichever route runs, and awaitingConnection holds a request made
 * while the client is still connecting until onConnected or onConnectionFailed handles it. The
 * constructor starts the connection and disconnectClient ends it.
 */
package com.melvenix.fishingpoints.weather.utils;

import android.content.Context;
import android.content.Intent;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import api.ReverseGeocoderService;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.melvenix.fishingpoints.json.geocoder.JSON_Geocoder;
import com.melvenix.fishingpoints.utils.FetchAddressIntentService;

import converter.JsonConverterFactory;

import geocoder.GeocodeRequest;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FP_Geocoder implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    // region VARIABLES
    boolean locationRequested = false;
    private GoogleApiClient apiClient;
    private Context context;
    private AddressResultReceiver resultReceiver;
    private GeocoderListener listener;
    /**
     * Latest requested coordinates, replaced by each accepted requestLocation call, so a deferred
     * or retried lookup uses the newest point.
     */
    private GeocodeRequest location;
    /**
     * True while a request waits for the client to finish connecting; cleared by whichever
     * connection callback picks it up.
     */
    private boolean awaitingConnection = false;
    /**
     * Current Nominatim call, kept so a newer request can cancel it.
     */
    private Call call;
    // endregion

    // region INTERFACES
    public interface GeocoderListener {
        /**
         * In this class onGeocodingFinished is only ever called with false; success, including
         * fallback text with an empty country, goes through onAddressFound.
         */
        void onAddressFound(String city, String country);
        void onGeocodingFinished(boolean success);
    }
    // endregion

    public FP_Geocoder(Context c, GeocoderListener listener)
    {
        this.context = c;
        this.listener = listener;
        int playServiceCheck = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(c);

        // Without Play services apiClient stays null, and requestLocation then goes straight to
        // Nominatim.
        if (playServiceCheck == ConnectionResult.SUCCESS)
            connectClient();
    }

    /**
     * Returns without any request when no location has been set; a new Retrofit service is built
     * on every call.
     */
    private void requestAddressFromNominatim() {
        if (location == null) return;

        ReverseGeocoderService service = new Retrofit.Builder()
                .baseUrl("https://nominatim.openstreetmap.org/")
                .addConverterFactory(JsonConverterFactory.create())
                .build()
                .create(ReverseGeocoderService.class);

        // Cancels the previous call so only the latest location's answer is delivered; its
        // onFailure then skips the listener.
        if (call != null) call.cancel();

        String locale = Locale.getDefault().getLanguage();
        // Coordinates go as decimal strings, with the language code of the default locale.
        call = service.reverseGeocode(Double.toString(location.latitude), Double.toString(location.longitude), 14, locale);


        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // A non-successful response reports onGeocodingFinished(false); a successful one
                // calls only onAddressFound.
                if (response.isSuccessful()) {
                    String city = "";
                    // fallback text when no place name is found
                    if (context != null)
                        city = context.getString(2131953568);
                    else
                        city = "--";
                    String country = "";
                    JSON_Geocoder fp = (JSON_Geocoder) response.body();

                    // With no address block, city keeps the fallback text, country stays empty,
                    // and onAddressFound is still called.
                    if (fp.getAddress() != null) {
                        // The first non-null of city, village, town, city district, hamlet, suburb
                        // and state wins; only when all are missing is the display name parsed.
                        if (fp.getAddress().getCity() != null) {
                            city = fp.getAddress().getCity();
                        } else if (fp.getAddress().getVillage() != null) {
                            city = fp.getAddress().getVillage();
                        } else if (fp.getAddress().getTown() != null) {
                            city = fp.getAddress().getTown();
                        } else if (fp.getAddress().getCityDistrict() != null) {
                            city = fp.getAddress().getCityDistrict();
                        } else if (fp.getAddress().getHamlet() != null) {
                            city = fp.getAddress().getHamlet();
                        } else if (fp.getAddress().getSuburb() != null) {
                            city = fp.getAddress().getSuburb();
                        } else if (fp.getAddress().getState() != null) {
                            city = fp.getAddress().getState();
                        } else if (fp.getDisplayName() != null) {
                            city = fp.getDisplayName();
                            // With two or more commas and a digit, the second segment is kept, so
                            // "12 Main St, Springfield, X" gives "Springfield"; otherwise the text
                            // before the first comma is kept, so "Lake Park, Region, X" gives
                            // "Lake Park".
                            if (city.contains(",")) {
                                if (hasMultipleCommas(city)) {
                                    if (hasDigit(city))
                                        city = extractSecondSegment(city);
                                    else
                                        city = city.substring(0, city.indexOf(","));
                                } else
                                    city = city.substring(0, city.indexOf(","));
                            }
                            // Longer names are cut to 40 characters plus "...", at most 43 in all.
                            if (city.length() > 40)
                                city = city.substring(0, 40) + "...";
                        }

                        // Country falls back to the state name, else stays empty.
                        if (fp.getAddress().getCountry() != null) {
                            country = fp.getAddress().getCountry();
                        } else if (fp.getAddress().getState() != null) {
                            country = fp.getAddress().getState();
                        }
                    }
                    if (listener != null) {
                        listener.onAddressFound(city, country);
                    }
                } else if (listener != null) {
                    listener.onGeocodingFinished(false);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (listener != null && !call.isCanceled()) listener.onGeocodingFinished(false);
            }
        });
    }

    // Returns the text between the first and the second comma, without a leading space.
    private String extractSecondSegment(String data) {
        int intFirst = 0;
        int intSecond = 0;
        int intIndex = 0;
        int intIndexEnd = data.length();

        // For "12 Main St, Springfield, X" the first comma at index 10 sets intSecond to 11, the
        // second at 23 sets intIndexEnd to 23, and substring(11, 23) is " Springfield" before the
        // space is stripped; with one comma the end stays at the string length.
        for(char ch: data.toCharArray()){
            if(ch == ',') {
                intFirst++;
                if(intFirst == 1) {
                    intSecond = intIndex;
                    intSecond++;
                } else if(intFirst == 2) {
                    intIndexEnd = intIndex;
                }
            }
            intIndex++;
        }

        String secondString = data.substring(intSecond,(intIndexEnd != 0 ? intIndexEnd : intIndex));
        if (secondString.startsWith(" ")) {
            secondString = secondString.substring(1, secondString.length());
        }
        return secondString;
    }

    private boolean hasDigit(String s) {
        // True when a digit 0-9 appears anywhere in the string.
        return s.matches(".*\\d.*");
    }

    /**
     * True for two or more commas; none or one gives false.
     */
    private boolean hasMultipleCommas(String s) {
        int count = 0;

        for (char ch : s.toCharArray()) {
            if (',' == ch) {
                count++;
            }
        }

        if (count > 1)
            return true;

        return false;
    }

    /**
     * Registers this object for both connection callbacks, so the outcome arrives in onConnected
     * or onConnectionFailed.
     */
    protected synchronized void connectClient() {
        apiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        apiClient.connect();
    }

    public void requestLocation(GeocodeRequest gr) {
        // After disconnectClient nothing happens; without Play services the request goes to Nominatim.
        if (apiClient == null) {
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
                location = gr;
                requestAddressFromNominatim();
            }
            return;
        }

        location = gr;

        // Connected: ask the platform service now. Connecting: wait for a callback. Neither: query
        // Nominatim directly.
        if (apiClient.isConnected())
            startAddressService();
        else if (apiClient.isConnecting())
            awaitingConnection = true;
        else
            requestAddressFromNominatim();

        locationRequested = true;
    }

    /**
     * Dropping the reference makes later requestLocation calls return without a lookup whenever
     * Play services are available.
     */
    public void disconnectClient() {
        if (apiClient != null) {
            apiClient.disconnect();
            apiClient = null;
        }
    }

    /**
     * A fresh receiver is made per call, and the coordinates go under the same keys that
     * AddressResultReceiver reads back to match the reply to the current location.
     */
    protected void startAddressService() {
        resultReceiver = null;
        resultReceiver = new AddressResultReceiver(new Handler());
        Intent intent = new Intent(context, FetchAddressIntentService.class);
        intent.putExtra("com.example.fishingpoints.RECEIVER", resultReceiver);
        intent.putExtra("com.example.fishingpoints.LOCATION_LAT_EXTRA", location.latitude);
        intent.putExtra("com.example.fishingpoints.LOCATION_LNG_EXTRA", location.longitude);
        context.startService(intent);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Without a platform Geocoder, a pending request goes to Nominatim.
        if (Geocoder.isPresent()) {
            if (awaitingConnection) {
                awaitingConnection = false;
                startAddressService();
            }
        } else if (awaitingConnection) {
            awaitingConnection = false;
            requestAddressFromNominatim();
        }
    }

    /**
     * No action, so a waiting request keeps waiting until a later callback clears the flag.
     */
    @Override
    public void onConnectionSuspended(int i) { }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failed connection sends a waiting request to Nominatim; with nothing waiting it does
        // nothing.
        if (awaitingConnection) {
            awaitingConnection = false;
            requestAddressFromNominatim();
        }
    }

    /**
     * onReceiveResult runs on the Handler made in startAddressService, bound to the looper of the
     * thread that called it.
     */
    class AddressResultReceiver extends ResultReceiver {
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            float lat = resultData.getFloat("com.example.fishingpoints.LOCATION_LAT_EXTRA", 0);
            float lng = resultData.getFloat("com.example.fishingpoints.LOCATION_LNG_EXTRA", 0);

            // Skip the result when either coordinate differs from the requested location
            if (lat != 0 && lng != 0) {
                if (location.latitude != lat || location.longitude != lng)
                    return;
            }

            // Code 0 passes city and country on; code 1 retries through Nominatim with the current
            // location; any other code makes no listener call.
            if (resultCode == 0) {
                String city = resultData.getString("com.example.fishingpoints.RESULT_DATA_CITY_KEY");
                String country = resultData.getString("com.example.fishingpoints.RESULT_DATA_COUNTRY_KEY");

                if (listener != null)
                    listener.onAddressFound(city, country);
            }
            else if (resultCode == 1) {
                requestAddressFromNominatim();
            }
        }
    }
}
