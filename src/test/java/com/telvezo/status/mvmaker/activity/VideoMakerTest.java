/*
 * Drives the video maker under Robolectric from fetching a "Latest" template through download,
 * song choice, trimming and export. The helpers run in a fixed order: editorOnThreeImages writes a
 * template folder with real ffmpeg and opens the editor, openMusic follows the editor's add-music
 * intent, songList and row lay out a picker tab, playThenUse taps a song, and pickedSong waits for
 * the trim and answers the editor. The ffmpeg and ffprobe commands are started as separate
 * processes, so both must be on the PATH. Screens pass values through static fields, which the
 * tests set or read: AppConfig.currentVideo, VideoEditorActivity.videoDuration and
 * trimmedAudioPath.
 */
package com.telvezo.status.mvmaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.telvezo.status.AdManager;
import com.telvezo.status.R;
import com.telvezo.status.TestSupport;
import com.telvezo.status.common.config.AppConfig;
import com.telvezo.status.mvmaker.Retrofit.RetrofitClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Template grid, preview, editor export and the two music tabs, with the stand-in server and FFmpeg. */
@RunWith(RobolectricTestRunner.class)
public class VideoMakerTest {

    static {
        // A MediaPlayer called in a wrong state goes to its error state, as on a device.
        System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "EMULATE");
    }

    @Test
    public void useNowDownloadsAndUnzipsTheTemplateThenOpensTheEditor() throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("cat", "Latest");
        // This is a blocking call. The first video of the category becomes the template for every
        // later step; an empty list throws IndexOutOfBoundsException here.
        AppConfig.currentVideo = RetrofitClient.createService().getCatVideo(body).execute().body().getVideos().get(0);
        TestSupport.setAds("[]"); // the preview's two ad requests find no ad
        // The finally block puts the seeded ads back even if setup throws.
        try {
            Robolectric.buildActivity(VideoPreviewActivity.class).setup();
            TestSupport.settle(2000);
        } finally {
            TestSupport.setAds(TestSupport.SEED_ADS);
        }
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class).setup().get();
        AdManager.loadInterstitial(preview);
        // The download is expected to unpack into filesDir under the template's file name.
        File folder = new File(preview.getFilesDir(), AppConfig.currentVideo.getFileName());

        preview.findViewById(R.id.useNow).performClick();
        // This polls for up to 20 s. peekNextStartedActivity leaves the intent queued, so the next
        // line can still take it.
        TestSupport.waitUntil(() -> shadowOf(preview).peekNextStartedActivity() != null, 20000);
        Intent editor = shadowOf(preview).getNextStartedActivity();
        assertEquals(VideoEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(folder.getAbsolutePath(), editor.getStringExtra("filepath"));
        // The archive must have unpacked to exactly three .jpg files, and the .zip itself must
        // have been removed afterwards.
        assertEquals(3, folder.list((dir, name) -> name.endsWith(".jpg")).length);
        assertFalse(new File(folder, AppConfig.currentVideo.getFileName() + ".zip").exists());

        // The folder now exists: the editor opens at once.
        preview.findViewById(R.id.useNow).performClick();
        // The intent is taken with no wait, because an existing folder skips the download.
        assertEquals(VideoEditorActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());

        // A download cancelled at once leaves no folder behind.
        preview.deleteRecursively(folder);
        preview.findViewById(R.id.useNow).performClick();
        // The folder is created as soon as the download starts, before any data arrives.
        assertTrue(folder.exists());
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_cancel_download).performClick();
        // Idling runs the work that the cancel posted to the main thread before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(folder.exists());
        assertEquals(null, shadowOf(preview).getNextStartedActivity());

        // A corrupt archive fails the download: the dialog closes with a message and the folder goes,
        // so the next tap downloads again.
        byte[] image = new byte[4096];
        // A fixed seed keeps the bytes the same on every run. Random bytes barely compress, so the
        // single entry takes about 4096 bytes inside the archive.
        new Random(1).nextBytes(image);
        ByteArrayOutputStream archive = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(archive)) {
            out.putNextEntry(new ZipEntry(folder.getName() + "/image1.jpg"));
            out.write(image);
        }
        folder.mkdirs();
        File zip = new File(folder, folder.getName() + ".zip");
        // Keeping only the first 2048 bytes cuts the entry's data in half and drops the zip's
        // central directory, so unzipping fails.
        Files.write(zip.toPath(), Arrays.copyOf(archive.toByteArray(), 2048));
        preview.downloadDialog.show();
        // The callback is called directly with the truncated file, as if the download had
        // finished. The dialog is shown first so the test can check that it closes.
        preview.new DownloadCallback().onSuccess(0, zip.getPath());
        assertFalse(preview.downloadDialog.isShowing());
        assertFalse(folder.exists());
        assertEquals("Download failed. Please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlineSongTrimmedToTheClipThenExportedSavedAndListedInTheAlbum() throws Exception {
        VideoEditorActivity editor = editorOnThreeImages();
        MusicSelectionActivity music = openMusic(editor);
        ViewPager pager = music.findViewById(R.id.viewpager);
        // Tab 1 is the online list; tab 0, used by the offline test, lists the songs the
        // MediaStore query returns.
        pager.setCurrentItem(1);
        RecyclerView songs = songList(music, 1);
        // The list is empty until the song list arrives, which can take up to 20 s.
        TestSupport.waitUntil(() -> songs.getAdapter() != null && songs.getAdapter().getItemCount() > 0, 20000);
        playThenUse(songs);
        String trimmed = pickedSong(editor, music);

        editor.findViewById(R.id.export).performClick();
        // Export gets up to 120 s because it encodes a real video.
        TestSupport.waitUntil(() -> shadowOf(editor).peekNextStartedActivity() != null, 120000);
        Intent saved = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveVideoActivity.class.getName(), saved.getComponent().getClassName());
        String video = saved.getStringExtra("videourl");
        assertTrue(video.contains("/ExportedVideos/") && video.endsWith(".mp4"));
        // ffprobe prints one codec_type line per stream. This value therefore means exactly two
        // streams: a video stream first, then an audio stream.
        assertEquals("video\naudio", probe(video, "stream=codec_type"));
        // The output must be 9 s long, give or take 0.3 s.
        assertEquals(9.0, Double.parseDouble(probe(video, "format=duration")), 0.3);
        assertTrue(trimmed.contains("trimmedAudio"));

        // The save screen runs before the album scan, because the album must list the exported
        // file.
        Robolectric.buildActivity(SaveVideoActivity.class, saved).setup();
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        assertTrue(album.scanVideos().contains(video));
    }

    @Test
    public void offlineSongTrimmedToTheClipReachesTheEditor() throws Exception {
        VideoEditorActivity editor = editorOnThreeImages();
        File song = new File(editor.getCacheDir(), "device-song.mp3");
        // A real 20 s MP3 is used, so the trim has actual audio to cut.
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=20", "-c:a", "libmp3lame", song.getPath());
        // Every MediaStore query gets the same single row, whatever the uri or selection.
        // MatrixCursor.addRow throws unless the caller's projection has exactly three columns,
        // taken in the order id, title, path.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(projection);
                cursor.addRow(new Object[]{7, "Device Song", song.getPath()});
                return cursor;
            }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });

        MusicSelectionActivity music = openMusic(editor);
        playThenUse(songList(music, 0));
        pickedSong(editor, music);
    }

    /** Taps the first song (its preview plays), then its "use" button. */
    private static void playThenUse(RecyclerView songs) {
        row(songs, 0).findViewById(R.id.layout_parent).performClick();
        // Idling runs what the first tap posted before the use button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        // The row is looked up again because the list may have rebound its views after the first
        // tap.
        row(songs, 0).findViewById(R.id.cv_use_music).performClick();
    }

    /** The editor on a folder of three template images: a 9 s clip, so songs are trimmed to 9 s. */
    private static VideoEditorActivity editorOnThreeImages() throws Exception {
        // The device reports the songs as 20 s long: short songs are cut to the limit at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "template");
        folder.mkdirs();
        // testsrc2 at 1 frame per second, limited to 3 frames, writes image1.jpg to image3.jpg.
        // The image sequence numbering starts at 1.
        ffmpeg("-f", "lavfi", "-i", "testsrc2=size=360x640:rate=1", "-frames:v", "3", folder + "/image%d.jpg");
        VideoEditorActivity editor = Robolectric.buildActivity(VideoEditorActivity.class,
                new Intent().putExtra("filepath", folder.getAbsolutePath())).setup().get();
        assertEquals(9000, VideoEditorActivity.videoDuration);
        return editor;
    }

    private static MusicSelectionActivity openMusic(VideoEditorActivity editor) {
        editor.findViewById(R.id.add_music).performClick();
        // This consumes the add-music intent. The picker is then built from that same intent, so
        // its extras reach the picker.
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(MusicSelectionActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MusicSelectionActivity.class, intent).setup().get();
    }

    /** Waits for the trim, checks its length and hands the result back to the editor. */
    private static String pickedSong(VideoEditorActivity editor, MusicSelectionActivity music) throws Exception {
        // The picker is expected to finish itself once the trim is done; the wait allows up to 60
        // s.
        TestSupport.waitUntil(music::isFinishing, 60000);
        assertEquals(Activity.RESULT_OK, shadowOf(music).getResultCode());
        String trimmed = VideoEditorActivity.trimmedAudioPath;
        // A song reported as 20 s long must come back cut to the 9 s clip, within 0.3 s.
        assertEquals(9.0, Double.parseDouble(probe(trimmed, "format=duration")), 0.3);
        // This delivers RESULT_OK with no data for the intent that the editor started for a
        // result. The "Music added" toast shows the editor accepted the result without data.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals("Music added", ShadowToast.getTextOfLatestToast());
        return trimmed;
    }

    private static RecyclerView songList(AppCompatActivity music, int tab) {
        // This waits up to 5 s until both tab fragments exist. getView is null until a fragment's
        // view is created.
        TestSupport.waitUntil(() -> music.getSupportFragmentManager().getFragments().size() == 2, 5000);
        Fragment fragment = music.getSupportFragmentManager().getFragments().get(tab);
        return fragment.getView().findViewById(R.id.song_list);
    }

    /** Lays the list out and returns the row at that position. */
    private static View row(RecyclerView list, int position) {
        // Measuring and laying out at a fixed 1080x1920 makes the list bind its visible rows.
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and
        // itemView would then throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void ffmpeg(String... args) throws Exception {
        // The -y flag overwrites existing outputs, so a rerun does not stop at ffmpeg's overwrite
        // prompt. inheritIO sends ffmpeg's errors to the test output, and the assert fails the
        // test on any non-zero exit.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-loglevel", "error"));
        command.addAll(Arrays.asList(args));
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }

    static String probe(String file, String entries) throws Exception {
        // The csv=p=0 format prints bare values without section names.
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", file).start();
        // The \A delimiter reads the whole output as one token. No output at all gives "".
        try (Scanner scanner = new Scanner(process.getInputStream()).useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next().trim() : "";
        }
    }
}
