// Stand-in for the Kotlin entry point of firebase-firestore (not served on Maven Central):
// Firebase.firestore gives the FirebaseFirestore stand-in.
package com.google.firebase.firestore

import com.google.firebase.Firebase

val Firebase.firestore: FirebaseFirestore
    get() = FirebaseFirestore.getInstance()
