// Stands in for com.google.android.libraries.places.api.Places (Places SDK for Android).
package com.google.android.libraries.places.api;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Places without the Places service: the key is kept but never sent. Clients answer autocomplete from
 * android.location.Geocoder (no result where there is none), and fetch the places those answers name: a
 * place id is a geo URI ("geo:lat,lng?q=name") that carries the place itself.
 */
public final class Places {
    private static String apiKey;

    private Places() {
    }

    public static synchronized void initialize(Context context, String apiKey) {
        if (context == null) throw new NullPointerException("Application context must not be null.");
        if (apiKey == null || apiKey.isEmpty()) throw new IllegalArgumentException("API Key must not be null or empty.");
        Places.apiKey = apiKey;
    }

    public static void initializeWithNewPlacesApiEnabled(Context context, String apiKey) {
        initialize(context, apiKey);
    }

    public static synchronized boolean isInitialized() {
        return apiKey != null;
    }

    public static synchronized PlacesClient createClient(Context context) {
        if (apiKey == null) throw new IllegalStateException("Places must be initialized first.");
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new PlacesClient() {
            @Override
            public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
                List<AutocompletePrediction> predictions = new ArrayList<>();
                String query = request.getQuery();
                if (query == null || query.trim().isEmpty() || !Geocoder.isPresent()) {
                    return Tasks.forResult(FindAutocompletePredictionsResponse.newInstance(predictions));
                }
                List<Address> found;
                try {
                    found = new Geocoder(app).getFromLocationName(query, 5);
                } catch (IOException e) {
                    return Tasks.forException(new ApiException(new Status(CommonStatusCodes.NETWORK_ERROR, e.getMessage())));
                }
                for (Address a : found != null ? found : new ArrayList<Address>()) {
                    if (!a.hasLatitude() || !a.hasLongitude()) continue;
                    String name = a.getFeatureName() != null ? a.getFeatureName() : a.getAddressLine(0) != null ? a.getAddressLine(0) : query;
                    String id = "geo:" + a.getLatitude() + "," + a.getLongitude() + "?q=" + Uri.encode(name);
                    Integer distance = null;
                    LatLng origin = request.getOrigin();
                    if (origin != null) {
                        float[] meters = new float[1];
                        Location.distanceBetween(origin.latitude, origin.longitude, a.getLatitude(), a.getLongitude(), meters);
                        distance = Math.round(meters[0]);
                    }
                    predictions.add(AutocompletePrediction.builder(id)
                            .setPrimaryText(name)
                            .setSecondaryText(secondaryText(a, name))
                            .setDistanceMeters(distance)
                            .setQuery(query)
                            .build());
                }
                return Tasks.forResult(FindAutocompletePredictionsResponse.newInstance(predictions));
            }

            @Override
            public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
                String id = request.getPlaceId();
                int q = id.indexOf("?q=");
                String[] latLng = id.startsWith("geo:") && q > 0 ? id.substring(4, q).split(",") : new String[0];
                try {
                    if (latLng.length != 2) throw new NumberFormatException(id);
                    LatLng point = new LatLng(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));
                    Place.Builder place = Place.builder();
                    if (request.getPlaceFields().contains(Place.Field.NAME)) place.setName(Uri.decode(id.substring(q + 3)));
                    if (request.getPlaceFields().contains(Place.Field.LAT_LNG)) place.setLatLng(point);
                    return Tasks.forResult(FetchPlaceResponse.newInstance(place.build()));
                } catch (NumberFormatException e) {
                    return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "NOT_FOUND: " + id)));
                }
            }
        };
    }

    /** The address parts after the name: locality, admin area, country. */
    private static String secondaryText(Address a, String name) {
        StringBuilder s = new StringBuilder();
        for (String part : new String[] {a.getLocality(), a.getAdminArea(), a.getCountryName()}) {
            if (part == null || part.equals(name)) continue;
            if (s.length() > 0) s.append(", ");
            s.append(part);
        }
        return s.toString();
    }
}
