/*
 * Shows a two-column staggered grid of videos fetched page by page, with endless scrolling, pull
 * to refresh and a search menu item. loadVideos fetches page 1, retrying once on failure, and
 * setupAdapter then builds the adapter over the shared videos list. When the scroll listener sees
 * the end of the list, it increments page and calls loadNextPage, which appends that page to the
 * same list through the existing adapter. page, isLoading and videos are shared by all of these
 * steps, and resetAndReload resets them before loading again. Tapping a video opens
 * VideoStatusListActivityOnline with that video's id.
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

public class HomeFragment extends Fragment {

    private Activity activity;
    SwipeRefreshLayout refreshLayout;
    /**
     * Page number sent with the next request, starting at 1. The scroll listener raises it before
     * asking for more, and a failed page request lowers it again so the same page is asked for
     * next time.
     */
    int page = 1;
    int lastPage = -1;
    /**
     * Set by the scroll listener before a page request and cleared when that request finishes, so
     * only one next-page request runs at a time.
     */
    private boolean isLoading = false;
    private boolean isMenuVisible = false;
    private LinearLayout notFoundLayout;
    private RecyclerView recyclerView;
    StaggeredGridLayoutManager layoutManager;
    VideoAdapter2 adapter;
    ArrayList<VideoItem> videos;
    private int visibleCount;
    private int totalCount;
    private int firstVisibleItem;
    private LottieAnimationView noDataAnimation;
    private ProgressBar progressBar;

    private void initViews(View view) {

        refreshLayout = view.findViewById(R.id.swiperefresh);
        recyclerView = view.findViewById(R.id.recyclerview);
        progressBar = view.findViewById(R.id.progressBar);
        notFoundLayout = view.findViewById(R.id.ll_not_found);
        noDataAnimation = view.findViewById(R.id.lottiAnimationNodata);

        noDataAnimation.playAnimation();
    }

    /**
     * Empties the list and resets paging to page 1, then posts loadVideos 10 ms later and hides
     * the refresh indicator at once.
     */
    private void resetAndReload() {
        videos.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        lastPage = -1;
        isLoading = false;
        page = 1;
        new Handler(Looper.getMainLooper()).postDelayed(this::loadVideos, 10L);
        refreshLayout.setRefreshing(false);
    }

    /**
     * The id is read from the shared videos list at the tapped position and passed as "videoId".
     */
    private void openVideo(final int position, VideoItem item, View view) {
        Intent intent = new Intent(activity, VideoStatusListActivityOnline.class);
        intent.putExtra("videoId", videos.get(position).getId());
        activity.startActivity(intent);
    }

    /**
     * Requests the current page with type "0" and the saved language. It relies on adapter already
     * existing, which setupAdapter ensures once the first page has loaded.
     */
    private void loadNextPage() {

        VideoClientHolder.getClient().getVideosList(
                page,
                AppUtils.getAndroidId(activity),
                "0",
                PreferenceHelper.getString("selectedLanguage")
        ).enqueue(new Callback<List<VideoItem>>() {
            @Override
            public void onFailure(Call<List<VideoItem>> call, Throwable t) {

                progressBar.setVisibility(View.INVISIBLE);


                refreshLayout.setRefreshing(false);
                isLoading = false;
                // Undoes the increment from the scroll listener. For example, if page 3 fails,
                // page goes back to 2, and the next trigger raises it to 3 and requests it again.
                page--;
            }

            @Override
            public void onResponse(Call<List<VideoItem>> call, Response<List<VideoItem>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        refreshLayout.setRefreshing(false);

                        // Appends the new page onto the same list the adapter already shows.
                        new AppUtils().fillVideoList(response, videos);

                        adapter.updateVideos(videos);
                        adapter.notifyDataSetChanged();
                        isLoading = false;

                        notFoundLayout.setVisibility(View.GONE);

                        progressBar.setVisibility(View.INVISIBLE);
                    }
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                    isLoading = false;
                    page--;
                }

            }
        });
    }

    /**
     * Loads page 1 and builds the grid's adapter; without a network it only shows the not-found
     * layout and an error.
     */
    public void loadVideos() {

        if (AppUtils.isNetworkAvailable(activity)) {

            VideoClientHolder.getClient().getVideosList(page, AppUtils.getAndroidId(activity), "0", PreferenceHelper.getString("selectedLanguage")).enqueue(new Callback<List<VideoItem>>() {
                @Override
                public void onFailure(Call<List<VideoItem>> call, Throwable t) {

                    // Retry the request once; a failed retry shows the not-found layout
                    Call<List<VideoItem>> videoItemCall = call.clone();
                    // A Retrofit call can be enqueued only once, so the clone carries the same
                    // request as a new call.
                    videoItemCall.enqueue(new Callback<List<VideoItem>>() {
                        @Override
                        public void onFailure(Call<List<VideoItem>> call, Throwable t) {

                            refreshLayout.setRefreshing(false);
                            progressBar.setVisibility(View.INVISIBLE);
                            notFoundLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onResponse(Call<List<VideoItem>> call, Response<List<VideoItem>> response) {
                            if (response.isSuccessful()) {
                                if (response.body() != null) {

                                    refreshLayout.setRefreshing(false);

                                    new AppUtils().fillVideoList(response, videos);

                                    // The first successful reply creates the adapter; later
                                    // next-page replies reuse it.
                                    setupAdapter();
                                    isLoading = false;
                                    progressBar.setVisibility(View.INVISIBLE);

                                    notFoundLayout.setVisibility(View.GONE);
                                }
                            }

                        }
                    });

                }

                @Override
                public void onResponse(Call<List<VideoItem>> call, Response<List<VideoItem>> response) {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {

                            refreshLayout.setRefreshing(false);

                            new AppUtils().fillVideoList(response, videos);

                            setupAdapter();
                            isLoading = false;
                            progressBar.setVisibility(View.INVISIBLE);

                            notFoundLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // An unsuccessful status on the first attempt is not retried: it hides
                        // both progress indicators and shows the not-found layout.
                        refreshLayout.setRefreshing(false);
                        progressBar.setVisibility(View.INVISIBLE);
                        notFoundLayout.setVisibility(View.VISIBLE);
                    }

                }
            });
        } else {
            refreshLayout.setRefreshing(false);
            notFoundLayout.setVisibility(View.VISIBLE);
            AppUtils.showNetworkError(activity);
        }
    }


    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // This menu is shown only because onViewCreated calls setHasOptionsMenu(true).
        inflater.inflate(R.menu.menu_item, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // The search item opens SearchActivity with no keyword extra; any other item returns false
        // so other handlers can take it.
        if (item.getItemId() == R.id.search) {
            startActivity(new Intent(activity, SearchActivity.class));
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        // Created before any request so that every callback fills the same list.
        videos = new ArrayList<>();

        PreferenceHelper.init(activity);

        initViews(view);

        // Fragment activity is only filled in here, after the first PreferenceHelper.init call,
        // which is why init is called a second time.
        if (activity == null) {
            activity = getActivity();
        }

        PreferenceHelper.init(activity);

        // Two vertical columns; items may have different heights.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private void loadMore() {
                loadNextPage();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleCount = layoutManager.getChildCount();
                totalCount = layoutManager.getItemCount();
                // A staggered grid returns one first-visible position per column; only the first
                // column's value is used.
                int[] firstVisibleItemPosition = layoutManager.findFirstVisibleItemPositions(null);
                if (firstVisibleItemPosition != null && firstVisibleItemPosition.length > 0) {
                    firstVisibleItem = firstVisibleItemPosition[0];
                }

                // Triggers once the visible rows reach the end of the data. For example, with 6
                // children on screen, first visible item 14 and 20 items in all, 6 + 14 = 20 >=
                // 20, so page goes up and a request is scheduled. isLoading blocks further
                // triggers until that request finishes.
                if (!isLoading && (visibleCount + firstVisibleItem) >= totalCount) {
                    isLoading = true;
                    page++;
                    progressBar.setVisibility(View.VISIBLE);
                    // The request starts 100 ms later from the main thread.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> loadMore(),
                            100L);
                }
            }
        });

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorAccent));
        refreshLayout.setProgressViewOffset(false, 0, 200);
        // The spinner shows during the first load, and a swipe calls resetAndReload.
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(this::resetAndReload);
        loadVideos();
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        isMenuVisible = visible;
    }

    /**
     * Builds a new adapter over the shared videos list each time it is called, and attaches the
     * tap listener that opens the player.
     */
    public void setupAdapter() {
        adapter = new VideoAdapter2(activity, videos);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setListener((position, item, view) -> openVideo(position, item, view));
    }
}
