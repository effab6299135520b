/*
 * Fetches a category row and pages of category videos from a JSON-body web service and feeds them
 * into one shared videoList. onViewCreated looks up the views, and setupViews then installs the
 * grid's scroll listener. Only when the network is available does setupViews request the
 * categories and the first page together. loadVideos builds the adapter from the first page, and
 * loadMoreVideos appends later pages through that same adapter when scrolling reaches the end. The
 * fields page, isLoading and videoList are shared by the scroll listener, both loaders and
 * refresh, so a pull-to-refresh resets all three and starts again from page 1.
 */
package com.telvezo.status.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.JsonObject;
import com.telvezo.status.R;
import com.telvezo.status.util.AppUtils;
import com.telvezo.status.adapters.CategoryAdapter;
import com.telvezo.status.adapters.VideoAdapter;
import com.telvezo.status.mvmaker.Retrofit.RetrofitClient;
import com.telvezo.status.mvmaker.activity.MVSearchActivity;
import com.telvezo.status.mv.models.Category;
import com.telvezo.status.mv.models.CategoryResponse;
import com.telvezo.status.mv.models.CategoryVideos;
import com.telvezo.status.mv.models.VideoItem;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists videos for selectedTag page by page in a two-column staggered grid, with a category row
 * above that opens a search screen.
 */
public class CategoryVideosFragment extends Fragment {


    /**
     * Backing rows of the grid, where a null entry marks an empty slot. onViewCreated replaces
     * this list, and refresh and both loaders change it in place.
     */
    private ArrayList<VideoItem> videoList = new ArrayList<>();
    private VideoAdapter adapter;
    /**
     * The scroll listener reads this field each time it fires, so it uses whichever manager was
     * assigned last.
     */
    private StaggeredGridLayoutManager layoutManager;


    private Activity activity;
    private LottieAnimationView noInternetAnimation;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Last measurements taken in onScrolled. firstVisiblePosition keeps its previous value when no
     * positions come back.
     */
    private int visibleItemCount, totalItemCount, firstVisiblePosition;
    private LinearLayout progressLayout;
    private LinearLayout adContainer;
    private LottieAnimationView noDataAnimation;
    private RecyclerView videosRecycler = null;
    private RecyclerView categoryRecycler = null;
    private LinearLayout noDataLayout = null;
    /**
     * Nothing in this class assigns selectedTag, so refresh and the scroll-triggered loads always
     * ask for "Latest".
     */
    private String selectedTag = "Latest";
    /**
     * Page number sent with each video request. The scroll listener increments it before asking, a
     * failed follow-up request decrements it back, and refresh resets it to 1.
     */
    private int page = 1;
    private boolean isLoading = false;


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_maker, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        activity = getActivity();
        initViews(view);

        videoList = new ArrayList<>();

        // setupViews installs a second manager of the same shape right after this, and the scroll
        // listener reads that one.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        videosRecycler.setLayoutManager(layoutManager);

        noDataAnimation.playAnimation();

        swipeRefresh.setOnRefreshListener(() -> refresh());

        setupViews();
    }


    private void initViews(View view) {
        swipeRefresh = view.findViewById(R.id.refreshLayout);
        noInternetAnimation = view.findViewById(R.id.animationView);
        progressLayout = view.findViewById(R.id.progreee);
        noDataLayout = view.findViewById(R.id.no_data);
        videosRecycler = view.findViewById(R.id.all_videos);
        categoryRecycler = view.findViewById(R.id.all_category);
        adContainer = view.findViewById(R.id.fb_container);
        noDataAnimation = view.findViewById(R.id.lottiAnimationNodata);
    }

    /**
     * Starts the feed over. The list is emptied and the adapter notified so the grid clears at
     * once, isLoading is cleared so scrolling can trigger again, and page 1 is reloaded 10 ms
     * later on the main looper. The swipe spinner is stopped immediately rather than when the
     * reload returns.
     */
    private void refresh() {

        videoList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        page = 1;
        isLoading = false;
        new android.os.Handler(Looper.getMainLooper()).postDelayed(() -> loadVideos(selectedTag), 10);
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Requests the current page for tag and appends the result to videoList, reusing the existing
     * adapter. The scroll listener calls it after incrementing page, so adapter must already have
     * been built by a successful loadVideos.
     */
    private void loadMoreVideos(String tag) {

        JsonObject object = new JsonObject();
        object.addProperty("app", "com.telvezo.status");
        object.addProperty("cat", tag);
        object.addProperty("page", page);

        // The try covers only building and enqueueing the call; the callbacks run later, outside
        // it.
        try {
            RetrofitClient.createService().getCatVideo(object)
                    .enqueue(new Callback<CategoryVideos>() {
                        @Override
                        public void onResponse(Call<CategoryVideos> call, Response<CategoryVideos> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                CategoryVideos videos = response.body();

                                noDataLayout.setVisibility(View.GONE);
                                progressLayout.setVisibility(View.GONE);
                                videosRecycler.setVisibility(View.VISIBLE);

                                // Worked example: a page of 12 videos appends 13 entries (v0 to
                                // v4, null, v5 to v11), and a page of 20 appends 22 entries, with
                                // nulls before v5 and before v15.
                                for (int i = 0; i < videos.getVideos().size(); i++) {
                                    // an empty slot at position 5 of every ten items
                                    if (i % 10 == 5) {
                                        videoList.add(null);
                                    }
                                    videoList.add(videos.getVideos().get(i));
                                }

                                adapter.setItems(videoList);
                                adapter.notifyDataSetChanged();

                                // Cleared only after the list and adapter are updated, so the next
                                // scroll measures the new item count.
                                isLoading = false;

                            } else {
                                // The page is asked for again on the next scroll to the end.
                                page--;
                                isLoading = false;
                                Toast.makeText(activity, "No video found", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<CategoryVideos> call, Throwable t) {
                            // A transport failure also rolls page back so the next scroll retries
                            // the same page, and no message is shown.
                            page--;
                            isLoading = false;
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Installs the grid's manager and endless-scroll listener, then checks the network once.
     * Online, the no-internet animation is hidden and the category and first-page requests start
     * together. Offline, only the animation and an error are shown, and no request is made here.
     */
    private void setupViews() {

        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        videosRecycler.setLayoutManager(layoutManager);

        videosRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private void loadNextPage() {
                loadMoreVideos(selectedTag);
                progressLayout.setVisibility(View.GONE);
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

                // isLoading blocks repeat triggers while scrolling. It is cleared when a
                // loadMoreVideos request ends or by refresh.
                if (!isLoading) {
                    // Worked example: with 20 items, 6 attached children and first visible
                    // position 14, 6 + 14 >= 20 and the next page is requested. Only the first
                    // span's position is used.
                    if ((visibleItemCount + firstVisiblePosition) >= totalItemCount) {
                        isLoading = true;
                        {
                            page++;
                            progressLayout.setVisibility(View.VISIBLE);
                            // The next page is requested 100 ms later. loadNextPage hides
                            // progressLayout as soon as the call is enqueued, not when it
                            // completes.
                            new Handler().postDelayed(this::loadNextPage, 100);
                        }
                    }
                }
            }


            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });


        if (AppUtils.isNetworkAvailable(activity)) {
            noInternetAnimation.setVisibility(View.GONE);
            noInternetAnimation.pauseAnimation();

            loadCategories();
            loadVideos(selectedTag);
        } else {
            noInternetAnimation.setVisibility(View.VISIBLE);
            noInternetAnimation.playAnimation();
            AppUtils.showNetworkError(activity);
        }

    }

    /**
     * Fetches the category list once. A non-empty result is shown in a single row, because a
     * one-span grid laid out horizontally places every item side by side. A failed call is
     * ignored, so the row stays empty.
     */
    private void loadCategories() {
        JsonObject object = new JsonObject();
        object.addProperty("app", "com.telvezo.status");
        // The category request always sends "Latest", whatever selectedTag holds.
        object.addProperty("cat", "Latest");
        RetrofitClient.createService().getAllCategory(object)
                .enqueue(new Callback<CategoryResponse>() {
                    @Override
                    public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                        CategoryResponse categoryResponse = response.body();
                        // A missing or empty category list shows noDataLayout and leaves the
                        // category row without an adapter.
                        if ((categoryResponse == null) || (categoryResponse.getCategories() == null) || categoryResponse.getCategories().isEmpty()) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                        noDataLayout.setVisibility(View.GONE);
                        CategoryAdapter categoryAdapter = new CategoryAdapter(activity, categoryResponse.getCategories());
                        categoryRecycler.setLayoutManager(new GridLayoutManager(activity, 1, GridLayoutManager.HORIZONTAL, false));
                        categoryRecycler.setAdapter(categoryAdapter);
                        // Taps call onCategoryClick with a position that must index the list
                        // passed alongside it.
                        categoryAdapter.setCategoryListener(CategoryVideosFragment.this::onCategoryClick);
                    }

                    @Override
                    public void onFailure(Call<CategoryResponse> call, Throwable t) {

                    }
                });
    }

    private void onCategoryClick(int position, ArrayList<Category> categories) {
        // The category opens in the search screen; this fragment's refreshes and page loads keep
        // to selectedTag.
        String category = categories.get(position).getName();
        startActivity(new Intent(activity, MVSearchActivity.class).putExtra("tag_search", category));
    }


    /**
     * Requests the current page for tag and shows the whole videoList through a new VideoAdapter,
     * which loadMoreVideos later reuses. Results are appended rather than substituted, so a caller
     * wanting a fresh list clears it first, as refresh does. Unlike loadMoreVideos, it leaves
     * isLoading and page unchanged on every outcome.
     */
    public void loadVideos(String tag) {

        // Every callback path below hides this progress view again.
        progressLayout.setVisibility(View.VISIBLE);

        JsonObject object = new JsonObject();
        object.addProperty("app", "com.telvezo.status");
        object.addProperty("cat", tag);
        object.addProperty("page", page);

        try {
            RetrofitClient.createService().getCatVideo(object)
                    .enqueue(new Callback<CategoryVideos>() {
                        @Override
                        public void onResponse(Call<CategoryVideos> call, Response<CategoryVideos> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                CategoryVideos videos = response.body();

                                noDataLayout.setVisibility(View.GONE);
                                progressLayout.setVisibility(View.GONE);

                                for (int i = 0; i < videos.getVideos().size(); i++) {
                                    // an empty slot at position 5 of every ten items
                                    if (i % 10 == 5) {
                                        videoList.add(null);
                                    }
                                    videoList.add(videos.getVideos().get(i));
                                }

                                swipeRefresh.setRefreshing(false);
                                // A new adapter is made on each successful call and replaces any
                                // earlier one on the grid.
                                adapter = new VideoAdapter(activity, videoList);
                                videosRecycler.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } else {
                                // The list and page stay as they were, so the grid keeps its
                                // current rows.
                                progressLayout.setVisibility(View.GONE);
                                Toast.makeText(activity, "No Data found", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<CategoryVideos> call, Throwable t) {
                            // A transport failure hides both the progress and no-data views and
                            // leaves the grid unchanged, without a message.
                            swipeRefresh.setRefreshing(false);
                            noDataLayout.setVisibility(View.GONE);
                            progressLayout.setVisibility(View.GONE);
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


}
