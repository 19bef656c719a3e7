// Stands in for com.google.android.libraries.places.widget.Autocomplete (Places SDK for Android).
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.libraries.places.api.model.LocationBias;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The autocomplete screen's intents. The intent names the SDK's AutocompleteActivity (the stand-in's
 * search screen beside this class, declared in the app's manifest). A result intent carries the picked
 * place as the Parcelable extra EXTRA_PLACE.
 */
public final class Autocomplete {
    static final String ACTIVITY = "com.google.android.libraries.places.widget.AutocompleteActivity";
    static final String EXTRA_PLACE = "places/selected_place";
    static final String EXTRA_PREDICTION = "places/selected_prediction";
    static final String EXTRA_SESSION_TOKEN = "places/session_token";
    static final String EXTRA_MODE = "places/mode";
    static final String EXTRA_FIELDS = "places/fields";
    static final String EXTRA_TYPES = "places/types";
    static final String EXTRA_BOUNDS = "places/location_bias";

    private Autocomplete() {
    }

    /**
     * The SDK pairs this with getStatusFromIntent for error results, which has no counterpart
     * here.
     */
    public static Place getPlaceFromIntent(Intent intent) {
        if (intent == null) throw new NullPointerException("Intent must not be null.");
        return intent.getParcelableExtra(EXTRA_PLACE);
    }

    /** The screen's intent, carrying the mode, fields, bias and filter it was built with. */
    static Intent intent(Context context, String mode, List<String> fields, List<String> types, LocationBias bias) {
        Intent intent = new Intent().setClassName(context, ACTIVITY);
        if (mode != null) intent.putExtra(EXTRA_MODE, mode);
        if (fields != null) intent.putStringArrayListExtra(EXTRA_FIELDS, new ArrayList<>(fields));
        if (types != null) intent.putStringArrayListExtra(EXTRA_TYPES, new ArrayList<>(types));
        if (bias instanceof RectangularBounds) {
            RectangularBounds r = (RectangularBounds) bias;
            intent.putExtra(EXTRA_BOUNDS, new double[] {r.getSouthwest().latitude, r.getSouthwest().longitude,
                    r.getNortheast().latitude, r.getNortheast().longitude});
        }
        return intent;
    }

    /**
     * Lacks the SDK builder's setCountries, setLocationRestriction, setHint and setInitialQuery.
     */
    public static final class IntentBuilder {
        private final AutocompleteActivityMode mode;
        private final List<String> fields = new ArrayList<>();
        private List<String> types;
        private LocationBias locationBias;

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            this.mode = mode;
            for (Place.Field f : fields) this.fields.add(f.name());
        }

        public IntentBuilder setLocationBias(LocationBias locationBias) {
            this.locationBias = locationBias;
            return this;
        }

        public IntentBuilder setTypeFilter(TypeFilter typeFilter) {
            this.types = new ArrayList<>();
            if (typeFilter == TypeFilter.CITIES) types.add("(cities)");
            return this;
        }

        public IntentBuilder setTypesFilter(List<String> typesFilter) {
            this.types = typesFilter;
            return this;
        }

        public Intent build(Context context) {
            return intent(context, mode.name(), fields, types, locationBias);
        }
    }
}
