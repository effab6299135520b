/*
 * Keeps the signed-in user's profile in a private SharedPreferences file named after the package.
 * saveUser writes every profile key, updateUser rewrites only the editable ones, and loadUser
 * rebuilds a UserProfile from whatever is stored. Signed-in state comes from Google Sign-In's last
 * account, not from these preferences. signOutGoogle signs out first and then calls logout, which
 * wipes the file and restarts MainActivity on a fresh task.
 */
package com.telvezo.status.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.telvezo.status.MainActivity;
import com.telvezo.status.profile.UserProfile;
import com.safedk.android.utils.Logger;

public class SessionManager {

  /**
   * This field is static, so every SessionManager instance and caller shares one value.
   */
  public static Boolean profileUpdated = Boolean.FALSE;
  private final String emailKey = "email";
  private final String phoneKey = "phone";
  private final String nameKey = "name";
    Context context;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;


    public SessionManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // One editor is created per instance and reused by every write method. Each write is
        // committed asynchronously through apply().
        editor = prefs.edit();
    }

  /**
   * Uses the same guard as AppUtils.startActivitySafely: the call is logged, and a null intent is
   * skipped.
   */
  public static void startActivitySafely(Activity activity, Intent intent) {
    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
    if (intent == null) return;
    activity.startActivity(intent);
  }

  public void saveUser(UserProfile userProfile) {
    editor.putString("user_id", userProfile.getId());
    editor.putString(nameKey, userProfile.getName());
    editor.putString(emailKey, userProfile.getEmail());
    editor.putString("user_profile", userProfile.getProfileImage());
    editor.putString(phoneKey, userProfile.getPhone());
    editor.putString("user_bio", userProfile.getBio());
    editor.putString("user_link", userProfile.getLink());
    editor.putString("user_status", userProfile.getStatus());
    editor.putInt("user_verified", userProfile.getVerified());
    editor.apply();

  }



  /**
   * The id, email, status and verified flag keep the values saved earlier by saveUser.
   */
  public void updateUser(UserProfile userProfile) {
    editor.putString(nameKey, userProfile.getName());
    editor.putString("user_profile", userProfile.getProfileImage());
    editor.putString(phoneKey, userProfile.getPhone());
    editor.putString("user_bio", userProfile.getBio());
    editor.putString("user_link", userProfile.getLink());
    editor.apply();
  }

  public UserProfile loadUser() {

    UserProfile profile = new UserProfile();
    profile.setBio(prefs.getString("user_bio", null));
    profile.setName(prefs.getString(nameKey, null));
    profile.setId(prefs.getString("user_id", null));
    profile.setEmail(prefs.getString(emailKey, null));
    profile.setProfileImage(prefs.getString("user_profile", null));
    profile.setLink(prefs.getString("user_link", null));
    profile.setPhone(prefs.getString(phoneKey, null));
    profile.setStatus(prefs.getString("user_status", null));
    // Keys that were never saved load as null strings. The verified flag defaults to 1 when it is
    // absent.
    profile.setVerified(prefs.getInt("user_verified", 1));

    return profile;



  }

  public boolean isSignedIn() {

    // This does not read the stored profile, so saved profile data and this result can disagree.
    GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
    return account != null;


  }


  public void logout(Activity activity) {
    // clear() removes every key in this preferences file, not only the profile keys.
    editor.clear().apply();
    activity.finish();
    startActivitySafely(activity, new Intent(activity,MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK));
  }

  public void signOutGoogle(Activity activity) {
    GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com").requestEmail().build();

    GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(activity, signInOptions);

    // OnCompleteListener fires whether sign-out succeeded or failed, so local data is always
    // cleared once the task ends.
    googleSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
      @Override
      public void onComplete(@NonNull Task<Void> task) {
        SessionManager sessionManager = new SessionManager(activity);
        sessionManager.logout(activity);

      }
    });
  }
}
