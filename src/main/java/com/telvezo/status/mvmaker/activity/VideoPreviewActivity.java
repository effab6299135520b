/*
 * Previews the template held in AppConfig.currentVideo with ExoPlayer and, on "use now", downloads
 * its zip, extracts it and opens VideoEditorActivity on the template folder. onCreate builds the
 * download dialog without showing it. onStart creates the player, onResume builds the
 * DownloadManager when the dialog is not showing and resumes playback, onPause pauses, and onStop
 * releases the player. Download progress flows from DownloadCallback into the dialog's bar:
 * success calls unzipAndOpen, and failure deletes the folder just as a cancel does.
 * downloadDialog, downloader and downloadId are shared by the click handlers, the callback and
 * onBackPressed.
 */
package com.telvezo.status.mvmaker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.coolerfall.download.OkHttpDownloader;
import com.coolerfall.download.Priority;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.Player;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.telvezo.status.AdManager;
import com.telvezo.status.MyApplication;
import com.telvezo.status.R;
import com.telvezo.status.VideoDownloader;
import com.telvezo.status.profile.AdData;
import com.telvezo.status.common.config.AppConfig;
import com.telvezo.status.mvmaker.Retrofit.RetrofitClient;
import com.telvezo.status.util.AppUtils;
import com.safedk.android.utils.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoPreviewActivity extends AppCompatActivity {

    private Activity activity;

    ImageView closeButton;
    PlayerView playerView;
    LinearLayout tryAgainLayout;
    TextView tryAgainText;
    Button createVideoButton;
    boolean isDownloading = false;
    Dialog downloadDialog;

    private void findViews() {
        createVideoButton = findViewById(R.id.create_video);
        closeButton = findViewById(R.id.im_close);
        playerView = findViewById(R.id.exo_player_video_detail);
        tryAgainLayout = findViewById(R.id.layout_try_again);
        playerProgress = findViewById(R.id.progressBar_exoplayer);
        tryAgainText = findViewById(R.id.btn_try_again);
        createButton = findViewById(R.id.create_video);
        useNowButton=findViewById(R.id.useNow);
        shareButton=findViewById(R.id.share);
        downloadButton=findViewById(R.id.download);
    }

    private ProgressBar playerProgress;
    private SimpleExoPlayer player;
    private SimpleCache simpleCache;
    private CacheDataSourceFactory cacheDataSourceFactory;
    private Button createButton;
    private ImageView useNowButton,shareButton,downloadButton;

    /**
     * Holds the id returned by downloader.add for the current download. onCancelDownload and
     * onBackPressed pass it back to downloader.cancel.
     */
    private int downloadId=0;
    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Hides the retry layout, shows the spinner and builds a fresh player through initPlayer.
     */
    private void onRetryClicked(View v) {
        try {
            tryAgainLayout.setVisibility(View.GONE);
            playerProgress.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initPlayer();

    }

    private AdData adData;



    /**
     * When a network is available, the folder <filesDir>/<fileName> decides the path. If it
     * exists, the editor opens on it directly. Otherwise the folder is created and the zip is
     * downloaded inside it. Example: fileName "t1" gives the folder files/t1 and the archive
     * files/t1/t1.zip.
     */
    private void onUseNowClicked(View v) {
        if (AppUtils.isNetworkAvailable(activity)) {
        File file= new File(getFilesDir(), AppConfig.currentVideo.getFileName());
        String link=AppConfig.currentVideo.getDownloadUrl();

                if (file.exists()) {
                    Intent intent = new Intent(activity, VideoEditorActivity.class);
                    intent.putExtra("filepath", file.getAbsolutePath());
                    startActivitySafely(this, intent);
                }
                else {
                    // Creating the folder gives the downloader a place to write the archive. It
                    // also makes file.exists() true on the next tap, which is why cancel and
                    // failure delete the folder again.
                    file.mkdirs();
                    startDownload(link, file.getAbsolutePath() +"/"+ AppConfig.currentVideo.getFileName() + ".zip");
                }




        } else {
            AppUtils.showToast(activity, "Please Connect to Internet.");
        }

        // showInterstitial runs on every tap, whether or not there is a connection.
        AdManager.showInterstitial(activity);
    }


    // Logs the call and starts the activity; a null intent is ignored.
    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }


    private void onShareClicked(View v) {
        AdManager.showInterstitial(activity);
        // Hands the preview URL to VideoDownloader; the numeric arguments differ from the download
        // button's 0, 0, 0.
        new VideoDownloader(activity, AppConfig.currentVideo.getVideoUrl(), 1, 1,0);
    }

    private void onDownloadClicked(View v) {
        AdManager.showInterstitial(activity);
        new VideoDownloader(activity, AppConfig.currentVideo.getVideoUrl(), 0, 0, 0);
    }

    /**
     * Closes the dialog, passes downloadId to downloader.cancel when a downloader exists, then deletes
     * the template folder.
     */
    private void onCancelDownload(View v) {
        if (downloadDialog.isShowing())
            downloadDialog.dismiss();

       if (downloader!=null)
       downloader.cancel(downloadId);

       // This is the same folder path onUseNowClicked builds, so a cancelled or failed template is
       // downloaded again on the next tap.
       String extractPath = new File(getFilesDir(), AppConfig.currentVideo.getFileName()).getAbsolutePath();
        File fileToDelete = new File(extractPath);

        deleteRecursively(fileToDelete);
    }

    public void loadBannerAd(FrameLayout adplaceholder) {
        RetrofitClient.createService().getAdsData("com.telvezo.status").enqueue(new Callback<List<AdData>>() {
            @Override
            public void onResponse(Call<List<AdData>> call, Response<List<AdData>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null && !response.body().isEmpty()) {
                        response.body().get(0).getStatus();
                    }
                }

            }

            @Override
            public void onFailure(Call<List<AdData>> call, Throwable t) {

            }
        });
    }

    public void pausePlayer() {
        player.setPlayWhenReady(false);
    }

    /**
     * Returns early when no template is selected, leaving downloadDialog null; onResume and
     * onBackPressed check for that. The dialog is built here but only shown by startDownload. It
     * cannot be dismissed by outside touches or by cancelling, so it closes only through the
     * cancel card or code.
     */
    public void showDownloadDialog() {
        if (AppConfig.currentVideo==null)
            return;

        downloadDialog = new Dialog(this);
        downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        downloadDialog.setContentView(R.layout.dialog_download_file);

        downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.setCancelable(false);

        downloadProgress = downloadDialog.findViewById(R.id.progress_download_video);
        downloadProgress.setProgress(0);

        // Together with the transparent background, this makes the dialog fill the screen.
        downloadDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        CardView cancelButton = downloadDialog.findViewById(R.id.ll_cancel_download);
        cancelButton.setOnClickListener(v -> onCancelDownload(v));


        FrameLayout adplaceholder = downloadDialog.findViewById(R.id.fl_adplaceholder);

        loadBannerAd(adplaceholder);

    }

    public void resumePlayer() {
        player.setPlayWhenReady(true);
    }


    /**
     * Extracts relative to baseDir, the parent of destinationDirectory, not into
     * destinationDirectory itself. Example: archive files/t1/t1.zip with destination files/t1
     * gives baseDir files, so the entry "t1/a.png" lands in files/t1/a.png, while "../x" resolves
     * outside files and throws. After every entry is written, the archive is deleted and the
     * editor opens on destinationDirectory. zipIn is closed in every case.
     */
    public void unzipAndOpen(File inputZip, File destinationDirectory) throws IOException {
        int BUFFER_SIZE = 8192;
        ZipInputStream zipIn = new ZipInputStream(new BufferedInputStream(new FileInputStream(inputZip)));
        try {
            byte data[] = new byte[BUFFER_SIZE];
            File baseDir = destinationDirectory.getParentFile();
            String basePath = baseDir.getCanonicalPath();
            String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            ZipEntry ze;
            while ((ze = zipIn.getNextEntry()) != null) {
                File unzipFile = new File(baseDir, ze.getName());
                String unzipPath = unzipFile.getCanonicalPath();
                // Canonical paths resolve ".." and links, so an entry must resolve to baseDir
                // itself or to a path under basePrefix; the trailing separator stops a sibling
                // folder such as "files2" from matching.
                if (!unzipPath.equals(basePath) && !unzipPath.startsWith(basePrefix))
                    throw new IOException("Entry is outside of the target directory: " +
                            ze.getName());
                File dir = ze.isDirectory() ? unzipFile : unzipFile.getParentFile();
                // For file entries the parent folder is created, so archives that omit directory
                // entries still extract.
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            dir.getAbsolutePath());
                if (ze.isDirectory())
                    continue;
                FileOutputStream fout = new FileOutputStream(unzipFile);
                try {
                    int count;
                    // read returns -1 at the end of the current entry, so this loop copies exactly
                    // one entry.
                    while ((count = zipIn.read(data)) != -1) {
                        fout.write(data, 0, count);
                    }
                } finally {
                    fout.close();
                }
            }

            if (downloadDialog.isShowing())
                downloadDialog.dismiss();
            inputZip.delete();
            Intent intent = new Intent(this, VideoEditorActivity.class);
            intent.putExtra("filepath", destinationDirectory.getAbsolutePath());
            startActivitySafely(this, intent);
        } finally {
            zipIn.close();
        }
    }


    /**
     * Deletes the children first, because File.delete cannot remove a directory that still has
     * contents.
     */
    public void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File childFile : files) {
                deleteRecursively(childFile);
            }
        }
        file.delete();
    }


    ProgressBar downloadProgress;
    private DownloadManager downloader;

    /**
     * Shows the dialog and queues the request with up to 5 retries 2 seconds apart and progress
     * reports every second. It depends on the downloader that onResume builds. downloadId keeps
     * the returned id for cancelling. Any exception is swallowed, leaving the dialog showing.
     */
    public void startDownload(String url, String fileName) {

        try {
            if (!downloadDialog.isShowing())
                downloadDialog.show();

            isDownloading=true;
            downloadId=downloader.add(new DownloadRequest.Builder()
                    .url(url)
                    .retryTime(5)
                    .retryInterval(2L, TimeUnit.SECONDS)
                    .progressInterval(1L, TimeUnit.SECONDS)
                    .priority(Priority.HIGH)
                    .allowedNetworkTypes(1)
                    .destinationFilePath(fileName)
                    .downloadCallback(new DownloadCallback())
                    .build());


        } catch (Exception ex) {
        }
    }

    /**
     * Only failure, progress and completion have handlers here; the other callbacks do nothing.
     */
    class DownloadCallback extends com.coolerfall.download.DownloadCallback {


        // As a cancel does, the dialog closes and the template folder goes, so the next tap
        // downloads again.
        @Override
        public void onFailure(int id, int error, String message) {
            // Passing null is fine because onCancelDownload does not read its view argument.
            onCancelDownload(null);
            AppUtils.showToast(activity, "Download failed. Please try again.");
        }


        @Override
        public void onProgress(int id, long downloadedBytes, long totalBytes) {

            // Integer percentage: 512 of 2048 bytes gives 25. A value of 100 is skipped, so the
            // bar stays at its last lower value until onSuccess dismisses the dialog.
            long p = (downloadedBytes * 100) / totalBytes;
            if (p != 100) {
                downloadProgress.setProgress((int) p);
            }


        }

        // Download finished: extract the archive next to it and open the editor.
        @SuppressLint("WrongConstant")
        @Override
        public void onSuccess(int id, String filePath) {
            // Any IOException, including an entry rejected for leaving the target folder, fails
            // the download.
            try {
                // The archive's own folder is passed as the destination, and unzipAndOpen extracts
                // relative to that folder's parent.
                unzipAndOpen(new File(filePath), new File(filePath).getParentFile());
            } catch (IOException e) {
                e.printStackTrace();
                // Routes extraction errors through onFailure with error code 0, so the folder is
                // deleted and the failure toast appears.
                onFailure(id, 0, e.getMessage());
            }


        }


        @Override
        public void onStart(int id, long totalBytes) {

        }


        @Override
        public void onRetry(int id) {
        }


    }

    /**
     * Exceptions are printed and ignored, so calling this before the views exist does nothing.
     */
    public void setCreateClickable(boolean create) {
        try {
            createVideoButton.setClickable(create);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other ad requests, this loads the banner for the first entry without checking its
     * status.
     */
    public void loadAds() {
        RetrofitClient.createService().getAdsData("com.telvezo.status").enqueue(new Callback<List<AdData>>() {
            @Override
            public void onResponse(Call<List<AdData>> call, Response<List<AdData>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null && !response.body().isEmpty()) {
                        adData = response.body().get(0);
                        AppUtils.loadBannerAd(activity, adData);
                    }
                }

            }

            @Override
            public void onFailure(Call<List<AdData>> call, Throwable t) {

            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        setContentView(R.layout.activity_preview);
        activity = this;
        findViews();
        loadAds();
        closeButton.setOnClickListener(v -> onBackClicked(v));

        // The dialog is built in onCreate so it already exists when onResume checks whether it is
        // showing.
        showDownloadDialog();
        tryAgainText.setOnClickListener(v -> onRetryClicked(v));
          useNowButton.setOnClickListener(v->onUseNowClicked(v));
          shareButton.setOnClickListener(v->onShareClicked(v));
          downloadButton.setOnClickListener(v->onDownloadClicked(v));
    }

    public void initPlayer() {
        player = new SimpleExoPlayer.Builder(activity).build();
        simpleCache = MyApplication.simpleCache;
        // Reads through the app-wide cache with an HTTP upstream. FLAG_IGNORE_CACHE_ON_ERROR sends
        // later reads straight to the network after a cache error.
        cacheDataSourceFactory = new CacheDataSourceFactory(simpleCache, new DefaultHttpDataSourceFactory(Util.getUserAgent(activity, "tiktok")), CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);

        // With no template or an empty URL, the player is created but never prepared or attached
        // to the view.
        if (AppConfig.currentVideo != null && !TextUtils.isEmpty(AppConfig.currentVideo.getVideoUrl())) {

            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(cacheDataSourceFactory)
                    .createMediaSource(Uri.parse(AppConfig.currentVideo.getVideoUrl()));


            playerView.setPlayer(player);
            player.setPlayWhenReady(true);
            // start of the first window
            player.seekTo(0, 0L);

            // repeat all
            player.setRepeatMode(Player.REPEAT_MODE_ALL);
            playerView.hideController();

            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
            // The two flags reset the playback position but keep the player state.
            player.prepare(mediaSource, true, false);

            playerView.hideController();
        }

        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {

            }

            @Override
            public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The spinner is shown only while buffering. It is INVISIBLE for every other
                // state, which keeps its layout space.
                playerProgress.setVisibility(playbackState == Player.STATE_BUFFERING ? View.VISIBLE : View.INVISIBLE);

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(com.google.android.exoplayer2.ExoPlaybackException error) {
            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {

            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

            }

        });
    }


    @Override
    public void onBackPressed() {
        // The parent call runs first, so the activity is already finishing when any running
        // download is cancelled.
        super.onBackPressed();
        try {

            if (downloadDialog!=null) {
                if (downloadDialog.isShowing()) {
                    if (downloader != null)
                        downloader.cancel(downloadId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Releases the player; pausePlayer and resumePlayer then act on the released instance
        // until onStart builds a new one.
        player.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            setCreateClickable(true);
            // A new DownloadManager is built only while no download dialog is showing, so a
            // running download keeps the manager that owns its id.
            if (downloadDialog!=null)
            if (!downloadDialog.isShowing()) {
                downloader = new DownloadManager.Builder().context(this).downloader(OkHttpDownloader.create(new OkHttpClient.Builder().build())).threadPoolSize(3).build();
                resumePlayer();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start builds a new player and onStop releases it, so the two calls stay paired
        // across visibility changes.
        initPlayer();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (player != null) {
            player.release();
        }

    }
}
