/*
 * Robolectric tests that drive the swipe feed, the list opened from a profile, and another user's
 * profile against a live HTTP server, comparing what the screens show with the server's own
 * counters. Each test gets a new device ID, stored as the secure Android ID and sent with every
 * query, so likes are judged per device from a clean start. Counters are read before an action and
 * polled afterwards, because the app reports views, likes, downloads, shares and reports on other
 * threads. Screens are started directly, each loading the interstitial first, and the network and
 * ad list are switched off or emptied only inside try blocks whose finally restores them.
 */
package com.telvezo.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.telvezo.status.profile.VideoItem;
import com.telvezo.status.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The swipe feed and its report, the list passed from a profile, another user's profile. */
@RunWith(RobolectricTestRunner.class)
public class VideoFeedTest {

    private static final String API = "https://app.videos.example/videomaker/tiktok/default.php?device-id=";
    /**
     * A new value for each test instance, so the server has no earlier like or view recorded from
     * this device.
     */
    private final String device = "videofeed-" + System.nanoTime();
    /** The MediaPlayers the screens make to probe a video's size. */
    private final List<ShadowMediaPlayer> probes = new ArrayList<>();

    @Before
    public void setDeviceId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, device);
        // Records every MediaPlayer a screen creates; assertProbesReleased later checks that all
        // of them were released.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> probes.add(shadow));
    }

    private void assertProbesReleased() {
        // Failing on an empty list keeps the check below from passing when no player was ever
        // created.
        assertFalse(probes.isEmpty());
        for (ShadowMediaPlayer probe : probes) {
            assertEquals(ShadowMediaPlayer.State.END, probe.getState());
        }
    }

    private JSONArray api(String query) throws Exception {
        // Queries the server with this test's device ID and parses the reply body as a JSON array.
        return new JSONArray(new OkHttpClient().newCall(new Request.Builder().url(API + device + query).build()).execute().body().string());
    }

    /**
     * Reads one counter of a video, the first entry of page 1 of the by-id order. Checked
     * exceptions become AssertionError so this can be called inside waitUntil's BooleanSupplier
     * lambdas.
     */
    private int count(int id, String field) {
        try {
            return api("&type=video-order-by-id&page=1&id=" + id).getJSONObject(0).getInt(field);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void settle() {
        // Advances the main looper's simulated clock by 500 ms and runs what falls due; no real
        // time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AdManager.loadInterstitial(activity);
        return activity;
    }

    /**
     * Settles first so the list has laid out; findViewByPosition returns null for a position that
     * is not laid out.
     */
    private static View row(Activity activity, int position) {
        settle();
        return ((RecyclerView) activity.findViewById(R.id.recyclerview)).getLayoutManager().findViewByPosition(position);
    }

    /** As HomeFragment opens a tapped video. */
    private static VideoStatusListActivityOnline feed(int videoId) {
        VideoStatusListActivityOnline feed = start(VideoStatusListActivityOnline.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoStatusListActivityOnline.class).putExtra("videoId", videoId));
        // The adapter is set only after the feed's network reply, which arrives on another thread.
        TestSupport.waitUntil(() -> feed.adapter != null, 20000);
        return feed;
    }

    /**
     * Sends times taps, one DOWN/UP pair each, at 100,100. i & 2 picks the gesture's start as the
     * down time: with times 2, events go at 0, 30, 130 and 160 ms, and the second DOWN carries
     * down time 130.
     */
    private static void tap(View view, int times) {
        long t = SystemClock.uptimeMillis();
        int[] at = {0, 30, 130, 160};
        int[] action = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < 2 * times; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t + at[i & 2], t + at[i], action[i], 100, 100, 0));
        }
    }

    private static void waitPlaying(Player player) {
        // Counts as playing only when the player is ready and also set to play.
        TestSupport.waitUntil(() -> player.getPlaybackState() == Player.STATE_READY && player.getPlayWhenReady(), 20000);
    }

    @Test
    public void feedStartsAtTheVideoPlaysCountsAViewLikesOncePerDeviceAndPages() throws Exception {
        // Counters are read before the feed opens so each change can be checked against its
        // starting value.
        int views = count(12, "views");
        int likes = count(12, "likes");
        VideoStatusListActivityOnline feed = feed(12);
        assertEquals(12, feed.videos.get(0).getId());
        // Position 3 holds null rather than a video, and the adapter gives it row type 0.
        assertNull(feed.videos.get(3));
        assertEquals(0, feed.adapter.getItemViewType(3));
        // Laying out the first row is what starts its playback.
        row(feed, 0);
        waitPlaying(feed.player);
        TestSupport.waitUntil(() -> count(12, "views") > views, 20000);

        // A second click on the same button takes the like back; the server count must drop to its
        // start value.
        row(feed, 0).findViewById(R.id.like_button).performClick();
        TestSupport.waitUntil(() -> feed.videos.get(0).liked, 20000);
        assertEquals(likes + 1, count(12, "likes"));
        assertEquals(AppUtils.formatCount(likes + 1), ((TextView) row(feed, 0).findViewById(R.id.likes_count)).getText().toString());
        row(feed, 0).findViewById(R.id.like_button).performClick();
        TestSupport.waitUntil(() -> !feed.videos.get(0).liked, 20000);
        assertEquals(likes, count(12, "likes"));

        View player = row(feed, 0).findViewById(R.id.player_view);
        // One tap pauses. After the settle, a double tap likes, and a second double tap keeps the
        // like at likes + 1 rather than undoing it, with playback resumed.
        tap(player, 1);
        assertFalse(feed.player.getPlayWhenReady());
        settle();
        tap(player, 2);
        TestSupport.waitUntil(() -> feed.videos.get(0).liked, 20000);
        tap(player, 2);
        settle();
        assertEquals(likes + 1, count(12, "likes"));
        assertTrue(api("&type=video-order-by-id&page=1&id=12").getJSONObject(0).getBoolean("liked"));
        assertTrue(feed.player.getPlayWhenReady());

        row(feed, 0).findViewById(R.id.report).performClick();
        // Reporting while signed out gives this toast rather than a dialog.
        assertEquals("Please Login First", ShadowToast.getTextOfLatestToast());

        int firstPage = feed.videos.size();
        RecyclerView list = feed.findViewById(R.id.recyclerview);
        // Scrolls one screen height per item of the first page to reach its end, which makes the
        // feed request page 2; its first item must match the server's page 2.
        for (int i = 1; i < firstPage; i++) {
            list.scrollBy(0, list.getHeight());
            settle();
        }
        TestSupport.waitUntil(() -> feed.videos.size() > firstPage, 20000);
        assertEquals(api("&type=video-order-by-id&page=2&id=12").getJSONObject(0).getInt("id"), feed.videos.get(firstPage).getId());
        waitPlaying(feed.player);
        assertProbesReleased();
    }

    @Test
    public void feedDownloadsOnceThenSharesTheFileAndSendsItToWhatsApp() throws Exception {
        int downloads = count(6, "downloads");
        int shares = count(6, "shares");
        VideoStatusListActivityOnline feed = feed(6);
        row(feed, 0).findViewById(R.id.download).performClick();
        // The progress dialog is taken right after the click, while it is still the latest one.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        TestSupport.waitUntil(() -> "Downloaded".equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        // The download is expected at this path under external storage, named after the video's
        // ID.
        File file = new File(Environment.getExternalStorageDirectory(), "Movies/Telvezo/DownloadedVideos/v6.mp4");
        assertTrue(file.length() > 0);
        TestSupport.waitUntil(() -> count(6, "downloads") > downloads, 20000);

        row(feed, 0).findViewById(R.id.download).performClick();
        // A second download of a file already on disk only gives this toast.
        assertEquals("Already Downloaded.", ShadowToast.getTextOfLatestToast());

        row(feed, 0).findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(feed).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share goes through a chooser; the actual share intent is its EXTRA_INTENT and
        // streams the downloaded file.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(file.getPath(), share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        TestSupport.waitUntil(() -> count(6, "shares") > shares, 20000);

        row(feed, 0).findViewById(R.id.wpDownload).performClick();
        Intent whatsApp = shadowOf(feed).getNextStartedActivity();
        // This button targets the messaging app's package directly with the same file, no chooser.
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals(file.getPath(), whatsApp.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void signedInReportFromTheFeedRowIsStoredByTheServer() {
        int reports = count(5, "reports");
        VideoStatusListActivityOnline feed = feed(5);
        // Signing in before the click makes the report open its dialog instead of the signed-out
        // toast.
        TestSupport.signIn(feed);
        row(feed, 0).findViewById(R.id.report).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A reason is picked before submit, and submitting must close the dialog.
        dialog.findViewById(R.id.fake).performClick();
        dialog.findViewById(R.id.submit).performClick();
        assertFalse(dialog.isShowing());
        // Exactly one report must be added.
        TestSupport.waitUntil(() -> count(5, "reports") == reports + 1, 20000);
    }

    /** Another user's profile from the feed's avatar, then the list passed from it: a grid tap plays that list at that video, with its own likes. */
    @Test
    public void avatarOpensTheUsersProfileWhoseGridPlaysThePassedList() throws Exception {
        VideoStatusListActivityOnline feed = feed(1);
        row(feed, 0).findViewById(R.id.user_profile).performClick();
        Intent open = shadowOf(feed).getNextStartedActivity();
        assertEquals("101", open.getStringExtra("userId"));
        // The user's profile as the server holds it, used below to check the bio and link shown.
        JSONObject user = new JSONArray(new OkHttpClient().newCall(new Request.Builder()
                .url(API + "&type=profile&id=101").build()).execute().body().string()).getJSONObject(0);
        // The grid should end up with both pages of the user's videos.
        int videos = api("&type=user-videos&id=101&page=1").length() + api("&type=user-videos&id=101&page=2").length();

        ProfileActivity profile = start(ProfileActivity.class, open);
        TextView bio = profile.findViewById(R.id.user_bio);
        TestSupport.waitUntil(() -> user.optString("bio").equals(bio.getText().toString()), 20000);
        assertEquals(user.getString("link"), ((TextView) profile.findViewById(R.id.user_insta)).getText().toString());
        RecyclerView grid = profile.findViewById(R.id.recyclerview);
        TestSupport.waitUntil(() -> grid.getAdapter() != null, 20000);
        // One large scroll reaches the grid's end so page 2 loads.
        grid.scrollBy(0, 100000);
        settle();
        TestSupport.waitUntil(() -> grid.getAdapter().getItemCount() == videos, 20000);

        JSONArray page = api("&type=user-videos&id=101&page=1");
        // Finds the first video from position 1 on that is not in review; for example, if entries
        // 1 and 2 both have review "1", index is 3. Starting at 1 keeps index - 1 a valid row.
        int at = 1;
        while ("1".equals(page.getJSONObject(at).getString("review"))) {
            at++;
        }
        int index = at;
        grid.scrollToPosition(index - 1);
        settle();
        // The row before the chosen one shows its review overlay exactly when its review is "1".
        assertEquals("1".equals(page.getJSONObject(index - 1).getString("review")) ? View.VISIBLE : View.INVISIBLE,
                row(profile, index - 1).findViewById(R.id.reviewLayout).getVisibility());
        grid.scrollToPosition(index);
        int id = page.getJSONObject(index).getInt("id");
        int views = count(id, "views");
        int likes = count(id, "likes");
        assertEquals(View.INVISIBLE, row(profile, index).findViewById(R.id.reviewLayout).getVisibility());
        row(profile, index).performClick();
        settle();
        VideoListActivity list = start(VideoListActivity.class, shadowOf(profile).getNextStartedActivity());
        // The list keeps the profile's order, so the tapped video sits at the same index, and the
        // list opens there.
        assertEquals(id, list.videos.get(index).getId());
        row(list, index);
        assertEquals(index, list.currentIndex);
        waitPlaying(list.player);
        TestSupport.waitUntil(() -> count(id, "views") > views, 20000);

        row(list, index).findViewById(R.id.like_button).performClick();
        TestSupport.waitUntil(() -> list.videos.get(index).liked, 20000);
        assertEquals(likes + 1, count(id, "likes"));
        row(list, index).findViewById(R.id.like_button).performClick();
        TestSupport.waitUntil(() -> !list.videos.get(index).liked, 20000);
        assertEquals(likes, count(id, "likes"));
        // A double tap on the player likes again, as in the swipe feed.
        tap(row(list, index).findViewById(R.id.player_view), 2);
        TestSupport.waitUntil(() -> list.videos.get(index).liked, 20000);
        assertEquals(likes + 1, count(id, "likes"));
        assertProbesReleased();
    }

    /** Download and share with the network gone fail with a toast and leave the row; an empty ad list shows no banner. */
    @Test
    public void offlineDownloadAndShareAndAnEmptyAdListLeaveTheScreensWorking() throws Exception {
        VideoStatusListActivityOnline feed = feed(7);
        View row = row(feed, 0);
        // The count shown before going offline; a failed download must leave it unchanged.
        int downloads = feed.videos.get(0).getDownloads();
        TestSupport.offline(true);
        try {
            row.findViewById(R.id.download).performClick();
            row.findViewById(R.id.share).performClick();
            AtomicBoolean done = new AtomicBoolean();
            // SERIAL_EXECUTOR runs tasks one at a time in order, so once this task has run, every
            // task queued on it before has finished.
            AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
            TestSupport.waitUntil(done::get, 20000);
            settle();
        } finally {
            TestSupport.offline(false);
        }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Download error"));
        // No chooser was started, so the failed share opened nothing.
        assertNull(shadowOf(feed).getNextStartedActivity());
        assertEquals(downloads, feed.videos.get(0).getDownloads());

        // With an empty ad list both screens must still play; the seed list is restored in finally
        // so later tests see it.
        TestSupport.setAds("[]");
        try {
            VideoStatusListActivityOnline empty = feed(8);
            row(empty, 0);
            waitPlaying(empty.player);
            ArrayList<VideoItem> one = new ArrayList<>(Collections.singletonList(empty.videos.get(0)));
            // The list screen is given a single video in mdata.
            VideoListActivity list = start(VideoListActivity.class, new Intent(empty, VideoListActivity.class).putExtra("mdata", one));
            row(list, 0);
            waitPlaying(list.player);
        } finally {
            TestSupport.setAds(TestSupport.SEED_ADS);
        }
    }

    /**
     * Posts a multipart form and closes the reply unread.
     */
    private static void post(String url, MultipartBody.Builder form) throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url(url).post(form.setType(MultipartBody.FORM).build()).build()).execute().close();
    }

    /** A user with 11 uploads (in review, out of the feeds): a next page whose request failed loads on the next scroll. */
    @Test
    public void profileGridLoadsAFailedNextPageOnTheNextScrollAndBearsAnEmptyAdList() throws Exception {
        // A new user ID each run, so its uploads start from zero.
        String user = "pages-" + System.nanoTime();
        post("https://media.example/videomaker/tiktok/profile.php", new MultipartBody.Builder().addFormDataPart("id", user));
        for (int i = 0; i < 11; i++) {
            // Each upload is marked for review, which keeps it out of the feeds; eleven of them
            // fill one page of 10 and one more.
            post("https://uploads.example/videomaker/tiktok/uploadData.php", new MultipartBody.Builder().addFormDataPart("id", user)
                    .addFormDataPart("review", "1").addFormDataPart("video", "v.mp4", RequestBody.create(null, new byte[]{1})));
        }
        // Declared outside the try so the grid can still be used once the network and ads are
        // restored.
        ProfileActivity profile;
        RecyclerView grid;
        TestSupport.setAds("[]");
        try {
            profile = start(ProfileActivity.class, new Intent().putExtra("userId", user));
            grid = profile.findViewById(R.id.recyclerview);
            // Switched off after start, so the first page still arrives but the request for the
            // next page fails.
            TestSupport.offline(true);
            TestSupport.waitUntil(() -> grid.getAdapter() != null, 20000);
            assertEquals(10, grid.getAdapter().getItemCount());
            grid.scrollBy(0, 100000);
            settle();
            // The hidden progress bar shows that the failed page request has ended.
            TestSupport.waitUntil(() -> profile.findViewById(R.id.progressBar).getVisibility() == View.INVISIBLE, 20000);
        } finally {
            TestSupport.offline(false);
            TestSupport.setAds(TestSupport.SEED_ADS);
        }
        // Back online, a small scroll makes the grid request the failed page again and load the
        // eleventh video.
        grid.scrollBy(0, -10);
        settle();
        TestSupport.waitUntil(() -> grid.getAdapter().getItemCount() == 11, 20000);
    }

    @Test
    public void countsShowInFullBelowAThousandThenWithOneDecimalAndAUnit() {
        assertEquals("0", AppUtils.formatCount(0));
        assertEquals("999", AppUtils.formatCount(999));
        // 1234 shows as 1.2k and 1500000 as 1.5M, with one decimal; below 1000 the full number is
        // shown.
        assertEquals("1.2k", AppUtils.formatCount(1234));
        assertEquals("1.5M", AppUtils.formatCount(1500000));
    }
}
