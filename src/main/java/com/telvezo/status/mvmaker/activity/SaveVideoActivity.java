/*
 * Plays back a finished video whose path arrives as the "videourl" extra, loops it, and offers
 * sharing plus a way back home. onCreate finds the views, starts the ad request, shows a rating
 * dialog, then starts playback and wires the buttons. The Facebook, Instagram and "more" handlers
 * wrap videoUrl in a File and turn it into a content URI through FileProvider, so they expect
 * videoUrl to be a local file path. Playback pauses in onPause and restarts in onResume.
 */
package com.telvezo.status.mvmaker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.telvezo.status.AdManager;
import com.telvezo.status.R;
import com.telvezo.status.profile.AdData;
import com.telvezo.status.common.ActivityAdHelper;
import com.telvezo.status.common.RatingDialog;
import com.telvezo.status.mvmaker.Retrofit.RetrofitClient;
import com.telvezo.status.util.AppUtils;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SaveVideoActivity extends AppCompatActivity {

    private AdData adData;
    private Activity activity;
    RelativeLayout playingStatus;
    VideoView videoView;
    ImageView playPauseButton;
    ImageView whatsappButton,facebookButton,instagramButton;
    ImageView backButton,moreButton;

    /**
     * Stays empty when the intent carries no extras; setupPlayer and every share handler read it.
     */
    private String videoUrl="";
    private void findViews() {
        backButton=findViewById(R.id.back);
        videoView = findViewById(R.id.vv);
        playPauseButton = findViewById(R.id.play_pause);
        playingStatus = findViewById(R.id.playing_status);
        whatsappButton=findViewById(R.id.whatsapp);
        facebookButton=findViewById(R.id.facebook);
        instagramButton=findViewById(R.id.insta);

    }
    ActivityAdHelper helper;
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved);
        findViews();
        activity=this;

        loadAds();
        helper = new ActivityAdHelper(this);

        // When extras exist but lack "videourl", getStringExtra returns null and videoUrl becomes
        // null.
        if (getIntent().getExtras() != null)
            videoUrl = getIntent().getStringExtra("videourl");


        backButton.setOnClickListener(v -> onBackClicked(v));
        CardView home=findViewById(R.id.home);

        showRatingDialog();
        home.setOnClickListener(v -> onHomeClicked(v));


        setupPlayer();

        whatsappButton.setOnClickListener(v -> onWhatsappClicked(v));
        facebookButton.setOnClickListener(v -> onFacebookClicked(v));
        instagramButton.setOnClickListener(v -> onInstagramClicked(v));
        // moreButton is looked up here rather than in findViews, so it is assigned just before its
        // listener is set.
        moreButton=findViewById(R.id.more);
        moreButton.setOnClickListener(v -> onMoreClicked(v));
    }
    @SuppressLint("ClickableViewAccessibility")
    private void setupPlayer() {

        if (getIntent() != null) {
            // Any exception from setting the URI or starting playback is printed and ignored, and
            // the listeners below are still attached.
            try {
                videoView.setVideoURI(Uri.parse(videoUrl));
                playingStatus.setVisibility(View.GONE);
                videoView.requestFocus();
                videoView.start();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Restarting on completion makes the clip loop for as long as the screen is open.
        videoView.setOnCompletionListener(this::onVideoCompleted);
        videoView.setOnTouchListener(this::onVideoTouch);

    }

    private void onVideoCompleted(MediaPlayer mp) {
        videoView.start();
    }

    /**
     * Each tap toggles playback: pausing shows the overlay and the play icon, and resuming shows
     * the pause icon. Returning false leaves the touch unconsumed.
     */
    private boolean onVideoTouch(View v, MotionEvent event) {
        if (videoView.isPlaying()) {
            videoView.pause();
            playingStatus.setVisibility(View.VISIBLE);
            playPauseButton.setImageResource(R.drawable.ic_play_new);
        } else {
            playPauseButton.setImageResource(R.drawable.ic_pause_new);
            videoView.start();
        }
        return false;
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }
    private void onHomeClicked(View view) {
        Intent intent=new Intent(this, MVMainActivity.class);
        // With CLEAR_TOP, if MVMainActivity is already in the task, the activities above it are
        // finished and it is brought forward.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(this, intent);
        AdManager.showInterstitial(activity);
    }

    private void onWhatsappClicked(View v) {

        AppUtils.shareToWhatsApp(activity, videoUrl, true);
    }


    private void onFacebookClicked(View v) {

        final Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("video/*");


        // The authority string must match a FileProvider declared for the app, or getUriForFile
        // cannot map the file to a URI.
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.telvezo.status.provider", new File(videoUrl));

        // The read grant lets the receiving app open the content URI without file permissions of
        // its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, AppUtils.shareText+getPackageName());
        // Limits the target to the Facebook app. The catch below shows the install message when an
        // ActivityNotFoundException is thrown.
        intent.setPackage("com.facebook.katana");

        try {
            startActivitySafely(this, Intent.createChooser(intent, "share_txt Video..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, R.string.install_fb, Toast.LENGTH_LONG).show();
        }

    }
    private void onInstagramClicked(View v) {
        final Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("video/*");

        Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.telvezo.status.provider", new File(videoUrl));

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, AppUtils.shareText+getPackageName());
        // Limits the target to the Instagram app. Apart from the package and the toast text, this
        // handler matches the Facebook one.
        intent.setPackage("com.instagram.android");

        try {
            startActivitySafely(this, Intent.createChooser(intent, "share_txt Video..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Please Install Instagram", Toast.LENGTH_LONG).show();
        }
    }

    private void onMoreClicked(View v) {

        try {
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");


            Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.telvezo.status.provider", new File(videoUrl));

            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, AppUtils.shareText + getPackageName());
            startActivitySafely(this, Intent.createChooser(shareIntent, "share_txt Your Video!"));
            AdManager.showInterstitial(activity);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    // Logs the call and starts the activity; a null intent is ignored.
    public static void startActivitySafely(Activity activity,Intent intent) {
        // Logs a fixed message before each launch, even when the intent is null.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }

        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds the rating dialog with the title "Like " followed by the app name and a store link
     * made from this package name, and shows it on every onCreate.
     */
    public void showRatingDialog() {
        new RatingDialog.RatingDialogBuilder(this).setTitle("Like "+getString(R.string.app_name)).setTitleColor(R.color.black).setAccentColor(R.color.black).setStoreUrl("https://play.google.com/store/apps/details?id="+getPackageName()).build().show();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the overlay and restarts playback on each resume, even if the user had paused
        // before leaving.
        playingStatus.setVisibility(View.GONE);
        videoView.start();
    }

    public void loadAds() {
        // Fetches the ad settings for a fixed package id and uses only the first entry. The banner
        // is loaded only when that entry's status is 0. Empty bodies, unsuccessful responses and
        // failures leave the screen without a banner.
        RetrofitClient.createService().getAdsData("com.telvezo.status").enqueue(new Callback<List<AdData>>() {
            @Override
            public void onResponse(Call<List<AdData>> call, Response<List<AdData>> response) {
                if (response.isSuccessful()) {
                    if(response.body()!=null && !response.body().isEmpty()){
                        adData=response.body().get(0);
                        if (adData.getStatus()==0) {
                            AppUtils.loadBannerAd(activity,adData);
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<List<AdData>> call, Throwable t) {

            }
        });
    }


}
