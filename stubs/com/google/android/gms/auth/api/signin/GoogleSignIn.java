// Stand-in for Google Sign-In: one local account ("local-player", "Oyuncu") kept in memory.
// GoogleSignInAccount, GoogleSignInOptions and ApiException are the real play-services classes.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;

public final class GoogleSignIn {
    static final String EXTRA_ID = "standInAccountId", LOCAL_ID = "local-player";
    static volatile boolean signedIn;
    private static GoogleSignInAccount account;

    private GoogleSignIn() { }
    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) { return new GoogleSignInClient(context); }
    public static GoogleSignInAccount getLastSignedInAccount(Context context) { return signedIn ? localAccount() : null; }

    static synchronized GoogleSignInAccount localAccount() {
        if (account == null) // the real class's factory: id, id token, email, names, photo, expiry, obfuscated id, scopes
            account = GoogleSignInAccount.zaa(LOCAL_ID, null, null, "Oyuncu", "Oyuncu", null, null, Long.MAX_VALUE / 1000,
                    LOCAL_ID, new HashSet<>(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN.getScopes()));
        return account;
    }

    /** Succeeds when the intent is the stand-in screen's result, else fails with status 12501 (cancelled). */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data != null && LOCAL_ID.equals(data.getStringExtra(EXTRA_ID))) return Tasks.forResult(localAccount());
        return Tasks.forException(new ApiException(new Status(12501)));
    }
}
