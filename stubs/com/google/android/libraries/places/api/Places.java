// Stands in for com.google.android.libraries.places.api.Places (Places SDK for Android).
package com.google.android.libraries.places.api;

import android.content.Context;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Places without the Places service: the key is kept but never sent. Clients answer autocomplete from
 * the forward search of the geocoding service that the app's setting geocoder_server_url names (the
 * local geocoder server on this machine; no setting, no places), and fetch the places those answers
 * name: a place id is a geo URI ("geo:lat,lng?q=name") that carries the place itself.
 */
public final class Places {
    private static String apiKey;
    /** The searches' thread: the service is asked off the caller's thread. */
    private static final Executor SEARCHES = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "places-search");
        t.setDaemon(true);
        return t;
    });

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
                // Only the request's query and origin are read here, while the Places service also
                // applies the request's location bias, restrictions and country filters to its
                // answers.
                return Tasks.call(SEARCHES, () -> {
                    List<AutocompletePrediction> predictions = new ArrayList<>();
                    String query = request.getQuery();
                    int setting = app.getResources().getIdentifier("geocoder_server_url", "string", app.getPackageName());
                    String server = setting != 0 ? app.getString(setting) : "";
                    if (query == null || query.trim().isEmpty() || server.isEmpty()) {
                        return FindAutocompletePredictionsResponse.newInstance(predictions);
                    }
                    JSONArray found;
                    try (InputStream in = new URL(server + "search?format=json&q=" + Uri.encode(query.trim())).openStream()) {
                        found = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    } catch (IOException | JSONException e) {
                        throw new ApiException(new Status(CommonStatusCodes.NETWORK_ERROR, e.getMessage()));
                    }
                    for (int i = 0; i < found.length(); i++) {
                        JSONObject place = found.getJSONObject(i);
                        double lat = place.getDouble("lat"), lng = place.getDouble("lon");
                        String name = place.getString("name");
                        String id = "geo:" + lat + "," + lng + "?q=" + Uri.encode(name);
                        Integer distance = null;
                        LatLng origin = request.getOrigin();
                        if (origin != null) {
                            float[] meters = new float[1];
                            Location.distanceBetween(origin.latitude, origin.longitude, lat, lng, meters);
                            distance = Math.round(meters[0]);
                        }
                        // The address parts after the name: state, country.
                        String rest = place.getString("display_name");
                        predictions.add(AutocompletePrediction.builder(id)
                                .setPrimaryText(name)
                                .setSecondaryText(rest.startsWith(name + ", ") ? rest.substring(name.length() + 2) : rest)
                                .setDistanceMeters(distance)
                                .setQuery(query)
                                .build());
                    }
                    return FindAutocompletePredictionsResponse.newInstance(predictions);
                });
            }

            @Override
            public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
                // No service is asked: the place is read back out of the id, so only geo-URI ids
                // made by findAutocompletePredictions resolve. Asked-for fields other than NAME
                // and LAT_LNG stay null, whereas the Places service looks up a Google place id and
                // fills the requested fields.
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
}
