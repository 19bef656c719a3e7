/*
 * Success callback for a Firebase auth task: it completes the stored TaskCompletionSource with the
 * AuthResult, then calls AuthTasks.onAuthSucceeded with the stored context.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.AuthResult;

import java.util.Objects;

final class AuthSuccessListener implements OnSuccessListener {
	
	private final TaskCompletionSource taskSource;
	private final Context appContext;
	
	AuthSuccessListener(AuthTasks helper, TaskCompletionSource task, Context context) {
		this.taskSource = task;
		this.appContext = context;
		// helper is only null-checked, never stored.
		Objects.requireNonNull(helper);
	}
	
	@Override
	public final void onSuccess(Object authResult) {
		// A result that is not an AuthResult fails this cast with ClassCastException, before
		// onAuthSucceeded runs.
		taskSource.setResult((AuthResult) authResult);
		AuthTasks.onAuthSucceeded(appContext);
	}
}
