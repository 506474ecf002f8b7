// Stand-in for Google Sign-In: the client of the one local account.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) { this.context = context; }

    /** Opens the stand-in screen, which signs the local account in and returns it. */
    public Intent getSignInIntent() { return new Intent(context, StandInSignInActivity.class); }

    /** Succeeds only after an interactive sign-in and until signOut(), else fails with status 4 (sign-in required). */
    public Task<GoogleSignInAccount> silentSignIn() {
        if (GoogleSignIn.signedIn) return Tasks.forResult(GoogleSignIn.localAccount());
        return Tasks.forException(new ApiException(new Status(4)));
    }

    public Task<Void> signOut() {
        GoogleSignIn.signedIn = false;
        return Tasks.forResult(null);
    }
}
