/*
 * Plays a vertically paged feed of the videos passed in the launching intent. onCreate reads the
 * list and start index, adds snapping and a scroll listener, then sets the adapter; whenever the
 * scroll offset maps to a new page, the old player is released and playVideoAt builds a
 * cache-backed ExoPlayer for that page. Each player gets gesture handling for pause and like, and
 * its state changes toggle the buffering overlay. Buttons and likes send count requests on
 * background tasks, write the results back into the videos list and refresh the adapter. Lifecycle
 * callbacks pause and resume the current player.
 */
package com.telvezo.status;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.Player;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.telvezo.status.adapter.VideoAdapter;
import com.telvezo.status.mvmaker.Retrofit.RetrofitClient;
import com.telvezo.status.profile.AdData;
import com.telvezo.status.profile.VideoItem;
import com.telvezo.status.util.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class VideoListActivity extends AppCompatActivity implements Player.EventListener {

    /**
     * Constant true, so onCreate always takes the list from the intent and always calls
     * setupAdapter.
     */
    private final boolean autoPlay = true;
    /**
     * Backing list for the feed; the network callbacks edit it by index and then call
     * notifyDataSetChanged, so its indices must match adapter positions.
     */
    ArrayList<VideoItem> videos = new ArrayList<>();
    VideoAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * Player for the page on screen; playVideoAt replaces it, and lifecycle methods and single
     * taps act on whatever it holds at that moment.
     */
    SimpleExoPlayer player;
    private RecyclerView recyclerView;
    RelativeLayout progressLayout;
    private ImageView closeButton;
    /**
     * Set to this in onCreate and used as the Context for helpers and ad loading, so it is null
     * before onCreate runs.
     */
    Activity activity;
    /**
     * Start index from the intent extra, 0 when absent; used for the initial scroll and the first
     * view report.
     */
    int position;
    /**
     * Starts at -1 so that the first page index computed in onScrolled, including 0, counts as a
     * change and starts playback.
     */
    int currentIndex = -1;
    private SimpleCache simpleCache;
    private CacheDataSourceFactory cacheDataSourceFactory;
    private AdData adData;
    /**
     * Raised when scrolling stops at the bottom and cleared by the next onScrolled, which shows
     * the end toast once.
     */
    boolean endReached = false;

    private void initViews() {
        recyclerView = findViewById(R.id.recyclerview);
        progressLayout = findViewById(R.id.progressbar_rl);
        closeButton = findViewById(R.id.im_close);
    }

    private void onCloseClicked(View v){
        onBackPressed();
    }

    /**
     * Reports a download of id on a background thread; on success, stores the returned count in
     * the entry at position and places videoItem at that index before refreshing the list.
     */
    public void recordDownload(int id, int position, VideoItem videoItem){
        @SuppressLint("StaticFieldLeak") AsyncTask<Integer,Void,Integer> asyncTask = new AsyncTask<Integer, Void, Integer>() {
            @Override
            public Integer doInBackground(Integer... params) {
                OkHttpClient client = new OkHttpClient();
                String addDownload ="https://api.clipfeed.example/videomaker/tiktok/addDownloads.php?id=" + id;
                Request request = new Request.Builder().url(addDownload).build();
                try {
                    Response response = client.newCall(request).execute();
                    // Reads "downloads" from the first array element. The result is null when the
                    // request or parsing throws, and then the item is left as it is.
                    JSONArray downArray = new JSONArray(response.body().string());
                    return downArray.getJSONObject(0).getInt("downloads");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                catch (JSONException ex){
                    ex.printStackTrace();
                }
                return null;
            }
            @Override
            public void onPostExecute(Integer integer) {
                if (integer == null) return;
                videos.get(position).setDownloads(integer);
                // Removing and re-adding at the same index keeps the list size and order, so other
                // positions do not shift.
                videos.remove(position);
                videos.add(position,videoItem);
                adapter.notifyDataSetChanged();
            }
        };
        asyncTask.execute();
    }
    /**
     * The liked parameter becomes item.liked after the server replies.
     */
    public void recordLike(int position, int videoId, VideoItem item, boolean liked){

        // The request carries videoId and the device's Android ID as query parameters; the request
        // runs on a background thread and the list is edited only in onPostExecute on the main
        // thread.
        @SuppressLint("StaticFieldLeak") AsyncTask<String,String,Integer> task = new AsyncTask<String, String, Integer>() {
            @Override
            public Integer doInBackground(String... params) {
                OkHttpClient client = new OkHttpClient();
                String addLike = "https://api.clipfeed.example/videomaker/tiktok/addLike.php?id=" + videoId + "&device-id=" + AppUtils.getAndroidId(activity);
                Request request = new Request.Builder().url(addLike).build();
                try {
                    Response response = client.newCall(request).execute();
                    JSONArray likeArray = new JSONArray(response.body().string());
                    // The loop keeps the likes value of the last array element: for
                    // [{"likes":3},{"likes":5}] the result is 5, and an empty array gives 0, which
                    // is then applied as the count.
                    int likes = 0;
                    for (int i=0; i < likeArray.length(); i++) {
                        JSONObject likeObj = likeArray.getJSONObject(i);
                        likes=  likeObj.getInt("likes");
                    }
                    return likes;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                catch (JSONException ex){
                    ex.printStackTrace();
                }
                // Any failure returns null, which leaves the count and the liked flag as they were.
                return  null;
            }

            @Override
            public void onPostExecute(Integer integer) {
                if (integer == null) {
                    // redraws the like button from the unchanged item
                    adapter.notifyDataSetChanged();
                    return;
                }
                // The count goes onto the entry currently at position, then item, with its liked
                // flag updated, takes that index.
                videos.get(position).setLikes(integer);
                videos.remove(position);
                item.liked = liked;
                videos.add(position,item);
                adapter.notifyDataSetChanged();

            }
        };
        task.execute();
    }

    /**
     * Same flow as recordDownload, but against the shares endpoint, storing the "shares" value
     * from the first element.
     */
    public void recordShare(int videoId, int position, VideoItem videoItem){
        @SuppressLint("StaticFieldLeak") AsyncTask<Integer,Void,Integer> asyncTask = new AsyncTask<Integer, Void, Integer>() {
            @Override
            public Integer doInBackground(Integer... params) {
                OkHttpClient client = new OkHttpClient();
                String addShare = "https://api.clipfeed.example/videomaker/tiktok/addShares.php?id=" + videoId;
                Request request = new Request.Builder().url(addShare).build();
                try {
                    Response response = client.newCall(request).execute();
                    JSONArray shareArray = new JSONArray(response.body().string());
                    return shareArray.getJSONObject(0).getInt("shares");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                catch (JSONException ex){
                    ex.printStackTrace();
                }
                return null;
            }
            @Override
            public void onPostExecute(Integer integer) {
                if (integer == null) return;
                videos.get(position).setShares(integer);
                videos.remove(position);
                videos.add(position,videoItem);
                adapter.notifyDataSetChanged();
            }
        };
        asyncTask.execute();
    }

    /**
     * Reports one view of id; the parsed count is returned but onPostExecute discards it, so
     * neither the list nor the adapter changes.
     */
    public void recordView(int id){
        @SuppressLint("StaticFieldLeak") AsyncTask<Integer,Void,Integer> asyncTask = new AsyncTask<Integer, Void, Integer>() {
            @Override
            public Integer doInBackground(Integer... params) {
                OkHttpClient client = new OkHttpClient();
                String addView = "https://api.clipfeed.example/videomaker/tiktok/addViews.php?id=" + id;
                Request request = new Request.Builder().url(addView).build();
                try {
                    Response response = client.newCall(request).execute();
                    JSONArray viewArray = new JSONArray(response.body().string());
                    return viewArray.getJSONObject(0).getInt("views");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                catch (JSONException ex){
                    ex.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(Integer integer) {

            }
        };
        asyncTask.execute();
    }

    /**
     * Only the first entry of the response is used; an empty list loads no banner. The banner
     * loads only when its status is 0. Failures are ignored.
     */
    public void loadAds() {
        // The ads request is keyed by the package name and enqueued asynchronously; Retrofit
        // delivers onResponse on the main thread, where the banner is loaded.
        Call<List<AdData>> call = RetrofitClient.createService().getAdsData("com.telvezo.status");
        call.enqueue(new Callback<List<AdData>>() {
            @Override
            public void onFailure(Call<List<AdData>> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<List<AdData>> call, retrofit2.Response<List<AdData>> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    adData = response.body().get(0);
                    if (adData.getStatus()==0) {
                        AppUtils.loadBannerAd(activity, adData);
                    }
                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // Must precede loadAds and setupAdapter, which use activity as their Context.
        activity = this;
        initViews();
        loadAds();

        Intent intent = getIntent();
        if (intent != null) {
            // The extra is cast unchecked to ArrayList<VideoItem>; when it is missing, videos
            // becomes null and the view report below is skipped.
            if (autoPlay)
                videos = (ArrayList<VideoItem>) intent.getSerializableExtra("mdata");
            position = intent.getIntExtra("position", 0);
            // Only the item the feed opens on is reported as viewed here.
            if (videos !=null)
                recordView(videos.get(position).getId());
        }
        closeButton.setOnClickListener(this::onCloseClicked);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        // Starts at the chosen item; the PagerSnapHelper then makes each scroll settle on a single
        // item, which the index arithmetic in onScrolled relies on.
        recyclerView.scrollToPosition(position);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false when nothing is left below; together with the
                // idle state, this means the list has come to rest on its last item.
                if (!recyclerView.canScrollVertically(1)
                        && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    endReached = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The page index is the scroll offset divided by the list height and truncated,
                // which treats every item as one list-height tall: with height 1920, an offset of
                // 3840 gives 2 but 3839 still gives 1, so playback switches only once the new item
                // is fully in place.
                int newIndex = recyclerView.computeVerticalScrollOffset() / recyclerView.getHeight();
                if (newIndex != currentIndex) {
                    currentIndex = newIndex;
                    // The previous page's player is released before the next one is built, so it
                    // stops and frees its resources first.
                    releasePlayer();
                    playVideoAt(currentIndex);
                }
                // Shown on the first onScrolled after the flag is raised, then cleared, so one
                // arrival at the end gives one toast.
                if (endReached) {
                    endReached = false;
                    Toast.makeText(VideoListActivity.this, "Videos Ended. Go Back And Scroll Down", Toast.LENGTH_SHORT).show();
                }

            }
        });
        if (autoPlay) setupAdapter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        Player.EventListener.super.onIsPlayingChanged(isPlaying);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing clears playWhenReady but keeps the player and its position, so onResume can
        // continue from the same point.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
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
        switch (playbackState) {
            case Player.STATE_ENDED: {
                break;
            }
            // The progress overlay shows while buffering and hides when ready. Other states leave it
            // as it is.
            case Player.STATE_BUFFERING: {
                //Start Progress Bar
                progressLayout.setVisibility(View.VISIBLE);
                break;
            }
            case Player.STATE_READY: {
                //Stop Progress Bar
                progressLayout.setVisibility(View.GONE);
                break;
            }
            case Player.STATE_IDLE: {
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Player.EventListener.super.onPositionDiscontinuity(reason);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {

            // Resumes unconditionally, so a video paused with a single tap plays again when the
            // activity returns.
            player.setPlayWhenReady(true);
        }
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
    public void onStop() {
        super.onStop();
        if (player != null) {

            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, reason);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    public void showInterstitialAd() {
        AdManager.showInterstitial(VideoListActivity.this);
    }

    /**
     * Picks the request from the item's current flag: a liked item goes to removeLike with false,
     * any other to recordLike with true; the flag itself changes only when the reply succeeds.
     */
    public void toggleLike(int position, int videoId, VideoItem item) {
        if (item.liked) {
            removeLike(position, videoId, item, false);
        } else recordLike(position, videoId, item, true);
    }

    /**
     * The listener is removed before release so the old player sends no more state callbacks here;
     * the field still points at the released player until playVideoAt assigns a new one.
     */
    public void releasePlayer() {
        if (player != null) {
            player.removeListener(this);
            player.release();
        }
    }

    /**
     * Counterpart of recordLike on the remove endpoint, with the same last-element parsing and the
     * same handling of a failed request.
     */
    public void removeLike(int position, int videoId, VideoItem item, boolean liked){
        @SuppressLint("StaticFieldLeak") AsyncTask<String,String,Integer> task = new AsyncTask<String, String, Integer>() {
            @Override
            public Integer doInBackground(String... params) {
                OkHttpClient client = new OkHttpClient();
                String removeLike = "https://api.clipfeed.example/videomaker/tiktok/removeLike.php?id=" + videoId + "&device-id=" + AppUtils.getAndroidId(activity);
                Request request = new Request.Builder().url(removeLike).build();
                try {
                    Response response = client.newCall(request).execute();
                    JSONArray likeArray = new JSONArray(response.body().string());
                    int likes = 0;
                    for (int i=0; i < likeArray.length(); i++) {
                        JSONObject likeObj = likeArray.getJSONObject(i);
                        likes=  likeObj.getInt("likes");
                    }
                    return likes;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                catch (JSONException ex){
                    ex.printStackTrace();
                }
                return  null;
            }

            @Override
            public void onPostExecute(Integer integer) {
                if (integer == null) {
                    // redraws the like button from the unchanged item
                    adapter.notifyDataSetChanged();
                    return;
                }
                videos.get(position).setLikes(integer);
                videos.remove(position);
                item.liked = liked;
                videos.add(position,item);
                adapter.notifyDataSetChanged();
            }
        };
        task.execute();
    }

    public void setupAdapter() {
        // One listener serves every item button and routes by the clicked view's id; the three
        // media cases differ in the two int arguments given to VideoDownloader and in which count
        // they report.
        adapter = new VideoAdapter(activity, videos, new VideoAdapter.ItemActionListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onItemAction(int position, VideoItem item, View view) {
                switch (view.getId()) {
                    case R.id.download:
                        showInterstitialAd();
                        new VideoDownloader(activity, item.videoUrl, 0, 0, item.id);
                        recordDownload(item.id, position, item);
                        break;
                    // This case reports no count and starts the downloader before showing the
                    // interstitial, the reverse of the other two cases.
                    case R.id.wpDownload:
                        new VideoDownloader(activity, item.videoUrl, 1, 2, item.id);
                        showInterstitialAd();
                        break;
                    case R.id.share:
                        showInterstitialAd();
                        new VideoDownloader(activity, item.videoUrl, 1, 1, item.id);
                        recordShare(item.id, position, item);
                        break;
                    // Both like views go through toggleLike.
                    case R.id.like:
                    case R.id.like_button:
                        toggleLike(position, item.id, item);
                        break;
                }

            }
        });
        recyclerView.setNestedScrollingEnabled(false);
        // setHasStableIds must come before setAdapter: RecyclerView throws if it is changed once
        // the adapter has registered observers.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
    }

    public void showLikeAnimation(VideoItem item, RelativeLayout layout, MotionEvent e){
        // The image is placed 100 px up and to the left of the touch point through its margins: a
        // tap at (300, 500) gives margins 200 and 400.
        int x = (int) e.getX() - 100;
        int y = (int) e.getY() - 100;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ImageView loveImage = new ImageView(activity);
        lp.setMargins(x, y, 0, 0);
        loveImage.setLayoutParams(lp);
        // The filled drawable is set only when item.liked is already true at the moment of the
        // call.
        if (item.liked) loveImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_fill));
        layout.addView(loveImage);
        Animation an = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
        // The listener removes the image from layout shortly after the fade-out ends, so each
        // double tap adds a view that does not stay.
        an.setAnimationListener(new AnimationEndListener(this, layout, loveImage));
        loveImage.startAnimation(an);
    }

    public void playVideoAt(int position) {
        // Builds a fresh player for every page change; findViewByPosition needs the item at
        // position to be laid out, since its PlayerView is looked up directly.
        VideoItem item = videos.get(position);
        if (item != null) {
            SimpleExoPlayer newPlayer = new SimpleExoPlayer.Builder(VideoListActivity.this).build();
            View viewItem = layoutManager.findViewByPosition(position);
            PlayerView playerView = viewItem.findViewById(R.id.player_view);
            // The cache is shared app-wide; FLAG_IGNORE_CACHE_ON_ERROR makes reads go straight to
            // the network after a cache error instead of failing.
            simpleCache = MyApplication.simpleCache;
            DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory(Util.getUserAgent(this, "BubbleTok"));
            cacheDataSourceFactory = new CacheDataSourceFactory(simpleCache,httpDataSourceFactory,CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(cacheDataSourceFactory).createMediaSource(Uri.parse(item.getVideoUrl()));
            playerView.setPlayer(newPlayer);
            // Set before prepare so playback starts by itself as soon as enough data is buffered;
            // seekTo(0, 0) starts from the beginning of the first window.
            newPlayer.setPlayWhenReady(true);
            newPlayer.seekTo(0, 0L);
            // Registers this activity for state callbacks, which drive the progress overlay.
            newPlayer.addListener(this);
            this.player = newPlayer;
            // A separate MediaPlayer is used only to read the video height, and is released in
            // finally on both paths.
            MediaPlayer mp = new MediaPlayer();
            try {
                mp.setDataSource(activity, Uri.parse(item.videoUrl));
                mp.getVideoWidth();
                // With the 900 cut-off below, a height of 1920 selects zoom and 720 selects fixed
                // width.
                int videoHeight = mp.getVideoHeight();
                // Tall videos are zoomed, the others keep the width fixed.
                playerView.setResizeMode(videoHeight>=900? AspectRatioFrameLayout.RESIZE_MODE_ZOOM : AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
            } catch (Exception e) {
                // If reading the source throws, falls back to fixed width.
                e.printStackTrace();
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
            } finally {
                mp.release();
            }
            // Prepares with resetPosition true and resetState false, so the source loads from its
            // default position; playback then starts because playWhenReady is already true.
            newPlayer.prepare(mediaSource, true, false);
            RelativeLayout mainLayout = viewItem.findViewById(R.id.mainlayout);
            // The gesture listener is bound to this page's item, layout and position, so taps and
            // double taps act on the video that is playing.
            playerView.setOnTouchListener(new GestureTouchListener(this, newPlayer, item, mainLayout, position));
        }
    }
}
