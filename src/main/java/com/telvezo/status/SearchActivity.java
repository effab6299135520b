/*
 * Drives a search screen from a term passed in the intent or entered through the keyboard's search
 * action, fetching results page by page from the video API. The term, the page number and the
 * loading flag are shared by every step. resetAndReload clears the list and sets page back to 1,
 * then loadVideos fetches the first page and builds a fresh adapter. After that, the scroll
 * listener raises page and calls loadNextPage, which adds to the same list the adapter already
 * shows. The loading flag stops a second page from starting while one is pending, and each
 * successful response clears it.
 */
package com.telvezo.status;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telvezo.status.adapter.VideoAdapter2;
import com.telvezo.status.profile.VideoItem;
import com.telvezo.status.util.AppUtils;
import com.telvezo.status.util.PreferenceHelper;
import com.telvezo.status.videoapi.VideoClientHolder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Status videos found for the term passed in "tag_search" (or typed in the search box), in a
 * two-column grid paged like the home feed. A tap opens the video feed on that video.
 */
public class SearchActivity extends AppCompatActivity {

    /**
     * The same object as this, set in onCreate; the callbacks and the AppUtils helpers use it as
     * their context.
     */
    private Activity activity;
    private ImageView backButton;
    private EditText searchBar;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout notFoundLayout;
    private ProgressBar progressBar;
    StaggeredGridLayoutManager layoutManager;
    VideoAdapter2 adapter;
    /**
     * The one list every response fills. It is handed to each VideoAdapter2 that setupAdapter
     * builds, and resetAndReload clears it in place.
     */
    ArrayList<VideoItem> videos = new ArrayList<>();
    /**
     * The trimmed term sent with every request. While it is empty, no request is made.
     */
    private String searchTerm = "";
    /**
     * The page number the next request asks for. It is 1 for a first load, and the scroll listener
     * raises it just before loadNextPage reads it.
     */
    private int page = 1;
    /**
     * Set to true when a next page is scheduled and back to false when a response succeeds. While
     * it is true, the scroll listener starts nothing.
     */
    private boolean loading = false;
    /**
     * Scroll measurements, refreshed on every scroll event and compared in onScrolled.
     */
    private int visibleCount, totalCount, firstVisible;

    private void initViews() {
        backButton = findViewById(R.id.back);
        searchBar = findViewById(R.id.search_bar_edit_text);
        refreshLayout = findViewById(R.id.swiperefresh);
        recyclerView = findViewById(R.id.recyclerview);
        notFoundLayout = findViewById(R.id.ll_not_found);
        progressBar = findViewById(R.id.progressBar);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();
        activity = this;
        // Must run before any request, because each request reads the selected language through
        // PreferenceHelper.
        PreferenceHelper.init(activity);

        // Without the extra the box starts empty and nothing is requested until a term is typed.
        String tag = getIntent().getStringExtra("tag_search");
        if (tag != null) {
            // The request uses the trimmed term, while the box shows the text exactly as it was
            // passed.
            searchTerm = tag.trim();
            searchBar.setText(tag);
        }

        backButton.setOnClickListener(view -> onBackPressed());
        searchBar.setOnEditorActionListener(this::onEditorAction);

        AppUtils.setupStaggeredGrid(recyclerView);
        // Relies on setupStaggeredGrid having installed a StaggeredGridLayoutManager; any other
        // manager would make this cast throw.
        layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleCount = layoutManager.getChildCount();
                totalCount = layoutManager.getItemCount();
                // Each span reports its own first visible position, and only span 0's is used.
                int[] firstVisibles = layoutManager.findFirstVisibleItemPositions(null);
                if (firstVisibles != null && firstVisibles.length > 0) {
                    firstVisible = firstVisibles[0];
                }
                // Fires once the shown items reach the end of the list. With 6 children on screen,
                // first visible 14 and 20 items in all, 6 + 14 >= 20 asks for the next page. The
                // adapter check keeps it silent until the first page has built an adapter.
                if (!loading && adapter != null && (visibleCount + firstVisible) >= totalCount) {
                    loading = true;
                    page++;
                    progressBar.setVisibility(View.VISIBLE);
                    // Posting to the main looper runs the load after this scroll callback has
                    // returned.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> loadNextPage(), 100L);
                }
            }
        });

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorAccent));
        refreshLayout.setOnRefreshListener(this::resetAndReload);
        // Only a term that came with the intent starts a load here; otherwise the screen waits for
        // the search action.
        if (!searchTerm.isEmpty()) {
            refreshLayout.setRefreshing(true);
            loadVideos();
        }
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other editor actions return false, so the text box handles them as usual.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        String text = searchBar.getText().toString().trim();
        // A blank box keeps the previous term and results and only shows a toast.
        if (text.isEmpty()) {
            Toast.makeText(activity, R.string.enter_keyword, Toast.LENGTH_SHORT).show();
        } else {
            searchTerm = text;
            resetAndReload();
        }
        return true;
    }

    private void resetAndReload() {
        // Cleared in place and the old adapter notified, so the grid empties at once, before the
        // new first page arrives.
        videos.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Resetting both lets the next scroll to the end ask for page 2 again instead of
        // continuing the old count.
        loading = false;
        page = 1;
        // A pull-to-refresh with no term has nothing to ask for, so the spinner is just stopped.
        if (searchTerm.isEmpty()) {
            refreshLayout.setRefreshing(false);
            return;
        }
        refreshLayout.setRefreshing(true);
        loadVideos();
    }

    private void openVideo(int position, VideoItem item, View view) {
        Intent intent = new Intent(activity, VideoStatusListActivityOnline.class);
        // The video is looked up by position in videos, and only its id travels in the intent.
        intent.putExtra("videoId", videos.get(position).getId());
        activity.startActivity(intent);
    }

    /**
     * Requests page 1 for the current term and builds a new adapter over videos; an empty answer
     * shows the no-result layout.
     */
    public void loadVideos() {
        // Without a network the request is skipped: page and the list stay as they were and only
        // the spinner stops.
        if (!AppUtils.isNetworkAvailable(activity)) {
            refreshLayout.setRefreshing(false);
            AppUtils.showNetworkError(activity);
            return;
        }
        // The arguments are the page, the device id, the fixed action "search", the term and the
        // stored language.
        VideoClientHolder.getClient().getSearchResult(page, AppUtils.getAndroidId(activity), "search", searchTerm, PreferenceHelper.getString("selectedLanguage")).enqueue(new Callback<List<VideoItem>>() {
            @Override
            public void onResponse(Call<List<VideoItem>> call, Response<List<VideoItem>> response) {
                refreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.INVISIBLE);
                if (response.isSuccessful() && response.body() != null) {
                    // The response's videos go into videos, and a new adapter is built over the
                    // list so the first page replaces any grid shown before.
                    new AppUtils().fillVideoList(response, videos);
                    setupAdapter();
                    loading = false;
                }
                // Decided after both successful and unsuccessful answers: the no-result layout
                // shows exactly when the list is empty.
                notFoundLayout.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<List<VideoItem>> call, Throwable t) {
                refreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.INVISIBLE);
                // A failure on a later refresh keeps any earlier videos on screen and shows the
                // no-result layout only if the list is empty.
                notFoundLayout.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Appends the page held in page to the list the adapter already holds.
     */
    private void loadNextPage() {
        // The same request as in loadVideos, but with the page the scroll listener has just
        // raised.
        VideoClientHolder.getClient().getSearchResult(page, AppUtils.getAndroidId(activity), "search", searchTerm, PreferenceHelper.getString("selectedLanguage")).enqueue(new Callback<List<VideoItem>>() {
            @Override
            public void onResponse(Call<List<VideoItem>> call, Response<List<VideoItem>> response) {
                progressBar.setVisibility(View.INVISIBLE);
                if (response.isSuccessful() && response.body() != null) {
                    new AppUtils().fillVideoList(response, videos);
                    // The existing adapter is notified instead of replaced, so the grid keeps its
                    // place while new items appear below.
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
        adapter = new VideoAdapter2(activity, videos);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this::openVideo);
    }
}
