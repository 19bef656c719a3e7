/*
 * Drives a Google Identity sign-in with password options and posts each stage as a FlowResult.
 * startSignIn begins the request; its success is posted as a failure carrying a
 * PendingIntentRequiredException with request code 101, which the screen must launch. When that
 * activity returns, onSignInActivityResult reads the credential, looks up the provider through
 * ProviderLookup and posts the built User or the error.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;

import com.firebase.ui.auth.data.model.FlowParameters;
import com.firebase.ui.auth.data.model.PendingIntentRequiredException;
import com.firebase.ui.auth.data.model.User;
import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInViewModel extends SignInViewModelBase {

	public GoogleSignInViewModel(Application application) {
		super(application);
	}

	private void handleSignInSuccess(BeginSignInResult result) {
		PendingIntent pendingIntent = result.getPendingIntent();
		// The pending intent travels inside a failure result; 101 must match the request code
		// checked in onSignInActivityResult.
		setResult(FlowResult.forFailure(new PendingIntentRequiredException(pendingIntent, 101)));
	}

	private void handleSignInError(Exception e) {
		setResult(FlowResult.forFailure(e));
	}

	private void handleCredentialTask(String idToken, SignInCredential credential, Task<String> task) {
		if (task.isSuccessful()) {
			// The user is built from the provider lookup's result and the credential id, plus its
			// display name and photo URI.
			User user = new User.Builder(task.getResult(), idToken)
				.b(credential.getDisplayName())
				.setPhotoUri(credential.getProfilePictureUri())
				.build();
			setResult(FlowResult.forSuccess(user));
		} else {
			setResult(FlowResult.forFailure(task.getException()));
		}
	}

	public void startSignIn() {
		 SignInClient client = Identity.getSignInClient(getApplication());
		 BeginSignInRequest request = BeginSignInRequest.builder()
				 .setPasswordRequestOptions(BeginSignInRequest.PasswordRequestOptions.builder()
						 .setSupported(true)
						 .build())
				 .build();

		 client.beginSignIn(request)
				 .addOnSuccessListener(t -> handleSignInSuccess(t))
				 .addOnFailureListener(e -> handleSignInError(e));
	}

	public void onSignInActivityResult(int requestCode, int resultCode, Intent data) {
		 // Any other request code or a non-OK result is ignored and posts nothing.
		 if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			 // Loading is posted first because the provider lookup completes later, in
			 // handleCredentialTask.
			 setResult(FlowResult.forLoading());
			 SignInClient client = Identity.getSignInClient(getApplication());

			 try {
				 SignInCredential credential = client.getSignInCredentialFromIntent(data);
				 String token = credential.getId();
				 ProviderLookup.fetchTopProvider(getAuth(), (FlowParameters) getArguments(), token)
						 .addOnCompleteListener(task -> handleCredentialTask(token, credential, task));
			 } catch (ApiException e) {
				 setResult(FlowResult.forFailure(e));
			 }
		 }
	}
}
