/*
 * Exercises the template maker screens under Robolectric: the template grid and category strip of
 * MVMainActivity, MVSearchActivity, SaveVideoActivity's rating dialog and share buttons, and
 * AlbumActivity's list of video files. Lists are measured and laid out by hand at 1080 by 1920
 * before holders are looked up, and started intents are read from the application's queue after
 * the main looper has been idled. Video files are written under Movies/Telvezo in external storage
 * to feed the album and saved-video screens. Offline mode and the ad list are switched through
 * TestSupport and restored in finally blocks.
 */
package com.telvezo.status.mvmaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.telvezo.status.R;
import com.telvezo.status.TestSupport;
import com.telvezo.status.common.config.AppConfig;
import com.telvezo.status.mv.models.VideoItem;
import com.telvezo.status.mvmaker.Retrofit.RetrofitClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Template grid and categories, template search, saved video shares, album; an empty ad list
 * leaves the saved video and the album open.
 */
@RunWith(RobolectricTestRunner.class)
public class MakerScreensTest {

    /**
     * Reads from the application's queue rather than one activity's, so a start from any screen or
     * dialog is seen; returns null when nothing was started.
     */
    private static Intent next() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * A holder exists only for positions laid out within 1080 by 1920, so an off-screen position
     * ends in a NullPointerException.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Lays out first, so the scroll has rows to move past; the idle lets the paging callbacks run.
     */
    private static void scrollToEnd(RecyclerView list) {
        row(list, 0);
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Returns 0 while no adapter is set, so waitUntil conditions can poll before the first load
     * ends.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** A pull on the screen's SwipeRefreshLayout ends in its listener. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // mListener is private; the call below is what a finished pull would run.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private static File exported(String name, int size) throws Exception {
        return movie("ExportedVideos", name, size);
    }

    /** A file of this size in the app's folder under Movies. */
    private static File movie(String folder, String name, int size) throws Exception {
        // mkdirs' result is ignored; an existing folder is fine.
        File dir = new File(Environment.getExternalStorageDirectory(), "Movies/Telvezo/" + folder);
        dir.mkdirs();
        File file = new File(dir, name);
        // The file is zero-filled and only its size matters: the album lists the 4096-byte files
        // but not the 100-byte one.
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    @Test
    public void templateGridPagesAndRefreshesAndACategoryOpensItsSearch() throws Exception {
        TestSupport.startProviders(); // the strip's pictures load through Picasso's
        MVMainActivity main = Robolectric.buildActivity(MVMainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.all_videos);
        RecyclerView strip = main.findViewById(R.id.all_category);
        // Seed: 13 templates, 12 a page, an ad slot before the sixth of each page; 3 categories.
        TestSupport.waitUntil(() -> count(grid) == 13 && count(strip) == 3, 20000);
        // Page 1 is 12 templates plus one ad slot, 13 rows; the first row is laid out so the
        // scroll can move.
        row(grid, 0);
        grid.scrollBy(0, 100000);
        // 14 is page 1's 13 rows plus the one template on page 2, which has no sixth item and so
        // no ad slot; idling inside the loop lets each posted load step run.
        TestSupport.waitUntil(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); return count(grid) == 14; }, 20000);

        pull(main.findViewById(R.id.refreshLayout));
        // The refresh drops page 2 and shows page 1's 13 rows again.
        TestSupport.waitUntil(() -> count(grid) == 13, 20000);

        row(strip, 1).performClick();
        Intent search = next();
        assertEquals(MVSearchActivity.class.getName(), search.getComponent().getClassName());
        // The search tag is the clicked category's title as shown in its row.
        assertEquals(((TextView) row(strip, 1).findViewById(R.id.cat_title)).getText().toString(), search.getStringExtra("tag_search"));
        // The category opened in the search screen; this grid keeps to Latest.
        pull(main.findViewById(R.id.refreshLayout));
        // After the category's search was opened, a pull here still reloads Latest's 13 rows.
        TestSupport.waitUntil(() -> count(grid) > 0, 20000);
        assertEquals(13, count(grid));
    }

    @Test
    public void templateScreensSayWhenALoadFailsAndAskAgainForALostPage() throws Exception {
        TestSupport.startProviders();
        try {
            // No network: the grid's first load ends without its progress layout and says so.
            TestSupport.offline(true);
            MVMainActivity offline = Robolectric.buildActivity(MVMainActivity.class).setup().get();
            // The progress layout is gone once the failed first load has ended.
            TestSupport.waitUntil(() -> offline.findViewById(R.id.progreee).getVisibility() == View.GONE, 20000);
            assertEquals("No Data found", ShadowToast.getTextOfLatestToast());
            TestSupport.offline(false);
            // The next page, lost to the network, comes on the next scroll to the end: in the grid and in a search.
            MVMainActivity main = Robolectric.buildActivity(MVMainActivity.class).setup().get();
            // The search screen pages like the grid, so both are checked with the same steps.
            MVSearchActivity search = Robolectric.buildActivity(MVSearchActivity.class, new Intent().putExtra("tag_search", "Latest")).setup().get();
            for (RecyclerView grid : new RecyclerView[]{main.findViewById(R.id.all_videos), search.findViewById(R.id.all_videos)}) {
                TestSupport.waitUntil(() -> count(grid) == 13, 20000);
                TestSupport.offline(true);
                // The page-2 request made while offline fails.
                scrollToEnd(grid);
                TestSupport.offline(false);
                // Back online, each scroll to the end asks again, until the lost page's template
                // arrives as row 14.
                TestSupport.waitUntil(() -> { scrollToEnd(grid); return count(grid) == 14; }, 20000);
            }
        } finally {
            TestSupport.offline(false);
        }
    }

    @Test
    public void searchShowsTheServersTemplatesForTheTrimmedTermAndRefreshes() throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("search", "Love");
        // Fetches the results for the trimmed term straight from the service, to compare counts.
        List<VideoItem> served = RetrofitClient.createService().getSearchedVideo(body).execute().body().getVideos();
        MVSearchActivity search = Robolectric.buildActivity(MVSearchActivity.class, new Intent().putExtra("tag_search", "Love ")).setup().get();
        RecyclerView grid = search.findViewById(R.id.all_videos);
        TestSupport.waitUntil(() -> count(grid) > 0, 20000);
        // The heading shows the term as given, trailing space included, while the grid must match
        // the results for the trimmed term.
        assertEquals("Love ", ((TextView) search.findViewById(R.id.searched_term)).getText().toString());
        // One ad row is added once there are more than five results: 8 results give 9 rows, 5 give
        // 5.
        int shown = served.size() + (served.size() > 5 ? 1 : 0);
        assertEquals(shown, count(grid));
        // At the end of the list the next page is asked for; a pull then starts again from the first.
        row(grid, 0);
        grid.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // A refresh is detected as a new adapter.
        RecyclerView.Adapter<?> before = grid.getAdapter();
        pull(search.findViewById(R.id.refreshLayout));
        TestSupport.waitUntil(() -> grid.getAdapter() != before, 20000);
        // After the pull, the grid is back to the first page's count.
        assertEquals(shown, count(grid));
        row(grid, 0).performClick();
        assertEquals(VideoPreviewActivity.class.getName(), next().getComponent().getClassName());
        // Tapping a template stores it in AppConfig.currentVideo, and its download url ends with
        // its file name plus ".zip".
        assertTrue(AppConfig.currentVideo.getDownloadUrl().endsWith(AppConfig.currentVideo.getFileName() + ".zip"));
    }

    @Test
    public void savedVideoAsksForARatingAndSharesToEachAppAndGoesHome() throws Exception {
        TestSupport.startProviders();
        String path = exported("clip.mp4", 4096).getPath();
        SaveVideoActivity saved = Robolectric.buildActivity(SaveVideoActivity.class, new Intent().putExtra("videourl", path)).setup().get();
        // A rating dialog appears as soon as the screen starts.
        Dialog rating = ShadowDialog.getLatestDialog();
        assertEquals("Like Telvezo", ((TextView) rating.findViewById(R.id.rate_title)).getText().toString());
        // The rate button opens the app's store page and dismisses the dialog.
        rating.findViewById(R.id.rate_button).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.telvezo.status", next().getDataString());
        assertFalse(rating.isShowing());

        saved.findViewById(R.id.whatsapp).performClick();
        Intent whatsapp = next();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        // This button targets its app's package directly and shares the plain file path as a Uri.
        assertEquals(Uri.parse(path), whatsapp.getParcelableExtra(Intent.EXTRA_STREAM));
        // The other buttons share the file through the app's content provider instead of its path.
        Uri shared = Uri.parse("content://com.telvezo.status.provider/external/Movies/Telvezo/ExportedVideos/clip.mp4");
        // Buttons and packages pair up by index; the last one has no package, so any app may take
        // the share.
        int[] buttons = {R.id.facebook, R.id.insta, R.id.more};
        String[] packages = {"com.facebook.katana", "com.instagram.android", null};
        for (int i = 0; i < buttons.length; i++) {
            saved.findViewById(buttons[i]).performClick();
            // Each of these shares is wrapped in a chooser, so the share intent is read from
            // EXTRA_INTENT.
            Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(packages[i], share.getPackage());
            assertEquals(shared, share.getParcelableExtra(Intent.EXTRA_STREAM));
        }

        saved.findViewById(R.id.home).performClick();
        Intent home = next();
        assertEquals(MVMainActivity.class.getName(), home.getComponent().getClassName());
        // Home returns to MVMainActivity with FLAG_ACTIVITY_CLEAR_TOP, clearing the screens above
        // it.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void albumListsTheExportedVideosOpensOneAndDeletesARow() throws Exception {
        File first = exported("a.mp4", 4096);
        exported("b.mp4", 4096);
        exported("unfinished.mp4", 100);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        RecyclerView list = album.findViewById(R.id.video_list);
        // Only the two 4096-byte files are listed; the 100-byte file is left out.
        assertEquals(2, count(list));
        // The position is looked up, since the order of the listed paths is not assumed.
        int at = album.videoPaths.indexOf(first.getPath());

        row(list, at).performClick();
        assertEquals(first.getPath(), next().getStringExtra("videourl"));
        row(list, at).findViewById(R.id.delete).performClick();
        // Confirms the delete dialog; the idle runs the removal.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count(list));
        assertFalse(album.gridItems.contains(first.getPath()));
        // Deleting removes the row, the path from gridItems, and the file itself.
        assertFalse(first.exists());

        // The options menu's Downloads passes "downloads": the downloaded videos are listed instead.
        File download = movie("DownloadedVideos", "d.mp4", 4096);
        // Any "downloads" extra, even an empty one, switches the list to the DownloadedVideos
        // folder.
        AlbumActivity downloaded = Robolectric.buildActivity(AlbumActivity.class, new Intent().putExtra("downloads", "")).setup().get();
        assertEquals(Arrays.asList(download.getPath()), downloaded.videoPaths);
    }

    @Test
    public void emptyAlbumAndMissingWhatsAppEachSaySo() throws Exception {
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        // With no exported files the screen shows a toast and an empty list.
        assertEquals("No Video Found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(album.findViewById(R.id.video_list)));

        // checkActivities(true) makes startActivity throw when no activity resolves the intent, so
        // the share takes its app-not-installed branch.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        SaveVideoActivity saved = Robolectric.buildActivity(SaveVideoActivity.class,
                new Intent().putExtra("videourl", exported("clip.mp4", 4096).getPath())).setup().get();
        saved.findViewById(R.id.whatsapp).performClick();
        assertEquals("Whatsapp not installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyAdListLeavesTheSavedVideoAndTheAlbumOpen() throws Exception {
        // The empty ad list applies to both screens built below.
        TestSupport.setAds("[]");
        try {
            String path = exported("clip.mp4", 4096).getPath();
            Robolectric.buildActivity(SaveVideoActivity.class, new Intent().putExtra("videourl", path)).setup();
            // The ad answer is delivered before the next screen is built, so a failure would
            // surface here.
            adsAnswered();
            AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
            adsAnswered();
            // The album still lists the one exported file.
            assertEquals(1, count(album.findViewById(R.id.video_list)));
        } finally {
            TestSupport.setAds(TestSupport.SEED_ADS);
        }
    }

    /** Waits until the last built service's ad request is answered, then runs its callback. */
    private static void adsAnswered() {
        // Reaches the OkHttp dispatcher behind the last built Retrofit instance, to see whether
        // its calls have finished.
        Dispatcher calls = ((OkHttpClient) RetrofitClient.retrofit.callFactory()).dispatcher();
        TestSupport.waitUntil(() -> calls.runningCallsCount() == 0, 20000);
        // Runs the callbacks that the finished calls posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
