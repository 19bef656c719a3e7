/*
 * Process-wide singleton that runs sign-in and credential operations over FirebaseAuth, built
 * around one FirebaseAuth instance tied to a separate FirebaseApp registered under appTag.
 * getOrCreateAuth creates that instance on first use and caches it in firebaseAuth.
 * signInWithProvider, signInAndLink and signInWithCredential go through that cached instance.
 * canLinkCurrentUser, signInWithEmailPassword and linkOrSignInWithCredential instead work on
 * whichever FirebaseAuth the caller passes in.
 */
package unnamed;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.data.model.FlowParameters;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

public class FirebaseAuthManager {

    private static FirebaseAuthManager instance;

    public FirebaseAuth firebaseAuth;

    private static String appTag = "FUIScratchApp";

    private FirebaseAuthManager() {}

    public static synchronized FirebaseAuthManager getInstance() {
        if (instance == null) {
            instance = new FirebaseAuthManager();
        }
        return instance;
    }

    /**
     * The argument only supplies context and options on first creation; afterwards every call
     * returns the app already registered under appTag.
     */
    private FirebaseApp resolvePersistence(FirebaseApp persistence) {
        try {
            // Reuse the separate app if it already exists
            return FirebaseApp.getInstance(appTag);
        } catch (IllegalStateException e) {
            // First time: create it from the given app's context and options
            return FirebaseApp.initializeApp(
                    persistence.getApplicationContext(),
                    persistence.getOptions(),
                    appTag
            );
        }
    }

    private FirebaseAuth getOrCreateAuth(FlowParameters flowParameters) {
        // Once set, the cached instance is returned for every later call, so a different
        // flowParameters app name has no effect after the first call.
        if (firebaseAuth == null) {
            AuthUI authUI = AuthUI.getInstance(flowParameters.appName);
            FirebaseApp persistence = authUI.getApp();
            FirebaseApp resolvedPersistence = resolvePersistence(persistence);
            firebaseAuth = FirebaseAuth.getInstance(resolvedPersistence);

            // Emulator settings are applied once, when the instance is created.
            if (authUI.isUseEmulator()) {
                firebaseAuth.useEmulator(
                        authUI.getEmulatorHost(),
                        authUI.getEmulatorPort()
                );
            }
        }
        return firebaseAuth;
    }

    public boolean canLinkCurrentUser(FirebaseAuth firebaseAuth, FlowParameters flowParameters) {
        // All three conditions must hold; the second guards the getCurrentUser() dereference in
        // the third.
        return flowParameters.c() &&
                firebaseAuth.getCurrentUser() != null &&
                firebaseAuth.getCurrentUser().w1();
    }

    public Task signInWithEmailPassword(
            FirebaseAuth firebaseAuth,
            FlowParameters flowParameters,
            String email,
            String password) {
        // When the check passes the credential goes to x1 on the current user; otherwise g is
        // called with the email and password on the passed instance.
        if (canLinkCurrentUser(firebaseAuth, flowParameters)) {
            AuthCredential credential =
                    com.google.firebase.auth.a.a(email, password);
            return firebaseAuth.getCurrentUser().x1(credential);
        }
        return firebaseAuth.g(email, password);
    }

    public Task signInWithProvider(
            HostActivity pending,
            AppleOAuthProvider oAuthProvider,
            FlowParameters flowParameters
    ) {
        return getOrCreateAuth(flowParameters).B(pending, oAuthProvider);
    }

    public Task signInAndLink(AuthCredential
                                      authCredential, AuthCredential prevCredential, FlowParameters flowParameters) {
        // Two chained steps: sign in with authCredential on the cached instance, then hand
        // prevCredential to x1 on the signed-in user.
        return getOrCreateAuth(flowParameters).signInWithCredential(authCredential).continueWithTask(task -> {
            if (task.isSuccessful()) {
                return ((AuthResult) task.getResult()).getUser().x1(prevCredential);
            } else {
                // A failed sign-in task is returned unchanged so its exception reaches the caller
                // and the second step never runs.
                return task;
            }
        });
    }

    public Task linkOrSignInWithCredential(
            FirebaseAuth firebaseAuth,
            FlowParameters flowParameters,
            AuthCredential credential) {
        if (canLinkCurrentUser(firebaseAuth, flowParameters)) {
            return firebaseAuth.getCurrentUser().x1(credential);
        }
        return firebaseAuth.signInWithCredential(credential);
    }

    public Task signInWithCredential(AuthCredential credential, FlowParameters flowParameters) {
        FirebaseAuth auth = getOrCreateAuth(flowParameters);
        return auth.signInWithCredential(credential);
    }

}
