/*
 * Reverse-geocodes the latitude and longitude extras with the platform Geocoder on the
 * IntentService worker thread, then sends one result to the ResultReceiver taken from the intent.
 * Code 0 carries a locality and country. Code 1 carries an error text ("INVALID", "NOT AVAILABLE
 * SERVICE" or "EMPTY") and an empty country. Both codes echo back the coordinates so that the
 * caller can match the reply to its request.
 */
package com.melvenix.fishingpoints.utils;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FetchAddressIntentService extends IntentService
{
    /**
     * The latitude and longitude keys name both the incoming intent extras and the echoed values
     * in the result bundle.
     */
    public final static String
            RESULT_DATA_CITY_KEY = "com.melvenix.fishingpoints.RESULT_DATA_CITY_KEY",
            RESULT_DATA_COUNTRY_KEY = "com.melvenix.fishingpoints.RESULT_DATA_COUNTRY_KEY",
            LOCATION_LAT_EXTRA = "com.melvenix.fishingpoints.LOCATION_LAT_EXTRA",
            LOCATION_LNG_EXTRA = "com.melvenix.fishingpoints.LOCATION_LNG_EXTRA",
            RECEIVER = "com.melvenix.fishingpoints.RECEIVER";

    /**
     * Set from each intent and cleared after delivery.
     */
    protected ResultReceiver resultReceiver;

    public FetchAddressIntentService()
    {
        super("GEOCODER");
    }

    /**
     * Sends nothing when the intent carried no receiver; either way the receiver is cleared
     * afterwards.
     */
    private void deliverResult(float lat, float lng, int resultCode, String addressResult, String countryResult)
    {
        if (resultReceiver != null)
        {
            Bundle bundle = new Bundle();
            bundle.putString(RESULT_DATA_CITY_KEY, addressResult);
            bundle.putString(RESULT_DATA_COUNTRY_KEY, countryResult);
            bundle.putFloat(LOCATION_LAT_EXTRA, lat);
            bundle.putFloat(LOCATION_LNG_EXTRA, lng);

            resultReceiver.send(resultCode, bundle);
        }

        resultReceiver = null;
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        List<Address> addresses = null;
        String errorMessage = "INVALID";

        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        float resultLatitude = intent.getFloatExtra(LOCATION_LAT_EXTRA, 0);
        float resultLongitude = intent.getFloatExtra(LOCATION_LNG_EXTRA, 0);

        resultReceiver = intent.getParcelableExtra(RECEIVER);
        // A missing or zero coordinate skips the lookup, and the result is then code 1 with
        // "INVALID".
        if (resultLatitude != 0 && resultLongitude != 0)
        {
            try
            {
                addresses = geocoder.getFromLocation(resultLatitude, resultLongitude, 1);
                // Reached only when getFromLocation returns. An IllegalArgumentException therefore
                // leaves the message as "INVALID".
                errorMessage = "";
            } catch (IOException ioException)
            {
                errorMessage = "NOT AVAILABLE SERVICE";
            } catch (IllegalArgumentException illegalArgumentExceltion)
            {
            } catch (NullPointerException nullPointerException)
            {
                errorMessage = "EMPTY";
            }
        }

        if (addresses == null || addresses.size() == 0)
        {
            // An empty message means the lookup ran but found no address.
            if (errorMessage.isEmpty())
                errorMessage = "EMPTY";

            deliverResult(resultLatitude, resultLongitude, 1, errorMessage, "");
        }
        else
        {
            Address address = addresses.get(0);
            ArrayList<String> alAddressLines = new ArrayList<String>();

            String locality = "";
            String country = "";

            // With both parts set, the result is "Locality, SubLocality", for example
            // "Springfield, Downtown". The sub-locality stands alone when there is no locality,
            // and the admin area is the last fallback.
            if (address.getSubLocality() != null)
            {
                locality = address.getSubLocality();
                if (address.getLocality() != null)
                    locality = address.getLocality() + ", " + locality;
            }
            else if (address.getLocality() != null)
                locality = address.getLocality();
            else if (address.getAdminArea() != null)
                locality = address.getAdminArea();

            country = address.getCountryName();

            // On this branch the lookup succeeded, so errorMessage is empty and a missing locality
            // is reported as "EMPTY" with code 1.
            if (locality.isEmpty())
                deliverResult(resultLatitude, resultLongitude, 1, (errorMessage.isEmpty() ? "EMPTY" : errorMessage), "");
            else deliverResult(resultLatitude, resultLongitude, 0, locality, country);


        }
    }
}
