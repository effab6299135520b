/*
 * Shows server videos of one category in a two-column staggered grid with endless paging, plus a
 * horizontal row of categories that each open MVSearchActivity. onCreate binds views, copies
 * blankimage.jpg from assets into the cache folder and calls setupRecycler. When online,
 * setupRecycler loads the categories and page 1 of "Latest". Scrolling to the end raises page and
 * calls appendVideos, which adds to the same videos list; pull to refresh clears that list and
 * reloads page 1 through loadVideos. The fields page, loading, videos, adapter and layoutManager
 * are shared by these paths, all of which run on the main thread.
 */
package com.telvezo.status.mvmaker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.JsonObject;
import com.telvezo.status.R;
import com.telvezo.status.adapters.CategoryAdapter;
import com.telvezo.status.adapters.VideoAdapter;
import com.telvezo.status.mv.models.Category;
import com.telvezo.status.mv.models.CategoryResponse;
import com.telvezo.status.mv.models.CategoryVideos;
import com.telvezo.status.mv.models.VideoItem;
import com.telvezo.status.util.AppUtils;
import com.telvezo.status.mvmaker.Retrofit.RetrofitClient;
import com.safedk.android.utils.Logger;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;

public class MVMainActivity extends AppCompatActivity {

    private LinearLayout progressLayout;
    private final ArrayList<VideoItem> videos = new ArrayList<>();
    private RecyclerView categoryList = null;
    private RecyclerView videoList = null;
    private LinearLayout noDataLayout = null;
    /**
     * Never reassigned in this class, so refreshes and page loads always ask for "Latest".
     */
    private String currentCategory = "Latest";
    private Activity activity;
    private StaggeredGridLayoutManager layoutManager;
    private VideoAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private LottieAnimationView animationView;
    /**
     * Number of the page most recently requested. It starts at 1, is raised before each next-page
     * request and lowered again when that request fails.
     */
    private int page = 1;
    /**
     * True from the moment a next page is asked for until its response or failure arrives, so the
     * scroll listener asks for only one page at a time.
     */
    private boolean loading = false;
    private LottieAnimationView noDataAnimation;
    /**
     * Last values read by the scroll listener; they are kept as fields but used only inside
     * onScrolled.
     */
    private int visibleCount, totalCount, firstVisible;
    private ImageView backButton;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Writes the asset to getCacheDir()/name in 1 KB chunks, replacing any file of that name. Any
     * exception, such as a missing asset or a full disk, is swallowed, leaving no file or a
     * partial one.
     */
    private void copyAssetToCache(String name) {
        try {
            AssetManager assetManager = getAssets(); // Get app asset manager
            InputStream is = assetManager.open(name);

            String cacheLocation = String.valueOf(getCacheDir());
            FileOutputStream outputStream =
                    new FileOutputStream(cacheLocation + "/" + name);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            is.close();
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_mv);
        activity = this;
        initViews();
        noDataAnimation.playAnimation();
        backButton.setOnClickListener(this::onBackClick);
        // A VmPolicy built with nothing enabled replaces the process-wide VM policy, so no VM
        // checks apply after this.
        android.os.StrictMode.VmPolicy.Builder builder = new android.os.StrictMode.VmPolicy.Builder();
        android.os.StrictMode.setVmPolicy(builder.build());
        copyAssetToCache("blankimage.jpg");
        refreshLayout.setOnRefreshListener(this::onRefresh);
        // Runs last because it starts network loads whose callbacks use the views bound in
        // initViews and the activity field.
        setupRecycler();
    }

    private void initViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        animationView = findViewById(R.id.animationView);
        progressLayout = findViewById(R.id.progreee);
        noDataLayout = findViewById(R.id.no_data);
        videoList = findViewById(R.id.all_videos);
        categoryList = findViewById(R.id.all_category);
        noDataAnimation = findViewById(R.id.lottiAnimationNodata);
        backButton = findViewById(R.id.back);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * notifyDataSetChanged is skipped while adapter is still null, that is, before any loadVideos
     * success. The spinner stops at once rather than when the response arrives; progressLayout
     * shows the load instead.
     */
    private void onRefresh() {
        videos.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        page = 1;
        loadVideos(currentCategory);
        refreshLayout.setRefreshing(false);
    }

    // Logs the call before starting the activity; a null intent is ignored
    private static void startActivityWithLog(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    private void loadCategories() {
        JsonObject object = new JsonObject();
        // The category request always sends cat as "Latest".
        object.addProperty("app", "com.example.status");
        object.addProperty("cat", "Latest");
        RetrofitClient.createService().getAllCategory(object).enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(Call<CategoryResponse> call, retrofit2.Response<CategoryResponse> response) {
                CategoryResponse categoryResponse = response.body();
                if (categoryResponse != null && categoryResponse.getCategories() != null && !categoryResponse.getCategories().isEmpty()) {
                    noDataLayout.setVisibility(View.GONE);
                    CategoryAdapter categoriesAdapter = new CategoryAdapter(activity, categoryResponse.getCategories());
                    // A grid with span count 1 in horizontal orientation gives a single row that
                    // scrolls sideways.
                    categoryList.setLayoutManager(new GridLayoutManager(activity, 1, GridLayoutManager.HORIZONTAL, false));
                    categoryList.setAdapter(categoriesAdapter);
                    categoriesAdapter.setCategoryListener((position, categoryItemArrayList) -> openCategory(position, categoryItemArrayList));
                } else {
                    // Shown for an empty or missing category list; a failed call changes nothing.
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }

            private void openCategory(int position, ArrayList<Category> categoryItemArrayList) {
                // The category opens in the search screen; this screen's refreshes and page loads
                // keep to currentCategory.
                String category = categoryItemArrayList.get(position).getName();
                startActivityWithLog(MVMainActivity.this, new Intent(activity, MVSearchActivity.class).putExtra("tag_search", category));
            }

            @Override
            public void onFailure(Call<CategoryResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Fetches the page number currently in page and adds its videos to the end of videos. It needs
     * adapter to exist already, which only a successful loadVideos provides. It clears loading on
     * every outcome so the scroll listener can trigger again.
     */
    private void appendVideos(String category) {
        JsonObject object = new JsonObject();
        object.addProperty("app", "com.example.status");
        object.addProperty("cat", category);
        object.addProperty("page", page);
        // The catch covers only errors thrown while building or enqueuing the call; response
        // errors go to the callbacks.
        try {
            RetrofitClient.createService().getCatVideo(object).enqueue(new Callback<CategoryVideos>() {
                @Override
                public void onResponse(Call<CategoryVideos> call, retrofit2.Response<CategoryVideos> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        CategoryVideos categoryVideos = response.body();
                        noDataLayout.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                        videoList.setVisibility(View.VISIBLE);
                        for (int i = 0; i < categoryVideos.getVideos().size(); i++) {
                            // A null goes before the item at index 5 of each ten in the page: 12
                            // videos give v0 to v4, null, then v5 to v11, which is 13 entries. The
                            // count restarts with each page.
                            if (i % 10 == 5) {
                                videos.add(null);
                            }
                            videos.add(categoryVideos.getVideos().get(i));
                        }
                        // The adapter is given the same list object it already holds, then redraws
                        // everything.
                        adapter.setItems(videos);
                        adapter.notifyDataSetChanged();
                        loading = false;
                    } else {
                        // The page is asked for again on the next scroll to the end.
                        page--;
                        loading = false;
                        Toast.makeText(activity, "No video found", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<CategoryVideos> call, Throwable t) {
                    // Lowering page makes the next scroll to the end ask for the same page again;
                    // no message is shown in this case.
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
                // Only the first entry, the first column's first visible position, is used in the
                // test below.
                int firstVisibles[] = layoutManager.findFirstVisibleItemPositions(null);
                if (firstVisibles != null && firstVisibles.length > 0)
                    firstVisible = firstVisibles[0];

                if (!loading) {
                    // Fires when the attached children reach the last item: with 20 items, first
                    // visible 14 and 6 children attached, 14 + 6 >= 20 starts the next page.
                    if (visibleCount + firstVisible >= totalCount) {
                        // loading and page are set before the delayed post, so scroll events
                        // during the 100 ms gap do not trigger another load.
                        loading = true;
                        page++;
                        progressLayout.setVisibility(View.VISIBLE);
                        new Handler(getMainLooper()).postDelayed(this::loadMore, 100);
                    }
                }
            }

            // progressLayout is hidden right after the request is enqueued, not when it completes.
            private void loadMore() {
                appendVideos(currentCategory);
                progressLayout.setVisibility(View.GONE);
            }
        });
        // When offline, only the animation shows and nothing is loaded until a pull to refresh
        // calls loadVideos.
        if (AppUtils.isNetworkAvailable(activity)) {
            animationView.setVisibility(View.GONE);
            animationView.pauseAnimation();
            loadCategories();
            loadVideos("Latest");
        } else {
            animationView.setVisibility(View.VISIBLE);
            animationView.playAnimation();
        }
    }

    /**
     * Requests the current page and, on success, appends its items to videos with nulls placed as
     * in appendVideos. It then builds a new VideoAdapter and layout manager over that list. It
     * neither resets page nor clears videos; onRefresh does both first. The scroll listener reads
     * the layoutManager field on each event, so it follows the replacement.
     */
    public void loadVideos(String category) {
        progressLayout.setVisibility(View.VISIBLE);
        JsonObject object = new JsonObject();
        object.addProperty("app", "com.example.status");
        object.addProperty("cat", category);
        object.addProperty("page", page);
        try {
            RetrofitClient.createService().getCatVideo(object).enqueue(new Callback<CategoryVideos>() {
                @Override
                public void onResponse(Call<CategoryVideos> call, retrofit2.Response<CategoryVideos> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        CategoryVideos categoryVideos = response.body();
                        noDataLayout.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                        videoList.setVisibility(View.VISIBLE);
                        for (int i = 0; i < categoryVideos.getVideos().size(); i++) {
                            if (i % 10 == 5) {
                                videos.add(null);
                            }
                            videos.add(categoryVideos.getVideos().get(i));
                        }
                        adapter = new VideoAdapter(activity, videos);
                        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                        videoList.setLayoutManager(layoutManager);
                        videoList.setAdapter(adapter);
                    } else {
                        progressLayout.setVisibility(View.GONE);
                        Toast.makeText(activity, "No Data found", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<CategoryVideos> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    Toast.makeText(activity, "No Data found", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
