// Stand-in for the Google Sign-In screen: signs the local account in and returns it at once.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StandInSignInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleSignIn.signedIn = true;
        setResult(RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ID, GoogleSignIn.LOCAL_ID));
        finish();
    }
}
