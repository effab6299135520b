/*
 * Robolectric tests for search results, sign-out from settings, the video download hand-off and
 * the status saver screens. Before each test a fixed ANDROID_ID is written, so the app's own
 * requests and the test's direct query through VideoClientHolder send the same device id and can
 * be compared. The download tests point VideoDownloader at a local socket server that sends a
 * cut-off body, to drive the error and cancel paths. Status files are created under Robolectric's
 * external storage folder.
 */
package com.telvezo.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telvezo.status.adapter.WhatsappActivity;
import com.telvezo.status.profile.VideoItem;
import com.telvezo.status.util.SessionManager;
import com.telvezo.status.videoapi.VideoClientHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Search, settings sign-out, download hand-off and the status saver. */
@RunWith(RobolectricTestRunner.class)
public class StatusScreensTest {

    private static final String DEVICE = "statusapp-test-device";

    @Before
    public void setDeviceId() {
        // Set before each test, so every activity created afterwards reads this id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * A RecyclerView only binds view holders once it has been measured and laid out; without this,
     * findViewHolderForAdapterPosition would return null.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static String get(String url) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    @Test
    public void searchShowsTheServersMatchesAndAnEmptyResultTheNoResultState() throws Exception {
        SearchActivity search = start(SearchActivity.class, new Intent().putExtra("tag_search", "love"));
        RecyclerView list = search.findViewById(R.id.recyclerview);
        TestSupport.waitUntil(() -> list.getAdapter() != null, 20000);
        // The test asks the server directly for page 1 of the same term and compares the match
        // count and the first id with what the screen shows.
        List<VideoItem> matches = VideoClientHolder.getClient().getSearchResult(1, DEVICE, "search", "love", "").execute().body();
        assertFalse(matches.isEmpty());
        assertEquals(matches.size(), list.getAdapter().getItemCount());
        assertEquals(matches.get(0).getId(), search.videos.get(0).getId());
        assertEquals(View.GONE, search.findViewById(R.id.ll_not_found).getVisibility());

        // A term with no matches makes the not-found layout visible and leaves the videos list
        // empty.
        SearchActivity none = start(SearchActivity.class, new Intent().putExtra("tag_search", "zz-no-such-term"));
        TestSupport.waitUntil(() -> none.findViewById(R.id.ll_not_found).getVisibility() == View.VISIBLE, 20000);
        assertEquals(0, none.videos.size());
    }

    @Test
    public void signOutFromSettingsClearsTheSession() {
        // A bare AppCompatActivity hosts the sign-in, so the session exists before SettingActivity
        // is created and the sign-out row shows up.
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TestSupport.signIn(host);
        SettingActivity settings = start(SettingActivity.class, new Intent());
        View signOut = settings.findViewById(R.id.ll_sign_out);
        assertEquals(View.VISIBLE, signOut.getVisibility());
        signOut.performClick();
        // The session is cleared asynchronously, so the check polls for up to 5 seconds.
        TestSupport.waitUntil(() -> !new SessionManager(host).isSignedIn(), 5000);
        assertNull(new SessionManager(host).loadUser().getId());
        List<String> started = new ArrayList<>();
        // Every recorded start is drained because sign-out may start more than one screen;
        // MainActivity must be among them and settings must not be started again.
        for (Intent next; (next = shadowOf(settings).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        assertTrue(started.contains(MainActivity.class.getName()));
        assertFalse(started.contains(SettingActivity.class.getName()));
    }

    @Test
    public void freshlyDownloadedVideoIsShared() {
        Activity activity = start(AppCompatActivity.class, new Intent());
        String url = "https://media.example/videomaker/tiktok/NewUploads/mojly/v1.mp4";
        new VideoDownloader(activity, url, 1, 1, 1);
        // The download runs in the background; the test waits up to 20 seconds for the share
        // chooser to be started.
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 20000);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The stream extra's string form is used as a file path, so the check needs the downloaded
        // file to exist on disk with some content.
        String path = share.getParcelableExtra(Intent.EXTRA_STREAM).toString();
        assertTrue(new File(path).length() > 0);
    }

    /** Answers one request, once go opens, with 4096 of 100000 bytes, then drops the connection. */
    private static String droppingUrl(String name, CountDownLatch go) throws IOException {
        // Port 0 lets the system choose a free port, which goes into the returned URL. The
        // try-with-resources accepts only one connection. The single read takes up to 8192 request
        // bytes. The header promises 100000 bytes while only 4096 follow, and SO_LINGER 0 makes
        // the close reset the connection. Errors end the thread quietly.
        ServerSocket server = new ServerSocket(0);
        new Thread(() -> {
            try (ServerSocket s = server; Socket client = s.accept()) {
                client.getInputStream().read(new byte[8192]);
                go.await();
                client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n".getBytes());
                client.getOutputStream().write(new byte[4096]);
                Thread.sleep(500);
                client.setSoLinger(true, 0);
            } catch (Exception ignored) {
            }
        }).start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/" + name;
    }

    @Test
    public void droppedOrCancelledDownloadLeavesNoFileAndSharesNothing() throws Exception {
        Activity activity = start(AppCompatActivity.class, new Intent());
        File folder = new File(Environment.getExternalStorageDirectory(), "Movies/Telvezo/DownloadedVideos");
        // A nanoTime suffix keeps files left by earlier runs from passing the existence checks.
        String dropped = "dropped" + System.nanoTime() + ".mp4";
        // A latch count of 0 lets the server answer at once, so the cut-off body ends in the
        // "Download error" toast, no saved file and no share.
        new VideoDownloader(activity, droppingUrl(dropped, new CountDownLatch(0)), 1, 1, 1);
        TestSupport.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Download error"), 20000);
        assertFalse(new File(folder, dropped).exists());
        assertNull(shadowOf(activity).getNextStartedActivity());

        String cancelled = "cancelled" + System.nanoTime() + ".mp4";
        // A latch count of 1 holds the server's answer back until the download has been cancelled.
        CountDownLatch answer = new CountDownLatch(1);
        new VideoDownloader(activity, droppingUrl(cancelled, answer), 1, 1, 1);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The progress dialog's positive button cancels the download.
        progress.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> !progress.isShowing(), 5000);
        // Releasing the latch lets the cut-off body arrive; the wake lock being released marks the
        // end of the download work, after which no file may exist.
        answer.countDown();
        TestSupport.waitUntil(() -> !ShadowPowerManager.getLatestWakeLock().isHeld(), 20000);
        assertFalse(new File(folder, cancelled).exists());
    }

    @Test
    public void statusTabListsTheStatusesAndTheFullViewDeletesThem() throws Exception {
        File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        // mkdirs() returns false when the folder already exists, so either result is accepted.
        assertTrue(statuses.mkdirs() || statuses.isDirectory());
        // Three files are created, but the list must show two, so the dot-file is left out.
        for (String name : new String[]{"a.jpg", "b.mp4", ".nomedia"}) {
            assertTrue(new File(statuses, name).createNewFile());
        }
        WhatsappActivity saver = start(WhatsappActivity.class, new Intent());
        TestSupport.waitUntil(() -> saver.getSupportFragmentManager().getFragments().size() == 2, 5000);
        RecyclerView list = saver.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        layout(list);
        // Clicking the item at position 1 must open the full view with a position extra of 1.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(saver).getNextStartedActivity();
        assertEquals(FullViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("position", -1));

        // The providers are started first because playing a video hands out a content URI.
        TestSupport.startProviders();
        FullViewActivity full = start(FullViewActivity.class, open);
        ViewPager pager = full.findViewById(R.id.viewpager);
        TestSupport.waitUntil(() -> pager.getChildCount() > 0, 5000);
        // The pager may hold more than one page, and which page has the play button is not
        // assumed: each visible play button is clicked, then the first recorded start is checked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View play = pager.getChildAt(i).findViewById(R.id.im_vpPlay);
            if (play.getVisibility() == View.VISIBLE) {
                play.performClick();
            }
        }
        Intent play = shadowOf(full).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(ContentResolver.SCHEME_CONTENT, play.getData().getScheme());
        // Deleting one of two items removes its file and shrinks the adapter to 1 while the screen
        // stays open; the dot-file is filtered out of the count.
        pager.getChildAt(0).findViewById(R.id.im_delete).performClick();
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(1, statuses.list((dir, name) -> !name.startsWith(".")).length);
        assertFalse(full.isFinishing());
        // Waits for the pager to add a page again after the data change before deleting the last
        // item, which finishes the screen.
        TestSupport.waitUntil(() -> pager.getChildCount() > 0, 5000);
        pager.getChildAt(0).findViewById(R.id.im_delete).performClick();
        assertEquals(0, statuses.list((dir, name) -> !name.startsWith(".")).length);
        assertTrue(full.isFinishing());
    }
}
