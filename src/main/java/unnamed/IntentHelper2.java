/*
 * Turns FirebaseUI exceptions that carry an Intent or a PendingIntent into launches, made either
 * from an AuthFragmentBase or from an AuthActivityBase. Each resolve method returns false once it
 * has launched something for the exception. It returns true for any other exception and leaves
 * that exception to the caller. If sending a PendingIntent fails, the host is finished with result
 * code 0 and the value IdpResponse.k gives for the failure.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;

import com.firebase.ui.auth.IdpResponse;
import com.firebase.ui.auth.data.model.IntentRequiredException;
import com.firebase.ui.auth.data.model.PendingIntentRequiredException;

public abstract class IntentHelper2 {
    /**
     * Launches through the fragment's own startIntentSenderForResult. On failure it reaches the
     * hosting activity through requireActivity and casts it to AuthActivityBase, so the host must
     * be of that type.
     */
    private static void launchPendingIntentFromActivity(AuthFragmentBase activity, PendingIntent pendingIntent, int requestCode) {
        try {
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, null, 0, 0, 0, null);
        } catch (IntentSender.SendIntentException e) {
            ((AuthActivityBase) activity.requireActivity()).finishWithResult(0, IdpResponse.k(e));
        }

    }

    private static void launchPendingIntentFromFragment(AuthActivityBase fragment, PendingIntent pendingIntent, int requestCode) {
        try {
            fragment.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            fragment.finishWithResult(0, IdpResponse.k(e));
        }

    }

    /**
     * A null exception matches neither instanceof test and returns true. The Intent or
     * PendingIntent and its request code are read from the exception's b() and c().
     */
    public static boolean resolveActivityException(AuthFragmentBase activity, Exception e) {
        Intent intent;
        if (e instanceof IntentRequiredException) {
            IntentRequiredException intentRequiredException = (IntentRequiredException)e;
            intent = intentRequiredException.b();
            int requestCode = intentRequiredException.c();
            activity.startActivityForResult(intent, requestCode);
            return false;
        } else if (e instanceof PendingIntentRequiredException) {
            PendingIntentRequiredException pendingIntentRequiredException = (PendingIntentRequiredException)e;
            PendingIntent intent1 = pendingIntentRequiredException.b();
            int requestCode = pendingIntentRequiredException.c();
            launchPendingIntentFromActivity(activity, intent1, requestCode);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Uses the same dispatch as resolveActivityException but launches through an AuthActivityBase,
     * and a failed PendingIntent send finishes that same host directly.
     */
    public static boolean resolveFragmentException(AuthActivityBase fragment, Exception e) {
        Intent intent;
        if (e instanceof IntentRequiredException) {
            IntentRequiredException intentRequiredException = (IntentRequiredException)e;
            intent = intentRequiredException.b();
            int requestCode = intentRequiredException.c();
            fragment.startActivityForResult(intent, requestCode);
            return false;
        } else if (e instanceof PendingIntentRequiredException) {
            PendingIntentRequiredException pendingIntentRequiredException = (PendingIntentRequiredException)e;
            PendingIntent intent1 = pendingIntentRequiredException.b();
            int requestCode = pendingIntentRequiredException.c();
            launchPendingIntentFromFragment(fragment, intent1, requestCode);
            return false;
        } else {
            return true;
        }
    }


}
