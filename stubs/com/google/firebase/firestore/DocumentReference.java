// Stand-in for com.google.firebase.firestore.DocumentReference (firebase-firestore, not served on
// Maven Central): set() keeps the document in the FirebaseFirestore stand-in's memory.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    @NonNull
    public CollectionReference collection(@NonNull String collectionPath) {
        return new CollectionReference(firestore, path + "/" + collectionPath);
    }

    @NonNull
    public Task<Void> set(@NonNull Object data) {
        // The stub fails on anything but a Map, unlike Firestore, which also turns custom objects
        // into documents.
        if (!(data instanceof Map)) {
            return Tasks.forException(new IllegalArgumentException("Only maps are kept as documents here"));
        }
        Map<String, Object> document = new HashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) data).entrySet()) {
            document.put(String.valueOf(e.getKey()), e.getValue());
        }
        firestore.documents.put(path, document);
        return Tasks.forResult(null);
    }
}
