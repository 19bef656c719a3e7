// Stand-in for com.firebase.ui.auth.ui.phone.PhoneActivity (FirebaseUI Auth, not usable from Maven
// Central): the phone-number sign-in screen. No sign-in screen runs here: started, it ends at once
// as cancelled.
package com.firebase.ui.auth.ui.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.firebase.ui.auth.data.model.FlowParameters;

public class PhoneActivity extends Activity {

    @NonNull
    public static Intent createIntent(@NonNull Context context, @NonNull FlowParameters flowParams, @NonNull Bundle params) {
        return new Intent(context, PhoneActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
