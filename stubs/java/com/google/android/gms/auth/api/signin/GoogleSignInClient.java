// Stand-in for Google sign-in's com.google.android.gms.auth.api.signin.GoogleSignInClient: gives the
// sign-in intent and signs out (forgets the last signed-in account).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    /** The intent that the app starts for a result; the result intent's extras carry the account (see GoogleSignIn). */
    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN).setPackage(context.getPackageName());
    }

    public Task<Void> signOut() {
        GoogleSignIn.storage(context).edit().clear().apply();
        return Tasks.forResult(null);
    }
}
