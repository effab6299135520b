/*
 * Signs the user in with Google Sign-In, then looks the account up on the backend by its Google
 * id. onCreate shows a shared progress dialog and launches the sign-in screen with request code
 * 12, and onActivityResult passes the result through handleSignInTask to fetchProfile. A known
 * account is copied into the session, or logged out when the server flags it as disabled. An
 * unknown account has its photo downloaded to the cache, is saved locally, and is then registered
 * through a multipart upload. The caller receives RESULT_OK or RESULT_CANCELED.
 */
package com.telvezo.status;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.telvezo.status.profile.UserProfile;
import com.telvezo.status.util.AppUtils;
import com.telvezo.status.util.SessionManager;
import com.telvezo.status.videoapi.VideoClientHolder;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoogleLoginActivity extends AppCompatActivity {


    /**
     * Set to this in onCreate, so the anonymous network callbacks have a Context for toasts and
     * SessionManager.
     */
    private Activity activity;
    private GoogleSignInClient signInClient;
    /**
     * Created and shown in onCreate before any callback can run; the callbacks dismiss it, so it
     * must exist before sign-in starts.
     */
    ProgressDialog progressDialog;


    /**
     * getResult throws ApiException when sign-in failed or was cancelled; on success the Google
     * account id becomes the backend user id.
     */
    private void handleSignInTask(Task<GoogleSignInAccount> task) {
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            fetchProfile(account.getId(),account);
        } catch (ApiException exception) {
        }
    }

    private void initSignInClient() {
        // The email is requested because both the local profile and the registration upload send
        // it.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).
                requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com").
                requestEmail().
                build();
        signInClient = GoogleSignIn.getClient(this, options);
    }


    /**
     * Path for accounts the backend does not know yet. A random UUID file name keeps each download
     * distinct in the cache, and the same name is reused for the stored image URL and the uploaded
     * file.
     */
    private void downloadProfilePhoto(GoogleSignInAccount account) {
        String uId = UUID.randomUUID().toString();

        String name = uId + ".jpg";

        PRDownloader.download("" + account.getPhotoUrl(), getCacheDir().getAbsolutePath(), name).build().start(new OnDownloadListener() {
            @Override
            public void onError(Error error) {

                Toast.makeText(activity, "Error Processing Your Request. Try again later", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onDownloadComplete() {

                UserProfile userProfile = new UserProfile();
                userProfile.setEmail(account.getEmail());
                userProfile.setId(account.getId());
                userProfile.setName(account.getDisplayName());
                // The image URL is built from the generated file name before the upload has run,
                // so the session already points at the name the upload sends.
                userProfile.setProfileImage("https://media.example/videomaker/tiktok/NewUploads/profile/" + name);

                // Saving must come first because uploadProfile reads the name, email and id back
                // from SessionManager rather than from the account.
                new SessionManager(activity).saveUser(userProfile);
                uploadProfile(new File(getCacheDir().getAbsolutePath(), name).getAbsolutePath());

            }

        });
    }

    /**
     * Sends the file at path together with the session user's name, email, id and push id as
     * multipart fields. On a parsed response it returns RESULT_OK, and on a request error it
     * returns RESULT_CANCELED.
     */
    public void uploadProfile(String path) {
        UserProfile userProfile = new SessionManager(activity).loadUser();
        com.androidnetworking.AndroidNetworking.upload("https://media.example/videomaker/tiktok/profile.php").
                addMultipartFile("profile", new File(path)).addMultipartParameter("name", "" + userProfile.getName())
                .addMultipartParameter("mail", "" + userProfile.getEmail())
                .addMultipartParameter("id", "" + userProfile.getId())
                .addMultipartParameter("onesignal", "" + AppUtils.getOneSignalUserId())
                .setPriority(com.androidnetworking.common.Priority.HIGH).
                build().setUploadProgressListener(
                (currentBytes, totalBytes) -> {
                }).getAsJSONObject(new com.androidnetworking.interfaces.JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Shows the server's "success" value; if that key is missing, the catch block
                    // only closes the dialog and the activity stays open.
                    Toast.makeText(activity, "" + response.getString("success"), Toast.LENGTH_SHORT).show();
                    Intent data = new Intent();

                    setResult(RESULT_OK, data);
                    finish();
                    progressDialog.dismiss();


                } catch (JSONException e) {
                    e.printStackTrace();
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }

            @Override
            public void onError(com.androidnetworking.error.ANError anError) {
                Toast.makeText(activity, "Error Occured : " + anError.getErrorDetail(), Toast.LENGTH_SHORT).show();
                if(progressDialog.isShowing())
                    progressDialog.dismiss();

               // RESULT_CANCELED tells the caller that registration failed even though Google
               // sign-in succeeded.
               Intent data=new Intent();
               setResult(RESULT_CANCELED,data);
               finish();

            }
        });
    }
    /**
     * A successful, non-empty list means the account already exists, and only its first element is
     * used. A failed response, a null body or an empty list all fall through to the new-user path.
     */
    public void fetchProfile(final String uid,GoogleSignInAccount account) {
        VideoClientHolder.getClient().getProfile(uid,"profile").enqueue(new Callback<List<UserProfile>>() {
            @Override
            public void onResponse(Call<List<UserProfile>> call, Response<List<UserProfile>> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    progressDialog.dismiss();
                    UserProfile userProfile = new UserProfile();
                    userProfile.setLikes(response.body().get(0).getLikes());
                    userProfile.setFollowing(response.body().get(0).getFollowing());
                    // The server returns a bare file name, and the prefix turns it into a full
                    // URL.
                    userProfile.setProfileImage("https://media.example/videomaker/tiktok/NewUploads/profile/" + response.body().get(0).getProfileImage());
                    userProfile.setId(response.body().get(0).getId());
                    userProfile.setBio(response.body().get(0).getBio());
                    userProfile.setLink(response.body().get(0).getLink());
                    userProfile.setName(response.body().get(0).getName());
                    userProfile.setEmail(response.body().get(0).getEmail());
                    userProfile.setFollowers(response.body().get(0).getFollowers());
                    userProfile.setPhone(response.body().get(0).getPhone());
                    userProfile.setDisabled(response.body().get(0).getDisabled());
                    // The server marks disabled accounts with "1"
                    if (userProfile.getDisabled().equals("1")) {

                        Toast.makeText(activity, "Your Account got Disabled", Toast.LENGTH_SHORT).show();
                        // The logout is posted on the main looper with a 1000 ms delay, so the
                        // disabled-account toast is shown before the session is cleared.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                new SessionManager(activity).logout(activity);
                            }
                        },1000);
                    } else {
                        // Storing the profile lets other screens read the signed-in user, and
                        // RESULT_OK lets the caller continue.
                        SessionManager sessionManager= new SessionManager(activity);
                        sessionManager.saveUser(userProfile);
                        Intent data=new Intent();
                        setResult(RESULT_OK,data);
                        finish();
                        Toast.makeText(GoogleLoginActivity.this.activity, "Login Successful", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // No usable profile came back, so the account is registered as new.
                    downloadProfilePhoto(account);
                }
            }

            @Override
            public void onFailure(Call<List<UserProfile>> call, Throwable t) {
                // On a network failure the dialog stays up and the activity stays open.
                Toast.makeText(activity, "Failed : " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 12 matches the request code used when the sign-in intent is started in onCreate.
        if(requestCode==12) {
            try {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                handleSignInTask(task);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Toast.makeText(activity,"Something went wrong",Toast.LENGTH_SHORT).show();
            }

        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_login);
        activity=this;
        progressDialog=new ProgressDialog(activity);
        progressDialog.setMessage("Please Wait.");
        progressDialog.show();


        initSignInClient();


        // The outcome of this call arrives in onActivityResult, which starts the rest of the flow.
        startActivityForResult(signInClient.getSignInIntent(),12);



    }
}
