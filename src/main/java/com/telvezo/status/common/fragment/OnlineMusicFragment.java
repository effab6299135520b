/*
 * Fetches a song list from the music service, sending a body that names this app, and shows it
 * through a SongCutterAdapter. The adapter gets a new MediaPlayer and the editor's video duration.
 * Until a successful response arrives there is no adapter: the list stays blank and both lifecycle
 * methods skip the player. Once the adapter exists, the fragment pauses its player in onPause and
 * releases it in onDestroy.
 */
package com.telvezo.status.common.fragment;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.telvezo.status.R;
import com.telvezo.status.adapters.SongCutterAdapter;
import com.telvezo.status.mvmaker.Retrofit.RetrofitClient;
import com.telvezo.status.mvmaker.activity.VideoEditorActivity;
import com.telvezo.status.remote.model.MusicTrack;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The server's songs, each playable, downloadable and trimmable to the editor's video length.
 */
public class OnlineMusicFragment extends Fragment {

    private Activity activity;
    private RecyclerView songList;
    private SongCutterAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        songList = view.findViewById(R.id.song_list);
        songList.setLayoutManager(new LinearLayoutManager(activity));
        loadSongs();
    }

    private void loadSongs() {
        JsonObject object = new JsonObject();
        // The request body is a JSON object with a single property, app, set to the package name.
        object.addProperty("app", "com.telvezo.status");
        RetrofitClient.createService().getAllSongs(object).enqueue(new Callback<List<MusicTrack>>() {
            @Override
            public void onResponse(Call<List<MusicTrack>> call, Response<List<MusicTrack>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The response is copied into a new ArrayList for the adapter, and
                    // videoDuration is read now, when the answer arrives.
                    adapter = new SongCutterAdapter(activity, new ArrayList<>(response.body()), new MediaPlayer(), VideoEditorActivity.videoDuration);
                    songList.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<List<MusicTrack>> call, Throwable t) {
            }
        });
    }

    /**
     * Playback stops while the tab is not shown.
     */
    @Override
    public void onPause() {
        super.onPause();
        // The adapter may still be null here, because it is created only when the response
        // arrives.
        if (adapter != null && adapter.mediaPlayer != null && adapter.mediaPlayer.isPlaying()) {
            adapter.mediaPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null && adapter.mediaPlayer != null) {
            // Releases the player only if a response has built the adapter; before that there is
            // no player to free.
            adapter.mediaPlayer.release();
        }
    }
}
