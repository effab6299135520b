/*
 * Loads the signed-in user's uploads page by page into a three-column staggered grid. It offers
 * pull-to-refresh, and a scroll listener asks for the next page once the end of the grid comes
 * into view. pageCall builds the request for the current page and returns null when no user id is
 * stored; loadVideos treats that as having nothing to show. The first page builds a fresh adapter
 * over videos, later pages add to the same list, and the loading flag allows only one next-page
 * request at a time. Tapping a tile opens VideoListActivity with the whole list and the tapped
 * index.
 */
package com.telvezo.status.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telvezo.status.R;
import com.telvezo.status.VideoListActivity;
import com.telvezo.status.adapter.VideoListAdapter;
import com.telvezo.status.profile.VideoItem;
import com.telvezo.status.util.AppUtils;
import com.telvezo.status.util.SessionManager;
import com.telvezo.status.videoapi.VideoClientHolder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * "Post" tab of the profile: the signed-in user's own uploads in a paged three-column grid, as on
 * another user's profile. With no one signed in it shows the no-result text.
 */
public class MyVideosFragment extends Fragment {

    /**
     * Protected together with page, so an overriding pageCall can use both.
     */
    protected Activity activity;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar progressBar;
    private TextView noResultText;
    /**
     * Scroll measurements, refreshed on every scroll event and compared in onScrolled.
     */
    private int firstVisiblePosition, visibleCount, totalCount;
    StaggeredGridLayoutManager layoutManager;
    VideoListAdapter adapter;
    /**
     * The one list every response fills. setupAdapter hands it to each new adapter, and refresh
     * clears it in place.
     */
    ArrayList<VideoItem> videos = new ArrayList<>();
    /**
     * Read once in onViewCreated from the stored user. A blank value means no one is signed in,
     * and pageCall then returns null.
     */
    private String userId;
    /**
     * True from the moment a next page is scheduled until a response succeeds. While it is true,
     * scrolling starts no further request.
     */
    private boolean loading = false;
    protected int page = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_videos, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        recyclerView = view.findViewById(R.id.recyclerview);
        swipeRefresh = view.findViewById(R.id.swiperefresh);
        progressBar = view.findViewById(R.id.progressBar);
        noResultText = view.findViewById(R.id.tv_NoResult);

        // loadUser() must return a user here, because getId() is called on its result directly.
        userId = new SessionManager(activity).loadUser().getId();

        layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE stops the layout manager from moving items between spans to close
        // gaps.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleCount = layoutManager.getChildCount();
                totalCount = layoutManager.getItemCount();
                // Each of the three spans reports its own first visible position, and only span
                // 0's is used.
                int[] firstVisibleItems = layoutManager.findFirstVisibleItemPositions(null);
                if (firstVisibleItems != null && firstVisibleItems.length > 0) {
                    firstVisiblePosition = firstVisibleItems[0];
                }
                // With 9 children on screen, first visible 21 and 30 items in all, 9 + 21 >= 30
                // asks for the next page. The adapter check waits for the first page to exist.
                if (!loading && adapter != null && visibleCount + firstVisiblePosition >= totalCount) {
                    loading = true;
                    page = page + 1;
                    progressBar.setVisibility(View.VISIBLE);
                    // The no-argument Handler uses this thread's looper, the main one here, so the
                    // load runs on the main thread once the scroll callback has returned.
                    new Handler().postDelayed(() -> loadNextPage(), 100);
                }
            }
        });

        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorAccent));
        // The spinner is shown before the first load, and each response or the null-call case
        // turns it off.
        swipeRefresh.setRefreshing(true);
        swipeRefresh.setOnRefreshListener(this::refresh);
        loadVideos();
    }

    private void refresh() {
        // Cleared in place and the adapter notified, so the grid empties before page 1 is asked
        // for again.
        videos.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        loading = false;
        // Resetting page and loading makes the next scroll to the end ask for page 2 again.
        page = 1;
        // The reload is posted to run 10 ms later instead of directly inside the refresh callback.
        new Handler().postDelayed(this::loadVideos, 10);
    }

    private void openVideo(int index, VideoItem item, View view) {
        Intent intent = new Intent(activity, VideoListActivity.class);
        intent.putExtra("position", index);
        // The whole list travels as the "mdata" extra with the tapped index as "position"; each
        // VideoItem must be serialisable for the intent to carry it.
        intent.putExtra("mdata", videos);
        startActivity(intent);
    }

    public void loadVideos() {
        Call<List<VideoItem>> call = pageCall();
        // A null call means no user id, so the no-result text shows without any request being
        // made.
        if (call == null) {
            swipeRefresh.setRefreshing(false);
            noResultText.setVisibility(View.VISIBLE);
            return;
        }
        call.enqueue(new Callback<List<VideoItem>>() {
            @Override
            public void onResponse(Call<List<VideoItem>> call, Response<List<VideoItem>> response) {
                swipeRefresh.setRefreshing(false);
                if (response.isSuccessful() && response.body() != null) {
                    // Fills videos from the response and builds a new adapter over it, replacing
                    // any grid shown before.
                    new AppUtils().fillVideoList(response, videos);
                    setupAdapter();
                    loading = false;
                }
                // Shown exactly when the list is still empty after the response, successful or
                // not.
                noResultText.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<List<VideoItem>> call, Throwable t) {
                swipeRefresh.setRefreshing(false);
                // Any failed first-page request shows the no-result text.
                noResultText.setVisibility(View.VISIBLE);
            }
        });
    }

    /** The current page's request, or null when there is no one to ask for. */
    protected Call<List<VideoItem>> pageCall() {
        // Checked on every call, so a blank id always yields null instead of a request.
        if (AppUtils.isBlank(userId)) {
            return null;
        }
        // The arguments are the page, the user id, the fixed action "user-videos" and the device
        // id.
        return VideoClientHolder.getClient().getMyVideos(page, userId, "user-videos", AppUtils.getAndroidId(activity));
    }

    private void loadNextPage() {
        // Uses pageCall with the page the scroll listener has just raised.
        pageCall().enqueue(new Callback<List<VideoItem>>() {
            @Override
            public void onResponse(Call<List<VideoItem>> call, Response<List<VideoItem>> response) {
                progressBar.setVisibility(View.INVISIBLE);
                if (response.isSuccessful() && response.body() != null) {
                    new AppUtils().fillVideoList(response, videos);
                    // The existing adapter is notified instead of replaced, so the grid keeps its
                    // place while new tiles appear below.
                    adapter.notifyDataSetChanged();
                    loading = false;
                }
            }

            @Override
            public void onFailure(Call<List<VideoItem>> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void setupAdapter() {
        // Each call makes a new adapter and listener. loadNextPage depends on this having run
        // once, because it notifies adapter directly.
        adapter = new VideoListAdapter(activity, videos);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this::openVideo);
    }
}
