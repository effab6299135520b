/*
 * Shows a paged video list from the video API with a search menu entry and pull-to-refresh.
 * onViewCreated initialises PreferenceHelper, installs the grid and scroll listener, starts the
 * spinner and calls loadVideos, which builds the adapter from the first page. Later pages go
 * through loadMoreVideos into the same videos list and adapter. page, isLoading and videos are
 * shared by the scroll listener, both loaders and refresh. Each request carries page,
 * AppUtils.getAndroidId, the fixed value "1" and the stored "selectedLanguage".
 */
package com.telvezo.status.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.telvezo.status.R;
import com.telvezo.status.SearchActivity;
import com.telvezo.status.VideoStatusListActivityOnline;
import com.telvezo.status.util.AppUtils;
import com.telvezo.status.adapter.VideoAdapter2;
import com.telvezo.status.videoapi.VideoClientHolder;
import com.telvezo.status.profile.VideoItem;
import com.telvezo.status.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideosFragment extends Fragment {

    /**
     * Backing list for the grid. refresh clears it in place, and both loaders pass it to
     * AppUtils.fillVideoList along with the response.
     */
    ArrayList<VideoItem> videos;
    StaggeredGridLayoutManager layoutManager;
    SwipeRefreshLayout swipeRefresh;
    VideoAdapter2 adapter;
    RecyclerView categoryRecycler;
    private Activity activity;
    private int visibleItemCount, totalItemCount, firstVisiblePosition;
    private RecyclerView videosRecycler;
    private ProgressBar progressBar;
    private LinearLayout notFoundLayout;
    private LottieAnimationView noDataAnimation;
    /**
     * Page sent with each request. The scroll listener increments it before a follow-up load, a
     * failed follow-up decrements it back, and refresh resets it to 1.
     */
    int page = 1;
    int lastId = -1;
    private boolean isLoading = false;
    private boolean menuVisible = false;


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_videos, container, false);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_item, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Returns false for every item, including search, so the selection is still passed on for
        // normal handling.
        if (item.getItemId() == R.id.search) {
            startActivity(new Intent(activity, SearchActivity.class));
        }
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);

        videos = new ArrayList<>();

        initViews(view);

        activity = getActivity();
        // Must run before loadVideos below reads "selectedLanguage" through PreferenceHelper.
        PreferenceHelper.init(activity);

        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE stops the layout from moving items between columns to close gaps.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        videosRecycler.setLayoutManager(layoutManager);

        videosRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Runs 100 ms after the trigger. It hides the progress bar and the swipe spinner as
            // soon as the call is enqueued, not when it completes.
            private void loadNextPage() {
                loadMoreVideos();
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
            }


            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                int[] firstVisibleItemPositions = layoutManager.findFirstVisibleItemPositions(null);

                if (firstVisibleItemPositions != null && firstVisibleItemPositions.length > 0) {
                    firstVisiblePosition = firstVisibleItemPositions[0];
                }

                // isLoading is cleared when a page arrives with a body, when it fails (the same
                // page is asked again on the next scroll), or on refresh. Until then, scrolling
                // requests nothing more.
                if (!isLoading) {
                    // Worked example: with 30 items, 8 attached children and first visible
                    // position 22, 8 + 22 >= 30, so page rises by one and the request follows 100
                    // ms later. Only the first span's position counts.
                    if ((visibleItemCount + firstVisiblePosition) >= totalItemCount) {
                        isLoading = true; {
                            page++;
                            progressBar.setVisibility(View.VISIBLE);
                            new Handler().postDelayed(this::loadNextPage, 100);
                        }
                    }
                }
            }
        });


        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorAccent));

        swipeRefresh.setProgressViewOffset(false, 0, 200);
        // The spinner shows during the first load. It is cleared when a body arrives, the call
        // fails or there is no network.
        swipeRefresh.setRefreshing(true);
        swipeRefresh.setOnRefreshListener(this::refresh);
        loadVideos();
    }

    /**
     * Empties videos and notifies the adapter so the grid clears, and resets lastId, isLoading and
     * page. Page 1 is then reloaded 10 ms later on the main looper. The spinner is stopped at
     * once, not when the reload returns.
     */
    private void refresh() {

        videos.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        lastId = -1;
        isLoading = false;
            page = 1;

        new android.os.Handler(Looper.getMainLooper()).postDelayed(this::loadVideos, 10);
        swipeRefresh.setRefreshing(false);
    }


    private void initViews(View view) {
        swipeRefresh = view.findViewById(R.id.swiperefresh);
        videosRecycler = view.findViewById(R.id.recyclerview);
        progressBar = view.findViewById(R.id.progressBar);
        categoryRecycler = view.findViewById(R.id.catRecyclerView);
        notFoundLayout = view.findViewById(R.id.ll_not_found);
        noDataAnimation = view.findViewById(R.id.lottiAnimationNodata);
        noDataAnimation.playAnimation();
    }


    private void openVideo(int position, VideoItem item, View v) {
        Intent intent = new Intent(activity, VideoStatusListActivityOnline.class);
        // The id comes from videos at the given position, not from the item argument. Position
        // must therefore index into videos.
        intent.putExtra("videoId", videos.get(position).getId());
        activity.startActivity(intent);
    }

    /**
     * Appends the current page into videos and refreshes the existing adapter, so a successful
     * loadVideos must have built that adapter first. An empty body or a failed call rolls page
     * back, so the next scroll retries the same page.
     */
    private void loadMoreVideos() {

        VideoClientHolder.getClient().getVideosList(page, AppUtils.getAndroidId(activity), "1",
                PreferenceHelper.getString("selectedLanguage")).enqueue(new Callback<List<VideoItem>>() {
            @Override
            public void onResponse(Call<List<VideoItem>> call, Response<List<VideoItem>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    swipeRefresh.setRefreshing(false);
                    new AppUtils().fillVideoList(response, videos);
                    adapter.updateVideos(videos);
                    adapter.notifyDataSetChanged();
                    isLoading = false;
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                    isLoading = false;
                    page--;
                }
            }

            @Override
            public void onFailure(Call<List<VideoItem>> call, Throwable t) {
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.INVISIBLE);
                isLoading = false;
                page--;
            }
        });

    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        menuVisible = visible;
    }

    /**
     * Replaces the grid's adapter with a new one over videos and sets openVideo as its item
     * listener. loadVideos calls it after each successful response.
     */
    public void setupAdapter() {

        adapter = new VideoAdapter2(activity, videos);
        videosRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        adapter.setListener(this::openVideo);

    }

    /**
     * When online, requests the current page. A body builds the adapter through setupAdapter and
     * hides the not-found view, and any other outcome shows that view. When offline, nothing is
     * requested, and the not-found view and a network error are shown. Unlike loadMoreVideos, it
     * never changes page.
     */
    public void loadVideos() {

        if (AppUtils.isNetworkAvailable(activity)) {

            VideoClientHolder.getClient().getVideosList(page, AppUtils.getAndroidId(activity), "1",
                    PreferenceHelper.getString("selectedLanguage")).enqueue(new Callback<List<VideoItem>>() {
                @Override
                public void onResponse(Call<List<VideoItem>> call, Response<List<VideoItem>> response) {

                    if (response.isSuccessful() && response.body() != null) {
                        swipeRefresh.setRefreshing(false);
                        new AppUtils().fillVideoList(response, videos);
                        setupAdapter();
                        isLoading = false;
                        progressBar.setVisibility(View.INVISIBLE);
                        notFoundLayout.setVisibility(View.GONE);
                    } else {
                        swipeRefresh.setRefreshing(false);
                        progressBar.setVisibility(View.INVISIBLE);
                        notFoundLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<List<VideoItem>> call, Throwable t) {
                    swipeRefresh.setRefreshing(false);
                    progressBar.setVisibility(View.INVISIBLE);
                    notFoundLayout.setVisibility(View.VISIBLE);

                }
            });

        } else {
            swipeRefresh.setRefreshing(false);
            notFoundLayout.setVisibility(View.VISIBLE);
            AppUtils.showNetworkError(activity);
        }

    }


}
