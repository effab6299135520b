// Stand-in for Google sign-in's com.google.android.gms.auth.api.signin.GoogleSignIn. The sign-in
// intent's result carries the account in the extras "id", "email", "displayName" and "photoUrl";
// getSignedInAccountFromIntent reads it and keeps it (in the app's preferences) as the last
// signed-in account until GoogleSignInClient.signOut.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private static final String PREFS = "com.google.android.gms.signin";
    /** Status code of a sign-in left without choosing an account. */
    private static final int SIGN_IN_CANCELLED = 12501;

    /** The application of the last client made: the sign-in result is kept there. */
    private static Context appContext;

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        appContext = context.getApplicationContext();
        return new GoogleSignInClient(appContext);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra("id"),
                data.getStringExtra("email"), data.getStringExtra("displayName"),
                data.getStringExtra("photoUrl"));
        if (appContext != null) {
            storage(appContext).edit()
                    .putString("id", account.getId())
                    .putString("email", account.getEmail())
                    .putString("displayName", account.getDisplayName())
                    .putString("photoUrl", data.getStringExtra("photoUrl"))
                    .apply();
        }
        return Tasks.forResult(account);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = storage(context);
        if (prefs.getString("id", null) == null) {
            return null;
        }
        return new GoogleSignInAccount(prefs.getString("id", null), prefs.getString("email", null),
                prefs.getString("displayName", null), prefs.getString("photoUrl", null));
    }

    static SharedPreferences storage(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
