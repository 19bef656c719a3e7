// Stand-in for com.google.firebase.auth.FirebaseUser (firebase-auth, not served on Maven Central):
// the local user that the FirebaseAuth stand-in keeps on the device.
package com.google.firebase.auth;

import android.app.Activity;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String uid;
    private final boolean anonymous;
    private final String providerId;
    private final String email;
    private String displayName;
    private GetTokenResult token;

    FirebaseUser(FirebaseAuth auth, String uid, boolean anonymous, String providerId, String email, String displayName) {
        this.auth = auth;
        this.uid = uid;
        this.anonymous = anonymous;
        this.providerId = providerId;
        this.email = email;
        this.displayName = displayName;
    }

    @NonNull
    public String getUid() {
        return uid;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    /** No mail is sent on this device, so no address is ever verified. */
    public boolean isEmailVerified() {
        return false;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    @Nullable
    public String getDisplayName() {
        return displayName;
    }

    /** Firebase's own entry, then the provider that the user signed in with. */
    @NonNull
    public List<? extends UserInfo> getProviderData() {
        return Arrays.asList(() -> "firebase", () -> providerId);
    }

    @NonNull
    public Task<Void> updateProfile(@NonNull UserProfileChangeRequest request) {
        if (request.getDisplayName() != null) {
            displayName = request.getDisplayName();
            auth.updateDisplayName(this, displayName);
        }
        return Tasks.forResult(null);
    }

    /**
     * An ID token for the local user: an unsigned JWT (alg "none") whose claims carry the uid and
     * the sign-in provider. It is kept until it is forced or within five minutes of expiry.
     */
    @NonNull
    public synchronized Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        long now = System.currentTimeMillis() / 1000;
        if (forceRefresh || token == null || token.getExpirationTimestamp() - now < 300) {
            long expires = now + 3600;
            try {
                JSONObject claims = new JSONObject()
                        .put("iss", "local")
                        .put("sub", uid)
                        .put("user_id", uid)
                        .put("iat", now)
                        .put("exp", expires)
                        .put("firebase", new JSONObject().put("sign_in_provider", providerId));
                if (email != null) {
                    claims.put("email", email);
                }
                String jwt = base64("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + base64(claims.toString()) + ".";
                token = new GetTokenResult(jwt, expires, providerId);
            } catch (JSONException e) {
                return Tasks.forException(e);
            }
        }
        return Tasks.forResult(token);
    }

    @NonNull
    public Task<AuthResult> linkWithCredential(@NonNull AuthCredential credential) {
        return Tasks.forException(FirebaseAuth.notAvailable(credential.getProvider()));
    }

    @NonNull
    public Task<AuthResult> startActivityForLinkWithProvider(@NonNull Activity activity, @NonNull OAuthProvider provider) {
        return Tasks.forException(FirebaseAuthWebException.canceled());
    }

    @NonNull
    public Task<Void> delete() {
        auth.delete(this);
        return Tasks.forResult(null);
    }

    private static String base64(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
