// Stands in for com.google.android.libraries.places.api.model.AutocompleteSessionToken (Places SDK for Android).
package com.google.android.libraries.places.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

/** Ties the queries of one autocomplete session to the place fetch that ends it. */
public final class AutocompleteSessionToken implements Parcelable {
    private final String id;

    private AutocompleteSessionToken(String id) {
        this.id = id;
    }

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken(UUID.randomUUID().toString());
    }

    @Override
    public String toString() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AutocompleteSessionToken && ((AutocompleteSessionToken) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }

    public static final Parcelable.Creator<AutocompleteSessionToken> CREATOR = new Parcelable.Creator<AutocompleteSessionToken>() {
        @Override
        public AutocompleteSessionToken createFromParcel(Parcel in) {
            return new AutocompleteSessionToken(in.readString());
        }

        @Override
        public AutocompleteSessionToken[] newArray(int size) {
            return new AutocompleteSessionToken[size];
        }
    };
}
