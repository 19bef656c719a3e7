// Stands in for com.google.android.libraries.places.api.model.TypeFilter (Places SDK for Android).
package com.google.android.libraries.places.api.model;

public enum TypeFilter {
    CITIES
}
