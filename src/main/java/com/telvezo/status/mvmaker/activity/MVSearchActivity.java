/*
 * Shows videos found for a search term in a two-column staggered grid, using the same endless
 * paging as MVMainActivity. The term comes from the "tag_search" extra and defaults to "Latest".
 * Page 1 is loaded by loadVideos through getCatVideo, and later pages by appendSearchResults
 * through getSearchedVideo; both send the term under the "search" key. When started with the
 * "notify" extra set to true, leaving the screen finishes it and starts MainActivity instead of
 * going back. The fields videos, page, loading, adapter and layoutManager are shared by the first
 * load, the scroll listener and refresh.
 */
package com.telvezo.status.mvmaker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.JsonObject;
import com.telvezo.status.AdManager;
import com.telvezo.status.MainActivity;
import com.telvezo.status.R;
import com.telvezo.status.adapters.VideoAdapter;
import com.telvezo.status.mv.models.CategoryVideos;
import com.telvezo.status.mv.models.VideoItem;
import com.telvezo.status.mvmaker.Retrofit.RetrofitClient;
import com.telvezo.status.util.AppUtils;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;

public class MVSearchActivity extends AppCompatActivity {
    private ImageView backButton;
    private RecyclerView videoList;
    private TextView searchedTerm;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Not final: onRefresh replaces it with a new list, and the existing adapter keeps the old one
     * until the next loadVideos success installs a new adapter.
     */
    private ArrayList<VideoItem> videos = new ArrayList<>();
    private StaggeredGridLayoutManager layoutManager;
    private Activity activity;
    private String searchTerm = "Latest";
    private VideoAdapter adapter;
    private LinearLayout noDataLayout, progressLayout;
    private LottieAnimationView animationView;
    private int page = 1;
    private boolean loading = false;
    private LottieAnimationView noDataAnimation;
    /**
     * Set from the "notify" extra; it decides what both the back button and the system back do.
     */
    private boolean fromNotification = false;
    private int visibleCount, totalCount, firstVisible;

    private void initViews() {
        backButton = findViewById(R.id.back);
        searchedTerm = findViewById(R.id.searched_term);
        refreshLayout = findViewById(R.id.refreshLayout);
        videoList = findViewById(R.id.all_videos);
        noDataLayout = findViewById(R.id.no_data);
        progressLayout = findViewById(R.id.progreee);
        animationView = findViewById(R.id.animationView);
        noDataAnimation = findViewById(R.id.lottiAnimationNodata);
        noDataAnimation.playAnimation();

    }

    /**
     * page goes back to 1 and a fresh empty list is started. The spinner stops at once rather than
     * when the response arrives.
     */
    private void onRefresh() {
        videos = new ArrayList<>();
        page = 1;
        loadVideos(searchTerm);
        refreshLayout.setRefreshing(false);
    }

    /**
     * Uses the same branching as onBackPressed, so the on-screen button and the system back act
     * alike.
     */
    private void onBackClick(View v) {
        if (fromNotification) {
            finish();
            startActivityWithLog(this, new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        } else {
            onBackPressed();
        }
    }

    // Logs the call before starting the activity; a null intent is ignored
    public static void startActivityWithLog(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if (fromNotification) {
            finish();
            startActivityWithLog(this, new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_mv);
        initViews();
        activity = this;
        AppUtils.fetchAds(this);
        Intent intent = getIntent();
        // When any extras are present, "tag_search" must be among them; otherwise requireNonNull
        // throws a NullPointerException, for example when only "notify" is set. The label shows
        // the raw text while the search uses the trimmed text, so " Love " is shown with spaces
        // and searched as "Love".
        if (intent.getExtras() != null) {
            searchedTerm.setText(intent.getStringExtra("tag_search"));
            searchTerm = Objects.requireNonNull(intent.getStringExtra("tag_search")).trim();
            fromNotification = intent.getBooleanExtra("notify", false);
            if (fromNotification) {
                AdManager.loadInterstitial(activity);
                Toast.makeText(activity, "Create Video Status With Your Photos.", Toast.LENGTH_SHORT).show();
            }
        }
        // setupRecycler runs last because it reads activity and starts loadVideos with searchTerm,
        // both of which are set above.
        refreshLayout.setOnRefreshListener(this::onRefresh);
        backButton.setOnClickListener(this::onBackClick);
        setupRecycler();
    }

    /**
     * Appends the page currently in page to videos for the term, and needs the adapter made by a
     * successful loadVideos. Any unsuccessful response or null body is routed to onFailure, which
     * also clears loading; unlike the first load, no message is shown.
     */
    private void appendSearchResults(String term) {
        JsonObject object = new JsonObject();
        object.addProperty("app", "com.example.status");
        object.addProperty("search", term);
        object.addProperty("page", page);
        try {
            RetrofitClient.createService().getSearchedVideo(object).enqueue(new Callback<CategoryVideos>() {
                @Override
                public void onResponse(Call<CategoryVideos> call, retrofit2.Response<CategoryVideos> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        CategoryVideos videosList = response.body();
                        progressLayout.setVisibility(View.GONE);
                        videoList.setVisibility(View.VISIBLE);
                        for (int i = 0; i < videosList.getVideos().size(); i++) {
                            // A null goes before the items at index 5, 15, 25 and so on of each
                            // page: 8 results give v0 to v4, null, v5, v6, v7, which is 9 entries.
                            if (i % 10 == 5 && i != 0) {
                                videos.add(null);
                            }
                            videos.add(videosList.getVideos().get(i));
                        }
                        adapter.setItems(videos);
                        adapter.notifyDataSetChanged();
                        loading = false;
                    } else {
                        onFailure(call, null);
                    }
                }

                @Override
                public void onFailure(Call<CategoryVideos> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    // The page is asked for again on the next scroll to the end.
                    page--;
                    loading = false;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setupRecycler() {
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        videoList.setLayoutManager(layoutManager);
        videoList.setHasFixedSize(true);

        videoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleCount = layoutManager.getChildCount();
                totalCount = layoutManager.getItemCount();
                // Only the first column's first visible position is compared.
                int[] firstVisibles = layoutManager.findFirstVisibleItemPositions(null);
                if (firstVisibles != null && firstVisibles.length > 0)
                    firstVisible = firstVisibles[0];
                if (!loading) {
                    // For example, 30 items, 8 children attached and first visible 22 give 22 + 8
                    // >= 30, so the next page is requested.
                    if (visibleCount + firstVisible >= totalCount) {
                        loading = true;
                        page++;
                        progressLayout.setVisibility(View.VISIBLE);
                        // The 100 ms delay runs loadMore on the main thread; loading is already
                        // true, so scroll events in between are ignored.
                        new Handler(getMainLooper()).postDelayed(this::loadMore, 100);
                    }
                }
            }

            private void loadMore() {
                appendSearchResults(searchTerm);
                // Hidden right after enqueueing; appendSearchResults hides it again when the
                // response comes.
                progressLayout.setVisibility(View.GONE);
            }
        });
        // When offline, nothing is requested, but a pull to refresh still calls loadVideos.
        if (AppUtils.isNetworkAvailable(activity)) {
            animationView.setVisibility(View.GONE);
            animationView.pauseAnimation();
            loadVideos(searchTerm);
        } else {
            animationView.setVisibility(View.VISIBLE);
            animationView.playAnimation();
        }
    }

    /**
     * First-page load: it appends to videos with nulls at the same positions as
     * appendSearchResults, then replaces the adapter and layout manager. It calls getCatVideo but
     * puts the term under "search", not "cat". It neither sets nor clears loading.
     */
    public void loadVideos(String term) {
        progressLayout.setVisibility(View.VISIBLE);
        JsonObject object = new JsonObject();
        object.addProperty("app", "com.example.status");
        object.addProperty("search", term);
        object.addProperty("page", page);
        try {
            RetrofitClient.createService().getCatVideo(object).enqueue(new Callback<CategoryVideos>() {
                @Override
                public void onResponse(Call<CategoryVideos> call, retrofit2.Response<CategoryVideos> response) {
                    // A null body or any other exception here is handled as a failed request.
                    try {
                        progressLayout.setVisibility(View.GONE);
                        CategoryVideos videosList = response.body();
                        videoList.setVisibility(View.VISIBLE);
                        for (int i = 0; i < videosList.getVideos().size(); i++) {
                            if (i % 10 == 5 && i != 0) {
                                videos.add(null);
                            }
                            videos.add(videosList.getVideos().get(i));
                        }
                        adapter = new VideoAdapter(activity, videos);
                        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                        videoList.setLayoutManager(layoutManager);
                        videoList.setAdapter(adapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(call, e);
                    }
                }

                @Override
                public void onFailure(Call<CategoryVideos> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    // The no-data view and message appear only when nothing is loaded yet. After a
                    // refresh the list is new and empty, so a failure there shows them.
                    if (videos.size() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(activity, "Not found", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
