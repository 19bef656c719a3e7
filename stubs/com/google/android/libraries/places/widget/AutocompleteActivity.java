// Stands in for the Places SDK's autocomplete screen (com.google.android.libraries.places.widget.AutocompleteActivity).
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A plain full-screen search: the typed text goes to the Places client (the stand-in's, answered by
 * the geocoding service of the app's setting), the places found are listed by name, and the one
 * tapped is the screen's result (Autocomplete.getPlaceFromIntent) with its name and position.
 */
public class AutocompleteActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlacesClient client = Places.createClient(this);
        // The fields the intent asks for (all, where it names none).
        List<Place.Field> fields = new ArrayList<>(Arrays.asList(Place.Field.values()));
        if (getIntent().hasExtra(Autocomplete.EXTRA_FIELDS)) {
            fields.clear();
            for (String field : getIntent().getStringArrayListExtra(Autocomplete.EXTRA_FIELDS)) fields.add(Place.Field.valueOf(field));
        }
        EditText query = new EditText(this);
        query.setHint("Search");
        query.setSingleLine(true);
        LinearLayout results = new LinearLayout(this);
        results.setOrientation(LinearLayout.VERTICAL);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(query);
        screen.addView(results);
        setContentView(screen);

        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String typed = s.toString();
                client.findAutocompletePredictions(FindAutocompletePredictionsRequest.builder().setQuery(typed).build())
                        .addOnSuccessListener(response -> {
                            // An answer to an older text is dropped.
                            if (!typed.equals(query.getText().toString())) return;
                            results.removeAllViews();
                            for (AutocompletePrediction prediction : response.getAutocompletePredictions()) {
                                // A place found: its name, a tap picks it.
                                TextView name = new TextView(AutocompleteActivity.this);
                                name.setText(prediction.getPrimaryText(null));
                                name.setTextSize(18);
                                name.setPadding(32, 24, 32, 24);
                                name.setOnClickListener(v -> client
                                        .fetchPlace(FetchPlaceRequest.builder(prediction.getPlaceId(), fields).build())
                                        .addOnSuccessListener(found -> {
                                            setResult(RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE, found.getPlace()));
                                            finish();
                                        }));
                                results.addView(name);
                            }
                        });
            }
        });
    }
}
