// Stands in for com.google.android.libraries.places.api.model.LocationBias (Places SDK for Android).
package com.google.android.libraries.places.api.model;

/** An area that results should prefer. */
public interface LocationBias {
}
