// Stand-in for com.google.firebase.storage.FirebaseStorage (firebase-storage, not served on Maven
// Central): the bucket is a folder of the app's files dir (files/firebase-storage), so that what the
// app stores can be read back, e.g. for backup and restore.
package com.google.firebase.storage;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    private final FirebaseApp app;
    final File objects;
    final File metadata;

    private FirebaseStorage(FirebaseApp app) {
        this.app = app;
        File files = app.getApplicationContext().getFilesDir();
        objects = new File(files, "firebase-storage");
        metadata = new File(files, "firebase-storage-metadata");
    }

    @NonNull
    public static synchronized FirebaseStorage getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseStorage(app);
        }
        return instance;
    }

    @NonNull
    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
