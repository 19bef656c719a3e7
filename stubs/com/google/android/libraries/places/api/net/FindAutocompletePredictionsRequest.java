// Stands in for com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest (Places SDK for Android).
package com.google.android.libraries.places.api.net;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.LocationBias;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A typed query, with the session it belongs to, the area to prefer, the point to measure from and place types. */
public final class FindAutocompletePredictionsRequest {
    private final String query;
    private final AutocompleteSessionToken sessionToken;
    private final LocationBias locationBias;
    private final LatLng origin;
    private final List<String> typesFilter;

    private FindAutocompletePredictionsRequest(Builder b) {
        this.query = b.query;
        this.sessionToken = b.sessionToken;
        this.locationBias = b.locationBias;
        this.origin = b.origin;
        this.typesFilter = Collections.unmodifiableList(new ArrayList<>(b.typesFilter));
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Only the query and origin can be read back, unlike the SDK, whose request also returns its
     * session token, location bias and types filter; here those are stored but have no getter.
     */
    public String getQuery() {
        return query;
    }

    public LatLng getOrigin() {
        return origin;
    }

    /**
     * Has no setCountries or setLocationRestriction, which the SDK's builder offers.
     */
    public static final class Builder {
        private String query;
        private AutocompleteSessionToken sessionToken;
        private LocationBias locationBias;
        private LatLng origin;
        private List<String> typesFilter = Collections.emptyList();

        private Builder() {
        }

        public Builder setQuery(String query) {
            this.query = query;
            return this;
        }

        public Builder setSessionToken(AutocompleteSessionToken sessionToken) {
            this.sessionToken = sessionToken;
            return this;
        }

        public Builder setLocationBias(LocationBias locationBias) {
            this.locationBias = locationBias;
            return this;
        }

        public Builder setOrigin(LatLng origin) {
            this.origin = origin;
            return this;
        }

        public Builder setTypesFilter(List<String> typesFilter) {
            this.typesFilter = typesFilter;
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest(this);
        }
    }
}
