// Stands in for com.google.android.libraries.places.api.model.AutocompletePrediction (Places SDK for Android).
package com.google.android.libraries.places.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** One suggestion for a typed query: the place id, its texts (the query's match styled) and its distance. */
public final class AutocompletePrediction implements Parcelable {
    private final String placeId;
    private final String primaryText;
    private final String secondaryText;
    private final String query;
    private final Integer distanceMeters;
    private final List<String> types;

    private AutocompletePrediction(String placeId, String primaryText, String secondaryText, String query,
                                   Integer distanceMeters, List<String> types) {
        this.placeId = placeId;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.query = query;
        this.distanceMeters = distanceMeters;
        this.types = Collections.unmodifiableList(new ArrayList<>(types));
    }

    public static Builder builder(String placeId) {
        return new Builder(placeId);
    }

    public String getPlaceId() {
        return placeId;
    }

    public Integer getDistanceMeters() {
        return distanceMeters;
    }

    public List<String> getTypes() {
        return types;
    }

    /** The place's name; with a style, each case-insensitive match of the query is styled. */
    public SpannableString getPrimaryText(CharacterStyle matchStyle) {
        return styled(primaryText, matchStyle);
    }

    /** The rest of the address; with a style, each case-insensitive match of the query is styled. */
    public SpannableString getSecondaryText(CharacterStyle matchStyle) {
        return styled(secondaryText, matchStyle);
    }

    private SpannableString styled(String text, CharacterStyle style) {
        SpannableString s = new SpannableString(text);
        if (style == null || query == null || query.isEmpty()) return s;
        String haystack = text.toLowerCase(Locale.ROOT);
        String needle = query.toLowerCase(Locale.ROOT);
        for (int at = haystack.indexOf(needle); at >= 0; at = haystack.indexOf(needle, at + needle.length())) {
            s.setSpan(CharacterStyle.wrap(style), at, at + needle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }

    @Override
    public String toString() {
        return "AutocompletePrediction{placeId=" + placeId + ", primaryText=" + primaryText + ", secondaryText=" + secondaryText + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(placeId);
        dest.writeString(primaryText);
        dest.writeString(secondaryText);
        dest.writeString(query);
        dest.writeValue(distanceMeters);
        dest.writeStringList(types);
    }

    public static final Parcelable.Creator<AutocompletePrediction> CREATOR = new Parcelable.Creator<AutocompletePrediction>() {
        @Override
        public AutocompletePrediction createFromParcel(Parcel in) {
            String placeId = in.readString();
            String primary = in.readString();
            String secondary = in.readString();
            String query = in.readString();
            Integer distance = (Integer) in.readValue(Integer.class.getClassLoader());
            List<String> types = new ArrayList<>();
            in.readStringList(types);
            return new AutocompletePrediction(placeId, primary, secondary, query, distance, types);
        }

        @Override
        public AutocompletePrediction[] newArray(int size) {
            return new AutocompletePrediction[size];
        }
    };

    public static final class Builder {
        private final String placeId;
        private String primaryText = "";
        private String secondaryText = "";
        private String query;
        private Integer distanceMeters;

        private Builder(String placeId) {
            this.placeId = placeId;
        }

        public Builder setPrimaryText(String primaryText) {
            this.primaryText = primaryText;
            return this;
        }

        public Builder setSecondaryText(String secondaryText) {
            this.secondaryText = secondaryText;
            return this;
        }

        public Builder setDistanceMeters(Integer distanceMeters) {
            this.distanceMeters = distanceMeters;
            return this;
        }

        /** Stand-in internal (the real SDK styles the server's match ranges): the query whose matches get styled. */
        public Builder setQuery(String query) {
            this.query = query;
            return this;
        }

        public AutocompletePrediction build() {
            // Types are always an empty list in this stub; the Places SDK fills a prediction's
            // types from the service's answer.
            return new AutocompletePrediction(placeId, primaryText, secondaryText, query, distanceMeters, Collections.emptyList());
        }
    }
}
