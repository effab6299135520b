/*
 * Edits the signed-in user's profile. onCreate prefills the name, bio, link, phone and photo from
 * intent extras. Tapping the photo opens the system image picker; the picked image goes to the
 * crop screen, and the cropped file's path is kept in photoPath. Submit needs a name and a newly
 * cropped photo. uploadProfile then shrinks that file and sends it with the text fields as a
 * multipart request; when the reply carries "success", the new values go into SessionManager and
 * the main screen restarts. photoSelected and photoPath carry the crop result over to the upload.
 */
package com.telvezo.status;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.telvezo.status.profile.AdData;
import com.telvezo.status.profile.UserProfile;
import com.telvezo.status.mvmaker.Retrofit.RetrofitClient;
import com.telvezo.status.util.AppUtils;
import com.telvezo.status.util.SessionManager;
import com.safedk.android.utils.Logger;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileUpdateActivity extends AppCompatActivity {

    private ImageView backButton;
    private TextView titleText;
    private RelativeLayout profileLayout;
    private CircleImageView profileImage;
    private EditText nameInput, bioInput, phoneInput, instaInput;
    private CircularProgressButton submitButton;
    /**
     * Only phone starts as an empty string; the other four stay null until read from the intent.
     */
    private String name, bio, link, profileUrl, phone = "";
    /**
     * Set only after a successful crop; submit refuses to upload until then.
     */
    private boolean photoSelected = false;
    private String photoPath = "";
    private Activity activity;
    private AdData ads;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_update);
        bindViews();
        activity = this;
        loadAds();
        backButton.setOnClickListener(this::onBackClicked);
        profileImage.setOnClickListener(this::openImagePicker);

        Intent intent = getIntent();
        // Without extras, the inputs stay blank and no image is loaded into the profile view.
        if (intent.getExtras() != null) {
            name = intent.getStringExtra("name");
            bio = intent.getStringExtra("bio");
            link = intent.getStringExtra("link");
            profileUrl = intent.getStringExtra("profile");
            phone = intent.getStringExtra("phone");
            Glide.with(activity).load(profileUrl).placeholder(R.drawable.logo)
                    .centerInside().into(profileImage);
            // TextUtils.isEmpty treats null as empty, so a field is filled only when its extra is
            // present and non-empty.
            if (!TextUtils.isEmpty(name)) {
                nameInput.setText("" + name);
            }
            if (!TextUtils.isEmpty(bio)) {
                bioInput.setText("" + bio);
            }
            if (!TextUtils.isEmpty(link)) {
                instaInput.setText("" + link);
            }
            if (!TextUtils.isEmpty(phone)) {
                phoneInput.setText("" + phone);
            }
        }
        submitButton.setOnClickListener(this::onSubmitClicked);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void openImagePicker(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Request code 1 marks this pick in onActivityResult.
        startActivityForResultSafe(this, intent, 1);
    }

    // Logs the call, then starts the activity for a result unless the intent is null
    public static void startActivityForResultSafe(ComponentActivity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // First stage: a picked image goes straight to the crop library's activity, whose own
        // request code is handled by the next block.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            CropImage.activity(data.getData())
                    .start(this);
        }
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();
                profileImage.setImageURI(resultUri);
                // The path of the crop output URI is the file that compressImage later opens and
                // overwrites.
                photoPath = resultUri.getPath();
                photoSelected = true;
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
            }
        }
    }

    /**
     * Checks run in order: an empty name first, then a missing photo. Only when both pass does the
     * button start animating and the upload begin. Bio, phone and link may be empty.
     */
    private void onSubmitClicked(View view) {
        if (TextUtils.isEmpty(nameInput.getText().toString())) {
            Toast.makeText(activity, "Please Enter Name", Toast.LENGTH_SHORT).show();
        } else {
            if (photoSelected) {
                submitButton.startAnimation();
                uploadProfile();
            } else {
                Toast.makeText(activity, "Please select Profile Photo", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void bindViews() {
        backButton = findViewById(R.id.img_back);
        titleText = findViewById(R.id.tt_cat_name);
        profileLayout = findViewById(R.id.rl_profile);
        profileImage = findViewById(R.id.user_profile);
        nameInput = findViewById(R.id.editTextName);
        bioInput = findViewById(R.id.editTextBio);
        instaInput = findViewById(R.id.editTextInstaUrl);
        submitButton = findViewById(R.id.submitUpdate);
        phoneInput = findViewById(R.id.editTextPhone);
    }

    public void loadAds() {
        RetrofitClient.createService().getAdsData("com.telvezo.status").enqueue(new Callback<List<AdData>>() {
            @Override
            public void onResponse(Call<List<AdData>> call, Response<List<AdData>> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    ads = response.body().get(0);
                    ads.apply();
                }
            }

            @Override
            public void onFailure(Call<List<AdData>> call, Throwable t) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Disposes the progress button before the activity's own teardown.
        submitButton.dispose();
        super.onDestroy();
    }

    /**
     * Decodes twice: the first pass reads only the image size, then the image is decoded at the
     * chosen sample size and rewritten in place as an 80-quality JPEG. Any exception returns null.
     */
    public File compressImage(File f) { //compressing image
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            o.inSampleSize = 6;
            FileInputStream fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();
            int scale = 1;
            // Doubles scale while both halved sides stay at least 75 pixels. Example: 1200x900
            // moves through scale 2, 4 and 8, then stops because 900/8/2 is 56, so the image
            // decodes at about 150x112.
            while (o.outWidth / scale / 2 >= 75 && o.outHeight / scale / 2 >= 75) {
                scale *= 2;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            FileInputStream fis2 = new FileInputStream(f);
            Bitmap bitmap = BitmapFactory.decodeStream(fis2, null, o2);
            fis2.close();
            f.createNewFile();
            // Overwrites the cropped file, so after this photoPath names the compressed JPEG.
            FileOutputStream fos = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();
            return f;
        } catch (Exception e) {

            return null;
        }
    }

    /**
     * Reads the user id from the saved session, compresses the cropped photo and posts it with the
     * form text as multipart fields. The compression runs on the calling thread before the request
     * is built.
     */
    public void uploadProfile() {
        // Needs a user stored in SessionManager; its id is sent as the "id" field.
        String userId = new SessionManager(activity).loadUser().getId();
        AndroidNetworking.upload("https://uploads.example/videomaker/tiktok/profileUpdate.php")
                .addMultipartFile("profile", compressImage(new File(photoPath)))
                .addMultipartParameter("name", "" + nameInput.getText().toString())
                .addMultipartParameter("id", userId)
                .addMultipartParameter("bio", "" + bioInput.getText().toString())
                .addMultipartParameter("phone", "" + phoneInput.getText().toString())
                .addMultipartParameter("link", "" + instaInput.getText().toString())
                .setPriority(Priority.HIGH)
                .build()
                .setUploadProgressListener((progress, total) -> {

                })
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        // Shows the networking library's error detail and returns the button to
                        // its normal state so the user can submit again.
                        Toast.makeText(activity, "Error Occured : " + anError.getErrorDetail(), Toast.LENGTH_SHORT).show();
                        submitButton.revertAnimation();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The reply must contain a "success" string. Without it a
                            // JSONException skips the session update and the restart, and the
                            // reply is shown instead.
                            Toast.makeText(activity, "" + response.getString("success"), Toast.LENGTH_SHORT).show();
                            submitButton.revertAnimation();
                            // The locally saved profile is built from the current inputs, not from
                            // the reply.
                            UserProfile user = new UserProfile();
                            user.setName(nameInput.getText().toString());
                            user.setBio(bioInput.getText().toString());
                            // The stored image URL joins a fixed upload folder with the cropped
                            // file's local name.
                            user.setProfileImage("https://uploads.example/videomaker/tiktok/NewUploads/profile/" +
                                    new File(photoPath).getName());
                            user.setLink(instaInput.getText().toString());
                            user.setPhone(phoneInput.getText().toString());
                            // The session is updated before restartMain and the interstitial.
                            new SessionManager(activity).updateUser(user);
                            AppUtils.restartMain(activity);
                            AdManager.showInterstitial(activity);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(activity, "Error Occured : " + response, Toast.LENGTH_SHORT).show();
                            submitButton.revertAnimation();
                        }
                    }
                });
    }

}
