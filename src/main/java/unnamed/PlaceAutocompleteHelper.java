/*
 * Singleton around the Google Places SDK that offers place search for the map screen. Autocomplete
 * intent creation is gated by the "gm_places" remote-config flag and returns null when the flag is
 * off. Places is initialized lazily with the API key from resources before any intent or client is
 * used. resolvePrediction reads the prediction and session token back out of a result intent and
 * fetches the place through a PlacesClient that is created once and cached until resetClient.
 * pickFeatureType and classifyPlaceType turn a place's type list into a single label.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.PlaceAutocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.melvenix.fishingpoints.R;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class PlaceAutocompleteHelper {

    public static final PlaceAutocompleteHelper INSTANCE = new PlaceAutocompleteHelper();

    /**
     * Type filter used when a caller omits types: localities and the four water and landform
     * types.
     */
    private static final List DEFAULT_TYPES = CollectionsKt.listOf(new String[]{"locality", "lake", "river", "island", "beach"});
    /**
     * volatile lets getClient read the cached client outside the lock and still see a fully
     * published instance.
     */
    private static volatile PlacesClient cachedClient;

    private PlaceAutocompleteHelper() {
    }

    /**
     * Hands the fetched Place to the caller together with the prediction that produced it.
     */
    public static Unit onPlaceFetched(Function2 onResolved, AutocompletePrediction prediction, FetchPlaceResponse response) {
        Place place = response.getPlace();
        place.getClass();
        onResolved.invoke(place, prediction);
        return Unit.INSTANCE;
    }

    public static Unit configureIntentBuilder(List types, VisibleRegion visibleRegion, PlaceAutocomplete.IntentBuilder builder) {
        builder.getClass();
        builder.setTypesFilter(types);
        if (visibleRegion != null) {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            // LatLngBounds.Builder makes the smallest box containing both points, so the far-left
            // and near-right corners span the visible region. The result is set as a location
            // bias, which favours rather than restricts results.
            boundsBuilder.include(visibleRegion.farLeft);
            boundsBuilder.include(visibleRegion.nearRight);
            LatLngBounds bounds = boundsBuilder.build();
            RectangularBounds rectangularBounds = RectangularBounds.newInstance(bounds);
            builder.setLocationBias(rectangularBounds);
        }

        return Unit.INSTANCE;
    }

    public static void onFetchFailed(Function0 onFailure, Exception exception) {
        exception.getClass();
        // The exception is discarded; onFailure gets no details.
        onFailure.invoke();
    }

    public static void invokeListener(Function1 listener, Object result) {
        listener.invoke(result);
    }

    // Default-argument bridge: bit 4 of the mask selects the default type filter
    public static Intent createIntent$default(PlaceAutocompleteHelper helper, Context context, VisibleRegion visibleRegion, List types, int mask, Object marker) {
        // Only types can be defaulted here; visibleRegion is passed through as given, including
        // null.
        if ((mask & 4) != 0) {
            types = DEFAULT_TYPES;
        }

        return helper.createIntent(context, visibleRegion, types);
    }

    // Default-argument bridge: bit 4 of the mask selects the default place fields
    public static void resolvePrediction$default(PlaceAutocompleteHelper helper, Context context, Intent intent, List fields, Function2 onResolved, Function0 onFailure, int mask, Object marker) {
        if ((mask & 4) != 0) {
            // When defaulted, only the coordinates of the place are requested.
            fields = CollectionsKt.listOf(Place.Field.LAT_LNG);
        }

        helper.resolvePrediction(context, intent, fields, onResolved, onFailure);
    }

    private final void ensureInitialized(Context context) {
        // isInitialized prevents a second initialization on repeat calls; the application context
        // is used so no Activity is retained.
        if (!Places.isInitialized()) {
            String apiKey = context.getString(R.string.google_maps_key);
            Places.initializeWithNewPlacesApiEnabled(context.getApplicationContext(), apiKey);
        }

    }

    public final Intent createIntent(Context context, VisibleRegion visibleRegion, List types) {

        context.getClass();
        types.getClass();
        if (!this.isPlacesEnabled()) {
            // Callers must handle null when the remote flag is off.
            return null;
        } else {
            ensureInitialized(context);
            return PlaceAutocomplete.INSTANCE.createIntent(context, builder -> configureIntentBuilder(types, visibleRegion, builder));
        }
    }

    public final void resolvePrediction(final Context context, final Intent intent, List fields, Function2 onResolved, Function0 onFailure) {
        context.getClass();
        intent.getClass();
        fields.getClass();
        onResolved.getClass();
        onFailure.getClass();
        AutocompletePrediction prediction = PlaceAutocomplete.getPredictionFromIntent(intent);
        // When the intent carries no prediction, failure is reported at once without any network
        // call.
        if (prediction == null) {
            onFailure.invoke();
            return;
        }
        // The session token from the same intent ties this fetch to the autocomplete session that
        // produced the prediction.
        FetchPlaceRequest request = FetchPlaceRequest.builder(prediction.getPlaceId(), fields)
                .setSessionToken(PlaceAutocomplete.getSessionTokenFromIntent(intent)).build();
        Task task = getClient(context).fetchPlace(request);
        Function1 onSuccess = response -> onPlaceFetched(onResolved, prediction, (FetchPlaceResponse) response);
        // On success onResolved receives the Place and the prediction; any failure calls onFailure
        // with no arguments.
        task.addOnSuccessListener(result -> invokeListener(onSuccess, result)).addOnFailureListener(exception -> onFetchFailed(onFailure, exception));
    }

    public final List getDefaultTypes() {
        return DEFAULT_TYPES;
    }

    // Returns the first water/feature type found in the list, or "default"
    public final String pickFeatureType(List types) {
        // Candidates are tested in the fixed order lake, river, island, beach rather than in input
        // order. Example: types ["beach", "lake"] gives "lake", and ["locality"] gives "default".
        if (types == null) {
            return "default";
        } else {
            Iterable candidates = (Iterable)CollectionsKt.listOf(new String[]{"lake", "river", "island", "beach"});
            Iterator iterator = candidates.iterator();

            Object found;
            while(true) {
                if (iterator.hasNext()) {
                    Object candidate = iterator.next();
                    if (!types.contains((String)candidate)) {
                        continue;
                    }

                    found = candidate;
                    break;
                }

                found = null;
                break;
            }

            String featureType = (String)found;
            if (featureType == null) {
                featureType = "default";
            }

            return featureType;
        }
    }

    public final PlacesClient getClient(Context context) {

        context.getClass();
        ensureInitialized(context);
        // Double-checked locking: the volatile fast path skips the lock once a client exists, and
        // the second read inside the lock stops two threads from both creating one.
        PlacesClient cached = cachedClient;

        if (cached != null) {
            return cached;
        } else {
            PlacesClient placesClient;
            synchronized (this) {
                placesClient = cachedClient;
                if (placesClient == null) {
                    placesClient = Places.createClient(context.getApplicationContext());
                    cachedClient = placesClient;
                }
            }

            placesClient.getClass();
            return placesClient;
        }
    }

    /**
     * The next getClient call creates a new client; a reference already handed out is not closed
     * here.
     */
    public final void resetClient() {
        synchronized (this) {
            cachedClient = null;
            Unit unit = Unit.INSTANCE;
        }

    }

    public final boolean isPlacesEnabled() {
        // Reads the boolean remote-config value, which is false when the key has no value.
        return FirebaseRemoteConfig.getInstance().getBoolean("gm_places");
    }

    public final Autocomplete.IntentBuilder createAutocompleteIntentBuilder(final Context context, VisibleRegion visibleRegion, List types) {

        context.getClass();
        types.getClass();
        if (!this.isPlacesEnabled()) {
            return null;
        } else {
            ensureInitialized(context);
            // Requests name, coordinates and types, the fields the type classifiers need, in
            // fullscreen mode.
            List fields = Arrays.asList(new Place.Field[]{Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.TYPES});
            AutocompleteActivityMode mode = AutocompleteActivityMode.FULLSCREEN;
            Autocomplete.IntentBuilder builder = new Autocomplete.IntentBuilder(mode, fields);
            if (visibleRegion != null) {
                LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                boundsBuilder.include(visibleRegion.farLeft);
                boundsBuilder.include(visibleRegion.nearRight);
                LatLngBounds bounds = boundsBuilder.build();
                RectangularBounds rectangularBounds = RectangularBounds.newInstance(bounds);
                builder.setLocationBias(rectangularBounds);
            }

            // setTypesFilter returns the same builder, so the configured builder itself is
            // returned.
            return builder.setTypesFilter(types);
        }
    }

    /**
     * Checks run in priority order: water and landform types, then city (locality or postal_code),
     * sublocality levels 1 to 5, neighborhood or town_square, administrative levels (1 gives
     * state, 2 county, 3 to 5 administrative_area), country, then route, street_address or
     * street_number as address. Null or no match gives "". Example: ["locality", "lake"] gives
     * "lake", and ["postal_code"] gives "city".
     */
    public final String classifyPlaceType(List types) {
        if (types == null) {
            return "";
        } else if (types.contains("lake")) {
            return "lake";
        } else if (types.contains("river")) {
            return "river";
        } else if (types.contains("island")) {
            return "island";
        } else if (types.contains("beach")) {
            return "beach";
        } else if (!types.contains("locality") && !types.contains("postal_code")) {
            return !types.contains("sublocality_level_1") && !types.contains("sublocality_level_2") && !types.contains("sublocality_level_3") && !types.contains("sublocality_level_4") && !types.contains("sublocality_level_5") ? (types.contains("neighborhood") ? "neighborhood" : (types.contains("town_square") ? "neighborhood" : (types.contains("administrative_area_level_1") ? "state" : (types.contains("administrative_area_level_2") ? "county" : (types.contains("administrative_area_level_3") ? "administrative_area" : (types.contains("administrative_area_level_4") ? "administrative_area" : (types.contains("administrative_area_level_5") ? "administrative_area" : (types.contains("country") ? "country" : (types.contains("route") ? "address" : (types.contains("street_address") ? "address" : (types.contains("street_number") ? "address" : ""))))))))))) : "sublocality";
        } else {
            return "city";
        }
    }

}
