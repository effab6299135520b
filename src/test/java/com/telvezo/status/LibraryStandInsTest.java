package com.telvezo.status;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.coolerfall.download.DownloadCallback;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.coolerfall.download.OkHttpDownloader;
import com.coolerfall.download.Priority;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.telvezo.status.profile.UserProfile;
import com.telvezo.status.util.SessionManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Issue 5: the not-served libraries' stand-ins do their work (ffmpeg, uploads, downloads). */
@RunWith(RobolectricTestRunner.class)
public class LibraryStandInsTest {

    private static final String MEDIA = "stubs/server/run/media/videomaker/";

    @Test
    public void longClipIsCutTo59SecondsAndUploadedWithItsFields() throws Exception {
        UserProfile user = new UserProfile();
        user.setId("101");
        new SessionManager(RuntimeEnvironment.getApplication()).saveUser(user);
        VideoUploadActivity activity = Robolectric.buildActivity(VideoUploadActivity.class).setup().get();
        AdManager.loadInterstitial(activity); // as MainActivity does at start: showHome shows it
        File clip = new File(activity.getCacheDir(), "long.mp4");
        assertEquals(0, FFmpeg.execute(new String[]{"-y", "-f", "lavfi", "-i", "testsrc=duration=62:size=160x120:rate=10",
                "-pix_fmt", "yuv420p", clip.getPath()}));
        String cut = activity.getFilesDir() + "/.output.outputcut.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.fromFile(clip)),
                new ShadowMediaPlayer.MediaInfo(62000, 0));
        DataSource cutSource = DataSource.toDataSource(cut);
        ShadowMediaMetadataRetriever.addMetadata(cutSource, MediaMetadataRetriever.METADATA_KEY_DURATION, "59000");
        ShadowMediaMetadataRetriever.addMetadata(cutSource, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
        ShadowMediaMetadataRetriever.addMetadata(cutSource, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");
        ShadowMediaMetadataRetriever.addFrame(cutSource, 29_500_000L, Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888));
        String title = "cut " + System.nanoTime();
        activity.category = "Comedy";

        activity.trimVideoAndUpload(clip.getPath(), title, "#long", "Theme");

        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                cut).start();
        assertEquals(59.0, Double.parseDouble(new Scanner(probe.getInputStream()).next()), 0.5);
        TestSupport.waitUntil(() -> "Video uploaded".equals(ShadowToast.getTextOfLatestToast()), 30000);
        JSONArray videos = new JSONArray(get("https://app.videos.example/videomaker/tiktok/default.php?type=user-videos&id=101").string());
        JSONObject uploaded = null;
        for (int i = 0; i < videos.length(); i++) {
            if (title.equals(videos.getJSONObject(i).getString("title"))) {
                uploaded = videos.getJSONObject(i);
            }
        }
        assertEquals("#long", uploaded.getString("tags"));
        assertEquals("Comedy", uploaded.getString("category"));
        assertEquals("Theme", uploaded.getString("musicName"));
        assertEquals("Tamil", uploaded.getString("language"));
        assertArrayEquals(Files.readAllBytes(new File(cut).toPath()),
                get("https://media.example/videomaker/tiktok/NewUploads/mojly/" + uploaded.getString("videoUrl")).bytes());
    }

    @Test
    public void prDownloaderWritesTheServedFileWithProgress() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Long> progress = new ArrayList<>();
        boolean[] done = new boolean[1];
        PRDownloader.download("https://media.example/videomaker/songs/party_beat.mp3",
                activity.getCacheDir() + "/songs", "song.mp3").build()
                .setOnProgressListener(p -> progress.add(p.currentBytes * 100 / p.totalBytes))
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        done[0] = true;
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                    }
                });
        TestSupport.waitUntil(() -> done[0], 20000);
        assertArrayEquals(Files.readAllBytes(new File(MEDIA + "songs/party_beat.mp3").toPath()),
                Files.readAllBytes(new File(activity.getCacheDir(), "songs/song.mp3").toPath()));
        assertTrue(progress.size() > 1);
        assertEquals(100L, (long) progress.get(progress.size() - 1));
    }

    @Test
    public void downloadManagerWritesTheServedTemplateZipWithProgress() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadManager manager = new DownloadManager.Builder().context(activity)
                .downloader(OkHttpDownloader.create(new OkHttpClient.Builder().build())).threadPoolSize(3).build();
        String destination = activity.getFilesDir() + "/cake_glow/cake_glow.zip";
        long[] lastProgress = new long[2];
        String[] success = new String[1];
        manager.add(new DownloadRequest.Builder()
                .url("https://media.example/videomaker/templates/cake_glow.zip")
                .retryTime(5)
                .retryInterval(2L, TimeUnit.SECONDS)
                .progressInterval(1L, TimeUnit.SECONDS)
                .priority(Priority.HIGH)
                .allowedNetworkTypes(1)
                .destinationFilePath(destination)
                .downloadCallback(new DownloadCallback() {
                    @Override
                    public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
                        lastProgress[0] = bytesWritten;
                        lastProgress[1] = totalBytes;
                    }

                    @Override
                    public void onSuccess(int downloadId, String filePath) {
                        success[0] = filePath;
                    }
                })
                .build());
        TestSupport.waitUntil(() -> success[0] != null, 20000);
        byte[] served = Files.readAllBytes(new File(MEDIA + "templates/cake_glow.zip").toPath());
        assertEquals(destination, success[0]);
        assertArrayEquals(served, Files.readAllBytes(new File(destination).toPath()));
        assertArrayEquals(new long[]{served.length, served.length}, lastProgress);
    }

    private static okhttp3.ResponseBody get(String url) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body();
    }
}
