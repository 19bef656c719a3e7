// Stand-in for com.google.firebase.functions.FirebaseFunctions (firebase-functions, not served on
// Maven Central): callable functions whose logic lives on the server.
package com.google.firebase.functions;

import androidx.annotation.NonNull;

public class FirebaseFunctions {
    private static final FirebaseFunctions instance = new FirebaseFunctions();

    private FirebaseFunctions() {
    }

    @NonNull
    public static FirebaseFunctions getInstance() {
        return instance;
    }

    @NonNull
    public HttpsCallableReference getHttpsCallable(@NonNull String name) {
        return new HttpsCallableReference(name);
    }
}
