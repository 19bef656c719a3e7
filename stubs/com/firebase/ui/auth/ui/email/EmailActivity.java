// Stand-in for com.firebase.ui.auth.ui.email.EmailActivity (FirebaseUI Auth, not usable from Maven
// Central): the e-mail sign-in screen. No sign-in screen runs here: started, it ends at once as
// cancelled.
package com.firebase.ui.auth.ui.email;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.firebase.ui.auth.data.model.FlowParameters;

public class EmailActivity extends Activity {

    @NonNull
    public static Intent createIntent(@NonNull Context context, @NonNull FlowParameters flowParams) {
        return new Intent(context, EmailActivity.class);
    }

    @NonNull
    public static Intent createIntent(@NonNull Context context, @NonNull FlowParameters flowParams, @Nullable String email) {
        return createIntent(context, flowParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
