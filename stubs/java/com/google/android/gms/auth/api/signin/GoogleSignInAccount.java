// Stand-in for Google sign-in's com.google.android.gms.auth.api.signin.GoogleSignInAccount: the
// signed-in account's id, email, display name and photo URL.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * Google's class also carries the id token, names and granted scopes.
 */
public class GoogleSignInAccount {

    private final String id;
    private final String email;
    private final String displayName;
    private final String photoUrl;

    GoogleSignInAccount(String id, String email, String displayName, String photoUrl) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }
}
