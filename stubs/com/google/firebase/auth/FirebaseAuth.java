// Stand-in for com.google.firebase.auth.FirebaseAuth (firebase-auth, not served on Maven Central).
// Sign-in is not rebuilt: the only account is a local user kept on the device in SharedPreferences.
// Anonymous sign-in gives that user a stable uid; sign-in with an e-mail, a credential or a web
// provider is not available here and fails as the real one does when a method is turned off.
package com.google.firebase.auth;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth auth);
    }

    public interface IdTokenListener {
        void onIdTokenChanged(@NonNull FirebaseAuth auth);
    }

    private static final Map<String, FirebaseAuth> instances = new HashMap<>();

    private final FirebaseApp app;
    private final SharedPreferences prefs;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AuthStateListener> authStateListeners = new CopyOnWriteArrayList<>();
    private final List<IdTokenListener> idTokenListeners = new CopyOnWriteArrayList<>();
    private FirebaseUser currentUser;

    private FirebaseAuth(FirebaseApp app) {
        this.app = app;
        this.prefs = app.getApplicationContext()
                .getSharedPreferences("com.google.firebase.auth.local." + app.getName(), 0);
        String uid = prefs.getString("uid", null);
        if (uid != null) {
            currentUser = new FirebaseUser(this, uid, prefs.getBoolean("anonymous", true),
                    prefs.getString("provider", "anonymous"), prefs.getString("email", null),
                    prefs.getString("name", null));
        }
    }

    @NonNull
    public static FirebaseAuth getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    @NonNull
    public static synchronized FirebaseAuth getInstance(@NonNull FirebaseApp app) {
        FirebaseAuth auth = instances.get(app.getName());
        // A FirebaseApp made anew (e.g. for the next test) gets a new instance over its own context.
        if (auth == null || auth.app != app) {
            auth = new FirebaseAuth(app);
            instances.put(app.getName(), auth);
        }
        return auth;
    }

    @Nullable
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    @NonNull
    public Task<AuthResult> signInAnonymously() {
        FirebaseUser user = currentUser;
        if (user == null || !user.isAnonymous()) {
            user = setUser(UUID.randomUUID().toString().replace("-", ""), true, "anonymous", null, null);
        }
        return Tasks.forResult(new Result(user));
    }

    @NonNull
    public Task<AuthResult> signInWithCredential(@NonNull AuthCredential credential) {
        return Tasks.forException(notAvailable(credential.getProvider()));
    }

    @NonNull
    public Task<AuthResult> signInWithEmailAndPassword(@NonNull String email, @NonNull String password) {
        return Tasks.forException(notAvailable(EmailAuthProvider.PROVIDER_ID));
    }

    @NonNull
    public Task<AuthResult> createUserWithEmailAndPassword(@NonNull String email, @NonNull String password) {
        return Tasks.forException(notAvailable(EmailAuthProvider.PROVIDER_ID));
    }

    /** No account exists here, so no e-mail has a sign-in method. */
    @NonNull
    public Task<SignInMethodQueryResult> fetchSignInMethodsForEmail(@NonNull String email) {
        return Tasks.forResult(Collections::emptyList);
    }

    @NonNull
    public Task<Void> sendPasswordResetEmail(@NonNull String email) {
        return Tasks.forException(new FirebaseAuthException("ERROR_USER_NOT_FOUND",
                "There is no user record corresponding to this identifier."));
    }

    /** No browser flow runs here: the web sign-in ends as if the user closed it. */
    @NonNull
    public Task<AuthResult> startActivityForSignInWithProvider(@NonNull Activity activity, @NonNull OAuthProvider provider) {
        return Tasks.forException(FirebaseAuthWebException.canceled());
    }

    /** No web sign-in is ever left pending. */
    @Nullable
    public Task<AuthResult> getPendingAuthResult() {
        return null;
    }

    public void signOut() {
        if (currentUser == null) {
            return;
        }
        currentUser = null;
        prefs.edit().clear().apply();
        notifyListeners();
    }

    /** Nothing to connect to: the local user needs no emulator. */
    public void useEmulator(@NonNull String host, int port) {
    }

    public void addAuthStateListener(@NonNull AuthStateListener listener) {
        authStateListeners.add(listener);
        main.post(() -> listener.onAuthStateChanged(this));
    }

    public void removeAuthStateListener(@NonNull AuthStateListener listener) {
        authStateListeners.remove(listener);
    }

    public void addIdTokenListener(@NonNull IdTokenListener listener) {
        idTokenListeners.add(listener);
        main.post(() -> listener.onIdTokenChanged(this));
    }

    public void removeIdTokenListener(@NonNull IdTokenListener listener) {
        idTokenListeners.remove(listener);
    }

    /**
     * Not in the library: signs in a local, non-anonymous user, as FirebaseUI does when a test has
     * set a sign-in result. An anonymous user is upgraded and keeps its uid; else an account with an
     * e-mail gets the uid of that e-mail.
     */
    @NonNull
    public FirebaseUser signInLocalUser(@NonNull String providerId, @Nullable String email, @Nullable String displayName) {
        FirebaseUser user = currentUser;
        // An account with an e-mail has the same uid wherever it signs in, as on the real service.
        String uid = user != null && user.isAnonymous() ? user.getUid()
                : (email != null ? UUID.nameUUIDFromBytes((providerId + ":" + email).getBytes(java.nio.charset.StandardCharsets.UTF_8))
                : UUID.randomUUID()).toString().replace("-", "");
        return setUser(uid, false, providerId, email, displayName);
    }

    void updateDisplayName(FirebaseUser user, String name) {
        if (user == currentUser) {
            prefs.edit().putString("name", name).apply();
        }
    }

    void delete(FirebaseUser user) {
        if (user == currentUser) {
            signOut();
        }
    }

    private FirebaseUser setUser(String uid, boolean anonymous, String provider, String email, String name) {
        prefs.edit().putString("uid", uid).putBoolean("anonymous", anonymous).putString("provider", provider)
                .putString("email", email).putString("name", name).apply();
        currentUser = new FirebaseUser(this, uid, anonymous, provider, email, name);
        notifyListeners();
        return currentUser;
    }

    private void notifyListeners() {
        main.post(() -> {
            for (AuthStateListener l : authStateListeners) {
                l.onAuthStateChanged(this);
            }
            for (IdTokenListener l : idTokenListeners) {
                l.onIdTokenChanged(this);
            }
        });
    }

    static FirebaseAuthException notAvailable(String provider) {
        return new FirebaseAuthException("ERROR_OPERATION_NOT_ALLOWED",
                "Sign-in with " + provider + " is not available on this device; only anonymous sign-in is.");
    }

    private static final class Result implements AuthResult {
        private final FirebaseUser user;

        Result(FirebaseUser user) {
            this.user = user;
        }

        @Override
        public FirebaseUser getUser() {
            return user;
        }
    }
}
