// Stands in for com.google.android.libraries.places.widget.PlaceAutocomplete (Places SDK for Android).
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.LocationBias;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The prediction-returning autocomplete screen's intents (a Kotlin object in the SDK). As with Autocomplete,
 * nothing here answers the intent; a result intent carries the picked prediction and the session token.
 */
public final class PlaceAutocomplete {
    public static final PlaceAutocomplete INSTANCE = new PlaceAutocomplete();

    private PlaceAutocomplete() {
    }

    public static AutocompletePrediction getPredictionFromIntent(Intent intent) {
        return intent.getParcelableExtra(Autocomplete.EXTRA_PREDICTION);
    }

    public static AutocompleteSessionToken getSessionTokenFromIntent(Intent intent) {
        return intent.getParcelableExtra(Autocomplete.EXTRA_SESSION_TOKEN);
    }

    public Intent createIntent(Context context, Function1<? super IntentBuilder, Unit> configure) {
        IntentBuilder builder = new IntentBuilder();
        if (configure != null) configure.invoke(builder);
        return builder.build(context);
    }

    public static final class IntentBuilder {
        private List<String> types;
        private LocationBias locationBias;

        public IntentBuilder() {
        }

        public IntentBuilder setTypesFilter(List<String> typesFilter) {
            this.types = typesFilter;
            return this;
        }

        public IntentBuilder setLocationBias(LocationBias locationBias) {
            this.locationBias = locationBias;
            return this;
        }

        public Intent build(Context context) {
            return Autocomplete.intent(context, null, null, types, locationBias);
        }
    }
}
