// Stand-in for com.google.firebase.functions.HttpsCallableReference (firebase-functions, not served
// on Maven Central). The functions the app calls (a shared location's coordinates, the nautical
// chart token) compute their answer on the server, which has no replacement here: a call fails
// with FirebaseFunctionsException, as the real one does when the function cannot be reached.
package com.google.firebase.functions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.TimeUnit;

public class HttpsCallableReference {
    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    /** Nothing waits on a server here, so the timeout is accepted only. */
    public void setTimeout(long timeout, @NonNull TimeUnit units) {
    }

    @NonNull
    public Task<HttpsCallableResult> call(@Nullable Object data) {
        return Tasks.forException(new FirebaseFunctionsException(
                "The function " + name + " runs on the server, which this build has no replacement for",
                FirebaseFunctionsException.Code.UNAVAILABLE));
    }
}
