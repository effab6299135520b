package com.telvezo.status.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.telvezo.status.TestSupport;
import com.telvezo.status.mvmaker.activity.VideoEditorActivity;
import com.telvezo.status.remote.model.MusicTrack;
import com.telvezo.status.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Scanner;

/**
 * SongTrimAdapter's preview stops at the end of the range set on its bar, it cuts that range's
 * length and formats times past an hour; a tapped song plays, a paused one is released for the
 * next, the cutter's preview stops at its range's end, also when Use resumes it, and a failed
 * download closes its dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SongTrimTest {

    static {
        // A MediaPlayer called in a wrong state goes to its error state, as on a device.
        System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "EMULATE");
    }

    @Test
    public void tenToFortySecondsGivesAThirtySecondClip() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File song = new File(activity.getCacheDir(), "song.mp3");
        assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "sine=duration=60", "-c:a", "libmp3lame", song.getPath()).inheritIO().start().waitFor());
        ArrayList<MusicTrack> songs = new ArrayList<>();
        songs.add(new MusicTrack(1, "Song", song.getPath()));
        SongTrimAdapter adapter = new SongTrimAdapter(activity, songs, new MediaPlayer(), 30000);
        assertEquals("01:02:05", adapter.formatTime(3725000));

        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        SongTrimAdapter.SongViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(row, 0);
        row.itemCard.performClick();
        assertTrue(adapter.player.isPlaying());
        // Use opens the dialog on 0-30 s; a touch at a sixth of the bar moves the range to 10-40 s,
        // and the preview pauses at its end.
        row.useMusicButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CrystalRangeSeekbar bar = adapter.rangeSeekbar;
        float r = bar.getHeight() / 4f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r + (bar.getWidth() - 2 * r) / 6, r * 2, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        assertFalse(adapter.player.isPlaying());
        assertEquals(40000, adapter.player.getCurrentPosition(), 200);
        String before = VideoEditorActivity.trimmedAudioPath;
        adapter.okButton.performClick();
        TestSupport.waitUntil(() -> !Objects.equals(before, VideoEditorActivity.trimmedAudioPath), 30000);
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                VideoEditorActivity.trimmedAudioPath).start();
        assertEquals(30.0, Double.parseDouble(new Scanner(probe.getInputStream()).next()), 0.3);
    }

    @Test
    public void cutterReleasesAPausedSongStopsAtTheRangesEndAndClosesAFailedDownload() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<MusicTrack> songs = new ArrayList<>();
        songs.add(new MusicTrack(1, "Saved", "https://media.example/videomaker/songs/saved.mp3"));
        songs.add(new MusicTrack(2, "Missing", "https://media.example/videomaker/songs/missing.mp3"));
        SongCutterAdapter cutter = new SongCutterAdapter(activity, songs, new MediaPlayer(), 9000);
        SongCutterAdapter.SongViewHolder first = cutter.onCreateViewHolder(new FrameLayout(activity), 0);
        SongCutterAdapter.SongViewHolder second = cutter.onCreateViewHolder(new FrameLayout(activity), 0);
        cutter.onBindViewHolder(first, 0);
        cutter.onBindViewHolder(second, 1);

        first.itemLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer paused = cutter.mediaPlayer;
        first.itemLayout.performClick();
        second.itemLayout.performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());

        // A 60 s song opens the cutter on 0-9 s; its preview stops there.
        first.itemLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        new File(AppUtils.getFilesSubdir(activity, ".music"), "Saved.mp3").createNewFile();
        first.useMusicButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertFalse(cutter.mediaPlayer.isPlaying());
        assertEquals(9000, cutter.mediaPlayer.getCurrentPosition(), 200);
        // Cancel, then Use again: the preview plays the range again and stops at its end once more.
        cutter.cancelButton.performClick();
        first.useMusicButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertFalse(cutter.mediaPlayer.isPlaying());
        assertEquals(9000, cutter.mediaPlayer.getCurrentPosition(), 200);

        second.useMusicButton.performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        TestSupport.waitUntil(() -> !progress.isShowing(), 20000);
        assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
    }
}
