// Stand-in for com.google.firebase.firestore.CollectionReference (firebase-firestore, not served on
// Maven Central).
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

public class CollectionReference {
    private final FirebaseFirestore firestore;
    private final String path;

    CollectionReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    /**
     * The stub joins paths without checking them, unlike Firestore, which throws when the result
     * is not a document path.
     */
    @NonNull
    public DocumentReference document(@NonNull String documentPath) {
        return new DocumentReference(firestore, path + "/" + documentPath);
    }
}
