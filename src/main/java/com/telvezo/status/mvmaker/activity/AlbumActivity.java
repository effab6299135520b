/*
 * Scans one movies subfolder for .mp4 files, turns the paths into grid entries with null entries
 * mixed in, and hands them to VideoListAdapter, while a server call decides whether a banner is
 * shown. onCreate must set activity before loadAds and showVideos run, since both read it.
 * scanVideos fills the shared videoPaths list, which showVideos then expands into gridItems.
 */
package com.telvezo.status.mvmaker.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telvezo.status.AdManager;
import com.telvezo.status.R;
import com.telvezo.status.adapters.VideoListAdapter;
import com.telvezo.status.mvmaker.Retrofit.RetrofitClient;
import com.telvezo.status.profile.AdData;
import com.telvezo.status.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Lists exported .mp4 files from the app's "ExportedVideos" movies folder (with the "downloads"
 * extra, the downloaded ones from "DownloadedVideos") in a two-column staggered grid, and loads a
 * banner ad when the server allows it.
 */
public class AlbumActivity extends AppCompatActivity {

    private ImageView backButton;
    private RecyclerView videoList;
    Activity activity;
    StaggeredGridLayoutManager layoutManager;
    private AdData adData;
    ArrayList<String> videoPaths = new ArrayList<>();
    ArrayList<String> gridItems = new ArrayList<>();
    String exportPath = "";
    boolean ready = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        initViews();
        activity = this;
        loadAds();
        backButton.setOnClickListener(this::onBackClick);
        showVideos();
    }

    private void initViews() {
        backButton = findViewById(R.id.back);
        videoList = findViewById(R.id.video_list);
    }

    private void onBackClick(View v) {
        AdManager.showInterstitial(activity);
        onBackPressed();
    }

    /**
     * Fills and returns the videoPaths field itself, so the caller gets the same list object. A
     * missing folder is created first, so a first launch yields an empty list.
     */
    public ArrayList<String> scanVideos() {
        videoPaths.clear();
        // The "downloads" extra only needs to be present; its value is never read.
        exportPath = AppUtils.getMoviesSubdir(activity, getIntent().hasExtra("downloads") ? "DownloadedVideos" : "ExportedVideos");
        File exportDirFile = new File(exportPath);

        if (!exportDirFile.exists()) {
            exportDirFile.mkdirs();
        }
        String videoDirectory = exportDirFile.getPath();

        if (!new File(videoDirectory).exists()) {
            new File(videoDirectory).mkdirs();
        }
        File directory = new File(videoDirectory);
        File[] files = directory.listFiles();
        // listFiles returns null on an I/O error or when the path is not a directory; the list
        // then stays empty.
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    // The name test matches ".mp4" anywhere, so "clip.mp4.part" also passes. Files
                    // of 1024 bytes or less are left out, for example a 1 KB stub.
                    if (files[i].getName().contains(".mp4") && new File(files[i].getPath()).length() > 1024) {
                        videoPaths.add(files[i].getPath());
                    }
                }
            }
        }
        return videoPaths;
    }

    public void showVideos() {
        videoPaths = scanVideos();
        if (videoPaths.size() > 0) {
            for (int i = 0; i < videoPaths.size(); i++) {
                // A null goes before every third path after the first: 7 paths give p0 p1 p2 null
                // p3 p4 p5 null p6, which is 9 entries. gridItems is not cleared here, so entries
                // add up if this runs again.
                if (i % 3 == 0 && i != 0) {
                    gridItems.add(null);
                }
                gridItems.add(videoPaths.get(i));
            }
            if (gridItems != null && gridItems.size() > 0) {
                VideoListAdapter adapter = new VideoListAdapter(this, gridItems);
                layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                videoList.setLayoutManager(layoutManager);
                videoList.setAdapter(adapter);
            }
        } else {
            // Reached when no file passed the filter in scanVideos; the list then gets no adapter.
            Toast.makeText(this, "No Video Found", Toast.LENGTH_SHORT).show();
        }
    }

    public void loadAds() {
        // Retrofit delivers the callback on the main thread, so the banner can be loaded directly.
        // Only the first AdData of the list is used, and a banner loads only when its status is 0.
        // A failed call is ignored and no banner appears.
        RetrofitClient.createService().getAdsData("com.example.status").enqueue(new Callback<List<AdData>>() {
            @Override
            public void onResponse(Call<List<AdData>> call, retrofit2.Response<List<AdData>> response) {

                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    adData = response.body().get(0);
                    if (adData.getStatus() == 0) {
                        AppUtils.loadBannerAd(activity, adData);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<AdData>> call, Throwable t) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
