package unnamed;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;

/**
 * Receives either n33 values on success or the FirebaseRemoteConfigException on failure.
 */
public interface RemoteConfigCallback {
    void onSuccess(n33 updatedValues);
    void onFailure(FirebaseRemoteConfigException exception);
}
