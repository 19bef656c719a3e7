/*
 * Looks up a latitude and longitude for a hash string through a Firebase callable function and
 * reports the outcome through FetchCallback. fetchCoordinates starts at most one request at a time
 * and remembers its hash. onCoordinatesResult parses a JSON string reply into coordinates. If the
 * call failed with no network, it registers a connectivity receiver instead. That receiver retries
 * the remembered hash once the network is back, then unregisters itself. The fields
 * requestPending, receiverRegistered and lastHash are shared by these three paths.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableReference;
import com.google.firebase.functions.HttpsCallableResult;
import com.google.gson.Gson;
import com.melvenix.fishingpoints.ui_fragments.add.utils.ImportCoordinatesUtils;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class CoordinatesFetcher {
    private Context context;
    private FetchCallback callback;
    /**
     * Written by the receiver with the result of each network check; only isConnected reads it.
     */
    private boolean connected;
    private ConnectivityChecker connectivityChecker;
    private BroadcastReceiver connectivityReceiver;
    /**
     * True from just before a call starts until its result is handled, which blocks overlapping
     * fetches.
     */
    private boolean requestPending;
    /**
     * Hash of the most recent accepted fetch; the receiver replays it after connectivity returns.
     */
    private String lastHash;
    /**
     * Keeps the receiver from being registered twice on the application context.
     */
    private boolean receiverRegistered;

    public interface FetchCallback {
        void onCoordinatesFound(Double latitude, Double longitude);

        void onFetchStarted();

        void setLoading(boolean loading);
    }

    public CoordinatesFetcher(Context context, FetchCallback fetchCallback) {
        // Calling getClass() on each argument throws NullPointerException early if the context or
        // the callback is null.
        context.getClass();
        fetchCallback.getClass();

        this.context = context;
        this.callback = fetchCallback;
        this.connectivityChecker = new ConnectivityChecker(this.context);

        // Built once and reused, so the same receiver instance is both registered and
        // unregistered.
        this.connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every connectivity broadcast rechecks the network; while it is still down, the
                // receiver stays registered and waits for the next broadcast.
                boolean available = CoordinatesFetcher.checkNetwork(CoordinatesFetcher.this);
                CoordinatesFetcher.setConnected(CoordinatesFetcher.this, available);
                if (available) {
                    try {
                        // Unregisters before retrying; an IllegalArgumentException from a receiver
                        // that was already removed is ignored.
                        CoordinatesFetcher.this.context.getApplicationContext().unregisterReceiver(this);
                    } catch (IllegalArgumentException ignored) {
                    }
                    // Cleared even if unregistering failed, so a later failure can register the
                    // receiver again.
                    CoordinatesFetcher.this.receiverRegistered = false;
                    if (CoordinatesFetcher.this.lastHash != null) {
                        // If a request is still pending, fetchCoordinates returns without doing
                        // anything.
                        CoordinatesFetcher.this.fetchCoordinates(CoordinatesFetcher.this.lastHash);
                    }
                }
            }
        };
    }

    /**
     * Completion handler for the callable. It parses a JSON string reply into coordinates;
     * otherwise it decides whether loading should continue while waiting for the network.
     */
    public static void onCoordinatesResult(CoordinatesFetcher coordinatesFetcher, Task<HttpsCallableResult> task) {
        task.getClass();

        boolean requestStillPending = true;
        // Only a successful task whose data is a String gets parsed; a null or non-String result
        // goes to the failure branch.
        if (task.isSuccessful() && task.getResult().getData() != null && task.getResult().getData() instanceof String) {
            Object result = task.getResult().getData();
            Object parsed = new Gson().fromJson((String) result, ImportCoordinatesUtils.JSON_ParsedCoordinates.class);
            // Throws NullPointerException if Gson returned null instead of an object.
            parsed.getClass();

            ImportCoordinatesUtils.JSON_ParsedCoordinates coordinates = (ImportCoordinatesUtils.JSON_ParsedCoordinates) parsed;

            if (coordinates.hasCoordinates()) {
                coordinatesFetcher.callback.onCoordinatesFound(coordinates.getLatitude(), coordinates.getLongitude());
            } else {
                // A parsed reply without coordinates ends loading, and onCoordinatesFound is not
                // called.
                coordinatesFetcher.callback.setLoading(false);
            }
        } else {
            // On a failed call with no network, the receiver is registered (only once) and loading
            // stays true so the retry can finish it; with the network available, loading ends.
            if (!coordinatesFetcher.isNetworkAvailable()) {
                try {
                    Context context = coordinatesFetcher.context;
                    BroadcastReceiver broadcastReceiver = coordinatesFetcher.connectivityReceiver;
                    if (!coordinatesFetcher.receiverRegistered) {
                        // Registered on the application context, the same context the receiver
                        // later unregisters from.
                        context.getApplicationContext().registerReceiver(broadcastReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
                        coordinatesFetcher.receiverRegistered = true;
                    }
                } catch (IllegalArgumentException ignored) {
                }
            } else {
                requestStillPending = false;
            }
            // For example, a failure while offline passes true, and a failure while online passes
            // false.
            coordinatesFetcher.callback.setLoading(requestStillPending);
        }
        // Cleared on every path, so the next fetchCoordinates call, including the receiver's
        // retry, can run.
        coordinatesFetcher.requestPending = false;
    }

    public static final boolean isConnected(CoordinatesFetcher fetcher) {
        return fetcher.connected;
    }

    public static final boolean checkNetwork(CoordinatesFetcher $this) {
        return $this.isNetworkAvailable();
    }

    public static final void setConnected(CoordinatesFetcher fetcher, boolean connected) {
        fetcher.connected = connected;
    }

    private final boolean isNetworkAvailable() {
        ConnectivityChecker networkChecker = this.connectivityChecker;
        // Reports false when there is no checker.
        return networkChecker != null ? networkChecker.isConnected() : false;
    }

    public final void fetchCoordinates(String hash) {
        hash.getClass();
        // Drops the call while another request is in flight; in that case the new hash is not
        // stored.
        if (this.requestPending) {
            return;
        }
        this.lastHash = hash;
        // Request payload holds the hash under key "t" and the integer 1 under "v".
        HashMap data = MapsKt.hashMapOf(TuplesKt.to("t", hash), TuplesKt.to("v", Integer.valueOf(1)));
        HttpsCallableReference function = FirebaseFunctions.getInstance().getHttpsCallable("pC");
        // A 5-second timeout turns an unresponsive call into a failed task, which reaches the
        // failure branch of onCoordinatesResult.
        function.setTimeout(5L, TimeUnit.SECONDS);
        // Set before onFetchStarted runs, so a fetchCoordinates call made from inside that
        // callback is rejected.
        this.requestPending = true;
        this.callback.onFetchStarted();
        function.call(data).addOnCompleteListener(new OnCompleteListener() {
            @Override
            public final void onComplete(Task task) {
                // Every completion, whether success or failure, goes through onCoordinatesResult.
                CoordinatesFetcher.onCoordinatesResult(CoordinatesFetcher.this, task);
            }
        });
    }
}
