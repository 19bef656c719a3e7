// Stands in for com.google.android.libraries.places.widget.model.AutocompleteActivityMode (Places SDK for Android).
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode {
    FULLSCREEN,
    OVERLAY
}
