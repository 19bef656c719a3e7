// Stand-in for com.firebase.ui.auth.ui.email.EmailLinkCatcherActivity (FirebaseUI Auth, not usable
// from Maven Central): the screen that completes an e-mail link sign-in. No sign-in screen runs
// here: started, it ends at once as cancelled.
package com.firebase.ui.auth.ui.email;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.firebase.ui.auth.data.model.FlowParameters;

public class EmailLinkCatcherActivity extends Activity {

    @NonNull
    public static Intent createIntent(@NonNull Context context, @NonNull FlowParameters flowParams) {
        return new Intent(context, EmailLinkCatcherActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
