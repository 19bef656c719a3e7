// Stand-in for com.firebase.ui.auth.ui.idp.SingleSignInActivity (FirebaseUI Auth, not usable from
// Maven Central): the sign-in with one provider. No sign-in screen runs here: started, it ends at
// once as cancelled.
package com.firebase.ui.auth.ui.idp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.firebase.ui.auth.data.model.FlowParameters;
import com.firebase.ui.auth.data.model.User;

public class SingleSignInActivity extends Activity {

    @NonNull
    public static Intent createIntent(@NonNull Context context, @NonNull FlowParameters flowParams, @NonNull User user) {
        return new Intent(context, SingleSignInActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
