/*
 * Lists the device's music tracks from MediaStore in a vertical list. The tracks go to a
 * SongTrimAdapter together with a new MediaPlayer and the editor's video duration. The adapter
 * holds that player; this fragment only pauses it in onPause and releases it in onDestroy. Both
 * steps reach the player through adapter.player, so it must stay reachable there.
 */
package com.telvezo.status.common.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvezo.status.R;
import com.telvezo.status.adapters.SongTrimAdapter;
import com.telvezo.status.mvmaker.activity.VideoEditorActivity;
import com.telvezo.status.remote.model.MusicTrack;

import java.util.ArrayList;

/**
 * The songs on the device, each playable and trimmable to the editor's video length.
 */
public class OfflineMusicFragment extends Fragment {

    private Activity activity;
    private RecyclerView songList;
    private SongTrimAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before loadSongs runs, because the query goes through this activity's
        // content resolver.
        activity = getActivity();
        songList = view.findViewById(R.id.song_list);
        songList.setLayoutManager(new LinearLayoutManager(activity));
        // VideoEditorActivity.videoDuration is read once, when the view is created, and that value
        // goes to the adapter.
        adapter = new SongTrimAdapter(activity, loadSongs(), new MediaPlayer(), VideoEditorActivity.videoDuration);
        songList.setAdapter(adapter);
    }

    /**
     * The device's music files from MediaStore, by title. A null cursor gives an empty list.
     */
    private ArrayList<MusicTrack> loadSongs() {
        ArrayList<MusicTrack> songs = new ArrayList<>();
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA};
        // The selection IS_MUSIC != 0 keeps only files flagged as music, and the rows come back
        // sorted by the title column.
        Cursor cursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Columns are read by their place in the projection: 0 is the id, 1 the title and
                // 2 the file path.
                songs.add(new MusicTrack(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
            }
            // Closed once every row has been read; the track objects keep their own copies of the
            // values.
            cursor.close();
        }
        return songs;
    }

    /**
     * Playback stops while the tab is not shown.
     */
    @Override
    public void onPause() {
        super.onPause();
        // The adapter check covers onPause arriving before onViewCreated has built one.
        if (adapter != null && adapter.player != null && adapter.player.isPlaying()) {
            adapter.player.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null && adapter.player != null) {
            // Released when the fragment is destroyed, after which this player cannot be used
            // again.
            adapter.player.release();
        }
    }
}
