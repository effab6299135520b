/*
 * Screen where the user picks a gallery video, previews it, fills in title, tags, categories,
 * language and music, and uploads it as a multipart request together with a generated thumbnail.
 * onCreate binds the views and starts asynchronous fetches for ad settings, categories and
 * languages; the category dialog and language spinner only work once those responses arrive.
 * onUploadClick validates the fields and hands off to checkDurationAndUpload. That method sends
 * clips shorter than 60 000 ms straight to uploadVideo. Longer clips are first cut to 59 seconds
 * by FFmpeg, and the FFmpeg callback uploads the cut file. After a successful response the screen
 * shows an interstitial and restarts the main screen.
 */
package com.telvezo.status;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.androidnetworking.interfaces.JSONObjectRequestListener;

import com.abdeveloper.library.MultiSelectDialog;
import com.abdeveloper.library.MultiSelectModel;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.jarvanmo.exoplayerview.ui.ExoVideoView;
import com.telvezo.status.mvmaker.Retrofit.RetrofitClient;
import com.telvezo.status.profile.AdData;
import com.telvezo.status.profile.Category;
import com.telvezo.status.profile.LanguageItem;
import com.telvezo.status.profile.UserProfile;
import com.telvezo.status.util.AppUtils;
import com.telvezo.status.util.SessionManager;
import com.telvezo.status.videoapi.VideoClientHolder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoUploadActivity extends AppCompatActivity {

    private AdData adData;
    private Activity activity;
    private MultiSelectDialog categoryDialog;
    private Toolbar toolbar;
    private ProgressDialog progressDialog;
    private RelativeLayout videoPlayLayout;
    private ExoVideoView videoView;
    private ImageView closeVideoButton;
    private RelativeLayout selectVideoLayout;
    private EditText titleInput;
    private EditText hashtagsInput;
    private MaterialSpinner languageSpinner;
    private ImageView categoryButton;
    private EditText categoryInput;
    private Button uploadButton;
    private EditText musicInput;
    private ImageView backButton;
    /**
     * Replaced wholesale by loadLanguages. Spinner items are built from it in the same order, so a
     * spinner position indexes it directly.
     */
    List<LanguageItem> languages = new ArrayList<>();
    List<Category> categories = new ArrayList<>();
    /**
     * Entries for the category dialog, one per fetched category, built with the category id and
     * name.
     */
    ArrayList<MultiSelectModel> categoryItems = new ArrayList<>();
    String category;
    /**
     * Stays at this default until the spinner has items or a selection is made, so the language
     * check in onUploadClick passes even before languages load.
     */
    String selectedLanguage = "Tamil";
    /**
     * Set in onCreate. The trimmed file path appends the directory's own name and "cut.mp4" with
     * no separator, e.g. "/d/.output/" gives "/d/.output/.outputcut.mp4".
     */
    private String outputDir = "";
    /**
     * Empty until a picked video resolves to a path; checkDurationAndUpload refuses to continue
     * while it is empty.
     */
    private String videoPath = "";
    private UserProfile userProfile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_activity);
        bindViews();
        // Callbacks and toasts throughout the class use this field as their Context.
        activity = VideoUploadActivity.this;
        loadAds();
        // The profile is read once here; its id is sent with every upload from this screen.
        userProfile = new SessionManager(activity).loadUser();
        outputDir = AppUtils.getFilesSubdir(activity, ".output");
        selectVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Intent.ACTION_PICK);
                in.setType("video/*");
                // Request code 1 is the value onActivityResult matches to recognise this pick.
                startActivityForResult(in, 1);
            }
        });
        backButton.setOnClickListener(this::onBackClick);
        categoryButton.setOnClickListener(this::onCategoryClick);

        // Both requests are asynchronous, so the category dialog and the language spinner may
        // still be empty when the user first taps them.
        loadCategories();
        loadLanguages();
        uploadButton.setOnClickListener(this::onUploadClick);
    }

    /**
     * Shows a non-cancellable horizontal progress dialog, posts the video, its thumbnail and form
     * fields, then reports the server's "success" text.
     */
    private void uploadVideo(String videoLocalPath, String videoTitle, String hashtag, String cat, String lang, String music) {
        ProgressDialog progress = new ProgressDialog(activity);
        progress.setMessage("Uploading...");
        progress.setMax(100);
        progress.setCancelable(false);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.show();

        // The thumbnail is generated synchronously by createThumbnail while this request is built.
        // The review field comes from a fresh session read of the user's verified value.
        com.androidnetworking.AndroidNetworking.upload("https://uploads.example/videomaker/tiktok/uploadData.php")
                .addMultipartFile("video", new File(videoLocalPath))
                .addMultipartFile("thumb", new File(createThumbnail(videoLocalPath)))
                .addMultipartParameter("lang", lang)
                .addMultipartParameter("title", videoTitle)
                .addMultipartParameter("music", music)
                .addMultipartParameter("cat", cat + "")
                .addMultipartParameter("id", userProfile.getId())
                .addMultipartParameter("review", String.valueOf(new SessionManager(activity).loadUser().getVerified()))
                .addMultipartParameter("tags", hashtag)
                .setTag("upload")
                .setPriority(com.androidnetworking.common.Priority.HIGH)
                .build()
                .setUploadProgressListener((bytesUploaded, totalBytes) -> {
                    // Fraction to percent, e.g. 2,500,000 of 10,000,000 bytes gives 0.25 and
                    // progress 25.
                    double progressDouble = (double) bytesUploaded / totalBytes;
                    progress.setProgress((int) (progressDouble * 100));
                })
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(com.androidnetworking.error.ANError anError) {
                        Toast.makeText(activity, "Something went wrong ", Toast.LENGTH_SHORT).show();
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A response without a "success" key throws JSONException; the catch
                            // below then only closes the dialog, with no ad and no restart.
                            Toast.makeText(activity, "" + response.getString("success"), Toast.LENGTH_SHORT).show();
                            if (progress != null && progress.isShowing()) {
                                progress.dismiss();
                            }
                            // showInterstitial returns immediately, so restartMain runs without
                            // waiting for the ad to close.
                            AdManager.showInterstitial(activity);
                            AppUtils.restartMain(activity);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (progress.isShowing()) {
                                progress.dismiss();
                            }
                        }
                    }
                });
    }

    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);

        videoPlayLayout = findViewById(R.id.video_play);
        videoView = findViewById(R.id.video_view);
        closeVideoButton = findViewById(R.id.close_video);
        selectVideoLayout = findViewById(R.id.uploadRLSelectVideo);
        titleInput = findViewById(R.id.uploadEdtVideoTitle);
        hashtagsInput = findViewById(R.id.uploadEdtVideoHashtags);
        languageSpinner = findViewById(R.id.spinner);
        categoryButton = findViewById(R.id.selectcategory);
        categoryInput = findViewById(R.id.textViewCat);
        uploadButton = findViewById(R.id.uploadBtnNewVideo);
        musicInput = findViewById(R.id.uploadEdtVideoMusic);
        backButton = findViewById(R.id.back);

    }

    /**
     * Duration metadata comes back in milliseconds as text. For example, 59 999 uploads directly,
     * while 60 000 or more goes through the trim path.
     */
    private void checkDurationAndUpload(String title, String tags, String cat, String music) {
        if (videoPath.isEmpty()) {
            Toast.makeText(activity, "Please select Video", Toast.LENGTH_SHORT).show();
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(activity, Uri.fromFile(new File(videoPath)));
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        int timeinmillisec = Integer.parseInt(time);
        if (timeinmillisec >= 60000) {
            Toast.makeText(activity, "You can upload video Upto 60 seconds video ", Toast.LENGTH_SHORT)
                    .show();
            // the trimmed upload reads the category from this field
            category = cat;
            trimVideoAndUpload(videoPath, title, tags, music);
        } else {
            uploadVideo(videoPath, title, tags, cat, selectedLanguage, music);
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onCategoryClick(View view) {
        // The dialog exists only once the category list has loaded.
        if (categoryDialog != null) {
            categoryDialog.show(getSupportFragmentManager(), "multiSelectDialog");
        }
    }

    /**
     * The language is resolved first, then the fields are checked in order: title and tags,
     * category, language, music, then the picked video. Only the first failing check shows a toast.
     */
    private void onUploadClick(View view) {
        String title = titleInput.getText().toString();
        String tags = hashtagsInput.getText().toString();
        String categoryText = categoryInput.getText().toString();
        String music = musicInput.getText().toString();
        // With no spinner items this toast appears but the method continues with the previous
        // selectedLanguage.
        if (languageSpinner.getItems() != null && languageSpinner.getItems().size() > 0) {

            selectedLanguage = languages.get(languageSpinner.getSelectedIndex()).getName();
        } else {
            Toast.makeText(activity, "please select language", Toast.LENGTH_SHORT).show();
        }
        if (!title.isEmpty() && !tags.isEmpty()) {
            if (!categoryText.isEmpty()) {
                if (!selectedLanguage.isEmpty()) {
                    if (!music.isEmpty()) {
                        // The preview is stopped before the upload or trim starts.
                        if (videoView != null)
                            videoView.stop();
                        checkDurationAndUpload(title, tags, categoryText, music);
                    } else {
                        Toast.makeText(activity, "Enter Music Name", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "Please select language", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, "Please select Category", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, "Please fill all details", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Appends to categories and categoryItems, then builds the dialog from them. A failed request
     * is ignored, so the dialog is never created.
     */
    public void loadCategories() {
        Call<List<Category>> call = VideoClientHolder.getClient().getCategoriesList("category");
        call.enqueue(new Callback<List<Category>>() {
            @Override
            public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        categories.addAll(response.body());

                        for (int i = 0; i < categories.size(); i++) {
                            categoryItems.add(new MultiSelectModel(Integer.valueOf(categories.get(i).getId()), categories.get(i).getName()));
                        }
                        // Built only after every item is added, because the dialog is given
                        // categoryItems at creation.
                        setupCategoryDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Category>> call, Throwable t) {

            }
        });
    }

    public void loadLanguages() {
        Call<List<LanguageItem>> call = VideoClientHolder.getClient().getLanguageList("language");
        call.enqueue(new Callback<List<LanguageItem>>() {
            @Override
            public void onResponse(Call<List<LanguageItem>> call, Response<List<LanguageItem>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {


                        // The spinner names are built from this list in order, keeping spinner
                        // positions aligned with its indexes.
                        languages = response.body();
                        List<String> languagesNameList = new ArrayList<>();
                        for (int i = 0; i < languages.size(); i++) {
                            languagesNameList.add(languages.get(i).getName());
                        }
                        languageSpinner.setItems(languagesNameList);

                        // Keeps selectedLanguage current on each selection, so it matches the
                        // spinner even without an upload click.
                        languageSpinner.setOnItemSelectedListener((view, position, id, item) -> {
                            selectedLanguage = languages.get(position).getName();
                        });
                    }
                }

            }

            @Override
            public void onFailure(Call<List<LanguageItem>> call, Throwable t) {
                Toast.makeText(activity, "Error Getting list of languages ", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * At least one category must be chosen. On submit the chosen names are joined with ", " into
     * categoryInput, e.g. Love and Sad become "Love, Sad". That text is what gets uploaded as the
     * category.
     */
    public void setupCategoryDialog() {

        categoryDialog = new MultiSelectDialog().title("Select Your Language")
                .titleSize(20f)
                .positiveText("Done")
                .negativeText("Cancel")
                .setMinSelectionLimit(1)
                .multiSelectList(categoryItems)
                .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                    @Override
                    public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                        categoryInput.setText(TextUtils.join(", ", selectedNames));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }


    /**
     * The cut runs off the main thread; its callback, back on the main thread, starts the upload.
     */
    public void trimVideoAndUpload(String sourceFile, String title, String tags, String music) {
        // This duration only sets the dialog maximum; the spinner style does not display progress.
        int duration = MediaPlayer.create(this, Uri.fromFile(new File(sourceFile))).getDuration();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMax(duration);
        progressDialog.setMessage("Preparing Video...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);

        progressDialog.show();
        // Overwrite any earlier output (-y), start at zero, keep 59 seconds, copy streams without
        // re-encoding, and use one thread.
        String[] cmd = {"-y", "-ss", "00:00:00", "-i", sourceFile, "-t", "00:00:59", "-c", "copy", "-threads", "1", outputDir + new File(outputDir).getName()
                + "cut.mp4"};

        FFmpeg.executeAsync(cmd, (executionId, rc) -> {
            if (rc == RETURN_CODE_SUCCESS) {
                progressDialog.dismiss();

                // The category comes from the field set in checkDurationAndUpload, since this
                // method takes no category parameter.
                uploadVideo(outputDir + new File(outputDir).getName() + "cut.mp4", title, tags, category, selectedLanguage, music);
            } else if (rc == RETURN_CODE_CANCEL) {
                // canceled: nothing to do
            } else {
                // The FFmpeg log is written out only for real failures; a cancel leaves the dialog
                // open.
                Config.printLastCommandOutput(Log.INFO);
                progressDialog.dismiss();
                Toast.makeText(activity, "failed.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Resolves a picker URI to a filesystem path through the DATA column of the first row, or null
     * when the provider gives no such row or column.
     */
    public String getPathFromUri(Uri uri) {
        // DATA is the shared MediaColumns column, so the Images constant also matches video rows.
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
        String picturePath = null;
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            if (cursor.moveToFirst() && columnIndex >= 0) {
                picturePath = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return picturePath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the picker request with code 1 that the user confirmed are handled.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Uri videoUri = data.getData();


            // When no path resolves, the toast shows and any earlier selection and preview stay as
            // they were.
            String path = getPathFromUri(videoUri);
            if (path == null) {
                Toast.makeText(activity, "The selected file not a supported video format", Toast.LENGTH_LONG).show();
                return;
            }

            com.jarvanmo.exoplayerview.media.SimpleMediaSource source = new com.jarvanmo.exoplayerview.media.SimpleMediaSource(path);
            videoView.play(source, false);
            selectVideoLayout.setVisibility(View.INVISIBLE);
            closeVideoButton.setVisibility(View.VISIBLE);
            videoPlayLayout.setVisibility(View.VISIBLE);
            // The path is stored only after playback starts, so checkDurationAndUpload sees it
            // only for a resolved file.
            videoPath = path;
            // Closing hides the preview and releases the player, but videoPath keeps its value, so
            // a later upload still uses the same file.
            closeVideoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectVideoLayout.setVisibility(View.VISIBLE);
                    closeVideoButton.setVisibility(View.GONE);
                    videoPlayLayout.setVisibility(View.GONE);
                    videoView.releasePlayer();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released when the screen is destroyed.
        videoView.releasePlayer();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Playback pauses both here and in onStop; onResume and onStart resume it.
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On API levels above M, resume also runs here, so it runs in both onStart and onResume.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            videoView.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        videoView.pause();
    }

    /**
     * Generates a thumbnail image for a single video and return the filepath
     */
    public String createThumbnail(String localVideoPath) {
        // The thumbnail is taken from the video at full-screen size; a null bitmap makes compress
        // throw, and the catch below handles it.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(localVideoPath, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
        // The cache file name swaps ".mp4" for ".jpg", e.g. "clip.mp4" becomes "clip.jpg", while a
        // name without ".mp4", such as "clip.mkv", is kept unchanged.
        File thumbnail = new File(getApplicationContext().getCacheDir(), new File(localVideoPath).getName().replace(".mp4", ".jpg"));
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(thumbnail));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.close();
        } catch (NullPointerException | IOException e) {
            Toast.makeText(getApplicationContext(), "The selected file not a supported video format", Toast.LENGTH_LONG).show();
        }
        // The path is returned even after a failure, so the upload sends whatever file exists
        // there.
        return thumbnail.getAbsolutePath();

    }

    /**
     * Only the first ad record is used. A status of 0 loads the banner through AppUtils; an empty
     * list or a failed request leaves the screen without a banner.
     */
    public void loadAds() {
        Call<List<AdData>> call = RetrofitClient.createService().getAdsData("com.telvezo.status");
        call.enqueue(new Callback<List<AdData>>() {
            @Override
            public void onResponse(@NonNull Call<List<AdData>> call, @NonNull Response<List<AdData>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null && !response.body().isEmpty()) {
                        adData = response.body().get(0);
                        if (adData.getStatus() == 0) {
                            AppUtils.loadBannerAd(activity, adData);
                        }
                    }

                }
            }

            @Override
            public void onFailure(@NonNull Call<List<AdData>> call, @NonNull Throwable t) {

            }
        });
    }

}
