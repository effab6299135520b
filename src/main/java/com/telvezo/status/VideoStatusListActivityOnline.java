/*
 * Pages of VideoItem come from the video client: loadVideos fetches page 1 and creates the
 * adapter, and the scroll listener set up in onCreate asks loadNextPage for later pages once the
 * last row is on screen. The same listener turns the scroll offset into a row index. Whenever that
 * index changes, it releases the old player and has playVideoAt build one for the new row. Like,
 * download, share and view counters go to the server on AsyncTask threads through OkHttp, and
 * their callbacks write the returned counts into the shared videos list by position before
 * refreshing the whole adapter. Touches on the playing row reach the like and play or pause logic
 * through VideoTouchListener.
 */
package com.telvezo.status;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.telvezo.status.adapter.VideoAdapter;
import com.telvezo.status.util.PreferenceHelper;
import com.telvezo.status.mvmaker.Retrofit.RetrofitClient;
import com.telvezo.status.profile.AdData;
import com.telvezo.status.profile.VideoItem;
import com.telvezo.status.util.AppUtils;
import com.telvezo.status.videoapi.VideoClientHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Full-screen vertical feed of videos fetched for one videoId, showing one row per screen. Only
 * the row under the current scroll position gets a player, and this activity is passed to that
 * player through addListener and removeListener as its Player.EventListener.
 */
public class VideoStatusListActivityOnline  extends AppCompatActivity implements Player.EventListener {
    private final boolean autoPlay = true;
    /**
     * The player of the row now on screen. playVideoAt replaces it and releasePlayer releases it,
     * while the lifecycle callbacks and the single-tap gesture set its playWhenReady.
     */
    SimpleExoPlayer player;
    Activity activity;
    /**
     * Together with totalItemCount and firstVisibleItem, refreshed on every onScrolled call and
     * used there only for the end-of-list check.
     */
    private int visibleItemCount;
    LinearLayoutManager layoutManager;
    VideoAdapter adapter;
    /**
     * Read only in loadVideos; nothing in this class assigns it, so it stays 0 and the view is
     * recorded for the first entry.
     */
    int selectedIndex;
    private int totalItemCount;
    private int firstVisibleItem;
    /**
     * Blocks a second page request while one is pending. The scroll listener sets it, and
     * loadNextPage clears it after a page with a body arrives.
     */
    private boolean loading = false;
    private ImageView closeButton;
    private RecyclerView recyclerView;
    private int videoId;

    /**
     * Shared by the adapter and every callback. It holds the items plus the null entries that
     * addVideosFromResponse inserts, and every position handed to addLike, removeLike, addDownload
     * and addShare indexes into it.
     */
    ArrayList<VideoItem> videos = new ArrayList<>();
    private SimpleCache simpleCache;
    private CacheDataSourceFactory cacheDataSourceFactory;
    RelativeLayout progressLayout;
    private AdData adData;

    /**
     * Starts at -1 so that the first onScrolled call computes row 0, sees a change and starts
     * playback. RecyclerView also makes that call with zero deltas after laying out the first
     * page.
     */
    int currentPosition = -1;
    /**
     * Set by onScrollStateChanged once the list rests at its bottom; nothing in this class clears
     * it.
     */
    boolean reachedEnd = false;
    /**
     * Page 1 is requested by loadVideos. The scroll listener increments this before each
     * loadNextPage call, so the second request asks for page 2.
     */
    int pageNumber = 1;

    /**
     * Appends the page named by pageNumber to videos and hands the whole list back to the adapter.
     * It relies on adapter already existing; setupAdapter creates it when page 1 arrives.
     */
    private void loadNextPage() {
        VideoClientHolder.getClient().getVideosListByVideoId(pageNumber, AppUtils.getAndroidId(activity), "video-order-by-id", videoId, PreferenceHelper.getString("selectedLanguage")).enqueue(new Callback<List<VideoItem>>() {
            @Override
            public void onFailure(Call<List<VideoItem>> call, Throwable t) {
                // A failed call only hides the progress view.
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<List<VideoItem>> call, final Response<List<VideoItem>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Appending keeps every earlier index where it was, so the playing row and the
                    // positions already held by touch listeners still point at the same entries.
                    addVideosFromResponse(response, videos);
                    adapter.updateItems(videos);
                    adapter.notifyDataSetChanged();
                    loading = false;
                    progressLayout.setVisibility(View.GONE);
                }


            }
        });
    }

    /**
     * Needs setContentView to have run first. onCreate uses closeButton right after this, so the
     * call must stay ahead of the click listener setup.
     */
    private void bindViews() {
        recyclerView = findViewById(R.id.recyclerview);
        progressLayout =  findViewById(R.id.progressbar_rl);
        closeButton =  findViewById(R.id.im_close);
    }

    private void onCloseClicked(View view) {
        onBackPressed();
    }


    public void showInterstitialAd() {
        AdManager.showInterstitial(this);
    }


    /**
     * Chooses by the item's liked flag at click time: a liked item goes to removeLike with false
     * and any other item to addLike with true. The flag passed in is stored on the item only after
     * the server answers.
     */
    public void onLikeClicked(int videoIndex, int videoId, VideoItem item) {

        if (item.liked) {
            removeLike(videoIndex, videoId, item, false);
        } else {
            addLike(videoIndex, videoId, item, true);
        }
    }


    /**
     * Removing the listener first stops the released player from calling back into this activity.
     * The field still refers to the released instance until playVideoAt assigns a new one, and
     * nothing happens when no player was ever built.
     */
    public void releasePlayer() {
        if (player != null) {
            player.removeListener(this);
            player.release();
        }
    }

    /**
     * Sends the unlike with the device id on a background thread and applies the result in
     * onPostExecute on the main thread. An empty array yields 0, which is then stored as the like
     * count; an IO or parse error yields null, which leaves the count and the liked state as they
     * were.
     */
    public void removeLike(final int position, final int videoId, VideoItem item, final boolean liked) {
        AsyncTask<String, String, Integer> asyncTask = new AsyncTask<String, String, Integer>() {
            @Override
            protected Integer doInBackground(String... strings) {

                OkHttpClient client = new OkHttpClient();

                // The video id and this device's Android id travel as query parameters. The
                // response body is read as a JSON array of objects with a likes field.
                String URL = "https://media.clipfeed.example/videomaker/tiktok/removeLike.php?id=" + videoId + "&device-id=" + AppUtils.getAndroidId(activity);

                Request request = new Request
                        .Builder()
                        .url(URL)
                        .build();

                try {

                    okhttp3.Response response = client.newCall(request).execute();

                    JSONArray array = new JSONArray(response.body().string());

                    // the last entry's like count wins
                    int likes = 0;
                    // For a body of [{"likes":3},{"likes":8}] the loop ends with 8, and [] leaves
                    // 0. An element without likes throws JSONException, so the task returns null.
                    for (int index = 0; index < array.length(); index++) {
                        JSONObject object = array.getJSONObject(index);
                        likes = object.getInt("likes");
                    }
                    return likes;

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Reached only after an IO or JSON error was caught above.
                return null;


            }

            @Override
            protected void onPostExecute(Integer i) {
                if (i == null) {
                    // redraws the like button from the unchanged item
                    adapter.notifyDataSetChanged();
                    return;
                }
                // position is the index captured at click time. The count goes onto whatever entry
                // sits there now, and then that slot is replaced by item with its liked flag set.
                videos.get(position).setLikes(i);
                videos.remove(position);

                item.liked = liked;
                videos.add(position, item);

                adapter.notifyDataSetChanged();


            }


        };

        // execute() runs on AsyncTask's serial executor, so this request waits behind any like,
        // download, share or view task already queued.
        asyncTask.execute();
    }

    /**
     * Created once, after the first page arrives. Like clicks return without an ad, download,
     * share and wpDownload break out to showInterstitialAd, and any other view returns.
     */
    public void setupAdapter() {
        // Built once, from the first page in videos; later pages reach the adapter through
        // updateItems in loadNextPage.
        adapter = new VideoAdapter(activity, videos, new VideoAdapter.ItemActionListener() {

            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onItemAction(final int position, final VideoItem item, final View view) {
                // Dispatches on the id of the tapped child view, so a new action needs a case here
                // before it can reach showInterstitialAd.
                switch (view.getId()) {
                    case R.id.like:
                    case R.id.like_button:
                        onLikeClicked(position, item.id, item);
                        return;

                    case R.id.download:
                        new VideoDownloader(activity, item.videoUrl, 0, 0, item.id);
                        // Sends the download counter update; the returned count is written into
                        // videos at this position.
                        addDownload(item.id, position, item);
                        break;

                    case R.id.share:
                        new VideoDownloader(activity, item.videoUrl, 1, 1, item.id);
                        addShare(item.id, position, item);
                        break;

                    // Unlike download and share, this case starts VideoDownloader without updating
                    // a server counter.
                    case R.id.wpDownload:
                        new VideoDownloader(activity, item.videoUrl, 1, 2, item.id);
                        break;

                    default:
                        return;
                }

                showInterstitialAd();

            }
        });
        // Must stay before setAdapter, because RecyclerView.Adapter.setHasStableIds throws once
        // the adapter has observers. Stable ids also let RecyclerView match rows by getItemId
        // across the notifyDataSetChanged calls that follow each counter update.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds a new player for the row at this index, binds it to that row's PlayerView and starts
     * looping playback. The caller releases the previous player first.
     */
    public void playVideoAt(int currentVideoIndex) {
        VideoItem item = videos.get(currentVideoIndex);
        // Null entries are the ones inserted by addVideosFromResponse. Landing on one builds
        // nothing, so player keeps pointing at the released previous instance.
        if (item != null) {
            SimpleExoPlayer newPlayer = new SimpleExoPlayer.Builder(activity).build();
            // The row must already be attached, because findViewByPosition gives null for a
            // position that is not laid out.
            View view = layoutManager.findViewByPosition(currentVideoIndex);
            PlayerView playerView = view.findViewById(R.id.player_view);
            // Every player reads through the one cache held by MyApplication, so a row scrolled
            // back to can be served from cached data.
            simpleCache = MyApplication.simpleCache;
            // With FLAG_IGNORE_CACHE_ON_ERROR, an error while reading the cache makes the data
            // source skip the cache for the rest of that request and read from the network.
            cacheDataSourceFactory = new CacheDataSourceFactory(
                    simpleCache,
                    new DefaultHttpDataSourceFactory(Util.getUserAgent(activity, "BubbleTok")),
                    CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);

            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(cacheDataSourceFactory).createMediaSource(Uri.parse(item.getVideoUrl()));

            playerView.setPlayer(newPlayer);
            // Starts at position 0 of window 0 and loops the single video with REPEAT_MODE_ALL, so
            // a row keeps playing until the user scrolls away.
            newPlayer.setPlayWhenReady(true);
            newPlayer.seekTo(0, 0);
            newPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
            // Paired with removeListener in releasePlayer, so the activity listens to one player
            // at a time.
            newPlayer.addListener(this);
            player = newPlayer;


            /*
            picks the resize mode from the video's height
             */
            MediaPlayer mplayer = new MediaPlayer();
            try {
                // Videos 900 px tall or more are zoomed and shorter ones keep the width fixed. Any
                // exception while probing, including from setDataSource, falls back to fixed width,
                // the same as the short case. The probe is released either way.
                mplayer.setDataSource(activity, Uri.parse(item.videoUrl));
                mplayer.getVideoWidth();
                int height = mplayer.getVideoHeight();

                if (height >= 900) {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                } else {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                }
            } catch (Exception e) {
                e.printStackTrace();

                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
            } finally {
                mplayer.release();
            }

            // Called with resetPosition true and resetState false. Playback begins as soon as the
            // source is ready, because playWhenReady was set to true above.
            newPlayer.prepare(mediaSource, true, false);


            RelativeLayout layout = view.findViewById(R.id.mainlayout);

            // The listener keeps this player, item, layout and index, so gestures on this row act
            // on these values even after the list changes.
            playerView.setOnTouchListener(new VideoTouchListener(this, newPlayer, item, layout, currentVideoIndex));
        }
    }

    /**
     * Adds a temporary ImageView at the tapped point in the row layout and fades it out.
     * VideoAnimationEndListener removes it 100 ms after the animation ends, so each tap gets its
     * own view.
     */
    public void showLikeAnimation(VideoItem item, RelativeLayout layout, MotionEvent event) {

        // Shifts the view 100 px up and left of the touch: a tap at (400, 600) gives a left margin
        // of 300 and a top margin of 500. A tap closer than 100 px to an edge gives a negative
        // margin.
        int left = (int) event.getX() - 100;
        int top = (int) event.getY() - 100;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ImageView view = new ImageView(activity);

        layoutParams.setMargins(left, top, 0, 0);
        view.setLayoutParams(layoutParams);

        // The filled icon is set only when the item is already liked at the moment this runs;
        // otherwise the view is added without a drawable.
        if (item.liked) {
            view.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_fill));
        }
        layout.addView(view);

        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
        animation.setAnimationListener(new VideoAnimationEndListener(this, layout, view));

        view.startAnimation(animation);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The display stays on while this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video);
        activity = this;

        // Must run before loadVideos and loadNextPage, which read the selectedLanguage preference
        // through PreferenceHelper.
        PreferenceHelper.init(this);

        bindViews();

        loadAds();

        Intent newIntent = getIntent();
        if (newIntent != null) {

            // Without the extra, videoId is 0 and the page requests are made with 0.
            videoId = newIntent.getIntExtra("videoId", 0);

        }

        closeButton.setOnClickListener(view -> onCloseClicked(view));
        // A LinearLayoutManager built this way is vertical, and the offset-to-row calculation in
        // onScrolled relies on that.
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);

        // Snaps each fling or drag to one full row, so the list comes to rest with a single row on
        // screen.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 10 items loaded, one child attached and the first visible row at
                // index 9, 1 + 9 reaches 10 and the next page is requested.
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                if (!loading) {
                    if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                        loading = true;
                        // Page 1 came from loadVideos, so the first increment asks for page 2.
                        pageNumber++;
                        // The request is posted to the main looper 10 ms later instead of being
                        // made inside this scroll callback.
                        new Handler(Looper.getMainLooper()).postDelayed(
                                () -> {
                                    requestNextPage();
                                }, 10);
                    }
                }

                // Each row is one screen tall, so integer division gives the row index: at a
                // height of 2000, an offset of 4100 gives row 2. The index changes as soon as the
                // offset passes a multiple of the height, even mid-scroll.
                int newPosition = recyclerView.computeVerticalScrollOffset() / recyclerView.getHeight();
                if (newPosition != currentPosition) {
                    currentPosition = newPosition;
                    // Releasing before building keeps at most one player alive.
                    releasePlayer();
                    playVideoAt(currentPosition);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // canScrollVertically(1) is false at the bottom, so this fires when scrolling
                // stops at the last row.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reachedEnd = true;
                }
            }

            private void requestNextPage() {
                loadNextPage();

            }
        });

        // Called last, after the layout manager and the scroll listener exist. The first page
        // creates the adapter and triggers the first playback through onScrolled.
        loadVideos();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the current player when the activity is destroyed.
        releasePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only pauses; the player keeps its prepared source, so onResume can continue it.
        if (player != null)
            player.setPlayWhenReady(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null)
            player.setPlayWhenReady(true);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (player != null)
            player.setPlayWhenReady(false);
    }

    /**
     * Each Player.EventListener method from here down either does nothing or calls the interface
     * default, so no playback event changes this activity's state.
     */
    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        Player.EventListener.super.onIsPlayingChanged(isPlaying);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int reason) {
        Player.EventListener.super.onPlaybackSuppressionReasonChanged(reason);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Player.EventListener.super.onPositionDiscontinuity(reason);
    }


    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onSeekProcessed() {
        Player.EventListener.super.onSeekProcessed();
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, reason);


    }

    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }


    /**
     * Copies each returned item into a new VideoItem and appends it to the given list. The
     * thumbnail, video and profile names become full addresses under fixed server folders.
     */
    public void addVideosFromResponse(Response<List<VideoItem>> response, List<VideoItem> videos) {
        VideoItem item;

        // The i % 4 check counts from 0 within each response, so in a list holding earlier pages
        // the null spacing restarts at every page.
        for (int i = 0; i < response.body().size(); i++) {
            item = new VideoItem();
            item.setVideoKey(response.body().get(i).getVideoKey());
            item.setTitle(response.body().get(i).getTitle());
            item.setDescription(response.body().get(i).getDescription());
            item.setUserId(response.body().get(i).getUserId());
            item.setCreatedAt(response.body().get(i).getCreatedAt());
            item.setThumbnail("https://media.clipfeed.example/videomaker/tiktok/NewUploads/mojly/thumbs/" + response.body().get(i).getThumbnail());
            item.setVideoUrl("https://media.clipfeed.example/videomaker/tiktok/NewUploads/mojly/" + response.body().get(i).getVideoUrl());
            item.setDownloads(response.body().get(i).downloads);
            item.setLiked(response.body().get(i).liked);
            item.setLikes(response.body().get(i).likes);
            item.setShares(response.body().get(i).shares);
            item.setComments(response.body().get(i).comments);
            item.setViews(response.body().get(i).views);
            item.setId(response.body().get(i).getId());
            item.setUserProfile("https://media.clipfeed.example/videomaker/tiktok/NewUploads/profile/" + response.body().get(i).getUserProfile());
            item.setCount(response.body().get(i).getCount());
            item.setPlaying(response.body().get(i).isPlaying());
            item.setTags(response.body().get(i).getTags());
            item.setUserName(response.body().get(i).getUserName());
            item.setMusicName(response.body().get(i).getMusicName());

            // a null entry goes before every fourth item
            if (i % 4 == 3) {

                // With eight returned items, nulls go in before the items at i = 3 and i = 7,
                // giving ten entries: 0, 1, 2, null, 3, 4, 5, 6, null, 7.
                videos.add(null);
            }

            videos.add(item);
        }


    }

    /**
     * Reads downloads from the first array element. An empty array, an IO error or a parse error
     * makes doInBackground return null, and then the item is left as it is.
     */
    public void addDownload(final int id, final int position, final VideoItem item) {
        AsyncTask<Integer, Void, Integer> asyncTask = new AsyncTask<Integer, Void, Integer>() {
            @Override
            protected Integer doInBackground(Integer... integers) {

                OkHttpClient client = new OkHttpClient();

                // Only the video id is sent. The body is read as a JSON array whose first object
                // carries a downloads field.
                String URL = "https://media.clipfeed.example/videomaker/tiktok/addDownloads.php?id=" + id;

                Request request = new Request
                        .Builder()
                        .url(URL)
                        .build();

                try {

                    okhttp3.Response response = client.newCall(request).execute();

                    JSONArray array = new JSONArray(response.body().string());
                    // getJSONObject(0) on an empty array throws JSONException, which is how the
                    // empty case ends as null.
                    JSONObject object = array.getJSONObject(0);
                    return object.getInt("downloads");

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                return null;
            }

            @Override
            protected void onPostExecute(Integer i) {
                if (i == null) return;

                // As in removeLike, the count goes onto the current occupant of position before
                // item takes that slot.
                videos.get(position).setDownloads(i);
                videos.remove(position);
                videos.add(position, item);

                adapter.notifyDataSetChanged();


            }
        };

        asyncTask.execute();


    }

    /**
     * Same flow as removeLike against the add endpoint. It is also called from a double tap with
     * liked true.
     */
    public void addLike(final int position, final int videoId, final VideoItem item, final boolean liked) {
        AsyncTask<String, String, Integer> asyncTask = new AsyncTask<String, String, Integer>() {
            @Override
            protected Integer doInBackground(String... strings) {

                OkHttpClient client = new OkHttpClient();

                // The add endpoint takes the same video id and device id parameters as removeLike
                // and is read in the same likes array form.
                String URL = "https://media.clipfeed.example/videomaker/tiktok/addLike.php?id=" + videoId + "&device-id=" + AppUtils.getAndroidId(activity);

                Request request = new Request
                        .Builder()
                        .url(URL)
                        .build();

                try {

                    okhttp3.Response response = client.newCall(request).execute();

                    JSONArray array = new JSONArray(response.body().string());

                    // the last entry's like count wins
                    int likes = 0;
                    // Same reading as removeLike: [{"likes":4}] gives 4, and an empty array gives
                    // 0.
                    for (int index = 0; index < array.length(); index++) {
                        JSONObject object = array.getJSONObject(index);
                        likes = object.getInt("likes");
                    }
                    return likes;

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                return null;


            }

            @Override
            protected void onPostExecute(Integer i) {
                if (i == null) {
                    // redraws the like button from the unchanged item
                    adapter.notifyDataSetChanged();
                    return;
                }
                videos.get(position).setLikes(i);
                videos.remove(position);

                // When called from a double tap, item.likes was already raised by one locally; the
                // liked flag turns true only here, after the server answered.
                item.liked = liked;
                videos.add(position, item);

                adapter.notifyDataSetChanged();


            }
        };

        asyncTask.execute();
    }

    /**
     * Reads shares from the first array element. Any failure returns null, which leaves the item
     * as it is.
     */
    public void addShare(final int videoId, final int position, final VideoItem item) {
        AsyncTask<Integer, Void, Integer> asyncTask = new AsyncTask<Integer, Void, Integer>() {
            @Override
            protected Integer doInBackground(Integer... integers) {

                OkHttpClient client = new OkHttpClient();

                // Sends only the video id; the shares field of the first object becomes the new
                // count.
                String URL = "https://media.clipfeed.example/videomaker/tiktok/addShares.php?id=" + videoId;

                Request request = new Request
                        .Builder()
                        .url(URL)
                        .build();

                try {

                    okhttp3.Response response = client.newCall(request).execute();

                    JSONArray array = new JSONArray(response.body().string());
                    JSONObject object = array.getJSONObject(0);
                    return object.getInt("shares");

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                return null;
            }

            @Override
            protected void onPostExecute(Integer i) {
                if (i == null) return;
                // Same placement as addDownload: the count goes onto the current occupant, then
                // item goes into the slot.
                videos.get(position).setShares(i);
                videos.remove(position);
                videos.add(position, item);

                adapter.notifyDataSetChanged();


            }
        };

        asyncTask.execute();
    }

    /**
     * Asks the server to count a view. The returned views value is parsed, but onPostExecute does
     * nothing with it, so neither videos nor the adapter change.
     */
    public void recordView(final int videoId) {
        AsyncTask<Integer, Void, Integer> asyncTask = new AsyncTask<Integer, Void, Integer>() {
            @Override
            protected Integer doInBackground(Integer... integers) {

                OkHttpClient client = new OkHttpClient();

                String URL = "https://media.clipfeed.example/videomaker/tiktok/addViews.php?id=" + videoId;

                Request request = new Request
                        .Builder()
                        .url(URL)
                        .build();

                try {

                    okhttp3.Response response = client.newCall(request).execute();

                    JSONArray array = new JSONArray(response.body().string());
                    JSONObject object = array.getJSONObject(0);
                    return object.getInt("views");

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                return null;
            }

            @Override
            protected void onPostExecute(Integer i) {


            }
        };

        asyncTask.execute();
    }

    /**
     * Fetches page 1 with the same parameters as loadNextPage. Unlike loadNextPage, it creates the
     * adapter and retries on failure.
     */
    public void loadVideos() {

        VideoClientHolder.getClient().getVideosListByVideoId(pageNumber, AppUtils.getAndroidId(activity), "video-order-by-id", videoId, PreferenceHelper.getString("selectedLanguage")).enqueue(new Callback<List<VideoItem>>() {
            @Override
            public void onFailure(Call<List<VideoItem>> call, Throwable t) {
                progressLayout.setVisibility(View.GONE);
                // retries the same request until it succeeds
                call.clone().enqueue(this);
            }

            @Override
            public void onResponse(Call<List<VideoItem>> call, final Response<List<VideoItem>> response) {
                if (response.isSuccessful()) {

                    if (response.body() != null) {

                        // The first page goes into the still empty list, and only then is the
                        // adapter built around it.
                        addVideosFromResponse(response, videos);

                        // Called only here, so the adapter is created once, from the first
                        // successful page.
                        setupAdapter();
                        progressLayout.setVisibility(View.GONE);

                        // Records a view for the entry at selectedIndex; the size check skips this
                        // when the page was empty.
                        if (videos != null && videos.size() > selectedIndex)
                            recordView(videos.get(selectedIndex).getId());


                    }


                }

            }
        });

    }

    /**
     * Uses the first entry; an empty list loads no banner. Only ad type 0 loads a banner here, and
     * a failed request is ignored.
     */
    public void loadAds() {
        RetrofitClient.createService().getAdsData("YOUR_APP_ID").enqueue(new Callback<List<AdData>>() {
            @Override
            public void onFailure(Call<List<AdData>> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<List<AdData>> call, Response<List<AdData>> response) {

                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    adData = response.body().get(0);
                    if (adData.getStatus() == 0) {
                        AppUtils.loadBannerAd(activity, adData);
                    }


                }

            }
        });
    }
}
