// Stand-in for com.google.firebase.firestore.FirebaseFirestore (firebase-firestore, not served on
// Maven Central): documents are kept in memory, by path, for the life of the process.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseFirestore {
    private static final FirebaseFirestore instance = new FirebaseFirestore();

    final Map<String, Map<String, Object>> documents = new ConcurrentHashMap<>();

    private FirebaseFirestore() {
    }

    @NonNull
    public static FirebaseFirestore getInstance() {
        return instance;
    }

    @NonNull
    public CollectionReference collection(@NonNull String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }
}
