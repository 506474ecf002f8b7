// Stand-in for Play Games Services: answers the current player from the signed-in account.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    private final Context context;
    private final GoogleSignInAccount account;

    PlayersClient(Context context, GoogleSignInAccount account) { this.context = context; this.account = account; }

    /** Fails with ApiException (status 4, sign-in required) when no account is signed in. */
    public Task<Player> getCurrentPlayer() {
        GoogleSignInAccount a = account != null ? account : GoogleSignIn.getLastSignedInAccount(context);
        if (a == null) return Tasks.forException(new ApiException(new Status(4)));
        return Tasks.forResult(new Player(a.getId(), a.getDisplayName()));
    }
}
