/*
 * Shows a vertical list of video sections, one for each fixed title ("Trending", "Latest", "Most
 * Viewed", "Most liked"). Each title is sent as the search keyword of its own request.
 * onViewCreated fills the titles and starts one loadVideos call per title. Each reply appends a
 * section to categories and swaps in a new CategoryAdapter, so sections appear in the order the
 * replies arrive. Pull to refresh clears the list and reissues the four requests after a short
 * delay, and the search bar opens SearchActivity with the typed keyword.
 */
package com.telvezo.status.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.telvezo.status.R;
import com.telvezo.status.SearchActivity;
import com.telvezo.status.util.AppUtils;
import com.telvezo.status.adapter.CategoryAdapter;
import com.telvezo.status.videoapi.VideoClientHolder;
import com.telvezo.status.videoapi.VideoStatusClient;
import com.telvezo.status.profile.VideoItem;
import com.telvezo.status.profile.VideoSection;
import com.telvezo.status.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExploreFragment extends Fragment {

    Activity activity;
    /**
     * Sections currently listed; onRefresh replaces this object with a new list, so replies must
     * add to the list that existed when their request was made.
     */
    List<VideoSection> categories;
    CategoryAdapter adapter;

    private SwipeRefreshLayout refreshLayout;
    private EditText searchBar;
    private LinearLayout notFoundLayout;
    private RecyclerView recyclerView;
    private LottieAnimationView noDataAnimation;
    /**
     * Keywords for the requests, each reused as the title of the section its reply builds.
     */
    private ArrayList<String> titles;

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerview);
        searchBar = view.findViewById(R.id.search_bar_edit_text);
        notFoundLayout = view.findViewById(R.id.ll_not_found);
        noDataAnimation = view.findViewById(R.id.lottiAnimationNodata);
    }

    /**
     * Only the keyboard's search action is handled, and true is returned so the keyboard does not
     * process it further; other actions return false. Empty text shows a toast instead of opening
     * the search screen, while whitespace-only text is not empty and is still sent.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String searchText = searchBar.getText().toString();
            if (!searchText.isEmpty()) {
                startActivity(new Intent(activity, SearchActivity.class).putExtra("tag_search", searchText));
            } else {
                Toast.makeText(activity, R.string.enter_keyword, Toast.LENGTH_SHORT).show();
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Requests the first page of results for one keyword with type "search" and the saved
     * language, then turns a usable reply into one titled section.
     */
    public void loadVideos(final String searchStr) {
        // Each call gets its own list, which fillVideoList fills from the reply, so sections never
        // share videos.
        List<VideoItem> videos = new ArrayList<>();
        // A pull to refresh replaces categories, so a reply to an earlier request lands in the
        // list it was made for.
        List<VideoSection> sections = categories;
        VideoStatusClient videoStatusClient = VideoClientHolder.getClient();
        Call<List<VideoItem>> videoItemCall = videoStatusClient.getCategoriesVideos(1, AppUtils.getAndroidId(activity), "search", searchStr, PreferenceHelper.getString("selectedLanguage")
        );
        videoItemCall.enqueue(new Callback<List<VideoItem>>() {
            @Override
            public void onFailure(Call<List<VideoItem>> call, Throwable t) {
                // Any failed request stops the refresh spinner and shows the not-found layout.
                refreshLayout.setRefreshing(false);
                notFoundLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(Call<List<VideoItem>> call, Response<List<VideoItem>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        final VideoSection section = new VideoSection();
                        new AppUtils().fillVideoList(response, videos);
                        section.setTitle(searchStr);
                        section.setVideos(videos);
                        // Sections are appended in arrival order, so their order can differ from
                        // the order of titles.
                        sections.add(section);
                        // A new adapter is built over the current categories on every reply,
                        // rather than notifying the old one.
                        adapter = new CategoryAdapter(activity, categories);
                        recyclerView.setAdapter(adapter);
                        refreshLayout.setRefreshing(false);

                        notFoundLayout.setVisibility(View.GONE);

                    }

                } else {
                    // An unsuccessful status only stops the spinner; a successful reply with no
                    // body changes nothing on screen.
                    refreshLayout.setRefreshing(false);
                }

            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_explore, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        activity = getActivity();

        initViews(view);

        // Must run before loadVideos, which reads the "selectedLanguage" preference for every
        // request.
        PreferenceHelper.init(activity);

        categories = new ArrayList<>();
        titles = new ArrayList<>();

        noDataAnimation.playAnimation();

        titles.add("Trending");
        titles.add("Latest");
        titles.add("Most Viewed");
        titles.add("Most liked");

        // The spinner stays visible until the first reply or failure stops it.
        refreshLayout.setRefreshing(true);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Clearing and notifying first empties the screen at once, before the new requests
                // are sent.
                categories.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                titles.clear();

                // After 100 ms both lists are replaced with new objects and all four titles are
                // requested again. Unlike the first load, this path does not check the network.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        titles = new ArrayList<>();
                        categories = new ArrayList<>();

                        titles.add("Trending");
                        titles.add("Latest");
                        titles.add("Most Viewed");
                        titles.add("Most liked");

                        for (int i = 0; i < titles.size(); i++) {

                            loadVideos(titles.get(i));

                        }
                    }
                }, 100);
            }
        });

        // Only the first load checks connectivity; without a network no request is sent and the
        // not-found layout and an error are shown.
        if (AppUtils.isNetworkAvailable(activity)) {

            for (int i = 0; i < titles.size(); i++) {

                loadVideos(titles.get(i));

            }

        } else {
            refreshLayout.setRefreshing(false);
            notFoundLayout.setVisibility(View.VISIBLE);
            AppUtils.showNetworkError(activity);
        }

        // Replies are delivered later on the main thread, so setting the layout manager after
        // enqueuing still happens before any adapter is attached.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        searchBar.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));

    }
}
