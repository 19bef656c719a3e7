// Stand-in for com.google.firebase.abt.AbtException (firebase-abt, not served on Maven Central).
package com.google.firebase.abt;

public class AbtException extends Exception {
    public AbtException(String message) {
        super(message);
    }
}
