package com.telvezo.status.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.media.MediaPlayer;
import android.widget.FrameLayout;

import com.telvezo.status.TestSupport;
import com.telvezo.status.mvmaker.activity.VideoEditorActivity;
import com.telvezo.status.remote.model.MusicTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Scanner;

/** Issue 8: SongTrimAdapter cuts the chosen range's length and formats times past an hour. */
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

        adapter.onBindViewHolder(adapter.onCreateViewHolder(new FrameLayout(activity), 0), 0);
        adapter.songPath = song.getPath();
        adapter.trimStart = 10000;
        adapter.trimEnd = 40000;
        String before = VideoEditorActivity.trimmedAudioPath;
        adapter.okButton.performClick();
        TestSupport.waitUntil(() -> !Objects.equals(before, VideoEditorActivity.trimmedAudioPath), 30000);
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                VideoEditorActivity.trimmedAudioPath).start();
        assertEquals(30.0, Double.parseDouble(new Scanner(probe.getInputStream()).next()), 0.3);
    }
}
