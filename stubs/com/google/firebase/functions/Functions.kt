// Stand-in for the Kotlin entry point of firebase-functions (not served on Maven Central):
// Firebase.functions gives the FirebaseFunctions stand-in.
package com.google.firebase.functions

import com.google.firebase.Firebase

val Firebase.functions: FirebaseFunctions
    get() = FirebaseFunctions.getInstance()
