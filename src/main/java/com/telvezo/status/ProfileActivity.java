/*
 * Shows a user's profile header and a three-column grid of that user's videos, fetched one page at
 * a time. onCreate reads the name, image URL and user id from the launching intent, starts the ad
 * and profile requests, then calls loadVideos for page 1, which builds the adapter. Scrolling to
 * the end raises page, and loadUserVideos adds the next page to the same videos list. The loading
 * flag and the page counter are shared by the scroll listener, both fetch callbacks and refresh;
 * refresh resets them to page 1 and empties the list. Tapping a video passes the whole list and
 * its position to VideoListActivity.
 */
package com.telvezo.status;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.telvezo.status.adapter.VideoListAdapter;
import com.telvezo.status.profile.AdData;
import com.telvezo.status.profile.UserProfile;
import com.telvezo.status.profile.VideoItem;
import com.telvezo.status.mvmaker.Retrofit.RetrofitClient;
import com.telvezo.status.util.AppUtils;
import com.telvezo.status.videoapi.VideoClientHolder;
import com.safedk.android.utils.Logger;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends AppCompatActivity {

    private TextView userName;
    private RecyclerView recyclerView;
    private Activity activity;
    private CircleImageView profileImage;
    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar progressBar;
    private TextView noResultText;
    /**
     * Snapshots taken on each scroll event; the end-of-list test compares visibleCount plus
     * firstVisiblePosition against totalCount.
     */
    private int firstVisiblePosition, visibleCount, totalCount;
    StaggeredGridLayoutManager layoutManager;
    VideoListAdapter adapter;
    /**
     * One list shared with the adapter; every successful page response is handed to fillVideoList
     * with it, and refresh clears it in place.
     */
    ArrayList<VideoItem> videos = new ArrayList<>();
    int selectedIndex = -1;
    /**
     * Replaced by the intent extra, which getStringExtra returns as null when the key is absent.
     */
    private String userId = "";
    private boolean loading = false;
    /**
     * Page number starts at 1 and goes with every video request; a scroll-triggered load raises it
     * first and lowers it again if that load fails.
     */
    private int page = 1;
    private ImageView backButton;
    private TextView userNameText, bioText, instaText;
    private AdData ads;

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display from sleeping while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_profile);

        bindViews();
        activity = this;

        noResultText.setText("No Videos Found.");
        loadAds();

        Intent intent = getIntent();
        if (intent != null) {
            String profile = intent.getStringExtra("userProfile");
            userId = intent.getStringExtra("userId");
            String name = intent.getStringExtra("userName");
            // Glide shows the logo placeholder until the profile image arrives.
            Glide.with(activity).load(profile).placeholder(R.drawable.logo)
                    .into(profileImage);
            // Falls back to the app name when the extra is null or empty, so both name views get
            // text in either case.
            if (name != null && !name.isEmpty()) {
                userName.setText("" + name);
                userNameText.setText("" + name);
            } else {
                userName.setText("" + getString(R.string.app_name));
                userNameText.setText("" + getString(R.string.app_name));
            }

            // The bio and link request is made only for a non-blank id; otherwise those views keep
            // their layout defaults.
            if (!AppUtils.isBlank(userId)) {
                loadProfile(userId);
            }

        }

        backButton.setOnClickListener(this::onBackClicked);

        // Vertical grid with 3 spans; GAP_HANDLING_NONE stops the manager from shifting items
        // between spans to close gaps.
        layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleCount = layoutManager.getChildCount();
                totalCount = layoutManager.getItemCount();
                // Returns one position per span; only the first span's position is used.
                int[] firstVisibleItems = layoutManager.findFirstVisibleItemPositions(null);
                if (firstVisibleItems != null && firstVisibleItems.length > 0) {
                    firstVisiblePosition = firstVisibleItems[0];
                }
                // The flag stops further scroll events from bumping the page again while a request
                // is pending. Any answer to the request or a refresh clears it.
                if (!loading) {
                    // Example: 3 spans with 12 attached children, a first visible position of 30
                    // and 42 items gives 12 + 30 >= 42, so the next page is requested.
                    if (visibleCount + firstVisiblePosition >= totalCount) {
                        loading = true;
                        page = page + 1;
                        progressBar.setVisibility(View.VISIBLE);
                        // The request starts 100 ms later, and the progress bar is hidden as soon
                        // as it is enqueued, not when it answers.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadUserVideos();
                                progressBar.setVisibility(View.GONE);
                            }
                        }, 100);

                    }
                }
            }
        });

        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorAccent));
        swipeRefresh.setProgressViewOffset(false, 0, 200);
        // The spinner stays on until the first loadVideos response or failure turns it off.
        swipeRefresh.setRefreshing(true);
        swipeRefresh.setOnRefreshListener(this::refresh);

        // The first fetch runs whether or not a user id was supplied; the request carries whatever
        // userId holds.
        loadVideos();
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home arrow goes through the same back path; other items return false so
        // they are handled elsewhere.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * Empties the list and adapter, resets paging to page 1 and clears loading so the scroll
     * listener can fire again. loadVideos is posted 10 ms later so it runs after the refresh
     * callback returns.
     */
    private void refresh() {
        videos.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        selectedIndex = -1;
        loading = false;
        page = 1;
        new Handler().postDelayed(this::loadVideos, 10);
    }

    /**
     * The video id is read from videos at index, and the whole list goes into the intent as a
     * serializable extra alongside the position.
     */
    private void openVideo(int index, VideoItem item, View view) {
        Intent intent = new Intent(activity, VideoListActivity.class);
        intent.putExtra("position", index);
        intent.putExtra("videoId", videos.get(index).getId());
        intent.putExtra("mdata", videos);
        AdManager.showInterstitialThenStart(this, intent);
    }

    // Logs the call, then starts the activity unless the intent is null
    public static void startActivitySafe(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Used for the first load and for refresh: fetches the current page and then builds a new
     * adapter, while loadUserVideos handles later pages by updating the existing adapter.
     */
    public void loadVideos() {
        if (AppUtils.isNetworkAvailable(activity)) {
            VideoClientHolder.getClient().getUserVideos(page, userId, "user-videos", AppUtils.getAndroidId(activity)).enqueue(new Callback<List<VideoItem>>() {
                @Override
                public void onResponse(Call<List<VideoItem>> call, Response<List<VideoItem>> response) {
                    // On a non-success or empty-body reply, the spinner, progress bar and loading
                    // flag stay as they were; only the empty-text check below runs.
                    if (response.isSuccessful() && response.body() != null) {
                        swipeRefresh.setRefreshing(false);
                        new AppUtils().fillVideoList(response, videos);
                        setupAdapter();
                        progressBar.setVisibility(View.INVISIBLE);
                        loading = false;
                    }

                    // Runs for every response, so when the first page fails with an empty list,
                    // the no-result text still shows.
                    if (videos.size() == 0) {
                        noResultText.setVisibility(View.VISIBLE);
                    } else {
                        noResultText.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onFailure(Call<List<VideoItem>> call, Throwable t) {
                    progressBar.setVisibility(View.INVISIBLE);
                    noResultText.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(false);
                }
            });
        } else {
            AppUtils.showNetworkError(activity);
        }

    }

    /**
     * Fetches the next page for scrolling. It expects adapter to exist from an earlier loadVideos
     * response, since it calls setItems on it. On an error reply or a failure it lowers page again
     * so the next scroll retries the same page.
     */
    private void loadUserVideos() {
        VideoClientHolder.getClient().getUserVideos(page, userId, "user-videos", AppUtils.getAndroidId(activity)).enqueue(new Callback<List<VideoItem>>() {
            @Override
            public void onResponse(Call<List<VideoItem>> call, Response<List<VideoItem>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    swipeRefresh.setRefreshing(false);
                    new AppUtils().fillVideoList(response, videos);
                    adapter.setItems(videos);
                    adapter.notifyDataSetChanged();
                    loading = false;
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    Toast.makeText(activity, "error occured", Toast.LENGTH_SHORT).show();
                    // Example: scrolling raised page from 2 to 3; this error returns it to 2, and
                    // the next scroll to the end asks for 3 again.
                    page = page - 1;
                    loading = false;
                }
            }

            @Override
            public void onFailure(Call<List<VideoItem>> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                swipeRefresh.setRefreshing(false);
                page = page - 1;
                loading = false;

            }
        });

    }

    /**
     * Must run after setContentView and before onCreate sets any text or listener, since those
     * steps use these fields.
     */
    private void bindViews() {
        userName = findViewById(R.id.user_name);
        recyclerView = findViewById(R.id.recyclerview);
        profileImage = findViewById(R.id.user_profile);
        swipeRefresh = findViewById(R.id.swiperefresh);
        progressBar = findViewById(R.id.progressBar);
        noResultText = findViewById(R.id.tv_NoResult);
        backButton = findViewById(R.id.back);
        userNameText = findViewById(R.id.user_nameText);
        bioText = findViewById(R.id.user_bio);
        instaText = findViewById(R.id.user_insta);
    }

    /**
     * Requested once from onCreate. A reply is applied through AdData.apply, and a failure or
     * empty list leaves ads null.
     */
    public void loadAds() {
        RetrofitClient.createService().getAdsData("com.telvezo.status").enqueue(new Callback<List<AdData>>() {
            @Override
            public void onResponse(Call<List<AdData>> call, Response<List<AdData>> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    // Uses only the first ad entry.
                    ads = response.body().get(0);
                    ads.apply();
                }
            }

            @Override
            public void onFailure(Call<List<AdData>> call, Throwable t) {
            }
        });
    }

    /**
     * Each call makes a new adapter over the shared videos list and replaces the previous one. The
     * click listener is attached after the adapter is set on the grid.
     */
    public void setupAdapter() {
        adapter = new VideoListAdapter(activity, videos);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setListener(this::openVideo);
    }

    /**
     * Fills the bio and link from the first profile in the reply: a blank bio shows fixed text and
     * a blank link hides the link view. A failed request only hides the link view.
     */
    public void loadProfile(String userId) {
        VideoClientHolder.getClient().getProfile(userId, "profile").enqueue(new Callback<List<UserProfile>>() {
            @Override
            public void onResponse(Call<List<UserProfile>> call, Response<List<UserProfile>> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    String bio = response.body().get(0).getBio();
                    String insta = response.body().get(0).getLink();
                    try {
                        if (!AppUtils.isBlank(bio)) {
                            bioText.setText("" + bio);
                        } else {
                            bioText.setText("No Bios");
                        }

                        if (!AppUtils.isBlank(insta)) {
                            instaText.setText("" + insta);
                            instaText.setVisibility(View.VISIBLE);
                        } else {
                            instaText.setVisibility(View.GONE);
                        }

                        // Attached even when the link is blank; in that case the view is gone and
                        // can't be tapped.
                        instaText.setOnClickListener(view -> openLink(insta, view));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<UserProfile>> call, Throwable t) {
                instaText.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The stored link goes through AppUtils.ensureHttpPrefix before parsing and is sent as an
     * ACTION_VIEW intent to whatever app handles it.
     */
    private void openLink(String insta, View view) {
        startActivitySafe(activity, new Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse(AppUtils.ensureHttpPrefix(insta))));
    }

}
